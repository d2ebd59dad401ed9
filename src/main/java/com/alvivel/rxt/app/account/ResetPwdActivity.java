/*
 * Resets the account password with an SMS code. initWidget prefills the phone number from the
 * stored user. The SMS button asks the server for a code and starts a 60-second countdown run by
 * countDownHandler and runnable. The save button sends the phone number, code and new password to
 * the server. The shared fields total_sec and is_count_down tie the countdown, onClick and the
 * text watcher together, so the SMS button's look depends on both the phone field and whether a
 * countdown is running.
 */
package com.alvivel.rxt.app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.CommonResult;
import com.alvivel.rxt.api.bean.FindPasswordErrors;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.account.bean.User;
import com.alvivel.rxt.base.activities.BaseActivity;
import com.alvivel.rxt.util.StringUtils;
import com.alvivel.rxt.util.TLog;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public class ResetPwdActivity extends BaseActivity {

    /**
     * Set once in initWidget; the save request takes the user name from it, while the SMS request
     * reads AccountHelper.getUser() again.
     */
    User loginUser;

    @BindView(R.id.et_user_mobile)
    EditText m_et_user_mobile;

    @BindView(R.id.et_sms_code)
    EditText m_et_sms_code;

    @BindView(R.id.btn_sms_code)
    Button m_btn_sms_code;

    @BindView(R.id.btn_save)
    Button m_btn_save;

    @BindView(R.id.et_password)
    EditText m_et_password;

    @BindView(R.id.iv_eye)
    ImageView m_iv_eye;

    /**
     * SECS is the countdown length in seconds; total_sec is the number still to show and is put
     * back to SECS when a countdown ends, so the next countdown starts from 60 again.
     */
    final int SECS = 60;
    int total_sec = SECS;
    /**
     * True from the SMS tap until the countdown reaches zero; while it is set, further SMS taps
     * send nothing and the text watcher never restores the orange style on the SMS button.
     */
    boolean is_count_down = false;
    boolean isShowPsw = false;

    @Override
    protected void initWidget() {
        super.initWidget();
        loginUser = AccountHelper.getUser();

        // The watchers are registered before the mobile field is prefilled below, so that setText
        // runs editclick and the buttons get styles that match the prefilled text.
        m_et_password.addTextChangedListener(editclick);
        m_et_user_mobile.addTextChangedListener(editclick);
        m_et_sms_code.addTextChangedListener(editclick);

        String mobile = loginUser.getUser_mobile();
        // With a stored mobile number the field is filled and made unfocusable, so the user cannot
        // edit it.
        if (!StringUtils.isEmpty(mobile)){
            m_et_user_mobile.setText(mobile);
            m_et_user_mobile.setCursorVisible(false);
            m_et_user_mobile.setFocusable(false);
            m_et_user_mobile.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_reset_pwd;
    }

    /**
     * Hides the soft keyboard for the focused view; the catch also absorbs the case where no view
     * has focus and getCurrentFocus returns null.
     */
    void tryCloseKey() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Created with the main thread's looper when the activity is built, so runnable runs on the UI
     * thread and may update the button.
     */
    Handler countDownHandler = new Handler();

    // Ticks the SMS code button down once a second until it can be pressed again
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (is_count_down){
                // Example: the first tick, 1 s after the tap, turns 60 into 59 and shows 59s; the
                // tick at 59 s shows 1s; the tick at 60 s reaches 0, restores the button and posts
                // nothing more. The button text stays unchanged until that first tick.
                total_sec--;
                if (total_sec==0){
                    is_count_down = false;
                    m_btn_sms_code.setText("重新获取");
                    total_sec = SECS;
                    m_btn_sms_code.setTextColor(getResources().getColor(R.color.white));
                    m_btn_sms_code.setBackgroundResource(R.drawable.bg_button_orange_min);
                } else {
                    m_btn_sms_code.setText(total_sec+"s");
                    countDownHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    @Override
    @OnClick({R.id.lay_main, R.id.iv_eye, R.id.btn_sms_code, R.id.btn_save})
    public void onClick(View v) {

        String mobile = m_et_user_mobile.getText().toString();
        String sms_code = m_et_sms_code.getText().toString();
        String password = m_et_password.getText().toString();

        switch (v.getId()) {
            case R.id.lay_main:
                tryCloseKey();
                break;

            case R.id.iv_eye:
                // HideReturnsTransformationMethod shows the password in full and
                // PasswordTransformationMethod masks it; the eye icon follows the same flag.
                isShowPsw = !isShowPsw;
                if (isShowPsw){
                    m_et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    m_iv_eye.setImageResource(R.mipmap.icon_eye_open);
                } else {
                    m_et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    m_iv_eye.setImageResource(R.mipmap.icon_eye_close);
                }
                break;

            case R.id.btn_sms_code:
                if (StringUtils.isEmpty(mobile)) {
                    AppContext.showToast("请输入手机号");
                    break;
                }
                // The countdown and the gray style start before the request is sent, so a second
                // tap within the 60 seconds sends nothing, whether the request later succeeds or
                // fails.
                if (!is_count_down){
                    is_count_down = true;
                    countDownHandler.postDelayed(runnable, 1000);

                    m_btn_sms_code.setTextColor(getResources().getColor(R.color.gray88));
                    m_btn_sms_code.setBackgroundResource(R.drawable.bg_button_min);
                    // The user name is looked up again from AccountHelper here rather than taken
                    // from loginUser.
                    final String user_name = AccountHelper.getUser().getUser_name();
                    OSChinaApi.auth_find_password_sms(user_name, mobile, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // The server's message is shown; the countdown still runs out.
                            TLog.i("RESULT", responseString);
                            AppContext.showCommonError(responseString);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            TLog.i("RESULT", responseString);
                            AppContext.showToast("验证码发送成功");
                        }
                    });
                }
                break;

            case R.id.btn_save:
                // Checks run in the order phone, code, password; the first empty one shows its
                // prompt and breaks out without sending a request.
                if (StringUtils.isEmpty(mobile)) {
                    AppContext.showToast("请输入手机号");
                    break;
                }
                if (StringUtils.isEmpty(sms_code)) {
                    AppContext.showToast("请输入手机验证码");
                    break;
                }

                if (StringUtils.isEmpty(password)) {
                    AppContext.showToast("请输入新密码");
                    break;
                }
                final String user_name = loginUser.getUser_name();
                OSChinaApi.findPassword(user_name, mobile, sms_code, password,
                        new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // No body on network errors
                                if (responseString == null) {
                                    return;
                                }
                                Log.i("RESULT", responseString);
                                // The error body is parsed as CommonResult<FindPasswordErrors>.
                                // Its message is shown only for status 422 or 480; other errors
                                // and bodies that are not JSON stay silent.
                                Type type = new TypeToken<CommonResult<FindPasswordErrors>>() {
                                }.getType();
                                CommonResult<FindPasswordErrors> commonResult = null;
                                try {
                                    commonResult = AppOperator.createGson().fromJson(responseString, type);
                                } catch (JsonParseException e) {
                                }
                                if (commonResult != null && (commonResult.getStatus_code() == 422 || commonResult.getStatus_code() == 480)) {
                                    AppContext.showToast(commonResult.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                // Only success closes the screen; on failure the user stays on it
                                // and the inputs are kept.
                                AppContext.showToast("密码修改成功");
                                finish();
                            }
                        }
                );
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running ends with the screen.
        countDownHandler.removeCallbacks(runnable);
    }

    // Enables the SMS and save buttons once their inputs are filled in
    private TextWatcher editclick = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The SMS button turns orange only when the mobile field is non-empty and no countdown
            // is running; an empty mobile field turns it gray even during a countdown.
            if (m_et_user_mobile.getText().toString().length() > 0){
                if (!is_count_down){
                    m_btn_sms_code.setTextColor(getResources().getColor(R.color.white));
                    m_btn_sms_code.setBackgroundResource(R.drawable.bg_button_orange_min);
                }
            } else {
                m_btn_sms_code.setTextColor(getResources().getColor(R.color.gray88));
                m_btn_sms_code.setBackgroundResource(R.drawable.bg_button_min);
            }

            // This watcher changes only colors and backgrounds, not the enabled state, so onClick
            // repeats the empty checks before any request is sent.
            if (m_et_user_mobile.getText().toString().length() > 0 &&
                    m_et_password.getText().toString().length() > 0 &&
                    m_et_sms_code.getText().toString().length() > 0) {
                m_btn_save.setTextColor(getResources().getColor(R.color.white));
                m_btn_save.setBackgroundResource(R.drawable.bg_button_orange);
            } else {
                m_btn_save.setTextColor(getResources().getColor(R.color.gray88));
                m_btn_save.setBackgroundResource(R.drawable.bg_button);
            }
        }
    };

    /**
     * Starts the screen with no extras; its user comes from AccountHelper rather than the Intent.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        context.startActivity(intent);
    }
}
