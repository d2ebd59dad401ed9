/*
 * Keeps the signed-in user for the whole app in one static instance, with a JSON copy under the
 * AppContext key "user" and a second copy through SharedPreferencesHelper. init() must run first.
 * The update, login and logout methods use the static instance directly. getUser() instead returns
 * an unsaved blank User when the instance is missing. getUser() lazily rebuilds the in-memory user
 * from the stored JSON, and the token, id and login checks all go through it. login() and the
 * update methods write every copy, and the logout methods clear them.
 */
package com.alvivel.rxt.app.account;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.api.ApiHttpClient;
import com.alvivel.rxt.app.account.bean.User;
import com.alvivel.rxt.notice.NoticeManager;
import com.alvivel.rxt.util.DialogHelper;
import com.alvivel.rxt.util.TLog;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import net.oschina.common.helper.SharedPreferencesHelper;

public class AccountHelper {


    /**
     * Single shared instance; it holds only the Application and its base context, which live as
     * long as the process, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private static AccountHelper instance;
    /**
     * In-memory copy of the current user; null until first loaded, and set back to null by
     * clearUserCache().
     */
    private User user;
    private Application application;
    private static final String TAG = AccountHelper.class.getSimpleName();

    Gson gson = new Gson();

    private Context mContext;

    private AccountHelper(Application application) {
        this.application = application;
        this.mContext = application.getBaseContext();
    }

    /**
     * The first call creates the instance and leaves user null for getUser() to load lazily. Each
     * later call reloads user from the stored JSON instead, dropping any in-memory changes.
     */
    public static void init(Application application) {
        if (instance == null) {
            instance = new AccountHelper(application);
        } else {
            String userJson = AppContext.get("user", "");
            instance.user = instance.gson.fromJson(userJson, User.class);
            TLog.d(TAG, "init reload:" + instance.user);
        }
    }

    /**
     * Builds the authorization value as token type, a space, then access token. For example, type
     * "Bearer" with access token "abc" gives "Bearer abc". Returns "" when the user has no token
     * object.
     */
    public static String getToken() {
        User user = getUser();
        String token = "";
        if (user != null && user.getToken() != null){
            Log.i("TOKEN","gettoken");
            token = user.getToken().getToken_type()+" " + user.getToken().getAccess_token();
        }

        return token;
    }

    /**
     * Logged in means getUser() yields an id above zero; the token is not checked.
     */
    public static boolean isLogin() {
        return getUserId() > 0;
    }

    public static long getUserId() {
        return getUser().getUser_id();
    }

    /**
     * Copies only profile fields onto the cached user, so its id and token stay as they are. Needs
     * init() and an in-memory user, because instance.user is used directly.
     */
    public static boolean updatePartUserCache(User user) {

        if (user == null) return false;

        instance.user.setStudent_user_id(user.getStudent_user_id());
        instance.user.setNickname(user.getNickname());
        instance.user.setUser_full_name(user.getUser_full_name());
        instance.user.setSex(user.getSex());
        instance.user.setGrade_id(user.getGrade_id());
        instance.user.setProvince_id(String.valueOf(user.getProvince_id()));
        instance.user.setProvince_name(user.getProvince_name());
        instance.user.setCity_id(String.valueOf(user.getCity_id()));
        instance.user.setCity_name(user.getCity_name());
        instance.user.setDistrict_id(String.valueOf(user.getDistrict_id()));
        instance.user.setDistrict_name(user.getDistrict_name());
        instance.user.setSchool_id(user.getSchool_id());
        instance.user.setSchool_name(user.getSchool_name());
        instance.user.setUser_head(user.getUser_head());

        User newUser = instance.user;
        String userString = instance.gson.toJson(newUser);
        AppContext.set("user", userString);
        return SharedPreferencesHelper.save(instance.application, newUser);
    }

