package com.ixdadex.triad.asmomron.utility;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixdadex.triad.asmomron.R;

/**
 * String settings of the signed-in user, kept in the SharedPreferences file named after
 * R.string.app_name (the file logout clears). Callers run before any activity has stored a
 * context and on background threads, so the application is taken from the process itself.
 */
public class PreferenceConfigration {

    private static SharedPreferences preferences()
    {
        Application application;
        try {
            // The process's Application, set by the framework before any component starts.
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return application.getSharedPreferences(application.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key was never set.
     */
    public static String getPreference(String key)
    {
        return preferences().getString(key, "");
    }

    public static void setPreference(String key, String value)
    {
        preferences().edit().putString(key, value).apply();
    }
}
