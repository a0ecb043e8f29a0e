/*
 * Counts whole hours of play on the main thread. startCount resets the count and schedules remind
 * one hour (3,600,000 ms) later. remind then raises hours, shows the dialog and reposts itself, so
 * the chain runs until the next startCount.
 */
package com.teldetro.gamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.teldetro.gamesdk.view.NofViewControl;

/**
 * Counts the time played since login and reminds the player to rest after each hour.
 */
public class NofGameDurationUtil {

    static final long REMIND_MILLIS = 60 * 60 * 1000;

    private static final NofGameDurationUtil instance = new NofGameDurationUtil();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int hours;
    private final Runnable remind = new Runnable() {
        @Override
        public void run() {
            hours++;
            NofViewControl.getInstance().showGameDurationDialog("您已累计游戏" + hours + "小时，请注意休息，合理安排游戏时间。");
            handler.postDelayed(this, REMIND_MILLIS);
        }
    };

    private NofGameDurationUtil() {
    }

    public static NofGameDurationUtil getInstance() {
        return instance;
    }

    public void startCount() {
        // Removing the pending reminder first stops a second login from starting a parallel chain
        // that would double every reminder.
        handler.removeCallbacks(remind);
        hours = 0;
        handler.postDelayed(remind, REMIND_MILLIS);
    }
}
