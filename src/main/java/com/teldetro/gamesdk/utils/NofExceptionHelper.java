/*
 * Appends each uncaught exception to error.txt, then passes it to the handler that was installed
 * before. getInstance creates the singleton lazily with double-checked locking on the volatile
 * field. Nothing is caught until init installs the helper and supplies the context used for the
 * file path.
 */
package com.teldetro.gamesdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 统计未捕获的异常
 */
public class NofExceptionHelper implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static volatile NofExceptionHelper INSTANCE;
    private Context context;

    private NofExceptionHelper() {

    }

    public static NofExceptionHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (NofExceptionHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NofExceptionHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // Keeps the earlier default handler so the exception still reaches it afterwards.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // Writing comes first because the earlier handler may end the process.
        writeExceptionInfoToFile(e);

        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void writeExceptionInfoToFile(Throwable e) {
        if (e != null) {
            StringWriter stringWriter = new StringWriter();
            // Each entry is a timestamp line followed by the stack trace. Because the file opens
            // in append mode, entries from several crashes build up. Write failures are only
            // printed and never thrown out of the handler.
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            stringWriter.append(simpleDateFormat.format(new Date())).append("\n");
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            File file = new File(NofUtils.getPath(context),"error.txt");
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(file,true);
                fileWriter.write(stringWriter.toString());
                fileWriter.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

}
