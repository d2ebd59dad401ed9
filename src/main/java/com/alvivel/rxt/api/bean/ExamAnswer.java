package com.alvivel.rxt.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers of one question type in a homework submit.
 */
public class ExamAnswer {

    int exam_question_type_id;
    List<ExamAnswerQuestion> question = new ArrayList<>();

    public void setExam_question_type_id(int exam_question_type_id) {
        this.exam_question_type_id = exam_question_type_id;
    }

    public List<ExamAnswerQuestion> getQuestion() {
        return question;
    }
}
