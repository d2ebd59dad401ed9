package com.alvivel.rxt.app.account.bean;

/**
 * Registration data. Region, school, sex and grade ids are ints here, while StudentInfo keeps the
 * same kinds of ids as Strings.
 */
public class UserRegModel {

    /*device_num	设备号
    user_login_name	手机号
            user_full_name	用户全名
    sms_code	短信验证码
            province_id	省ID
    city_id	市ID
    district_id	区ID
        student_visitor_school	学校名称
    student_visitor_school_id 学校ID
        student_visitor_sex	性别
        grade_id 年级ID
        password 密码*/

    public String user_mobile;

    public String device_num;
    public String user_login_name;
    public String user_full_name;
    public String sms_code;
    public int province_id;
    public int city_id;
    public int district_id;
    public String student_visitor_school;
    public int student_visitor_school_id;
    public int student_visitor_sex;
    public int grade_id;
    public String password;
}
