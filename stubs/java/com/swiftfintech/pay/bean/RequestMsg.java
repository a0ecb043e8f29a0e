/*
 * Stand-in for the SwiftPass pay SDK (a billing service that no registry serves): the called
 * members only.
 */
package com.swiftfintech.pay.bean;

/** One pay request: the order's token and the WeChat app and mini program that pay it. */
public class RequestMsg {

    private String tokenId;
    private String appId;
    private String miniProgramId;
    private int miniProgramType;
    private String tradeType;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
