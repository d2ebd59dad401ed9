/*
 * Serializable holder for a campus id, company id and name as strings, with plain getters and
 * setters; StudentInfo embeds one, so this class must stay Serializable for a StudentInfo holding
 * one to serialize.
 */
package com.alvivel.rxt.app.account.bean;

import java.io.Serializable;

public class Campus implements Serializable{

    String campus_id;
    String company_id;
    String campus_name;

    public String getCampus_id() {
        return campus_id;
    }

    public void setCampus_id(String campus_id) {
        this.campus_id = campus_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCampus_name() {
        return campus_name;
    }

    public void setCampus_name(String campus_name) {
        this.campus_name = campus_name;
    }
}
