package com.teldetro.gamesdk.update.proxy;

/**
 * Downloads an update file.
 */
public interface INofUpdateHttpServices {

    void download(String url, String dir, String fileName, DownloadCallback callback);

    /**
     * Told on the main thread: the size, the progress in percent, then success or an error.
     */
    interface DownloadCallback {
        /**
         * In NofUpdateHttpServices, -1 when the server gives no length.
         */
        void onGetFileSize(int size);

        void onError(String msg);

        /**
         * A whole percent from 0 to 100, given only when it changes.
         */
        void onProgress(int progress);

        void onSuccess();
    }
}
