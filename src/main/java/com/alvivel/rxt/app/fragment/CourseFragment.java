/*
 * Shows the subject list as a grid with the bundle's course highlighted. Tapping a subject opens
 * the online practice list for that subject and closes this screen.
 */
package com.alvivel.rxt.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.DictionaryItem;
import com.alvivel.rxt.app.controllers.adapters.WrongCourseAdapter;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.util.UIHelper;

import java.util.List;

public class CourseFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.gv_classification)
    GridView mGridView;
    WrongCourseAdapter adapter;
    List<DictionaryItem> subjectList;
    private String[] titles;
    String course = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wrong_course;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            // course names the title highlighted at start, and it stays empty when no bundle is
            // given.
            course = bundle.getString("course");
        }
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        subjectList = AppContext.getSubjectList();
        int i = 0;
        // titles follows subjectList order, so grid positions map straight to subjects.
        titles = new String[subjectList.size()];
        for (DictionaryItem di : subjectList) {
            titles[i++] = di.getName();
        }
        adapter = new WrongCourseAdapter(mContext, titles, course);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DictionaryItem dictionaryItem = subjectList.get(position);
        Bundle bundle = new Bundle();
        // The subject's value must be numeric; Integer.valueOf turns "3" into subject_id 3.
        bundle.putInt("subject_id", Integer.valueOf(dictionaryItem.getValue()));
        UIHelper.showSimpleBack(mContext, SimpleBackPage.OnlinePracticeList, bundle);
        // Finishing here takes this picker out of the way behind the practice list.
        getActivity().finish();
    }

}
