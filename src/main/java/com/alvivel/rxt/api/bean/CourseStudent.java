/*
 * Read-only row of the timetable: there are no setters, so every field is filled by parsing the
 * reply, under snake_case names that mirror its JSON keys. Every value, the id, date and times
 * included, stays a String, so comparing or sorting needs explicit parsing.
 */
package com.alvivel.rxt.api.bean;

/**
 * One lesson of the timetable, date "yyyy-MM-dd", times "HH:mm".
 */
public class CourseStudent {

    String course_student_id;
    String course_name;
    String teacher_name;
    String course_date;
    String course_start_time;
    String course_end_time;
    String classroom_name;

    public String getCourse_student_id() {
        return course_student_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getCourse_date() {
        return course_date;
    }

    public String getCourse_start_time() {
        return course_start_time;
    }

    public String getCourse_end_time() {
        return course_end_time;
    }

    public String getClassroom_name() {
        return classroom_name;
    }
}
