package com.alvivel.rxt.api.bean;

import java.util.List;

/**
 * A practice: the exercise to do when it is created, or a row of the practice records.
 */
public class ExerciseInfo {

    int exercise_id;
    List<ExerciseItem> exercise;
    String subject_name;
    int question_count;
    int right_count;
    String created_at;

    public int getExercise_id() {
        return exercise_id;
    }

    public List<ExerciseItem> getExercise() {
        return exercise;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public int getRight_count() {
        return right_count;
    }

    public String getCreated_at() {
        return created_at;
    }
}
