/*
 * Carries the role data the game hands to NofPlatform.submitExtendData, which passes the same
 * object on to the extension; Lombok generates a getter and setter for every field, and unset
 * fields stay null or 0.
 */
package com.teldetro.game.sdk;

import lombok.Getter;
import lombok.Setter;

/**
 * Role data the game reports; dataType tells the event (3 enter game, 5 leave it, ...).
 */
@Getter
@Setter
public class NofUserExtraData {

    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String moneyNum;
    private long roleCreateTime;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private int power;
    private int professionid;
    private String profession;
    private String gender;
    private int professionroleid;
    private String professionrolename;
    private int vip;
    private int guildroleid;
    private String guildrolename;
}
