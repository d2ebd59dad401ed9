/*
 * Shows a paged, refreshable list of campus entries and closes the hosting activity when a
 * checkbox with id cb_selected changes. The base recycler fragment drives loading. Each request
 * override fetches one page, and the reply is parsed into StudentInfo rows for the adapter, with
 * this fragment listening to the adapter's checkboxes.
 */
package com.alvivel.rxt.app.fragment;

import android.widget.CompoundButton;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.account.bean.StudentInfo;
import com.alvivel.rxt.app.fragment.adapters.CampusAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ChangeCampusFragment extends BaseGeneralRecyclerFragment<StudentInfo> implements CompoundButton.OnCheckedChangeListener {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_campus;
    }

    @Override
    protected void requestData(String keyword) {
        super.requestData();
        // A refresh passes no page token, so the first page comes back; otherwise the token kept
        // in mBean from the last reply fetches the next ten entries. The keyword is ignored.
        OSChinaApi.getBooksList(isRefreshing ? null : mBean.getNextPage(),
                "0", 10, "",mHandler);
    }

    @Override
    protected void requestData() {
        super.requestData();
        OSChinaApi.getBooksList(isRefreshing ? null : mBean.getNextPage(),
                "0", 10, "",mHandler);
    }

    @Override
    protected boolean isNeedEmptyView() {
        return true;
    }

    @Override
    protected BaseRecyclerAdapter<StudentInfo> getRecyclerAdapter() {
        CampusAdapter adapter = new CampusAdapter(this, 2);
        adapter.setOnCheckedChange(this);
        return adapter;
    }

    @Override
    protected Type getType() {
       // Responses are parsed as paged campus entries, the adapter's rows.
       return new TypeToken<ResultBean<PageBean<StudentInfo>>>() {}.getType();
    }

    @Override
    protected Class<StudentInfo> getCacheClass() {
        return StudentInfo.class;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_selected:
                // This fires on both checking and unchecking, so any change of cb_selected ends
                // the activity.
                getActivity().finish();
                break;
        }
    }
}
