package com.alvivel.rxt.api.bean;

/**
 * One grade. The id is a numeric String, e.g. "10".
 */
public class GradeInfo {

    String grade_id;
    String grade_name;
    String grade_full_name;

    public String getGrade_id() {
        return grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getGrade_full_name() {
        return grade_full_name;
    }
}
