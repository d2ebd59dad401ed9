package com.alvivel.rxt.api.bean;

/**
 * Homework of the student; exam_student_status is 1 not open, 2 to do or 3 finished.
 */
public class ExamInfo {

    int exam_student_id;
    int exam_student_status;
    String exam_name;
    String subject_name;
    String exam_end_time;

    public int getExam_student_id() {
        return exam_student_id;
    }

    public int getExam_student_status() {
        return exam_student_status;
    }

    public String getExam_name() {
        return exam_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getExam_end_time() {
        return exam_end_time;
    }
}
