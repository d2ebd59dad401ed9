/*
 * Lists the user's collected wrong questions page by page in a recycler view and opens one when
 * tapped. Each onResume starts a refresh unless a request is still marked as running. requestData
 * picks the page, reads the selected subject from AppContext and sends the time range, collect
 * flag, page and device number. mCustomHandler parses the reply as a plain list and wraps it in
 * the ResultBean and PageBean shape that setListData takes. It clears isLoading on both success
 * and failure, and a failure shows an empty page.
 */
package com.alvivel.rxt.app.controllers;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ErrorQuestion;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.controllers.adapters.WrongCollectionAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;
import com.alvivel.rxt.util.TDevice;
import com.alvivel.rxt.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：错题本
 */
public class WrongCollectionFragment extends BaseGeneralRecyclerFragment<ErrorQuestion> {

    /**
     * Replaced by the "select_course" setting on every request, so the bundle value is not what
     * gets sent.
     */
    String subject_id;//科目id
    String is_collect;//是否收藏
    int page;//页码
    String start_time;
    String end_time;

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            subject_id = bundle.getString("subject_id");
            is_collect = bundle.getString("is_collect");
            start_time = bundle.getString("start_time");
            end_time = bundle.getString("end_time");
            // Overrides whatever the bundle held, so only collected questions are asked for.
            is_collect = "1";
            page = 1;
        }
    }

    /**
     * True from requestData until the handler's success or failure branch resets it, which keeps
     * onResume from stacking requests.
     */
    boolean isLoading = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoading) {
            // isRefreshing makes requestData ask for page 1.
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
        return R.layout.fragment_wrong_collection;
    }

    @Override
    protected void requestData(String keyword) {

    }

    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    @Override
    protected void requestData() {
        super.requestData();
        isLoading = true;
        // Refresh gives page 1; a load-more after page 2 gives 3, undone by onFailure if it fails.
        page = isRefreshing ? 1 : page + 1;
        // Falls back to "1" when no course has been selected.
        subject_id = AppContext.get("select_course", "1");
        Log.i("WrongCollectionFragment", subject_id);
        Log.i("WrongCollectionFragment", start_time);
        Log.i("WrongCollectionFragment", end_time);
        Log.i("WrongCollectionFragment", is_collect);
        Log.i("WrongCollectionFragment", String.valueOf(page));
        OSChinaApi.error_question_record_list(subject_id, start_time, end_time, is_collect, String.valueOf(page), TDevice.getDeviceNum(), mCustomHandler);
    }

    @Override
    protected boolean isNeedEmptyView() {
        return true;
    }


    @Override
    protected BaseRecyclerAdapter<ErrorQuestion> getRecyclerAdapter() {
        return new WrongCollectionAdapter(this, 2);
    }


    @Override
    protected Type getType() {
        return new TypeToken<List<ErrorQuestion>>() {
        }.getType();
    }

    @Override
    protected Class<ErrorQuestion> getCacheClass() {
        return ErrorQuestion.class;
    }

    TextHttpResponseHandler mCustomHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            // A failed load-more asks for the same page next time.
            if (!isRefreshing) page--;
            onRequestError();
            Log.i("Result", "HttpResponseHandler:onFailure responseString:" + responseString);
            // An empty list keeps the list path running, so the empty view can show after an
            // error.
            List<ErrorQuestion> list = new ArrayList<ErrorQuestion>();
            setListData(getPageBean(list));
            isLoading = false;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // 隐藏进度条
            onRequestFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.i("Result", "HttpResponseHandler:onSuccess responseString:" + responseString);
            try {
                // Any exception here, from parsing or from setting data, goes to onFailure with
                // the same status and body.
                List<ErrorQuestion> list = AppOperator.createGson().fromJson(responseString, getType());
                if (list != null) {
                    setListData(getPageBean(list));
                } else {
                    // A null parse result sets the adapter state instead of list data.
                    mAdapter.setState(1, true);
                }
                onRequestFinish();
                isLoading = false;
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, responseString, e);
            }
        }
    };

    /**
     * Only rows are set; the other page fields stay at their defaults.
     */
    public ResultBean<PageBean<ErrorQuestion>> getPageBean(List<ErrorQuestion> list) {
        ResultBean<PageBean<ErrorQuestion>> result = new ResultBean<>();
        PageBean<ErrorQuestion> pageBean = new PageBean<>();
        pageBean.setRows(list);
        result.setData(pageBean);
        return result;
    }

    @Override
    public void onItemClick(int position, long itemId) {
        //跳转到上传成功
        ErrorQuestion item = mAdapter.getItem(position);
        String error_question_collect_id = item.getError_question_collect_id();
        Bundle bundle = new Bundle();
        // The id must be a numeric string; Integer.valueOf throws otherwise.
        bundle.putInt("error_question_collect_id", Integer.valueOf(error_question_collect_id));

        UIHelper.showSimpleBack(mContext, SimpleBackPage.UpSuccess, bundle);
    }
}
