package com.alvivel.rxt.api.bean;

import com.alvivel.rxt.bean.base.PageBean;
import com.alvivel.rxt.bean.base.ResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of practice records; the server sends "[]" when there is none.
 */
public class ExerciseResult {

    List<ExerciseInfo> data;

    public List<ExerciseInfo> getData() {
        return data;
    }

    /**
     * Wraps the list as the rows of one page; a null list gives no rows.
     */
    public ResultBean<PageBean<ExerciseInfo>> getPageBean() {
        ResultBean<PageBean<ExerciseInfo>> resultBean = new ResultBean<>();
        PageBean<ExerciseInfo> pageBean = new PageBean<>();
        pageBean.setRows(data != null ? data : new ArrayList<ExerciseInfo>());
        resultBean.setData(pageBean);
        return resultBean;
    }
}
