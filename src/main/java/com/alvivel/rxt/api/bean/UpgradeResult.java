package com.alvivel.rxt.api.bean;

/**
 * Reply of init; only the newest version code is read here, the dictionaries are read by AppContext.
 */
public class UpgradeResult {

    int app_upgrade;

    public int getApp_upgrade() {
        return app_upgrade;
    }
}
