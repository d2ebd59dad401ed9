package com.alvivel.rxt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvivel.rxt.api.bean.CommonResult;
import com.alvivel.rxt.api.bean.DictionaryItem;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.account.AccountHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It holds the app-wide settings (one SharedPreferences) and the toasts, and at
 * start restores the stored user and caches the dictionaries the screens read.
 */
public class AppContext extends Application {

    private static final String PREF_NAME = "rxt";

    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AccountHelper.init(this);
        // The token is attached only at login, so a user kept from an earlier run needs it again;
        // a guest sends none.
        if (AccountHelper.isLogin()) {
            OSChinaApi.addToken(AccountHelper.getToken());
        } else {
            OSChinaApi.removeToken();
        }
        initDictionaries();
    }

    /**
     * Caches "division" and "grade" as {"division":[…]} and {"grade":[…]}, and "subject" as the
     * plain list that getSubjectList() reads. A failed request keeps what an earlier start cached.
     */
    private void initDictionaries() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        OSChinaApi.init(versionCode, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JsonObject reply = new JsonParser().parse(responseString).getAsJsonObject();
                JsonObject division = new JsonObject();
                division.add("division", reply.get("division"));
                set("division", division.toString());
                JsonObject grade = new JsonObject();
                grade.add("grade", reply.get("grade"));
                set("grade", grade.toString());
                set("subject", reply.get("subject").toString());
            }
        });
    }

    public static AppContext getInstance() {
        return instance;
    }

    private static SharedPreferences getPreferences() {
        return instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The get overloads hand back the very def instance when the key is absent.
     */
    public static String get(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public static int get(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public static long get(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public static boolean get(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static void set(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void set(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void set(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void set(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void showToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public static void showToastShort(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * Safe from any thread: off the main thread the toast is posted to it.
     */
    private static void showToast(final String message, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, message, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Shows the message of an error body {"message":…,"status_code":…}. A null body (network
     * error) or one that is not such JSON gets a general text.
     */
    public static void showCommonError(String responseBody) {
        CommonResult result = null;
        try {
            result = AppOperator.createGson().fromJson(responseBody, CommonResult.class);
        } catch (JsonParseException e) {
        }
        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            showToast(result.getMessage());
        } else {
            showToast("请求失败，请稍后重试");
        }
    }

    /**
     * The subjects cached at start; empty, never null, before the first successful start.
     */
    public static List<DictionaryItem> getSubjectList() {
        List<DictionaryItem> subjects = AppOperator.createGson().fromJson(get("subject", ""),
                new TypeToken<List<DictionaryItem>>() {
                }.getType());
        return subjects == null ? new ArrayList<DictionaryItem>() : subjects;
    }

    /**
     * True when the platform is at least the given SDK version.
     */
    public static boolean isMethodsCompat(int sdkLevel) {
        return Build.VERSION.SDK_INT >= sdkLevel;
    }
}
