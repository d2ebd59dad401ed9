package com.alvivel.rxt.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Question of a search, a practice or an analysis row. In an analysis row, question is the
 * question itself and holds the analysis. Serializable so the result page gets it in a Bundle.
 */
public class QuestionInfo implements Serializable {

    String question_id;
    String question_analysis;
    List<QuestionSmallInfo> question_small;
    int exercise_question_id;
    int exercise_question_order;
    List<QuestionSmallInfo> exercise_question_small;
    QuestionInfo question;

    public String getQuestion_id() {
        return question_id;
    }

    public String getQuestion_analysis() {
        return question_analysis;
    }

    public List<QuestionSmallInfo> getQuestion_small() {
        return question_small;
    }

    public int getExercise_question_id() {
        return exercise_question_id;
    }

    public int getExercise_question_order() {
        return exercise_question_order;
    }

    public List<QuestionSmallInfo> getExercise_question_small() {
        return exercise_question_small;
    }

    public QuestionInfo getQuestion() {
        return question;
    }
}
