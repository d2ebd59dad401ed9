package com.alvivel.rxt.api.bean;

/**
 * Uploaded photo of a wrong answer. The id is a numeric String; is_collect is "1" collected or "2".
 */
public class ErrorQuestion {

    String error_question_collect_id;
    String error_question_collect_img;
    String subject_name;
    String created_at;
    String is_collect;

    public String getError_question_collect_id() {
        return error_question_collect_id;
    }

    public String getError_question_collect_img() {
        return error_question_collect_img;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getIs_collect() {
        return is_collect;
    }
}
