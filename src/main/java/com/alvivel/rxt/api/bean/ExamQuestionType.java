/*
 * Parsed homework question. Its three ids, for the question type, the question and its small
 * question, are ints, the same type that the setters of ExamAnswer, ExamAnswerQuestion and
 * ExamAnswerQuestionSmall take when answers are built.
 */
package com.alvivel.rxt.api.bean;

import java.util.List;

/**
 * One homework question with its single small question and options.
 */
public class ExamQuestionType {

    int exam_question_type_id;
    int exam_question_id;
    int exam_question_small_id;
    int question_type_category_id;
    String question_small_content;
    /**
     * Null when the reply has no options key; each option's selected flag starts false unless the
     * reply sets it.
     */
    List<OptionInfo> options;

    public int getExam_question_type_id() {
        return exam_question_type_id;
    }

    public int getExam_question_id() {
        return exam_question_id;
    }

    public int getExam_question_small_id() {
        return exam_question_small_id;
    }

    public int getQuestion_type_category_id() {
        return question_type_category_id;
    }

    public String getQuestion_small_content() {
        return question_small_content;
    }

    public List<OptionInfo> getOptions() {
        return options;
    }
}
