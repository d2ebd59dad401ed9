/*
 * Shows a month-by-month course timetable as a paged list. initWidget sets the range to the first
 * of the current month through the first of the next month, and initData loads it. requestData
 * sends that range with a page number to OSChinaApi.userCurriculumTable. mCustomHandler parses the
 * JSON reply into CourseStudent items and wraps them with getPageBean before handing them to the
 * base class's setListData. The prev, now and next clicks move the start_time/end_time window by
 * one month, update the month label and reload from page 1.
 */
package com.alvivel.rxt.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.CourseStudent;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.fragment.adapters.TimetableAdapter;
import com.alvivel.rxt.base.adapter.BaseRecyclerAdapter;
import com.alvivel.rxt.base.fragments.BaseGeneralRecyclerFragment;
import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimetableFragment extends BaseGeneralRecyclerFragment<CourseStudent> {

    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.tv_now) TextView m_tv_now;

    /**
     * Page number for the next request; requestData resets it to 1 on a refresh and advances it by
     * one otherwise.
     */
    int page = 1;
    TimetableAdapter adapter;
    /**
     * start_time and end_time always hold strings produced by format, so each is the first day of
     * a month and the two are one month apart.
     */
    String start_time;
    String end_time;
    /**
     * The literal "01" in the pattern forces every formatted date to the first of its month, and
     * it lets parse read those strings back.
     */
    SimpleDateFormat format;
    /**
     * First day of the month when the range was last reset; onClick compares start_time with it to
     * decide whether to show the "this month" label.
     */
    String now;

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        format=new SimpleDateFormat("yyyy-MM-01");
        Calendar c = Calendar.getInstance();
        now = format.format(new Date());
        start_time = now;
        // Calendar carries the current day of month, and the add clamps it; for example, the 31st
        // of January plus one month becomes the end of February, which formats as yyyy-02-01. A
        // December date rolls into January of the next year.
        c.add(Calendar.MONTH,1);
        end_time = format.format(c.getTime());
        Log.i("RESULT", start_time);
        Log.i("RESULT", end_time);
    }

    @Override
    public void initData() {
        super.initData();
        // Marks the first load as a refresh so requestData asks for page 1.
        isRefreshing = true;
        requestData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timetable;
    }

    /**
     * The search text is not used; a search reloads the same month range.
     */
    @Override
    protected void requestData(String search) {
        requestData();
    }

    @Override
    protected void requestData() {
        super.requestData();
        // isRefreshing is maintained by the base class; when it is false (loading more), the
        // previous page number plus one is requested.
        page = isRefreshing ? 1 : page + 1;
        OSChinaApi.userCurriculumTable(page, start_time, end_time, mCustomHandler);
    }

    @Override
    protected boolean isNeedEmptyView() {
        return true;
    }

    @Override
    protected BaseRecyclerAdapter<CourseStudent> getRecyclerAdapter() {
        adapter = new TimetableAdapter(this, 2);
        return adapter;
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the List<CourseStudent> generic type at runtime
        // so Gson can build typed elements.
        return new TypeToken<List<CourseStudent>>() {}.getType();
    }

    @Override
    protected Class<CourseStudent> getCacheClass() {
        return CourseStudent.class;
    }

    TextHttpResponseHandler mCustomHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            onRequestError();
            // After reporting the error, the list is replaced with an empty page, so old rows do
            // not stay on screen for a range that failed to load.
            setListData(getPageBean(new ArrayList<CourseStudent>()));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                List<CourseStudent> curriculumTableResult = new ArrayList<CourseStudent>();
                // A literal "[]" reply skips parsing and leaves the empty list in place.
                if (!responseString.equals("[]"))
                    curriculumTableResult = AppOperator.createGson().fromJson(responseString, getType());
                // Gson can return null instead of a list; in that case no data is set and the
                // adapter state is changed instead.
                if (curriculumTableResult != null)
                    setListData(getPageBean(curriculumTableResult));
                else {
                    mAdapter.setState(1, true);
                }
                onRequestFinish();
            } catch (Exception e) {
                e.printStackTrace();
                // A parse or processing exception takes the same path as a network failure, which
                // clears the list.
                onFailure(statusCode, headers, responseString, e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            onRequestFinish();
        }
    };

    @OnClick({R.id.tv_next, R.id.tv_prev, R.id.tv_now})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets the window to the current month, using the same steps as initWidget.
            case R.id.tv_now:
                Calendar c = Calendar.getInstance();
                now = format.format(new Date());
                start_time = now;
                c.add(Calendar.MONTH,1);
                end_time = format.format(c.getTime());
                m_tv_now.setText("本月");
                Log.i("RESULT", start_time);
                Log.i("RESULT", end_time);
                isRefreshing = true;
                requestData();
                break;
            case R.id.tv_prev:
                try {
                    // start_time was written by format, so parsing it gives the first of the
                    // displayed month.
                    Date date = format.parse(start_time);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.MONTH,-1);
                    // The old start becomes the new end, so the window moves back exactly one
                    // month; if start was yyyy-03-01, the range becomes yyyy-02-01 to yyyy-03-01.
                    end_time = start_time;
                    start_time = format.format(cal.getTime());
                    // Moving back onto the current month shows the "this month" text; any other
                    // month shows its name from getMonthStr.
                    if (start_time.equals(now)) {
                        Log.i("RESULT", "本月");
                        m_tv_now.setText("本月");
                    }else {
                        m_tv_now.setText(getMonthStr(start_time));
                    }
                    Log.i("RESULT", start_time);
                    Log.i("RESULT", end_time);
                    isRefreshing = true;
                    requestData();
                } catch (ParseException e) {
                    // unparseable date: keep the current range
                }
                break;
            case R.id.tv_next:
                try {
                    // Mirror of the previous-month case: the old end becomes the new start and the
                    // end moves forward one month.
                    Date date = format.parse(end_time);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.MONTH,1);
                    start_time = end_time;
                    end_time = format.format(cal.getTime());
                    if (start_time.equals(now)) {
                        Log.i("RESULT", "本月");
                        m_tv_now.setText("本月");
                    }else {
                        m_tv_now.setText(getMonthStr(start_time));
                    }
                    Log.i("RESULT", start_time);
                    Log.i("RESULT", end_time);
                    isRefreshing = true;
                    requestData();
                } catch (ParseException e) {
                    // unparseable date: keep the current range
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Takes the month field of a "yyyy-MM-dd" string (the text between the first and second
     * dashes) and returns the matching Chinese month label shown in m_tv_now.
     */
    String getMonthStr(String date){
        String s = "";
        // Integer.valueOf accepts a leading zero, so "03" gives 3.
        int month = Integer.valueOf(date.split("-")[1]);
        switch (month){
            case 1:
                s = "一月";
                break;
            case 2:
                s = "二月";
                break;
            case 3:
                s = "三月";
                break;
            case 4:
                s = "四月";
                break;
            case 5:
                s = "五月";
                break;
            case 6:
                s = "六月";
                break;
            case 7:
                s = "七月";
                break;
            case 8:
                s = "八月";
                break;
            case 9:
                s = "九月";
                break;
            case 10:
                s = "十月";
                break;
            case 11:
                s = "十一月";
                break;
            case 12:
                s = "十二月";
                break;
        }
        return s;
    }

    /**
     * Wraps a bare list in the ResultBean/PageBean shape that setListData expects. Only the rows
     * are set.
     */
    public ResultBean<PageBean<CourseStudent>> getPageBean(List<CourseStudent> list) {
        ResultBean<PageBean<CourseStudent>> resultBean = new ResultBean<>();
        PageBean<CourseStudent> pageBean = new PageBean<>();
        pageBean.setRows(list);
        resultBean.setData(pageBean);
        return resultBean;
    }

}
