/*
 * Lets the user pick a grade from a grid and save it to the account. The grade list is read from
 * JSON cached in AppContext under "grade". titles and gradeInfoList share indexes, so a tapped
 * position gives both the highlighted name and grade_id. Tapping the title bar icon sends grade_id
 * to the server and closes the activity on success.
 */
package com.alvivel.rxt.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.GradeInfo;
import com.alvivel.rxt.api.bean.GradeResult;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.controllers.adapters.WrongCourseAdapter;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.widget.TitleBar;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

public class ChangeGradeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.gv_classification)
    GridView mGridView;
    @BindView(R.id.lay_titlebar)
    TitleBar mTitleBar;
    WrongCourseAdapter adapter;
    /**
     * Starts as the id passed in the bundle and is replaced by each grid tap; it is the value the
     * save request sends.
     */
    String grade_id;
    String grade_name;
    List<GradeInfo> gradeInfoList;
    private String[] titles;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_grade;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            grade_id = bundle.getString("grade_id");
            grade_name = bundle.getString("grade_name");
        }
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        loadGradeData();
    }

    private void loadGradeData() {
        String gradeData = AppContext.get("grade", "");
        // With no cached grade JSON the grid gets no adapter or click listener, so grade_id can
        // only come from the bundle.
        if(!gradeData.equals("")) {
            Type type = new TypeToken<GradeResult>() {
            }.getType();
            GradeResult gradeResult = AppOperator.createGson().fromJson(gradeData, type);
            gradeInfoList = gradeResult.getGrade();
            int i = 0;
            titles = new String[gradeInfoList.size()];
            for (GradeInfo gradeInfo : gradeInfoList) {
                titles[i++] = gradeInfo.getGrade_name();
            }
            // grade_name from the bundle is the title highlighted when the grid first appears.
            adapter = new WrongCourseAdapter(mContext, titles, grade_name);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = titles[position];
        grade_id = gradeInfoList.get(position).getGrade_id();
        adapter.setSelected(title);
        // After a pick, the title bar's extra title turns orange.
        mTitleBar.setMoreTitleColor(getResources().getColor(R.color.main_orange));
    }

    @OnClick({R.id.tv_icon})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_icon:
                // grade_id must be a numeric string by now, because Integer.valueOf throws
                // NumberFormatException on null or non-digits. On failure the screen stays open
                // and no message is shown.
                OSChinaApi.user_edit_grade(Integer.valueOf(grade_id),new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        AppContext.showToast("修改成功");
                        // The user may have left the screen before the reply.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
                break;
        }
    }
}
