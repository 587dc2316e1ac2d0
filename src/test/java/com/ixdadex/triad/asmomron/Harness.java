package com.ixdadex.triad.asmomron;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ixdadex.triad.asmomron.activity.LoginActivity;
import com.ixdadex.triad.asmomron.activity.MainActivity;
import com.squareup.picasso.PicassoProvider;
import com.ixdadex.triad.asmomron.utility.PreferenceConfigration;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared steps of the tests: the stand-in server, waiting for its answers, logging in. */
public final class Harness {

    public static final String USER = "asm01";
    public static final String PASSWORD = "asm@123";
    private static boolean picasso;
    private static java.nio.file.Path storage;

    private Harness() {
    }

    /** The stand-in server in this JVM, reseeded, and the app's preferences cleared. */
    public static StubServer server() {
        StubServer server = StubServer.startDefault();
        server.reset();
        if (!picasso) {
            Robolectric.setupContentProvider(PicassoProvider.class);
            picasso = true;
        }
        // The host starts the providers the merged manifest declares: FirebaseInitProvider starts
        // FirebaseApp from the google_app_id / google_api_key / project_id resource values.
        if (FirebaseApp.getApps(app()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class);
        }
        MainActivity.isNetworkConnected = true;
        // The host's shared storage: one folder for the whole run, so that the public Pictures
        // folder lies under the external-path root the FileProvider (which caches its roots) serves.
        try {
            if (storage == null) storage = java.nio.file.Files.createTempDirectory("host-storage");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Each test has a new Application (with empty preferences); PreferenceConfigration keeps the
        // first one it met in a static, so it is pointed at this test's one again.
        try {
            java.lang.reflect.Field f = PreferenceConfigration.class.getDeclaredField("application");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALL_LOG);
        return server;
    }

    /**
     * Runs the main looper until the condition holds (the app's callbacks post to it); the looper's
     * clock moves on with each pass, so delayed posts (e.g. Picasso's batched results) run too.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the server has received one more call of the script, then idles the app. */
    public static StubServer.Request awaitCall(StubServer server, String script, int before) {
        waitUntil(script, () -> server.calls(script).size() > before);
        StubServer.Request r = server.lastCall(script);
        waitUntil(script + " answered", () -> true);
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Logs in on LoginActivity as the given user; returns the login screen after its answer. */
    public static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.et_email, user);
        type(root, R.id.et_password, password);
        ((android.widget.CheckBox) root.findViewById(R.id.check)).setChecked(true);
        root.findViewById(R.id.bt_login).performClick();
        return login;
    }

    /** A real login against the server, then MainActivity as the login starts it. */
    public static MainActivity loginToMain() {
        LoginActivity login = login(USER, PASSWORD);
        waitUntil("MainActivity started", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The fragment now in MainActivity's container. */
    public static Fragment current(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.mFragmentContainer);
    }

    public static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The text a TextView (or subclass) shows, "" for null. */
    public static String text(View view) {
        return view == null ? "" : String.valueOf(((android.widget.TextView) view).getText());
    }

    /** The text of the snackbar shown in the activity's window, or null when none is shown. */
    public static String snackbar(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View v = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return v == null ? null : text(v);
    }

    /** Taps the bottom navigation's menu tab, then the menu row with the given id. */
    public static void tapMenuRow(MainActivity main, int rowId) {
        main.findViewById(R.id.navigation_menu).performClick();
        current(main).getView().findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a small real JPEG picture (as a camera or gallery app would) to the file. */
    public static java.io.File jpeg(java.io.File file) {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }
}
