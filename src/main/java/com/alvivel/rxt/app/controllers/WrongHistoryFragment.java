/*
 * Loads the error-question practice records for one course and date range, page by page, shows
 * them in a recycler list, and lets a row be deleted. initBundle reads the date range from the
 * arguments, and onResume starts a reload from page 1 unless a request is already in flight.
 * requestData picks the page, reads the current course from AppContext and sends the request to
 * mCustomHandler, which parses the JSON array into rows, or hands an empty page on failure.
 * isLoading and isRefreshing together decide whether a call reloads page 1 or fetches the next
 * page.
 */
package com.alvivel.rxt.app.controllers;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ErrorQuestionPracticeInfo;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.controllers.adapters.WrongHistoryAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;
import com.alvivel.rxt.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WrongHistoryFragment extends BaseGeneralRecyclerFragment<ErrorQuestionPracticeInfo> {
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    /**
     * Only a starting value: requestData overwrites it from AppContext's "select_course" (default
     * "1") before every request.
     */
    String subject_id;
    int page;
    String start_time;
    String end_time;
    /**
     * True from the moment a request is sent until the handler has parsed the reply or handled a
     * failure; onResume skips reloading while it is set.
     */
    boolean isLoading = false;
    AlertDialog dialog;

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            subject_id = bundle.getString("subject_id");
            start_time = bundle.getString("start_time");
            end_time = bundle.getString("end_time");
            // Lists start on page 1; requestData then resets the page or moves it forward.
            page = 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps a resume during a load from sending a second, overlapping request.
        if(!isLoading) {
            isRefreshing = true;
            requestData();
        }
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wrong_history;
    }

    @Override
    protected void requestData(String keyword) {

    }

    @Override
    protected void requestData() {
        super.requestData();
        isLoading = true;
        // A refresh always asks for page 1; a load-more after page 2 asks for page 3, which
        // onFailure rolls back to 2 if it fails.
        page = !isRefreshing ? page+1 : 1;
        // The course is read from the shared store, so a course picked on the tab page applies on
        // the next load.
        subject_id = AppContext.get("select_course", "1");
        OSChinaApi.error_question_practice(subject_id, start_time, end_time, String.valueOf(page), mCustomHandler);
    }

    @Override
    protected boolean isNeedEmptyView() {
        return true;
    }

    @Override
    protected BaseRecyclerAdapter<ErrorQuestionPracticeInfo> getRecyclerAdapter() {
        WrongHistoryAdapter adapter = new WrongHistoryAdapter(this, 2);
        // Delete clicks from rows come back to onClick here under R.id.tv_del.
        adapter.setOnDelClickListener(this);
        return adapter;
    }

    @Override
    protected Type getType() {
        return new TypeToken<List<ErrorQuestionPracticeInfo>>(){}.getType();
    }

    @Override
    protected Class<ErrorQuestionPracticeInfo> getCacheClass() {
        return ErrorQuestionPracticeInfo.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon:
                UIHelper.showSimpleBack(mContext, SimpleBackPage.WrongCourse);
                break;
            case R.id.tv_del:
                // Each delete button carries its row's record as its tag.
                ErrorQuestionPracticeInfo info = (ErrorQuestionPracticeInfo) v.getTag();
                OSChinaApi.error_question_practice_delete(info.getError_question_practice_id(), new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        AppContext.showCommonError(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        AppContext.showToast("删除成功");
                        // After a delete the list reloads from page 1, so it matches the server.
                        isRefreshing = true;
                        requestData();
                    }
                });
                break;
            default:
                super.onClick(v);
                break;
        }

    }

    /**
     * Shared by every list request of this fragment; it reads and resets the page and loading
     * flags.
     */
    TextHttpResponseHandler mCustomHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed load-more asks for the same page next time.
            if (!isRefreshing) page--;
            onRequestError();
            List<ErrorQuestionPracticeInfo> listData = new ArrayList<ErrorQuestionPracticeInfo>();
            // The list gets an empty page on failure instead of keeping stale rows.
            setListData(getPageBean(listData));
            isLoading = false;
            Log.i("Result", "HttpResponseHandler:onFailure responseString:"+responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.i("Result", "HttpResponseHandler:onSuccess responseString:"+responseString);
            try {
                // The body is expected to be a bare JSON array of records, parsed with the type
                // from getType.
                List<ErrorQuestionPracticeInfo> contentList = AppOperator.createGson().fromJson(responseString, getType());
                if(contentList != null) {
                    setListData(getPageBean(contentList));
                } else {
                    // A body that parses to null changes only the adapter state, and the rows stay
                    // as they are.
                    mAdapter.setState(1, true);
                }
                onRequestFinish();
                isLoading = false;
            } catch (Exception e) {
                e.printStackTrace();
                // Parse errors take the failure path, so the page rollback and the empty list
                // apply there too.
                onFailure(statusCode, headers, responseString, e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onRequestFinish runs at the end of every request, whether it succeeded or failed.
            onRequestFinish();
        }
    };

    /**
     * Wraps the rows in a PageBean inside a ResultBean, the shape setListData takes; no paging
     * fields are set.
     */
    public ResultBean<PageBean<ErrorQuestionPracticeInfo>> getPageBean(List<ErrorQuestionPracticeInfo> listData) {

        ResultBean<PageBean<ErrorQuestionPracticeInfo>> result = new ResultBean<PageBean<ErrorQuestionPracticeInfo>>();
        PageBean<ErrorQuestionPracticeInfo> pageBean = new PageBean<ErrorQuestionPracticeInfo>();
        pageBean.setRows(listData);
        result.setData(pageBean);

        return result;
    }
}
