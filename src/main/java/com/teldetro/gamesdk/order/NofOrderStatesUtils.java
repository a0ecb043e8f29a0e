/*
 * Keeps the pay params of each order by ID, and polls the server for the state of one order.
 * addOrderCheckTask starts a chain in which check sends a request. Each answer either ends the
 * chain by calling onPayResult or calls retry, which posts the next check on the main thread three
 * seconds later with the try count one higher. Only that count, passed along the chain, bounds it,
 * and separate orders' chains share no state.
 */
package com.teldetro.gamesdk.order;

import android.os.Handler;
import android.os.Looper;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofOrderStateBean;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers each order's params and checks an order's state with the server: every few seconds
 * until it is paid (status 10) or the tries run out, then reports the last state as
 * "orderId:<id>,".
 */
public class NofOrderStatesUtils {

    /**
     * Public, so other code can compare a status with it.
     */
    public static final int PAID = 10;
    /**
     * Tries are counted from 1, so the server is asked at most ten times, with nine waits and
     * about 27 seconds of delay in all.
     */
    static final int MAX_CHECKS = 10;
    static final long CHECK_INTERVAL_MILLIS = 3000;

    private static final NofOrderStatesUtils instance = new NofOrderStatesUtils();

    private final Map<String, NofPayParams> orders = new HashMap<>();
    /**
     * Bound to the main looper, so each delayed check starts on the main thread, whatever thread
     * ran the callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NofOrderStatesUtils() {
    }

    public static NofOrderStatesUtils getInstance() {
        return instance;
    }

    /**
     * A repeated order ID replaces the params stored earlier.
     */
    public void recordOrderInfo(String orderId, NofPayParams payParams) {
        orders.put(orderId, payParams);
    }

    /**
     * Null for an ID that was never recorded.
     */
    public NofPayParams getPayParamsByOrderId(String orderId) {
        return orders.get(orderId);
    }

    public void printDebugInfo() {
        NofLogUtils.i("recorded orders: " + orders.keySet());
    }

    public void addOrderCheckTask(String orderId) {
        check(orderId, 1);
    }

    private void check(final String orderId, final int tries) {
        NofApi.getInstance().checkPayOrder(orderId, new NofHttpCallBack<NofOrderStateBean>() {
            @Override
            public void onSuccess(NofOrderStateBean result) {
                super.onSuccess(result);
                // && binds tighter than ||, so a paid answer ends the chain early. On the tenth
                // try any answer ends it with whatever status came back: for example, ret 1 with
                // status 0 on try 10 reports 0.
                if (result.getRet() == 1 && result.getStatus() == PAID || tries >= MAX_CHECKS) {
                    NofExtensionFunc.getInstance().onPayResult(result.getStatus(), "orderId:" + orderId + ",");
                } else {
                    retry(orderId, tries);
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if (tries >= MAX_CHECKS) {
                    // -1 stands for a last try that got no answer, since there is no server status
                    // to report.
                    NofExtensionFunc.getInstance().onPayResult(-1, "orderId:" + orderId + ",");
                } else {
                    retry(orderId, tries);
                }
            }
        });
    }

    /**
     * tries is the number of the check that just finished, so the next one runs as tries + 1.
     */
    private void retry(final String orderId, final int tries) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                check(orderId, tries + 1);
            }
        }, CHECK_INTERVAL_MILLIS);
    }
}
