package com.alvivel.rxt.api.bean;

import java.util.List;

/**
 * Area tree, as cached under "division".
 */
public class DivisionResult {

    List<DivisionInfo> division;

    public List<DivisionInfo> getDivision() {
        return division;
    }
}
