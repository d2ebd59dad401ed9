package com.alvivel.rxt.app.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.util.StringUtils;
import com.alvivel.rxt.widget.TitleBar;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * First registration step: the form of ForgetPwdActivity (login name, mobile number, SMS code with
 * its countdown, password with the eye). The fields are passed on to RegUserInfoActivity, which
 * registers.
 */
public class RegisterActivity extends ForgetPwdActivity {

    @BindView(R.id.lay_titlebar)
    TitleBar m_lay_titlebar;

    @Override
    protected void initWidget() {
        super.initWidget();
        m_lay_titlebar.setTitle("注册");
        m_et_password.setHint("请输入密码");
        m_btn_save.setText("下一步");
    }

    /**
     * Saving and the SMS code are this screen's own; the eye and background taps are the parent's.
     */
    @Override
    public void onClick(View v) {

        final String mobile = m_et_user_mobile.getText().toString();
        final String user_login_name = m_et_user_login_name.getText().toString();
        final String sms_code = m_et_sms_code.getText().toString();
        final String password = m_et_password.getText().toString();

        switch (v.getId()) {
            case R.id.btn_save:

                // Only the first empty field in this order gets a toast.
                if( StringUtils.isEmpty(user_login_name) ) {
                    AppContext.showToast("请输入用户名");
                }
                else if( StringUtils.isEmpty(mobile) ) {
                    AppContext.showToast("请输入手机号");
                }
                else if( StringUtils.isEmpty(sms_code) ) {
                    AppContext.showToast("请输入手机验证码");
                }
                else if( StringUtils.isEmpty(password) ) {
                    AppContext.showToast("请输入密码");
                }
                else {
                    // The code is checked by the server when the second step registers.
                    RegUserInfoActivity.show(mContext, user_login_name, mobile, sms_code, password);
                    finish();
                }
                break;
            case R.id.btn_sms_code:
                if( StringUtils.isEmpty(user_login_name) ) {
                    AppContext.showToast("请输入用户名");
                }
                else if( !StringUtils.isMobile(mobile) )
                    AppContext.showToast("请输入正确的手机号");
                else {

                    // The flag blocks repeat requests during the countdown.
                    if (!is_count_down) {
                        is_count_down = true;

                        countDownHandler.postDelayed(runnable, 1000);
                        m_btn_sms_code.setTextColor(getResources().getColor(R.color.gray88));
                        m_btn_sms_code.setBackgroundResource(R.drawable.bg_button_min);

                        OSChinaApi.auth_register_sms(user_login_name, mobile, new TextHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // e.g. the login name is taken
                                AppContext.showCommonError(responseString);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                AppContext.showToast("验证码发送成功");
                            }

                        });
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * source is where registration was opened from (LoginActivity's open_source values). The
     * second step always ends on the login screen, so it is not passed on.
     */
    public static void show(Context context, int source) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }
}
