/*
 * Root of the practice submit that exercise_submit serialises: exercise_id names the practice, the
 * time is a double in hours (15 minutes is 0.25), and exercise is filled through its getter.
 */
package com.alvivel.rxt.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Practice answers, posted as JSON. The time is in hours.
 */
public class ExerciseSubmit {

    int exercise_id;
    double exercise_actual_time;
    List<ExerciseAnswer> exercise = new ArrayList<>();

    public void setExercise_id(int exercise_id) {
        this.exercise_id = exercise_id;
    }

    public void setExercise_actual_time(double exercise_actual_time) {
        this.exercise_actual_time = exercise_actual_time;
    }

    public List<ExerciseAnswer> getExercise() {
        return exercise;
    }
}
