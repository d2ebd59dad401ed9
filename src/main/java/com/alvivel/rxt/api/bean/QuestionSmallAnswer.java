/*
 * Leaf of the practice submit. Here exercise_question_small_id is an int, but QuestionSmallInfo
 * parses the same key as a String, so it must be converted before the setter is called.
 */
package com.alvivel.rxt.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Option names chosen for one small question, e.g. ["A","C"].
 */
public class QuestionSmallAnswer {

    int exercise_question_small_id;
    List<String> exercise_question_small_answer = new ArrayList<>();

    public void setExercise_question_small_id(int exercise_question_small_id) {
        this.exercise_question_small_id = exercise_question_small_id;
    }

    public List<String> getExercise_question_small_answer() {
        return exercise_question_small_answer;
    }
}
