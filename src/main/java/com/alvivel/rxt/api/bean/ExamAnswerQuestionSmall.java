/*
 * Leaf of the homework submit, under ExamAnswerQuestion. The answer list starts empty, is filled
 * through its getter and serialises as a JSON array, so one left empty goes out as [].
 */
package com.alvivel.rxt.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Option names chosen for one small question, e.g. ["A","C"].
 */
public class ExamAnswerQuestionSmall {

    int exam_question_small_id;
    List<String> exam_question_small_answer = new ArrayList<>();

    public void setExam_question_small_id(int exam_question_small_id) {
        this.exam_question_small_id = exam_question_small_id;
    }

    public List<String> getExam_question_small_answer() {
        return exam_question_small_answer;
    }
}
