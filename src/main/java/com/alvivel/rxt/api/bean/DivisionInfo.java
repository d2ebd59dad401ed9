package com.alvivel.rxt.api.bean;

import java.util.List;

/**
 * Province, city or district. son holds the next level and is null or empty on a leaf; the id is
 * a numeric String.
 */
public class DivisionInfo {

    String division_id;
    String division_name;
    List<DivisionInfo> son;

    public String getDivision_id() {
        return division_id;
    }

    public String getDivision_name() {
        return division_name;
    }

    public List<DivisionInfo> getSon() {
        return son;
    }
}
