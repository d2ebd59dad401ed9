/*
 * Parsed question list of a homework; the list is null when the reply lacks the key.
 */
package com.alvivel.rxt.api.bean;

import java.util.List;

/**
 * Questions of one homework.
 */
public class ExamQuestionResult {

    List<ExamQuestionType> exam_question_types;

    public List<ExamQuestionType> getExam_question_types() {
        return exam_question_types;
    }
}
