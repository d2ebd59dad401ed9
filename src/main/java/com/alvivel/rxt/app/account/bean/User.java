/*
 * Holds the signed-in user's profile from the login reply. Its package-private fields carry the
 * JSON key names, so with Gson's default naming each key fills the field of the same name, and a
 * renamed field would stay at its default. The id, login name, mobile, grade name, token and
 * campus list have getters only. The profile and location fields also have setters for local
 * edits. The nested Token carries the credential pair.
 */
package com.alvivel.rxt.app.account.bean;

import java.util.List;

/**
 * The signed-in user as the login reply gives it. Ids are Strings like in StudentInfo, except
 * user_id, which is 0 while nobody is logged in.
 */
public class User {

    /**
     * A primitive long, so a reply without this key leaves it 0 rather than null.
     */
    long user_id;
    /**
     * Login name, the one findPassword takes as user_login_name.
     */
    String user_name;
    String user_mobile;
    String user_full_name;
    String nickname;
    String sex;
    String user_head;
    String grade_id;
    String grade_name;
    String student_user_id;
    String province_id;
    String province_name;
    String city_id;
    String city_name;
    String district_id;
    String district_name;
    String school_id;
    String school_name;
    /**
     * Null if the reply has no token object, and getToken then returns that null.
     */
    Token token;
    /**
     * The user's campuses; may be null.
     */
    List<StudentInfo> student_user_list;

    public long getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public String getUser_full_name() {
        return user_full_name;
    }

    /**
     * Only the profile and location fields have setters; the other fields change only when a new
     * reply is parsed.
     */
    public void setUser_full_name(String user_full_name) {
        this.user_full_name = user_full_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getGrade_id() {
        return grade_id;
    }

    /**
     * Sets only the id; grade_name keeps its parsed value, since it has no setter.
     */
    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getStudent_user_id() {
        return student_user_id;
    }

    public void setStudent_user_id(String student_user_id) {
        this.student_user_id = student_user_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public Token getToken() {
        return token;
    }

    /**
     * Returns the stored list itself, so a caller who edits it edits this user's campuses.
     */
    public List<StudentInfo> getStudent_user_list() {
        return student_user_list;
    }

    /**
     * Sent as the Authorization header "<token_type> <access_token>".
     */
    public static class Token {
        /**
         * Token's two fields have getters only and are filled from the reply keys of the same
         * names.
         */
        String token_type;
        String access_token;

        public String getToken_type() {
            return token_type;
        }

        public String getAccess_token() {
            return access_token;
        }
    }
}
