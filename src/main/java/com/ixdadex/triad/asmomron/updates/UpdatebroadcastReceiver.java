/*
 * One instance has to both start the download with downloadAPK() and be registered for completion
 * broadcasts, because only that instance remembers the enqueued id. The broadcast's id is matched
 * against it, then the finished file's URI is fetched and handed to an ACTION_VIEW intent.
 */
package com.ixdadex.triad.asmomron.updates;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdadex.triad.asmomron.utility.Apis;

/**
 * Downloads the new APK (Apis.UpdateApk) through DownloadManager and, registered for
 * DownloadManager.ACTION_DOWNLOAD_COMPLETE, opens the finished file with the package installer.
 */
public class UpdatebroadcastReceiver extends BroadcastReceiver {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private final Context context;

    /**
     * -1 means nothing has been enqueued yet; it is also the default read from a broadcast that
     * carries no id, hence the check for both in onReceive.
     */
    private long downloadId = -1;

    public UpdatebroadcastReceiver(Context context)
    {
        this.context = context;
    }

    public void downloadAPK()
    {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(Apis.UpdateApk));
        request.setTitle("Downloading update");
        request.setMimeType(APK_MIME_TYPE);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1 || id != downloadId)
        {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Null when the download failed.
        Uri apk = downloadManager.getUriForDownloadedFile(id);
        if (apk == null)
        {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apk, APK_MIME_TYPE);
        // NEW_TASK lets startActivity run from a context that may not be an activity, and the read
        // grant lets the installer open the content URI.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }
}
