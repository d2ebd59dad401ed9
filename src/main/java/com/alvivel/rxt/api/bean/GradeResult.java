package com.alvivel.rxt.api.bean;

import java.util.List;

/**
 * Grade list, as sent by user/store-before and as cached under "grade".
 */
public class GradeResult {

    List<GradeInfo> grade;

    public List<GradeInfo> getGrade() {
        return grade;
    }
}
