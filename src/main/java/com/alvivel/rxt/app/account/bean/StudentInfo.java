/*
 * Serializable record of one student's profile. It holds ids for the user, company, campus, grade,
 * school and region, plus the address, ID card, full name, sex, status and a login flag, all kept
 * as strings, with a nested Campus object. Every field has a plain getter and setter with no
 * checks, so any field may be null. Because it is Serializable, it can be put into an Intent extra
 * or a Bundle.
 */
package com.alvivel.rxt.app.account.bean;

import java.io.Serializable;

public class StudentInfo implements Serializable {

    /**
     * student_user_id, user_id and user_no are separate strings; nothing in this class links or
     * checks them against each other.
     */
    String student_user_id;
    String user_id;
    String company_id;
    /**
     * campus_id sits beside the nested campus object, which carries its own campus_id; nothing
     * here keeps the two in step.
     */
    String campus_id;
    String student_status;
    String grade_id;
    String student_school;
    /**
     * Kept as raw text; no date format is parsed or enforced here.
     */
    String first_sign_date;
    String province_id;
    String city_id;
    String district_id;
    String student_address;
    String student_user_id_card;
    String student_user_full_name;
    /**
     * Stored as a string, so callers compare its text rather than a number.
     */
    String student_user_sex;
    String student_school_id;
    /**
     * A string rather than a boolean; this class defines no accepted values, so callers must match
     * its text.
     */
    String is_current_login;
    String student_status_name;
    /**
     * Null until set; setCampus stores the given object itself, so later changes to that object
     * show through here.
     */
    Campus campus;
    String user_no;



    public String getStudent_user_id() {
        return student_user_id;
    }

    public void setStudent_user_id(String student_user_id) {
        this.student_user_id = student_user_id;
    }

    public Campus getCampus() {
        return campus;
    }

    public void setCampus(Campus campus) {
        this.campus = campus;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCampus_id() {
        return campus_id;
    }

    public void setCampus_id(String campus_id) {
        this.campus_id = campus_id;
    }

    public String getStudent_status() {
        return student_status;
    }

    public void setStudent_status(String student_status) {
        this.student_status = student_status;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getStudent_school() {
        return student_school;
    }

    public void setStudent_school(String student_school) {
        this.student_school = student_school;
    }

    public String getFirst_sign_date() {
        return first_sign_date;
    }

    public void setFirst_sign_date(String first_sign_date) {
        this.first_sign_date = first_sign_date;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getUser_no() {
        return user_no;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getStudent_address() {
        return student_address;
    }

    public void setStudent_address(String student_address) {
        this.student_address = student_address;
    }

    public String getStudent_user_id_card() {
        return student_user_id_card;
    }

    public void setStudent_user_id_card(String student_user_id_card) {
        this.student_user_id_card = student_user_id_card;
    }

    public String getStudent_user_full_name() {
        return student_user_full_name;
    }

    public void setStudent_user_full_name(String student_user_full_name) {
        this.student_user_full_name = student_user_full_name;
    }

    public String getStudent_user_sex() {
        return student_user_sex;
    }

    public void setStudent_user_sex(String student_user_sex) {
        this.student_user_sex = student_user_sex;
    }

    public String getStudent_school_id() {
        return student_school_id;
    }

    public void setStudent_school_id(String student_school_id) {
        this.student_school_id = student_school_id;
    }

    public String getIs_current_login() {
        return is_current_login;
    }

    public void setIs_current_login(String is_current_login) {
        this.is_current_login = is_current_login;
    }

    public String getStudent_status_name() {
        return student_status_name;
    }

    public void setStudent_status_name(String student_status_name) {
        this.student_status_name = student_status_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
