/*
 * Password-reset screen where the user enters a login name, mobile, SMS code and new password. The
 * SMS button validates name and mobile, requests a code and starts a 60 second countdown. The
 * countdown is driven by a Handler posting runnable each second, and is_count_down blocks new
 * requests until it ends. One TextWatcher on all four fields recolors the SMS and save buttons as
 * fields fill. The save button checks that every field is filled before calling the reset API, and
 * closes the screen on success; onDestroy removes any pending tick.
 */
package com.alvivel.rxt.app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.base.activities.BaseActivity;
import com.alvivel.rxt.util.StringUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ForgetPwdActivity extends BaseActivity {

    @BindView(R.id.et_user_login_name)
    TextView m_et_user_login_name;
    @BindView(R.id.et_user_mobile)
    EditText m_et_user_mobile;
    @BindView(R.id.et_sms_code)
    EditText m_et_sms_code;
    @BindView(R.id.et_password)
    EditText m_et_password;
    @BindView(R.id.btn_save)
    Button m_btn_save;
    @BindView(R.id.btn_sms_code)
    TextView m_btn_sms_code;

    @BindView(R.id.iv_eye)
    ImageView m_iv_eye;

    /**
     * Countdown length in seconds; total_sec counts down from it and is reset to it when the
     * countdown ends.
     */
    final int SECS = 60;
    int total_sec = SECS;

    /**
     * True while a countdown runs; it stops repeat SMS requests and keeps the watcher from
     * restoring the SMS button's orange look.
     */
    boolean is_count_down = false;

    /**
     * Whether the password is shown as plain text; toggled by the eye icon.
     */
    boolean isShowPsw = false;

    /**
     * Created while the activity is built, so it posts ticks to that thread's looper, where the
     * runnable may touch views.
     */
    Handler countDownHandler = new Handler() ;

    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // Each tick decrements first. The first tick, one second after the click, shows "59s".
            // The 60th, at 60 s, reaches 0, stops posting, restores the orange look and resets
            // total_sec to 60 for the next request.
            if( is_count_down ){

                total_sec--;

                if( total_sec == 0 ){
                    is_count_down = false;
                    m_btn_sms_code.setText("重新获取");
                    total_sec = SECS;
                    m_btn_sms_code.setTextColor( getResources().getColor(R.color.white));
                    m_btn_sms_code.setBackgroundResource(R.drawable.bg_button_orange_min);
                }
                else{
                    m_btn_sms_code.setText(total_sec + "s");
                    // Re-posting here keeps the countdown going; reaching 0 simply stops posting.
                    countDownHandler.postDelayed(this, 1000);
                }

            }

        }

    };

    @Override
    protected void initData() {
        super.initData();

        AppContext.get("login_mobile", "");
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        // One watcher serves all four fields, because it re-reads every field on each change.
        m_et_password.addTextChangedListener(editclick);
        m_et_user_mobile.addTextChangedListener(editclick);
        m_et_user_login_name.addTextChangedListener(editclick);
        m_et_sms_code.addTextChangedListener(editclick);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_forget_pwd;
    }

    @OnClick({R.id.btn_sms_code, R.id.iv_eye, R.id.btn_save, R.id.lay_main
    })
    @Override
    public void onClick(View v) {

        // All fields are read on every click, including the eye icon and background tap, which
        // ignore them.
        final String mobile = m_et_user_mobile.getText().toString();
        final String user_login_name = m_et_user_login_name.getText().toString();
        final String sms_code = m_et_sms_code.getText().toString();
        final String password = m_et_password.getText().toString();

        switch (v.getId()) {
            case R.id.btn_save:

                // Fields are checked in screen order and only the first empty one is reported. For
                // example, with name and mobile filled but no code, the toast asks for the SMS
                // code and no request is sent.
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
                    AppContext.showToast("请输入新密码");
                }
                else {

                    OSChinaApi.findPassword(user_login_name, mobile, sms_code, password, new TextHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // The server's response text is passed on for display.
                            AppContext.showCommonError(responseString);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            AppContext.showToast("密码修改成功");
                            finish();
                        }

                    });
                }
                break;
            case R.id.btn_sms_code:
                // Unlike save, this branch checks the mobile format with isMobile rather than only
                // non-empty, and ignores the code and password fields.
                if( StringUtils.isEmpty(user_login_name) ) {
                    AppContext.showToast("请输入用户名");
                }
                else if( !StringUtils.isMobile(mobile) )
                    AppContext.showToast("请输入正确的手机号");
                else {

                    // The countdown starts before the request is sent and is not cancelled in
                    // onFailure, so even after a failed request the button stays blocked for the
                    // full 60 s.
                    if (!is_count_down) {
                        is_count_down = true;

                        countDownHandler.postDelayed(runnable, 1000);
                        m_btn_sms_code.setTextColor(getResources().getColor(R.color.gray88));
                        m_btn_sms_code.setBackgroundResource(R.drawable.bg_button_min);

                        OSChinaApi.auth_find_password_sms(user_login_name, mobile, new TextHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
            case R.id.iv_eye:

                // Flips between plain and masked input, swapping the eye icon to match.
                isShowPsw = !isShowPsw;

                if (isShowPsw) {
                    m_et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    m_iv_eye.setImageResource(R.mipmap.icon_eye_open);
                }
                else {
                    m_et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    m_iv_eye.setImageResource(R.mipmap.icon_eye_close);
                }

                break;

            case R.id.lay_main:
                // Tapping the background hides the keyboard.
                tryCloseKey();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running ends with the screen.
        countDownHandler.removeCallbacks(runnable);
    }

    /**
     * Hides the soft keyboard for the focused view. When nothing has focus, getCurrentFocus()
     * returns null and the resulting exception is swallowed, so the call does nothing.
     */
    void tryCloseKey(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ForgetPwdActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as Back; every item is reported as handled by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    private TextWatcher editclick = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        // Recomputes both buttons on any change. The SMS button turns orange when name and mobile
        // are non-empty and no countdown runs, and gray when either is empty. The save button
        // turns orange only when all four fields are non-empty.
        @Override
        public void afterTextChanged(Editable s) {

            if( m_et_user_login_name.getText().toString().length() > 0 && m_et_user_mobile.getText().toString().length() > 0 ){
                // During a countdown the gray look set when the code was requested is kept.
                if( !is_count_down ) {
                    m_btn_sms_code.setTextColor(getResources().getColor(R.color.white));
                    m_btn_sms_code.setBackgroundResource(R.drawable.bg_button_orange_min);
                }
            }
            else{
                m_btn_sms_code.setTextColor(getResources().getColor(R.color.gray88));
                m_btn_sms_code.setBackgroundResource(R.drawable.bg_button_min);
            }

            if( m_et_user_mobile.getText().toString().length() > 0 && m_et_password.getText().toString().length() > 0 && m_et_user_login_name.getText().toString().length() > 0 && m_et_sms_code.getText().toString().length() > 0 ){
                m_btn_save.setTextColor( getResources().getColor(R.color.white));
                m_btn_save.setBackgroundResource(R.drawable.bg_button_orange);
            }
            else{
                m_btn_save.setTextColor( getResources().getColor(R.color.gray88));
                m_btn_save.setBackgroundResource(R.drawable.bg_button);
            }
        }
    };

    /**
     * Starts this screen with no extras.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(intent);
    }
}
