/*
 * Parsed question-type group inside ExerciseInfo.exercise. Its exercise_question_type_id is the
 * int an ExerciseAnswer carries back in the submit. The question list holds the QuestionInfo rows
 * and is null when the key is missing.
 */
package com.alvivel.rxt.api.bean;

import java.util.List;

/**
 * Questions of one question type in a practice.
 */
public class ExerciseItem {

    int exercise_question_type_id;
    int question_type_category_id;
    String question_type_name;
    List<QuestionInfo> question;

    public int getExercise_question_type_id() {
        return exercise_question_type_id;
    }

    public int getQuestion_type_category_id() {
        return question_type_category_id;
    }

    public String getQuestion_type_name() {
        return question_type_name;
    }

    public List<QuestionInfo> getQuestion() {
        return question;
    }
}
