package com.alvivel.rxt.api.bean;

import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of homework; the server sends "[]" when there is none.
 */
public class ExamResult {

    List<ExamInfo> exam_students;

    public List<ExamInfo> getExam_students() {
        return exam_students;
    }

    public void setExam_students(List<ExamInfo> exam_students) {
        this.exam_students = exam_students;
    }

    /**
     * Wraps the list as the rows of one page; a null list gives no rows.
     */
    public ResultBean<PageBean<ExamInfo>> getPageBean() {
        ResultBean<PageBean<ExamInfo>> resultBean = new ResultBean<>();
        PageBean<ExamInfo> pageBean = new PageBean<>();
        pageBean.setRows(exam_students != null ? exam_students : new ArrayList<ExamInfo>());
        resultBean.setData(pageBean);
        return resultBean;
    }
}