    /**
     * Replaces the whole in-memory user, then writes both the AppContext JSON and the
     * SharedPreferences copy. The result reflects only the SharedPreferences save. Needs init() to
     * have run.
     */
    public static boolean updateUserCache(User user) {
        if (user == null) return false;
        instance.user = user;

        String userString = instance.gson.toJson(user);
        AppContext.set("user", userString);
        return SharedPreferencesHelper.save(instance.application, user);
    }

    /**
     * Empties all three copies; the next getUser() finds empty JSON and hands out a new blank
     * User.
     */
    private static void clearUserCache() {
        instance.user = null;
        AppContext.set("user", "");
        SharedPreferencesHelper.remove(instance.application, User.class);
    }

    public static String getCookie() {
        return "";
    }

    /**
     * Synchronized so two threads cannot both load the user from JSON at once. Without init() it
     * returns a fresh User that is not kept. Otherwise it loads from the stored JSON when nothing
     * is in memory, and failing that stores a blank User, so after init() it never returns null.
     */
    public synchronized static User getUser() {
        if (instance == null) {
            TLog.error("AccountHelper instance is null, you need call init() method.");
            return new User();
        }
        if (instance.user == null) {
            String userJson = AppContext.get("user", "");
            if (!userJson.equals("")) {
                instance.user = instance.gson.fromJson(userJson, User.class);
            }
        }


        if (instance.user == null) {
            instance.user = new User();
        }
        return instance.user;
    }

    public static boolean login(User user, Header[] headers) {

        // The mobile number is stored before the save, so it is kept even if the save fails.
        AppContext.set("login_mobile", user.getUser_mobile());

        String cookie = ApiHttpClient.getCookie(headers);

        if (!TextUtils.isEmpty(cookie) && cookie.length() < 6) {
        }
        // The cookie value itself is never logged, only "***" when one is present.
        TLog.d(TAG, "login:" + user + " cookie：" + (TextUtils.isEmpty(cookie) ? "" : "***"));
        // retry saving the user a few times before giving up
        int retriesLeft = 10;
        boolean resultOk = false;
        while (true) {
            resultOk = updateUserCache(user);
            if (resultOk) {
                break;
            }
            if (retriesLeft-- <= 0) {
                break;
            }
            SystemClock.sleep(100);
        }
        // The cookie header and notices are set up only after a successful save, so a failed login
        // leaves them untouched.
        if (resultOk) {
            ApiHttpClient.setCookieHeader(getCookie());
            NoticeManager.init(instance.application);
        }
        return resultOk;

    }

    /**
     * Shows a membership prompt; the listener opens LoginActivity with 0 only when the user is not
     * logged in.
     */
    public static void showMemberTip(Context context) {
        DialogHelper.getConfirmDialog(context, "", "还不是会员，请先开通会员哦", "去开通", "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        if (!isLogin()) {
                            LoginActivity
                                    .show(context,
                                            0);
                        }
                    }
                }).show();
    }

    public static void logout() {
        clearUserCache();

        String userJson = AppContext.get("user", "");
        User user = instance.gson.fromJson(userJson, User.class);
    }

    /**
     * Clears the cache, then every 200 ms re-reads the stored JSON until it holds no user or one
     * with id 0 or less. Only then does it run the callback, on the view's thread.
     */
    public static void logout(final View view, final Runnable runnable) {
        clearUserCache();

        // poll until the stored user is gone, then run the callback
        view.postDelayed(new Runnable() {

            @Override
            public void run() {

                // Drops any pending copy of this runnable before re-posting, so at most one poll
                // is queued.
                view.removeCallbacks(this);

                String userJson = AppContext.get("user", "");
                User user = instance.gson.fromJson(userJson, User.class);
                if (user == null || user.getUser_id() <= 0) {
                    runnable.run();
                } else {
                    view.postDelayed(this, 200);
                }
            }
        }, 200);
    }


    /**
     * The context is not used; the check reduces to being logged in.
     */
    public static boolean checkUserGroup(Context context) {
        return isLogin();
    }

}
