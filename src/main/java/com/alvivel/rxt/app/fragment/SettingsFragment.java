/*
 * Settings screen: it shows the cache size, clears the cache, checks the app version against the
 * server, opens feedback and password reset, and logs the user out. initData computes the cache
 * size, routes title bar icon clicks to onClick and hides the account rows when nobody is logged
 * in. Logout goes through a confirm dialog, then logoutSuccess, which clears the token and account
 * and returns to the login screen. handler drives the two cache dialogs built by showDialog.
 */
package com.alvivel.rxt.app.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.UpgradeResult;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.app.account.LoginActivity;
import com.alvivel.rxt.app.account.ResetPwdActivity;
import com.alvivel.rxt.app.home.WrongUploadActivity;
import com.alvivel.rxt.app.others.FeedbackActivity;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.ui.dialog.CommonDialog;
import com.alvivel.rxt.util.DialogHelper;
import com.alvivel.rxt.util.FileUtil;
import com.alvivel.rxt.util.MethodsCompat;
import com.alvivel.rxt.util.UIHelper;
import com.alvivel.rxt.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * 设置界面的Fragment
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.rl_logout)
    LinearLayout mLogout;
    @BindView(R.id.tv_cache_size)
    TextView mTvCacheSize;
    @BindView(R.id.rl_changepsw)
    View m_rl_changepsw;

    @BindView(R.id.lay_titlebar)
    TitleBar mTitleBar;

    /**
     * Set when logout is confirmed and cleared only by the cancel button.
     */
    boolean isLoggingOut = false;

    @Override
    protected void initData() {
        super.initData();

        calculateCacheSize();

        mTitleBar.setIconOnClickListener(this);

        checkUserLogin();
    }

    AlertDialog clear_dialog;

    private void showDialog() {
        clear_dialog = DialogHelper.getClearCacheDialog(mContext,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }, "正在清理...").create();

        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        clear_dialog.getWindow().setDimAmount(0f);

        success_dialog = DialogHelper.getClearCacheSuccessDialog(mContext,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).create();

        success_dialog.getWindow().setDimAmount(0f);
    }

    AlertDialog success_dialog;
    /**
     * Message 1 swaps the clearing dialog for the success dialog and later sends message 2, which
     * hides the success dialog; any other code shows a failure toast. Messages 1 and 2 use the
     * dialogs from showDialog, so showDialog must have run first.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                clear_dialog.hide();
                success_dialog.show();


                try {
                    Thread.sleep(6000);

                    Message msg1 = new Message();
                    msg1.what = 2;

                    if (handler != null) {
                        handler.sendMessage(msg1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                success_dialog.hide();
            } else {
                AppContext.showToastShort("缓存清除失败");
            }
        }
    };

    private void calculateCacheSize() {
        long fileSize = 0;
        String cacheSize = "0KB";
        // Files, cache and external cache directories are added together; getActivity() must not
        // be null here.
        File filesDir = getActivity().getFilesDir();
        File cacheDir = getActivity().getCacheDir();

        fileSize += FileUtil.getDirSize(filesDir);
        fileSize += FileUtil.getDirSize(cacheDir);
        // 2.2版本才有将应用缓存转移到sd卡的功能
        if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            File externalCacheDir = MethodsCompat
                    .getExternalCacheDir(getActivity());
            fileSize += FileUtil.getDirSize(externalCacheDir);
        }
        // A total of 0 keeps the literal "0KB"; any other size is formatted by FileUtil.
        if (fileSize > 0)
            cacheSize = FileUtil.formatFileSize(fileSize);
        mTvCacheSize.setText(cacheSize);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    @OnClick({R.id.rl_changepsw, R.id.rl_clean_cache, R.id.rl_about, R.id.rl_feedback, R.id.rl_logout})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // iv_icon is not among the @OnClick ids, so this case is reached only through another
            // listener registration, such as the title bar's in initData.
            case R.id.iv_icon:
                WrongUploadActivity.show(mContext);
                break;
            case R.id.rl_about:
                // The version is a fixed 7 compared with the server's app_upgrade: a reply of 9
                // shows the current version 7 and the latest 9, while 7 or lower shows the
                // already-latest message. Request failures are ignored.
                int curVersionCode = 7;
                OSChinaApi.init(curVersionCode, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        UpgradeResult upgradeResult = AppOperator.createGson()
                                .fromJson(responseString, new TypeToken<UpgradeResult>() {
                                }.getType());

                        if (upgradeResult.getApp_upgrade() > curVersionCode) {
                            AppContext.showToast("当前版本为:" + curVersionCode + ",最新版本为:" + upgradeResult.getApp_upgrade());
                        } else {
                            AppContext.showToast("已经是最新版");
                        }
                    }
                });
                break;
            case R.id.rl_clean_cache:
                UIHelper.clearAppCache(true);
                // The label is set to "0KB" directly instead of measuring the directories again.
                mTvCacheSize.setText("0KB");

                break;
            case R.id.rl_feedback:
                FeedbackActivity.show(mContext);
                break;
            case R.id.rl_logout: {
                final CommonDialog dialog = new CommonDialog(mContext);
                dialog.setTitle("提示");
                dialog.setMessage("确定要退出登录吗?");
                // The negative button is the one labelled confirm and starts the logout; the
                // positive button, labelled cancel, only hides the dialog.
                dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // isLoggingOut stops a second confirm from sending another logout request
                        // while one is pending. Cancel clears the flag.
                        if (!isLoggingOut) {
                            isLoggingOut = true;

                            //调退出登录的接口
                            OSChinaApi.logout(new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    if (responseString != null) {
                                        Log.i("RESULT", responseString);
                                    }
                                    // The local logout runs whether the server call fails or
                                    // succeeds, so the user is logged out either way.
                                    logoutSuccess(dialog);
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    if (responseString != null) {
                                        Log.i("RESULT", responseString);
                                    }
                                    logoutSuccess(dialog);
                                }
                            });

                        }

                    }
                });
                dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.hide();
                        isLoggingOut = false;

                    }

                });
                dialog.show();

            }
            break;
            case R.id.rl_changepsw: {
                ResetPwdActivity.show(mContext);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The token is dropped first. Then, once AccountHelper.logout finishes, the dialog is closed,
     * the login screen opens with 0, and this activity closes.
     */
    private void logoutSuccess(final CommonDialog dialog) {

        //调接口清除Token
        OSChinaApi.removeToken();

        // mLogout is passed as the view AccountHelper.logout works with, and the runnable runs
        // after it finishes.
        AccountHelper.logout(mLogout, new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {

                dialog.dismiss();
                LoginActivity.show(mContext, 0);
                // The user may have left the screen before the logout finished.
                if (getActivity() != null) {
                    getActivity().finish();
                }

            }
        });
    }

    //检查用户是否是登录状态
    private void checkUserLogin() {
        // When no user is logged in, the change-password and logout rows are hidden; nothing shows
        // them again within this fragment.
        if (!AccountHelper.isLogin()) {
            m_rl_changepsw.setVisibility(View.GONE);
            mLogout.setVisibility(View.GONE);
        }
    }
}
