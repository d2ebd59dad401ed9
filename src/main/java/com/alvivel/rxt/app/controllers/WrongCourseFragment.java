/*
 * Offers the subjects from AppContext as a grid and reports the one tapped. The course from the
 * bundle goes to the adapter along with the names. A tap posts a CourseSelectEvent carrying the
 * subject's name and value on the default EventBus and then finishes the hosting activity.
 */
package com.alvivel.rxt.app.controllers;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.DictionaryItem;
import com.alvivel.rxt.app.controllers.adapters.WrongCourseAdapter;
import com.alvivel.rxt.app.controllers.events.CourseSelectEvent;
import com.alvivel.rxt.base.fragments.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：错题本
 */

public class WrongCourseFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    @BindView(R.id.gv_classification)
    GridView mGridView;
    String course = "";
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wrong_course;
    }
    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if(bundle!=null){
            course = bundle.getString("course");
        }
    }

    private String[] titles;
    List<DictionaryItem> subjectList = null;
    WrongCourseAdapter adapter;
    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        subjectList = AppContext.getSubjectList();
        int index = 0;
        // titles keeps the order of subjectList, so a grid position maps straight back to its
        // DictionaryItem.
        titles = new String[subjectList.size()];
        for (DictionaryItem di : subjectList){
            titles[index++] = di.getName();
        }
        adapter = new WrongCourseAdapter(mContext, titles, course);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.i("RESULT","调用");
        DictionaryItem dictionaryItem = subjectList.get(position);
        EventBus.getDefault().post(new CourseSelectEvent(dictionaryItem.getName(),dictionaryItem.getValue()));
        // The event is posted before finishing, so subscribers receive the choice while this
        // screen closes.
        getActivity().finish();
    }
}
