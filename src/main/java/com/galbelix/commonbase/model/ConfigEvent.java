package com.galbelix.commonbase.model;

/**
 * The reply to an activity track: how many days in a row the user has been active, and the coins
 * that earned.
 */
public class ConfigEvent {
    private int loginDayActive;
    private int coin;

    public int getLoginDayActive() {
        return loginDayActive;
    }

    public int getCoin() {
        return coin;
    }
}
