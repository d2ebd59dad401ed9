package com.alvivel.rxt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvivel.rxt.AppContext;

import java.util.UUID;

/**
 * 设备信息
 */
public class TDevice {

    /**
     * An id made on first use and kept in the app's preferences, so it stays the same for this
     * install.
     */
    public static String getDeviceNum() {
        String deviceNum = AppContext.get("device_num", "");
        if (deviceNum.isEmpty()) {
            deviceNum = UUID.randomUUID().toString();
            AppContext.set("device_num", deviceNum);
        }
        return deviceNum;
    }

    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static float getScreenHeight() {
        return AppContext.getInstance().getResources().getDisplayMetrics().heightPixels;
    }
}
