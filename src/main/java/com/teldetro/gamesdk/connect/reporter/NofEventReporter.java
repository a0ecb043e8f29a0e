/*
 * Fans SDK events out to any number of IReporter implementations. Callers register reporters
 * through addReporter on the shared instance, then call the event methods. Each event method loops
 * over the list and calls the IReporter method of the same name with its arguments untouched.
 * Dispatch is synchronous on the caller's thread, so reporters run one after another in the order
 * they were added.
 */
package com.teldetro.gamesdk.connect.reporter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.net.model.NofLoginBean;

import java.util.ArrayList;
import java.util.List;

public class NofEventReporter {

    /**
     * Created eagerly when the class loads. The constructor is still public, so a second instance
     * would keep its own separate reporter list.
     */
    private static final NofEventReporter instance = new NofEventReporter();

    public static NofEventReporter getInstance() {
        return instance;
    }

    /**
     * Registration order is dispatch order. Nothing locks this list, so adding a reporter while an
     * event loop runs over it makes the for-each iterator throw ConcurrentModificationException.
     */
    private List<IReporter> reporters;

    public NofEventReporter() {
        reporters = new ArrayList<>();
    }

    public void addReporter(IReporter iReporter) {
        // contains compares with equals, so a reporter already in the list, or one equal to it, is
        // not added again and receives each event only once.
        if (!reporters.contains(iReporter)) {
            reporters.add(iReporter);
        }
    }

    public void onAppCreate(Application application) {
        // With an empty list nothing happens. An exception thrown by one reporter leaves the loop,
        // so reporters after it miss that event; the same holds for every event method below.
        for (IReporter reporter : reporters) {
            reporter.onAppCreate(application);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (IReporter reporter : reporters) {
            reporter.onCreate(activity, savedInstanceState);
        }
    }

    public void onPause(Activity activity) {
        for (IReporter reporter : reporters) {
            reporter.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (IReporter reporter : reporters) {
            reporter.onResume(activity);
        }
    }

    public void onRegister(String way, boolean isRandomAccount, boolean success, NofLoginBean bean) {
        for (IReporter reporter : reporters) {
            reporter.onRegister(way, isRandomAccount, success, bean);
        }
    }

    public void onAuth(NofUToken uToken) {
        for (IReporter reporter : reporters) {
            reporter.onAuth(uToken);
        }
    }

    public void onOrder(NofPayParams payParams) {
        for (IReporter reporter : reporters) {
            reporter.onOrder(payParams);
        }
    }

    public void onPay(String orderId, String payWay, boolean success, NofPayParams payParams) {
        for (IReporter reporter : reporters) {
            reporter.onPay(orderId, payWay, success, payParams);
        }
    }

    public void onOaid(String oaid) {
        for (IReporter reporter : reporters) {
            reporter.onOaid(oaid);
        }
    }

    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        for (IReporter reporter : reporters) {
            reporter.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        }
    }

    public void onActive() {
        for (IReporter reporter : reporters) {
            reporter.onActive();
        }
    }

    public void onSubmitExtendData(NofUserExtraData nofUserExtraData) {
        for (IReporter reporter : reporters) {
            reporter.onSubmitExtendData(nofUserExtraData);
        }
    }

    public void onInit() {
        for (IReporter reporter : reporters) {
            reporter.onInit();
        }
    }

    public void onCloseAPP() {
        for (IReporter reporter : reporters) {
            reporter.onCloseAPP();
        }
    }

    public void onLogout() {
        for (IReporter reporter : reporters) {
            reporter.onLogout();
        }
    }
}
