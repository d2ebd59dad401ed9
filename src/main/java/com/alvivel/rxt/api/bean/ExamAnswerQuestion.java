/*
 * Middle level of the homework submit: ExamAnswer lists these, and the small-answer list starts
 * empty and is filled in place through its getter, as there is no setter.
 */
package com.alvivel.rxt.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers of one question in a homework submit.
 */
public class ExamAnswerQuestion {

    int exam_question_id;
    List<ExamAnswerQuestionSmall> question_small = new ArrayList<>();

    public void setExam_question_id(int exam_question_id) {
        this.exam_question_id = exam_question_id;
    }

    public List<ExamAnswerQuestionSmall> getQuestion_small() {
        return question_small;
    }
}
