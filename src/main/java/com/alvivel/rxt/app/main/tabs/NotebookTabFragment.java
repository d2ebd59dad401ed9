/*
 * Lists exercises page by page from OSChinaApi.exercise. requestData picks the page, and
 * mCustomHandler parses the JSON reply into an ExerciseResult via Gson and getType. It then gives
 * the page bean to setListData, or marks the adapter as having no more data. A failed or
 * unparseable reply rolls page back, reports the error and sets an empty page. onResume refreshes
 * on every visit, and tapping an item opens that exercise's detail page.
 */
package com.alvivel.rxt.app.main.tabs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ExerciseInfo;
import com.alvivel.rxt.api.bean.ExerciseResult;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.app.fragment.adapters.NotebookAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.util.UIHelper;
import com.alvivel.rxt.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public class NotebookTabFragment extends BaseGeneralRecyclerFragment<ExerciseInfo> {

    @BindView(R.id.lay_titlebar)
    TitleBar mTitleBar;

    @BindView(R.id.tv_exicse)
    ImageView m_tv_exicse;

    int page = 1;
    NotebookAdapter adapter;
    TextHttpResponseHandler mCustomHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String rawJsonData, Throwable throwable) {
            // A failed load-more asks for the same page next time.
            if (!isRefreshing) page--;
            onRequestError();
            AppContext.showCommonError(rawJsonData);

            // A blank ExerciseResult's page bean goes to setListData so the list is still updated
            // after a failure.
            ExerciseResult exerciseResult = new ExerciseResult();
            setListData(exerciseResult.getPageBean());
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonData) {
            Log.i("RESULT", rawJsonData);
            try {
                ExerciseResult exerciseResult = new ExerciseResult();
                // An empty JSON array body is not parsed; the blank ExerciseResult then goes
                // through the null check below.
                if (!rawJsonData.equals("[]"))
                    exerciseResult = AppOperator.createGson().fromJson(rawJsonData, getType());

                if (exerciseResult != null && exerciseResult.getData() != null) {
                    setListData(exerciseResult.getPageBean());
                } else {
                    // 1: no more data
                    mAdapter.setState(1, true);
                }
                onRequestFinish();
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, rawJsonData, e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            onRequestFinish();
        }
    };

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mTitleBar.setTitle("练习分析");
        mTitleBar.hideBackIcon(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The course entry button is shown only to logged-in users; when hidden it takes no space.
        m_tv_exicse.setVisibility(AccountHelper.isLogin() ? View.VISIBLE : View.GONE);

        // Forcing a refresh makes requestData restart at page 1, so every return to this tab
        // reloads the list from the top.
        isRefreshing = true;
        requestData();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @OnClick({R.id.tv_exicse})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exicse:
                UIHelper.showSimpleBack(mContext, SimpleBackPage.Course);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notebook_tab;
    }

    @Override
    protected void requestData(String keyword) {
        // keyword is ignored; this overload behaves exactly like requestData().
        super.requestData();

        page = isRefreshing ? 1 : page + 1;
        OSChinaApi.exercise(page, mCustomHandler);
    }

    @Override
    protected void requestData() {
        super.requestData();

        // A refresh asks for page 1 and a load-more for the next page, e.g. page 3 becomes 4, and
        // a failure there brings it back to 3.
        page = isRefreshing ? 1 : page + 1;
        OSChinaApi.exercise(page, mCustomHandler);
    }

    @Override
    protected boolean isNeedEmptyView() {
        return true;
    }

    @Override
    protected BaseRecyclerAdapter<ExerciseInfo> getRecyclerAdapter() {
        // Kept in a field so onItemClick can look up the tapped ExerciseInfo by position.
        adapter = new NotebookAdapter(this, 2);
        return adapter;
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the ExerciseResult type at runtime so Gson can
        // parse the reply in onSuccess.
        return new TypeToken<ExerciseResult>() {
        }.getType();
    }

    @Override
    protected Class<ExerciseInfo> getCacheClass() {
        return ExerciseInfo.class;
    }

    @Override
    public void onItemClick(int position, long itemId) {
        Bundle bundle = new Bundle();
        // The detail page receives only the exercise's id, under exercise_id.
        bundle.putInt("exercise_id", adapter.getItem(position).getExercise_id());
        UIHelper.showSimpleBack(mContext, SimpleBackPage.NotebookDetail, bundle);
    }
}
