/*
 * Stand-in for the SwiftPass pay SDK (a billing service that no registry serves): the called
 * members only. WeChat can't be reached here, so the payment never starts and the order stays
 * unpaid.
 */
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.util.Log;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {

    /** Would open the WeChat mini program that pays the order; here it leaves the order unpaid. */
    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Log.i("swiftpass", "mini program pay not available, order token " + msg.getTokenId() + " stays unpaid");
    }
}
