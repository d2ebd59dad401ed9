/*
 * Top answer level under ExerciseSubmit, one per question type, keyed by the same int
 * exercise_question_type_id as ExerciseItem. The QuestionAnswer list starts empty and is filled
 * through its getter.
 */
package com.alvivel.rxt.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers of one question type in a practice submit.
 */
public class ExerciseAnswer {

    int exercise_question_type_id;
    List<QuestionAnswer> question = new ArrayList<>();

    public void setExercise_question_type_id(int exercise_question_type_id) {
        this.exercise_question_type_id = exercise_question_type_id;
    }

    public List<QuestionAnswer> getQuestion() {
        return question;
    }
}
