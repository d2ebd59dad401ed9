/*
 * Middle level of the practice submit: ExerciseAnswer lists these, and each lists
 * QuestionSmallAnswer rows. exercise_question_id is an int here, as in QuestionInfo.
 */
package com.alvivel.rxt.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers of one question in a practice submit.
 */
public class QuestionAnswer {

    int exercise_question_id;
    List<QuestionSmallAnswer> question_small = new ArrayList<>();

    public void setExercise_question_id(int exercise_question_id) {
        this.exercise_question_id = exercise_question_id;
    }

    public List<QuestionSmallAnswer> getQuestion_small() {
        return question_small;
    }
}
