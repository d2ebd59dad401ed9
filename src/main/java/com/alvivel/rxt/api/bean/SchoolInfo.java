package com.alvivel.rxt.api.bean;

/**
 * One school of an area. The id is a numeric String.
 */
public class SchoolInfo {

    String school_id;
    String school_name;

    public String getSchool_id() {
        return school_id;
    }

    public String getSchool_name() {
        return school_name;
    }
}
