/*
 * Lists the logged-in user's campus records in a recycler view, lets a checkbox mark one of them
 * as current, and sends that record's id to the campus-switch API when tv_icon is tapped. No
 * network request fills the list: requestData wraps the user's own student_user_list in a
 * ResultBean and PageBean and passes it to setListData. Checking a box rewrites the
 * is_current_login flags on those same shared objects, and onClick later reads those flags. On
 * success the user in the response is logged in through AccountHelper.login with the response
 * headers, and the activity closes. Failures whose status code is 422 or 480 toast the server's
 * message.
 */
package com.alvivel.rxt.app.others;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.OnClick;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.CommonResult;
import com.alvivel.rxt.api.bean.LoginErrors;
import com.alvivel.rxt.api.bean.LoginResult;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.app.account.bean.StudentInfo;
import com.alvivel.rxt.app.account.bean.User;
import com.alvivel.rxt.app.bean.Book;
import com.alvivel.rxt.app.fragment.adapters.CampusAdapter;
import com.alvivel.rxt.base.activities.BaseRecyclerViewActivity;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

public class ChangeCampusActivity extends BaseRecyclerViewActivity<StudentInfo>
        implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Set in initWidget and read by requestData, onCheckedChanged and onClick, so it must be
     * assigned before any of them runs.
     */
    User user;
    public static void show(Context context) {
        Intent intent = new Intent(context, ChangeCampusActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_change_campus;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        setNavTitle("选择校区");
        user = AccountHelper.getUser();
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle("选择校区");
    }

    @Override
    protected void requestData(String keyword) {
        super.requestData();
        // A null or empty list puts the adapter into state 1 instead of showing rows. In both
        // branches onLoadingFinish ends the loading state.
        if(user.getStudent_user_list() == null || user.getStudent_user_list().size()<=0)
            mAdapter.setState(1, true);
        else
        {
            // Gives the in-memory list the same shape a fetched page would have, so the base
            // class's setListData can show it without a request.
            ResultBean<PageBean<StudentInfo>> resultBean=new ResultBean<>();
            PageBean<StudentInfo> pageBean=new PageBean<>();
            pageBean.setRows(user.getStudent_user_list());
            resultBean.setData(pageBean);
            setListData(resultBean);
        }
        onLoadingFinish();
    }

    @Override
    protected Type getType() {
        //noinspection Convert2Diamond
        return new TypeToken<ResultBean<PageBean<Book>>>() {
        }.getType();
    }

    @Override
    protected BaseRecyclerAdapter<StudentInfo> getRecyclerAdapter() {
        CampusAdapter adapter = new CampusAdapter(this, 2);
        // Every checkbox toggle in the adapter comes back to onCheckedChanged here.
        adapter.setOnCheckedChange(this);
        return adapter;
    }

    /**
     * The checked campus (the box's tag) becomes the current one, so tv_icon switches to it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is compared by reference, so only the record tagged on the toggled box gets "1"
        // and every other record gets "0". This happens even when isChecked is false. Refreshing
        // the whole adapter redraws the other boxes to match.
        for (StudentInfo studentInfo : user.getStudent_user_list())
            studentInfo.setIs_current_login(studentInfo == buttonView.getTag() ? "1" : "0");
        mAdapter.notifyDataSetChanged();
    }
    @OnClick({ R.id.tv_icon })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_icon:
                // Stays 0 when no record is flagged "1". If several records are flagged, the last
                // one wins: for flags 0,1,0 the second record's id is sent.
                int cur_id=0;
                List<StudentInfo> studentInfoList=user.getStudent_user_list();
                // Without a campus list, as in requestData, there is nothing to switch to.
                if (studentInfoList == null)
                    break;
                for (StudentInfo studentInfo:studentInfoList)
                {
                    if(studentInfo.getIs_current_login().equals("1"))
                    {
                        cur_id=Integer.valueOf(studentInfo.getStudent_user_id());
                    }
                }
                OSChinaApi.auth_switch_campus(cur_id, changeHandler);

                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Shared by every switch request sent from onClick.
     */
    TextHttpResponseHandler changeHandler=new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Type type = new TypeToken<CommonResult<LoginErrors>>() {
            }.getType();
            CommonResult<LoginErrors> loginErrors = null;
            try {
                // A body that is not valid JSON is swallowed here, which leaves loginErrors null,
                // so no toast is shown.
                loginErrors = AppOperator.createGson().fromJson(responseString, type);
            } catch (JsonParseException e) {
            }
            // Only status codes 422 and 480 produce a message. Any other error passes silently.
            if (loginErrors != null && (loginErrors.getStatus_code() == 422 || loginErrors.getStatus_code() == 480)) {
                AppContext.showToast(loginErrors.getMessage());
            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // The toast appears before the body is parsed, so it shows even if no user can be read
            // from the response.
            AppContext.showToast("切换成功");
            Log.i("LoginResult", responseString);
            Type type = new TypeToken<LoginResult>() {
            }.getType();
            LoginResult loginResult = AppOperator.createGson().fromJson(responseString, type);
            if (loginResult != null) {
                User user = loginResult.getUser();
                // The activity closes only when login reports success. Otherwise it stays open
                // with an error toast.
                if (AccountHelper.login(user, headers))
                    finish();
                else
                    AppContext.showToast("登录异常");
            }
        }
    };
}
