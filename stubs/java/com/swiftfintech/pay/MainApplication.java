/*
 * Stand-in for the SwiftPass pay SDK (a billing service that no registry serves): the called
 * members only.
 */
package com.swiftfintech.pay;

public class MainApplication {

    /** The trade type of a payment through the WeChat mini program. */
    public static final String PAY_MINI_PROGRAM = "pay.weixin.miniprogram";
}
