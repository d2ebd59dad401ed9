/*
 * Each constant pairs a fixed title with a fragment class. The constant travels as a serializable
 * intent extra, and SimpleBackActivity uses getTitle for its title and getClz().getName() for
 * Fragment.instantiate. Titles repeat across constants, so the constant, not its title, picks the
 * fragment.
 */
package com.alvivel.rxt.bean;

import android.support.v4.app.Fragment;

import com.alvivel.rxt.app.controllers.CollectionTabFragment;
import com.alvivel.rxt.app.controllers.MyKnowledgeFragment;
import com.alvivel.rxt.app.controllers.OnlinePracticeListFragment;
import com.alvivel.rxt.app.controllers.WrongCourseFragment;
import com.alvivel.rxt.app.controllers.WrongHistoryTabFragment;
import com.alvivel.rxt.app.fragment.ChangeGradeFragment;
import com.alvivel.rxt.app.fragment.ClassificationFragment;
import com.alvivel.rxt.app.fragment.CourseFragment;
import com.alvivel.rxt.app.fragment.HomeworkFragment;
import com.alvivel.rxt.app.fragment.HomeworkPracticeFragment;
import com.alvivel.rxt.app.fragment.MessageSettingFragment;
import com.alvivel.rxt.app.fragment.NoFoundFragment;
import com.alvivel.rxt.app.fragment.OnlinePracticeFragment;
import com.alvivel.rxt.app.fragment.PracticeDetailFragment;
import com.alvivel.rxt.app.fragment.SettingsFragment;
import com.alvivel.rxt.app.fragment.TimetableFragment;
import com.alvivel.rxt.app.fragment.UpSuccessFragment;

/**
 * Pages opened through UIHelper.showSimpleBack: each names its title and the fragment that
 * SimpleBackActivity shows.
 */
public enum SimpleBackPage {

    /**
     * Course and OnlinePractice show the same title yet open different fragments.
     */
    Course("在线练习", CourseFragment.class),
    WrongCourse("选择科目", WrongCourseFragment.class),
    OnlinePractice("在线练习", OnlinePracticeFragment.class),
    OnlinePracticeList("知识点", OnlinePracticeListFragment.class),
    UpSuccess("识别结果", UpSuccessFragment.class),
    NoFound("识别结果", NoFoundFragment.class),
    /**
     * Classification and WrongCourse share this title but open different fragments.
     */
    Classification("选择科目", ClassificationFragment.class),
    HomeworkPractice("课后练习", HomeworkPracticeFragment.class),
    // Both analysis pages share one fragment; it tells them apart by the id in its arguments.
    HomeworkPracticeDetail("练习分析", PracticeDetailFragment.class),
    NotebookDetail("练习分析", PracticeDetailFragment.class),

    // 我的
    Homework("课后作业", HomeworkFragment.class),
    Timetable("课程表", TimetableFragment.class),
    WrongHistory("错题练习记录", WrongHistoryTabFragment.class),
    Collection("错题收藏", CollectionTabFragment.class),
    MyKnowledge("我的知识点", MyKnowledgeFragment.class),
    ChangeGrade("修改年级", ChangeGradeFragment.class),
    MessageSetting("消息设置", MessageSettingFragment.class),
    Settings("设置", SettingsFragment.class);

    /**
     * Both fields are set only by the constructor, so a constant's title and fragment never change
     * at run time.
     */
    private String title;
    /**
     * Fragment.instantiate builds this class by reflection, so each class listed needs a public
     * no-argument constructor.
     */
    private Class<? extends Fragment> clz;

    /**
     * Enum constructors are private; only the constants above call it.
     */
    SimpleBackPage(String title, Class<? extends Fragment> clz) {
        this.title = title;
        this.clz = clz;
    }

    public String getTitle() {
        return title;
    }

    public Class<? extends Fragment> getClz() {
        return clz;
    }
}
