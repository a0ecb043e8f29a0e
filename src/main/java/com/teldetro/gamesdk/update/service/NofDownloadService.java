/*
 * Runs an APK update download as an Android service and reports it through a progress dialog and a
 * status-bar notification. Callers start and bind it with bindService, then call
 * NofDownloadBinder.start with an update entity. The binder prepares the cache directory, records
 * it on the entity, and hands the download to the entity's HTTP services with a
 * FileDownloadCallback. That callback drives the UI: the file-size event opens the dialog and the
 * notification, progress events update the dialog, and an error or success stops the service and
 * clears notifications. On success an .apk is installed at once if the app is in the foreground,
 * otherwise a tap-to-install notification is posted.
 */
package com.teldetro.gamesdk.update.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.teldetro.gamesdk.update.NofUpdate;
import com.teldetro.gamesdk.update.entity.NofUpdateEntity;
import com.teldetro.gamesdk.update.proxy.INofUpdateHttpServices;
import com.teldetro.gamesdk.update.util.NofInstallUtils;
import com.teldetro.gamesdk.update.util.NofUpdateUtils;
import com.teldetro.gamesdk.update.widget.NofProgressDialogUtils;
import com.teldetro.gamesdk.utils.NofUtils;

import java.io.File;

public class NofDownloadService extends Service {
    /**
     * Channel id used on Android O and later; the builder gets the same id so its notifications go
     * to this channel.
     */
    private static final String CHANNEL_TAG = "nof_channel_id";

