package com.alvivel.rxt.app.controllers.events;

/**
 * EventBus event posted by WrongCourseFragment with the picked subject's name and value.
 */
public class CourseSelectEvent {

    private String name;
    private String value;

    public CourseSelectEvent(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
