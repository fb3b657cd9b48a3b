/*
 * onStartCommand reads the extras, creates the notification and starts a worker thread that runs
 * download. The worker writes the file and reports progress, then posts finishDownload or
 * failDownload to the main thread. mIsDownloading covers the whole run: it is set when a download
 * starts and cleared only by those two methods, which also stop the service. mNotificationManager
 * and mBuilder are set before the thread starts and are shared with it.
 */
package cn.net.pribedor.atyg.utils.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK (extra downloadUrl) to update.apk, showing the progress in a
 * notification titled by the string extra titleId with the text app_desc, then opens the
 * installer and stops.
 */
public class UpdateVersionService extends Service {

    private static final String CHANNEL_ID = "update";
    private static final int NOTIFICATION_ID = 1001;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private boolean mIsDownloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a download runs is ignored, as is one with no intent; START_NOT_STICKY
        // keeps the system from restarting the service after it is killed.
        if (intent == null || mIsDownloading) {
            return START_NOT_STICKY;
        }
        final String downloadUrl = intent.getStringExtra("downloadUrl");
        int titleId = intent.getIntExtra("titleId", 0);
        // A titleId of 0 means no title, giving an empty string for both the notification and its
        // channel.
        String title = titleId == 0 ? "" : getString(titleId);
        mIsDownloading = true;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel, and low importance shows it without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps the frequent progress updates from alerting again; the bar starts
        // at 0 of 100.
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(intent.getStringExtra("app_desc"))
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(downloadUrl);
            }
        }, "UpdateVersionService").start();
        return START_NOT_STICKY;
    }

    private void download(String downloadUrl) {
        File dir = getExternalFilesDir(null);
        // Saved in the app's external files directory, or in the cache directory when that is
        // unavailable; an earlier update.apk there is overwritten.
        final File apk = new File(dir != null ? dir : getCacheDir(), "update.apk");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 becomes an IOException, so it takes the same failure path
            // as a network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength is -1 when the server sends no length, and then the bar stays at 0
            // until the end.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The percent is computed in long to avoid overflow, e.g. 1,000,000 of
                    // 2,000,000 bytes gives 50; the notification is rebuilt only when the whole
                    // percent changes, so about 100 times at most.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        showProgress(percent);
                    }
                }
            } finally {
                // Closing in finally frees the file and the stream even when a read or write fails
                // midway, and the exception still reaches the outer catch.
                out.close();
                in.close();
            }
            // Posted to the main thread so that finishing, starting the installer and stopSelf all
            // happen there rather than on the worker.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishDownload(apk);
                }
            });
        } catch (Exception e) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    failDownload();
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void showProgress(int percent) {
        // Called from the worker thread; the sub text shows the number beside the bar.
        mBuilder.setProgress(100, percent, false).setSubText(percent + "%");
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void finishDownload(File apk) {
        // The progress notification is removed only on success; after a failure it stays and is
        // turned into a warning.
        mNotificationManager.cancel(NOTIFICATION_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A file:// Uri may not leave the app under the default VM policy from API 24 on.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because a service, not an activity, starts the installer.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
        // Clearing the flag lets a later start begin a new download.
        mIsDownloading = false;
        stopSelf();
    }

    private void failDownload() {
        // setProgress(0, 0, false) removes the bar, and the null sub text drops the percent.
        mBuilder.setSmallIcon(android.R.drawable.stat_sys_warning)
                .setProgress(0, 0, false)
                .setSubText(null)
                .setContentText("下载失败");
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        mIsDownloading = false;
        stopSelf();
    }
}
