/*
 * Root of the homework submit that class_after_submit turns into JSON: exam_student_id names the
 * homework, the time is a double in hours, and exam holds one ExamAnswer per question type.
 */
package com.alvivel.rxt.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Homework answers, posted as JSON. The time is in hours.
 */
public class ExamSubmit {

    int exam_student_id;
    double exam_student_actual_time;
    List<ExamAnswer> exam = new ArrayList<>();

    public void setExam_student_id(int exam_student_id) {
        this.exam_student_id = exam_student_id;
    }

    public void setExam_student_actual_time(double exam_student_actual_time) {
        this.exam_student_actual_time = exam_student_actual_time;
    }

    public List<ExamAnswer> getExam() {
        return exam;
    }
}
