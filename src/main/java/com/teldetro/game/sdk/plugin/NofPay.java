package com.teldetro.game.sdk.plugin;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.order.NofOrderStatesUtils;
import com.teldetro.gamesdk.view.NofViewControl;

/**
 * Pay on a channel's platform: the channel's pay page for the order, whose state is then checked.
 */
public class NofPay {

    private static final NofPay instance = new NofPay();

    private NofPay() {
    }

    public static NofPay getInstance() {
        return instance;
    }

    public void pay(NofPayParams payParams) {
        // Needs the server config from init; configBean is not set before that.
        String url = NofBaseInfo.configBean.getData().getGame_url();
        // Uses & when the URL already has a query: "a?x=1" gives "a?x=1&orderid=42", and "a" gives
        // "a?orderid=42".
        NofViewControl.getInstance().showHalfSizeWebView(url + (url.contains("?") ? "&" : "?") + "orderid=" + payParams.getOrderID());
        // The state check is queued after the page opens, for the same order id.
        NofOrderStatesUtils.getInstance().addOrderCheckTask(payParams.getOrderID());
    }
}
