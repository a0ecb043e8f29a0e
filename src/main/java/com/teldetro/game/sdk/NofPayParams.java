package com.teldetro.game.sdk;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One purchase as the game asks for it; price is in yuan. orderID and extension are filled from
 * the server's order.
 */
@Getter
@Setter
@ToString
public class NofPayParams {

    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Whole yuan as an int, so a fraction of a yuan cannot be given.
     */
    private int price;
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String extension;
    /**
     * NofPay reads this for the pay page and the order check, so it must be set before paying.
     */
    private String orderID;
}
