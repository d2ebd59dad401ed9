/*
 * Signs a user in. Both text fields drop single-space input and restyle the login button as they
 * change. The login button checks the name and password, adds the name to the saved name history,
 * checks connectivity and sends both through OSChinaApi.login. A parsed result goes to
 * AccountHelper.login with the response headers. If it is accepted, the name is kept, the token is
 * added to the API client, the login time is stored and the screen closes, first opening a screen
 * chosen by the open_source extra given to show. The more icon opens a drop-down of previously
 * entered names.
 */
package com.alvivel.rxt.app.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.LoginResult;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.account.adapter.UserNameAdapter;
import com.alvivel.rxt.app.account.bean.User;
import com.alvivel.rxt.app.home.WrongUploadActivity;
import com.alvivel.rxt.app.main.MainActivity;
import com.alvivel.rxt.base.activities.BaseActivity;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.util.StringUtils;
import com.alvivel.rxt.util.TDevice;
import com.alvivel.rxt.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：登录页面
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_password)
    EditText m_et_password;
    @BindView(R.id.et_user_login_name)
    EditText m_et_user_login_name;
    @BindView(R.id.btn_login)
    Button m_btn_login;
    @BindView(R.id.iv_eye)
    ImageView m_iv_eye;
    @BindView(R.id.lay_username)
    View m_lay_username;


    /**
     * Caller-supplied code for where to go after a successful login, and 0 when no extra is given.
     * A value of 1 opens MainActivity, 2 opens WrongUploadActivity and 3 opens the Course page;
     * any other value only closes this screen.
     */
    private int open_source = 0;
    /**
     * Key in the UserConstants.HOLD_ACCOUNT preferences under which holdAccount stores the last
     * name that logged in successfully.
     */
    public static final String HOLD_USERNAME_KEY = "holdUsernameKey";

    private static final int SOURCE_FRAGMENT = 0;
    private static final int SOURCE_LAUNCHER = 1;

    /**
     * Built anew by initListView on each tap of the more icon and used as the popup's content.
     */
    private ListView listView;
    PopupWindow popupWindow;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        super.initData();

        // Without extras, or without the open_source key, the default 0 stays in effect.
        if(getIntent().getExtras()!=null)
        {
            if(getIntent().getExtras().containsKey("open_source")){
                open_source = getIntent().getExtras().getInt("open_source");
            }
        }
    }

    /**
     * Replaces any filters already on the field with one that drops an insertion equal to exactly
     * one space. Returning null keeps all other input as typed, so a pasted "a b" is not matched,
     * because its source is not a single space.
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so the event counts as handled even for ids other than
        // home.
        return true;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        m_et_password.addTextChangedListener(editclick);
        m_et_user_login_name.addTextChangedListener(editclick);

        setEditTextInhibitInputSpace(m_et_password);
        setEditTextInhibitInputSpace(m_et_user_login_name);
    }

    /**
     * Shared by both fields. Whichever field changed, afterTextChanged re-reads both, so the
     * button shows white on orange only while neither field is empty. This changes only the look;
     * onClick still checks for empty input itself.
     */
    private TextWatcher editclick=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            if((m_et_user_login_name.getText().toString().length() >0 && m_et_password.getText().toString().length() >0)){
                m_btn_login.setTextColor(getResources().getColor(R.color.white));
                m_btn_login.setBackgroundResource(R.drawable.bg_button_orange);
            }
            else {
                m_btn_login.setTextColor(getResources().getColor(R.color.gray88));
                m_btn_login.setBackgroundResource(R.drawable.bg_button);
            }
        }
    };

    /**
     * Fills a fresh ListView with the names from the comma-separated "key_user_list" preference
     * and drops repeats in first-seen order, so "amy,bob,amy" shows amy then bob. The adapter is
     * given the current popupWindow and the name field, so popupWindow must already exist when
     * this runs.
     */
    private void initListView(){
        listView = new ListView(this);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);

        List<String> list = new ArrayList<String>();

        String username_list = AppContext.get("key_user_list","");
        if(username_list!=""){
            for (String username : username_list.split(",")) {
                if(!list.contains(username))
                    list.add(username);
            }
        }
        listView.setAdapter(new UserNameAdapter(list,mContext,m_et_user_login_name,popupWindow));
    }

    /**
     * Whether the password is shown as plain text. It starts false (masked), and the eye icon
     * toggles it.
     */
    boolean isShowPsw = false;

    /**
     * Hides the soft keyboard for the focused view. If nothing has focus, getCurrentFocus returns
     * null, the exception is swallowed and the call does nothing.
     */
    void tryCloseKey() {
        try {
            ((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    @OnClick({R.id.btn_login, R.id.tv_forget_psw, R.id.tv_register,R.id.iv_eye,R.id.iv_more, R.id.lay_main})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_main:
                tryCloseKey();
                break;
            case R.id.tv_register:
                RegisterActivity.show(mContext,0);
                break;
            case R.id.tv_forget_psw:
                ForgetPwdActivity.show(mContext);
                break;
            case R.id.btn_login:
                final String user_login_name = m_et_user_login_name.getText().toString();
                final String password = m_et_password.getText().toString();
                if (StringUtils.isEmpty(user_login_name)) {
                    AppContext.showToast("用户名不能为空");
                } else {
                    // Any non-empty name is appended to the history before the password and
                    // network checks, so attempts that never reach the server are recorded too.
                    // With "amy" stored and "bob" typed, the preference becomes "amy,bob". Repeats
                    // are kept here and removed only when the list is shown.
                    String username_list = AppContext.get("key_user_list","");
                    if(username_list!=""){
                        username_list+=",";
                    }
                    username_list+=user_login_name;
                    AppContext.set("key_user_list",username_list);

                    if (StringUtils.isEmpty(password)) {
                        AppContext.showToast("密码不能为空");
                    } else {
                        if (!TDevice.hasInternet()) {
                            AppContext.showToast("当前网络不可用，请检查网络!");
                            // Returns before any request is sent; the name was already saved
                            // above.
                            return;
                        }
                        AppContext.showToast("登录中...");
                        OSChinaApi.login(user_login_name, password, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                if (responseString != null) {
                                    Log.i("LoginResult", responseString);
                                }
                                // If the error cannot be shown from the response body, a generic
                                // server-error toast is shown instead.
                                try {
                                    AppContext.showCommonError(responseString);
                                }
                                catch (Exception e){
                                    AppContext.showToast("服务端异常!");
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                Log.i("LoginResult", responseString);

                                Type type = new TypeToken<LoginResult>() {
                                }.getType();
                                LoginResult loginResult = AppOperator.createGson().fromJson(responseString, type);

                                // When parsing yields null, the screen stays open and no message
                                // is shown.
                                if (loginResult != null) {
                                    User user = loginResult.getUser();
                                    // The steps below run only when AccountHelper.login returns
                                    // true for this user and these headers. They run in this
                                    // order, so the token is added to the API client before any
                                    // follow-up screen is started.
                                    if (AccountHelper.login(user,headers)) {
                                        holdAccount();
                                        OSChinaApi.addToken(AccountHelper.getToken());
                                        // Stores the login moment in whole seconds, for example
                                        // 1234567 ms becomes 1234.
                                        AppContext.set("login_time", System.currentTimeMillis() / 1000);
                                        if (open_source==SOURCE_LAUNCHER){
                                            Intent intent = new Intent(mContext,MainActivity.class);
                                            startActivity(intent);
                                        }
                                        if(open_source==2)
                                            WrongUploadActivity.show(mContext);
                                        if(open_source==3){
                                            UIHelper.showSimpleBack(mContext, SimpleBackPage.Course);
                                        }

                                        // Runs for every open_source value, so with 0 the user
                                        // simply returns to the screen that opened login.
                                        finish();
                                    } else {
                                        //失败
                                        AppContext.showToast("登录异常");
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.iv_eye:
                // HideReturnsTransformationMethod shows the password as typed and
                // PasswordTransformationMethod masks it again; the eye icon follows the same
                // state.
                isShowPsw = !isShowPsw;
                if (isShowPsw){
                    m_et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    m_iv_eye.setImageResource(R.mipmap.icon_eye_open);
                }else {
                    m_et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    m_iv_eye.setImageResource(R.mipmap.icon_eye_close);
                }
            break;
            case R.id.iv_more:
                // A new popup is made on each tap and must exist before initListView, which hands
                // it to the adapter. Its width matches the name row, its height is a fixed 100
                // pixels, and setOutsideTouchable lets touches outside close it.
                popupWindow = new PopupWindow(this);
                initListView();
                popupWindow.setWidth(m_lay_username.getWidth());
                popupWindow.setHeight(100);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(listView);
                popupWindow.showAsDropDown(m_lay_username, 0, 0);
                break;
        }
    }

    /**
     * Saves the trimmed name as the held account and skips an all-blank name. apply writes
     * asynchronously, so the login callback is not blocked.
     */
    private void holdAccount() {
        String loginName = m_et_user_login_name.getText().toString().trim();
        if (!TextUtils.isEmpty(loginName)) {
            SharedPreferences sp = getSharedPreferences(UserConstants.HOLD_ACCOUNT, MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(HOLD_USERNAME_KEY, loginName);
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
        }
    }

    /**
     * Starts the login screen with source as the open_source extra, which picks the post-login
     * destination described on open_source.
     */
    public static void show(Context context, int source) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("open_source",source);
        context.startActivity(intent);
    }
}