    /**
     * One id serves both the progress and the completion notification, so the completion notice
     * replaces the progress entry instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 9155;
    /**
     * Set only in showNotification and cleared in onDestroy; getNotificationBuilder on Android O
     * and later, and showDownloadCompleteNotification, use it without a null check.
     */
    private NotificationManager notificationManager;
    /**
     * Built once and reused, so the text and intent set for the completion notice are applied to
     * the same builder that showed progress.
     */
    private Notification.Builder builder;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, and each binder keeps its own update entity for its
        // callback.
        return new NofDownloadBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        notificationManager = null;
        super.onDestroy();
    }

    /**
     * The service is started before it is bound, so it keeps running after the connection is
     * unbound until it calls stopSelf; BIND_AUTO_CREATE also creates it if needed.
     */
    public static void bindService(ServiceConnection connection) {
        Intent intent = new Intent(NofUpdate.getContext(), NofDownloadService.class);
        NofUpdate.getContext().startService(intent);
        NofUpdate.getContext().bindService(intent, connection, Service.BIND_AUTO_CREATE);
    }

    private void stopService() {
        stopSelf();
    }


    private Notification.Builder getNotificationBuilder() {
        // From Android O a notification needs a channel, so the channel is registered through
        // notificationManager first, which must already be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_TAG, "更新", NotificationManager.IMPORTANCE_DEFAULT);
            //开启通知灯
            notificationChannel.enableLights(true);
            //创建channel
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(NofUpdate.getContext(), CHANNEL_TAG);
        } else {
            builder = new Notification.Builder(NofUpdate.getContext());
        }

        // Ongoing keeps the user from swiping the progress notification away; the small icon's
        // resource id is looked up by name at run time.
        builder.setContentTitle(NofUpdateUtils.getAppName(NofUpdate.getContext()))
                .setContentText("正在下载更新包...")
                .setLargeIcon(NofUpdateUtils.drawable2Bitmap(NofUpdateUtils.getAppIcon(this)))
                .setSmallIcon(NofUtils.addRInfo(this, "drawable", "nof_avatar"))
                .setOngoing(true)
                .setWhen(System.currentTimeMillis());
        return builder;
    }

    public void showNotification() {
        // The manager is fetched before the builder is made because building on Android O and
        // later registers the channel through it.
        notificationManager = (NotificationManager) NofUpdate.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (builder == null) {
            builder = getNotificationBuilder();
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void closeNotification() {
        if (notificationManager != null) {
            // cancelAll removes every notification this app has posted, not only the one with
            // NOTIFICATION_ID.
            notificationManager.cancelAll();
        }
    }

    public void showDownloadCompleteNotification(File file) {
        Intent notificationIntent = NofInstallUtils.getInstallAppIntent(this, file);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras; FLAG_IMMUTABLE meets the mutability flag that Android 12 and later demand.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (builder == null) {
            builder = getNotificationBuilder();
        }
        // A progress of 0 of 0 with indeterminate false removes the progress bar, leaving only the
        // tap-to-install text.
        builder.setContentIntent(pendingIntent)
                .setContentTitle(NofUpdateUtils.getAppName(this))
                .setContentText("下载完成，点击安装")
                .setProgress(0, 0, false);
        // Uses the manager set in showNotification, so this path depends on the download having
        // reported its size first.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public class NofDownloadBinder extends Binder {
        private NofUpdateEntity updateEntity;

        public void start(NofUpdateEntity updateEntity) {
            // Kept so FileDownloadCallback can later read the silence flag, the download directory
            // and the file name.
            this.updateEntity = updateEntity;
            startDownload(updateEntity);
        }

        private void startDownload(NofUpdateEntity updateEntity) {
            String apkUrl = updateEntity.getUrl();
            // A null or empty URL ends here, before any directory is made or any dialog or
            // notification is shown.
            if (TextUtils.isEmpty(apkUrl)) {
                stop();
                return;
            }
            String apkFileName = NofUpdateUtils.getFileNameFromUrl(apkUrl);
            // The directory is the download path plus the app name; a plain file already at that
            // path is deleted first, so mkdirs can create the directory in its place.
            File  apkCacheDirFile = new File(NofUpdateUtils.getDownloadPath(NofDownloadService.this) + File.separator + NofUpdateUtils.getAppName(NofUpdate.getContext()));
            if (apkCacheDirFile.isFile()) {
                apkCacheDirFile.delete();
            }
            if (!apkCacheDirFile.exists()) {
                apkCacheDirFile.mkdirs();
            }
            String apkCacheDir = String.valueOf(apkCacheDirFile);
            // The directory and file name are stored on the entity so onSuccess can rebuild the
            // full path of the downloaded file.
            updateEntity.setDownloadDir(apkCacheDir);
            updateEntity.setFileName(apkFileName);
            updateEntity.getUpdateHttpServices().download(apkUrl, apkCacheDir, apkFileName, new FileDownloadCallback());
        }

        private void stop() {

        }

        public class FileDownloadCallback implements INofUpdateHttpServices.DownloadCallback {

            @Override
            public void onGetFileSize(int size) {
                // Silent updates skip the dialog but still show the notification; the size is
                // passed to the dialog as text.
                if (!updateEntity.isSilence()) {
                    NofProgressDialogUtils.showProgressDialog(NofUpdate.getContext(),
                            "正在努力更新...", size + "");
                }
                showNotification();
            }

            @Override
            public void onError(String msg) {
                Log.i("nof", "download error");
                NofProgressDialogUtils.cancel();
                // Failure tears down in the same order as success: dialog, service, notification,
                // and then a toast asking the user to retry.
                stopService();
                closeNotification();
                Toast.makeText(NofDownloadService.this, "可能由于您的网络原因导致下载失败，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int progress) {
                Log.i("nof", "download progress: " + progress);
                NofProgressDialogUtils.updateProgress(progress);
            }

            @Override
            public void onSuccess() {
                Log.i("nof", "download success");
                NofProgressDialogUtils.cancel();
                stopService();
                closeNotification();
                // Only names ending in .apk lead to an install or a completion notice; any other
                // downloaded file is left in the directory with no further step.
                if (updateEntity.getFileName().endsWith(".apk")) {
                    File file = new File(updateEntity.getDownloadDir() + File.separator + updateEntity.getFileName());
                    // In the foreground the install starts at once and its result is only logged;
                    // in the background a notification lets the user install by tapping it.
                    if (NofUpdateUtils.isAppOnForeground(NofDownloadService.this)) {

                        boolean installResult = updateEntity.install(NofDownloadService.this, file);

                        Log.i("nof", "installResult: " + installResult);

                    } else {
                        showDownloadCompleteNotification(file);
                    }
                }

            }
        }

    }

}
