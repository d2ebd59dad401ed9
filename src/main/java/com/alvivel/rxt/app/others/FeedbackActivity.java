/*
 * Collects feedback text and posts it, together with the current user's id, through
 * OSChinaApi.pubFeedback while a progress dialog is shown. The btn_save click leads to
 * commitFeedback, which refuses empty input before sending anything. A response that parses to a
 * successful ResultBean shows a thank-you toast and closes the activity one second later. Any
 * other outcome, including a failed request or a parse error, shows a failure toast and leaves the
 * text in place so it can be sent again. The wait dialog is created on first use and reused after
 * that.
 */
package com.alvivel.rxt.app.others;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.base.activities.BaseActivity;
import com.alvivel.rxt.bean.base.ResultBean;
import com.alvivel.rxt.util.DialogHelper;
import com.alvivel.rxt.widget.SimplexToast;
import com.alvivel.rxt.widget.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public class FeedbackActivity extends BaseActivity{

    /**
     * Null until the first showLoadingDialog call. dismissLoadingDialog checks for null so it can
     * run before any dialog exists.
     */
    private ProgressDialog mWaitDialog;
    @BindView(R.id.lay_nav)
    TitleBar m_lay_nav;
    @BindView(R.id.et_content)
    EditText m_et_content;

    public static void show(Context context) {
        Intent intent = new Intent(context,FeedbackActivity.class);
        context.startActivity(intent);
    }

    @OnClick({ R.id.btn_save,})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
               commitFeedback();
                break;
            default:
                super.onClick(v);
        }
    }


    @Override
    protected void initWidget() {
        super.initWidget();
        //设置NavigationBar是否显示为theme设置的样式
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null){
            actionBar.hide();
        }
        // Routes the title bar's more action into onClick; ids other than btn_save fall through to
        // super.onClick.
        m_lay_nav.setMoreOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_commit, menu);
        return true;
    }



    private void commitFeedback() {
        String content = m_et_content.getText().toString();
        // Only an empty string is rejected; input made only of spaces is still sent.
        if(content.isEmpty()){
            SimplexToast.show(mContext,"请输入您的宝贵意见");
            return;
        }

        showLoadingDialog("正在提交...");
        // onFinish follows both onSuccess and onFailure, so the dialog is dismissed on every
        // outcome, even if a callback fails first.
        OSChinaApi.pubFeedback(AccountHelper.getUserId(), content, new TextHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                SimplexToast.show(mContext, "发布失败");
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any exception thrown while parsing or reading the result is caught here and
                // turned into the same failure toast.
                try {
                    dismissLoadingDialog();

                    Type type = new TypeToken<ResultBean<String>>() {
                    }.getType();
                    ResultBean<String> resultBean = new Gson().fromJson(responseString, type);
                    if (resultBean.isSuccess()) {
                        SimplexToast.show(mContext, "发送成功，感谢您的反馈");
                        // The finish is delayed, so the success toast appears while the screen is
                        // still visible.
                        finishActivity();
                    }
                    else
                        SimplexToast.show(mContext, "发布失败");
                } catch (Exception e) {
                    e.printStackTrace();
                    SimplexToast.show(mContext, "发布失败");
                }
            }
        });
    }

    protected void finishActivity() {
        // The Handler is bound to the calling thread's looper, and the posted Runnable finishes
        // this activity after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                FeedbackActivity.this.finish();
            }
        }, 1000);
    }

    protected void showLoadingDialog(String message) {
        if (mWaitDialog == null) {
            mWaitDialog = DialogHelper.getProgressDialog(this, true);
        }
        // The message is set on each call, so a reused dialog shows the current text.
        mWaitDialog.setMessage(message);
        mWaitDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }
}
