/*
 * A tab page of entry rows. ButterKnife routes each listed row's click to onClick, which opens the
 * matching page through UIHelper.showSimpleBack, or ChangeCampusActivity for the campus row. The
 * grade row also passes the user's current grade in a Bundle, and onResume decides on each return
 * whether the grade and campus rows show.
 */
package com.alvivel.rxt.app.main.tabs;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.R;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.app.account.bean.User;
import com.alvivel.rxt.app.others.ChangeCampusActivity;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.util.UIHelper;
import com.alvivel.rxt.widget.TitleBar;

/**
 * 我的: one entry per page that no other screen opens.
 */
public class MineTabFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.lay_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_change_grade)
    View mChangeGrade;
    @BindView(R.id.tv_change_campus)
    View mChangeCampus;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_tab;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // The page is a main tab, not stacked on another screen, so the title bar gets no back
        // icon.
        mTitleBar.hideBackIcon(true);
    }

    /**
     * A guest has no grade or campus of its own, so these entries show only when logged in, as
     * Settings hides its account entries from a guest.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, not once in initWidget, so logging in or out on another screen
        // shows here on return.
        int visibility = AccountHelper.isLogin() ? View.VISIBLE : View.GONE;
        mChangeGrade.setVisibility(visibility);
        mChangeCampus.setVisibility(visibility);
    }

    /**
     * Only these ids reach onClick; a row whose id is missing here does nothing when tapped.
     */
    @OnClick({R.id.tv_homework, R.id.tv_timetable, R.id.tv_wrong_history, R.id.tv_collection,
            R.id.tv_my_knowledge, R.id.tv_change_grade, R.id.tv_change_campus,
            R.id.tv_message_setting, R.id.tv_settings})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_homework:
                UIHelper.showSimpleBack(mContext, SimpleBackPage.Homework);
                break;
            case R.id.tv_timetable:
                UIHelper.showSimpleBack(mContext, SimpleBackPage.Timetable);
                break;
            case R.id.tv_wrong_history:
                UIHelper.showSimpleBack(mContext, SimpleBackPage.WrongHistory);
                break;
            case R.id.tv_collection:
                UIHelper.showSimpleBack(mContext, SimpleBackPage.Collection);
                break;
            case R.id.tv_my_knowledge:
                UIHelper.showSimpleBack(mContext, SimpleBackPage.MyKnowledge);
                break;
            case R.id.tv_change_grade:
                // The user's grade is passed so it shows as selected.
                User user = AccountHelper.getUser();
                // This branch runs only from the grade row, which onResume shows only while
                // AccountHelper.isLogin() is true.
                Bundle bundle = new Bundle();
                // The two keys carry the values to the ChangeGrade page.
                bundle.putString("grade_id", user.getGrade_id());
                bundle.putString("grade_name", user.getGrade_name());
                UIHelper.showSimpleBack(mContext, SimpleBackPage.ChangeGrade, bundle);
                break;
            case R.id.tv_change_campus:
                // The campus choice is its own activity rather than a SimpleBack page.
                ChangeCampusActivity.show(mContext);
                break;
            case R.id.tv_message_setting:
                UIHelper.showSimpleBack(mContext, SimpleBackPage.MessageSetting);
                break;
            case R.id.tv_settings:
                UIHelper.showSimpleBack(mContext, SimpleBackPage.Settings);
                break;
        }
    }
}
