/*
 * Callers chain with(context), onUpdateNeeded(listener) and check(); check reads the installed
 * version code, requests the offered number and compares the two. A failure at any step ends the
 * check with no callback: a missing package, a reply that is not a number, or a network error.
 */
package com.ixdadex.triad.asmomron.updates;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.pm.PackageInfoCompat;

import com.ixdadex.triad.asmomron.interfaces.HitRequestCallBack;
import com.ixdadex.triad.asmomron.server.HitRequest;
import com.ixdadex.triad.asmomron.utility.Apis;

import java.io.IOException;

import okhttp3.Request;

/**
 * Reads the version code the server offers (a plain number at Apis.UPDATE_VERSION_APK) and, when
 * it is above this app's versionCode, tells the listener on the main thread with Apis.UpdateApk.
 */
public class ForceUpdateChecker {

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private final Context context;

    private OnUpdateNeededListener onUpdateNeededListener;

    private ForceUpdateChecker(Context context)
    {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context)
    {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener)
    {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    public void check()
    {
        final long currentVersion;
        try {
            // PackageInfoCompat gives the long version code on every API level, so the comparison
            // below is between two longs.
            currentVersion = PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        HitRequest.forGetRequestOnly(Apis.UPDATE_VERSION_APK, new HitRequestCallBack() {
            @Override
            public void onResponse(String result) {
                long offeredVersion;
                try {
                    // trim() lets a reply such as "13\n" parse; with an installed code of 12 that
                    // gives 13 > 12 and the listener fires, while a reply of "12" makes no call.
                    offeredVersion = Long.parseLong(result.trim());
                } catch (NumberFormatException e) {
                    return;
                }
                if (offeredVersion > currentVersion && onUpdateNeededListener != null) {
                    // The listener is read when the reply arrives, so one set after check() but
                    // before the reply is still called; posting to the main looper puts the call
                    // on the UI thread whatever thread delivers onResponse.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onUpdateNeededListener.onUpdateNeeded(Apis.UpdateApk);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
            }
        });
    }
}
