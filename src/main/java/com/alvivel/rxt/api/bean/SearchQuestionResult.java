package com.alvivel.rxt.api.bean;

import java.util.List;

/**
 * Questions found for an uploaded photo. is_collect is 1 when the photo is collected.
 */
public class SearchQuestionResult {

    List<QuestionInfo> question;
    int is_collect;
    String error_question_collect_img;

    public List<QuestionInfo> getQuestion() {
        return question;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public String getError_question_collect_img() {
        return error_question_collect_img;
    }
}
