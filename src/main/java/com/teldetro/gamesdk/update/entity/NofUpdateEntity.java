/*
 * Carries one update through the download. The URL, silence flag and download service are fixed at
 * construction. The folder and file name start as null and are filled in through setters. install
 * passes a file to NofInstallUtils and returns whether an installer activity was started.
 */
package com.teldetro.gamesdk.update.entity;

import android.content.Context;

import com.teldetro.gamesdk.update.proxy.INofUpdateHttpServices;
import com.teldetro.gamesdk.update.util.NofInstallUtils;

import java.io.File;

/**
 * One update: where it comes from, whether it downloads silently, and where it went.
 */
public class NofUpdateEntity {

    private final String url;
    private final boolean silence;
    private final INofUpdateHttpServices updateHttpServices;
    /**
     * Null until setDownloadDir is called, and the same goes for fileName.
     */
    private String downloadDir;
    private String fileName;

    public NofUpdateEntity(String url, boolean silence, INofUpdateHttpServices updateHttpServices) {
        this.url = url;
        this.silence = silence;
        this.updateHttpServices = updateHttpServices;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSilence() {
        return silence;
    }

    public INofUpdateHttpServices getUpdateHttpServices() {
        return updateHttpServices;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Works with any context, since NofInstallUtils adds FLAG_ACTIVITY_NEW_TASK; it returns false
     * when no installer activity exists.
     */
    public boolean install(Context context, File file) {
        return NofInstallUtils.install(context, file);
    }
}
