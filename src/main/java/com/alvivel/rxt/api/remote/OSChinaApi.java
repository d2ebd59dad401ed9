/*
 * Wrappers with no fields of their own that turn each API call into one request on ApiHttpClient's
 * shared client. Each method builds its parameters, picks GET or POST and a path relative to the
 * base URL, and returns at once; the reply arrives later in the given handler. The only state
 * touched is the client's Authorization header, set by addToken and cleared by removeToken, and
 * every request sent after either call goes out with or without it. int and long arguments are
 * always sent, while a null String argument is dropped by RequestParams.
 */
package com.alvivel.rxt.api.remote;

import com.alvivel.rxt.api.ApiHttpClient;
import com.alvivel.rxt.api.bean.ExamSubmit;
import com.alvivel.rxt.api.bean.ExerciseSubmit;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.account.bean.UserRegModel;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every API request of the app. Reads are GET with query parameters, writes are POST form fields,
 * and the two submits post their bean as JSON. A list goes as repeated "name[]" fields.
 */
public class OSChinaApi {

    /**
     * Sends "Authorization: <token_type> <access_token>" with every later request.
     */
    public static void addToken(String token) {
        // Goes through the shared client, so the header reaches every later request from any
        // screen; login and auth_switch_campus never call this themselves.
        ApiHttpClient.setHeader("Authorization", token);
    }

    public static void removeToken() {
        // After this, requests go out without Authorization until addToken is called again.
        ApiHttpClient.removeHeader("Authorization");
    }

    /**
     * Plain form POST with the password as a body field. The token in the reply is not attached
     * here; the caller has to pass it to addToken.
     */
    public static void login(String user_login_name, String password, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("user_login_name", user_login_name);
        params.put("password", password);
        ApiHttpClient.post("auth/login", params, handler);
    }

    /**
     * Sends an empty form with whatever Authorization header is set; the header stays in place
     * afterwards until removeToken is called.
     */
    public static void logout(TextHttpResponseHandler handler) {
        ApiHttpClient.post("auth/logout", new RequestParams(), handler);
    }

    /**
     * Gives the newest app version and the dictionaries (division, grade, subject).
     */
    public static void init(int version, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // AppContext passes its versionCode here, or 0 when its package lookup fails;
        // UpgradeResult.app_upgrade in the reply can then be compared with this number.
        params.put("version", version);
        ApiHttpClient.get("init", params, handler);
    }

    public static void findPassword(String user_login_name, String mobile, String sms_code, String password,
                                    TextHttpResponseHandler handler) {
        // Same user_login_name and mobile fields as auth_find_password_sms, plus sms_code and the
        // new password.
        RequestParams params = new RequestParams();
        params.put("user_login_name", user_login_name);
        params.put("mobile", mobile);
        params.put("sms_code", sms_code);
        params.put("password", password);
        ApiHttpClient.post("auth/find-password", params, handler);
    }

    public static void auth_find_password_sms(String user_login_name, String mobile, TextHttpResponseHandler handler) {
        // The fields match auth_register_sms exactly; only the path tells the two requests apart.
        RequestParams params = new RequestParams();
        params.put("user_login_name", user_login_name);
        params.put("mobile", mobile);
        ApiHttpClient.post("auth/find-password-sms", params, handler);
    }

    public static void auth_register_sms(String user_login_name, String mobile, TextHttpResponseHandler handler) {
        // reg sends the phone number under user_mobile, not mobile as here, so the two forms are
        // filled differently.
        RequestParams params = new RequestParams();
        params.put("user_login_name", user_login_name);
        params.put("mobile", mobile);
        ApiHttpClient.post("auth/register-sms", params, handler);
    }

    public static void user_store_before(TextHttpResponseHandler handler) {
        // Has no parameters; its reply carries the grade list that GradeResult reads.
        ApiHttpClient.get("user/store-before", new RequestParams(), handler);
    }

    public static void school(int province_id, int city_id, int district_id, TextHttpResponseHandler handler) {
        // DivisionInfo keeps division_id as a String, so each level must be parsed to int first;
        // every id is sent, a 0 as "0".
        RequestParams params = new RequestParams();
        params.put("province_id", province_id);
        params.put("city_id", city_id);
        params.put("district_id", district_id);
        ApiHttpClient.get("school", params, handler);
    }

    /**
     * Sends every field of the model; a field that is still null is left out.
     */
    public static void reg(UserRegModel model, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("user_mobile", model.user_mobile);
        params.put("device_num", model.device_num);
        params.put("user_login_name", model.user_login_name);
        params.put("user_full_name", model.user_full_name);
        params.put("sms_code", model.sms_code);
        params.put("province_id", model.province_id);
        params.put("city_id", model.city_id);
        params.put("district_id", model.district_id);
        params.put("student_visitor_school", model.student_visitor_school);
        params.put("student_visitor_school_id", model.student_visitor_school_id);
        params.put("student_visitor_sex", model.student_visitor_sex);
        params.put("grade_id", model.grade_id);
        params.put("password", model.password);
        ApiHttpClient.post("auth/register", params, handler);
    }

    /**
     * user_id is sent as a form field supplied by the caller; it is not derived from the
     * Authorization header here.
     */
    public static void pubFeedback(long user_id, String content, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("content", content);
        ApiHttpClient.post("feedback", params, handler);
    }

    /**
     * Replies like login, with a new token for the chosen campus.
     */
    public static void auth_switch_campus(int student_user_id, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The Authorization header is untouched here; until addToken gets the new token from the
        // reply, later requests still carry the old campus's token.
        params.put("student_user_id", student_user_id);
        ApiHttpClient.post("auth/switch-campus", params, handler);
    }

    public static void user_edit_grade(int grade_id, TextHttpResponseHandler handler) {
        // GradeInfo holds grade_id as a String, for example "10", which must be parsed to 10
        // before this call.
        RequestParams params = new RequestParams();
        params.put("grade_id", grade_id);
        ApiHttpClient.post("user/edit-grade", params, handler);
    }

    public static void exerciseKnowledge(int subject_id, TextHttpResponseHandler handler) {
        // subject_id is the int form of a DictionaryItem value, so "1" from getSubjectList is
        // passed as 1.
        RequestParams params = new RequestParams();
        params.put("subject_id", subject_id);
        ApiHttpClient.get("exercise/knowledge", params, handler);
    }

    /**
     * Creates a practice for the chosen knowledge points. The reply is "[]" when there is none.
     */
    public static void exercise(int subject_id, ArrayList<String> knowledge_id, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("subject_id", subject_id);
        // Each id becomes its own knowledge_id[] field; an empty list sends none, so only
        // subject_id goes out.
        for (String id : knowledge_id) {
            params.add("knowledge_id[]", id);
        }
        // Both exercise overloads use the path "exercise": this one POSTs and creates a practice,
        // while the page overload GETs the records, so the HTTP method alone selects the action.
        ApiHttpClient.post("exercise", params, handler);
    }

    /**
     * One page of the user's practice records.
     */
    public static void exercise(int page, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        ApiHttpClient.get("exercise", params, handler);
    }

    public static void exercise_submit(ExerciseSubmit exerciseSubmit, TextHttpResponseHandler handler) {
        // The shared Gson from AppOperator turns the bean into JSON, sent as a UTF-8
        // application/json body; a null bean becomes the text null.
        ApiHttpClient.post("exercise/submit",
                new StringEntity(AppOperator.createGson().toJson(exerciseSubmit), ContentType.APPLICATION_JSON), handler);
    }

    /**
     * The questions of a finished practice with the answers given, as a JSON array.
     */
    public static void exercise_detail(int exercise_id, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("exercise_id", exercise_id);
        ApiHttpClient.get("exercise/detail", params, handler);
    }

    public static void class_after_exercises(int page, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        ApiHttpClient.get("class-after/exercises", params, handler);
    }

    public static void class_after_questions(int exam_student_id, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // exam_student_id is ExamInfo's int id and is passed unchanged, unlike the String ids that
        // other calls must parse first.
        params.put("exam_student_id", exam_student_id);
        ApiHttpClient.get("class-after/questions", params, handler);
    }

    public static void class_after_submit(ExamSubmit examSubmit, TextHttpResponseHandler handler) {
        // Posted the same way as exercise_submit: Gson JSON in a UTF-8 application/json body.
        ApiHttpClient.post("class-after/submit",
                new StringEntity(AppOperator.createGson().toJson(examSubmit), ContentType.APPLICATION_JSON), handler);
    }

    /**
     * The questions of a finished homework with the answers given, as a JSON array.
     */
    public static void class_after_detail(int exam_student_id, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("exam_student_id", exam_student_id);
        ApiHttpClient.get("class-after/detail", params, handler);
    }

    /**
     * Courses in [start_time, end_time), dates as "yyyy-MM-dd".
     */
    public static void userCurriculumTable(int page, String start_time, String end_time, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Only page is an int; a null date String is left out of the query instead of being sent
        // empty.
        params.put("page", page);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        ApiHttpClient.get("user/curriculum-table", params, handler);
    }

    public static void error_question_record_list(String subject_id, String start_time, String end_time, String is_collect,
                                                  String page, String device_num, TextHttpResponseHandler handler) {
        // Every argument, page included, is a String, so any null one is dropped from the query
        // rather than sent.
        RequestParams params = new RequestParams();
        params.put("subject_id", subject_id);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        params.put("is_collect", is_collect);
        params.put("page", page);
        params.put("device_num", device_num);
        ApiHttpClient.get("error-question/record-list", params, handler);
    }

    public static void error_question_practice(String subject_id, String start_time, String end_time, String page,
                                               TextHttpResponseHandler handler) {
        // Uses the same String-only filters as error_question_record_list, without is_collect and
        // device_num.
        RequestParams params = new RequestParams();
        params.put("subject_id", subject_id);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        params.put("page", page);
        ApiHttpClient.get("error-question/practice", params, handler);
    }

    public static void error_question_practice_delete(String error_question_practice_id, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // Takes the String id from ErrorQuestionPracticeInfo as it is, and removes the row through
        // a form POST.
        params.put("error_question_practice_id", error_question_practice_id);
        ApiHttpClient.post("error-question/practice-delete", params, handler);
    }

    /**
     * The caller's knowledge points at a mastery level: 1 weak, 2 improving, 3 mastered.
     */
    public static void user_knowledge(int level, int page, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("level", level);
        params.put("page", page);
        ApiHttpClient.get("user/knowledge", params, handler);
    }

    public static void error_question_record(int error_question_collect_id, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // ErrorQuestion keeps this id as a String, so it is parsed to int before the call; this
        // one is a GET, unlike the POST of error_question_collection.
        params.put("error_question_collect_id", error_question_collect_id);
        ApiHttpClient.get("error-question/record", params, handler);
    }

    /**
     * is_collect: 1 collects, 2 un-collects.
     */
    public static void error_question_collection(int error_question_collect_id, int is_collect, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("error_question_collect_id", error_question_collect_id);
        params.put("is_collect", is_collect);
        // Collecting and un-collecting share this one POST and differ only in the is_collect
        // value.
        ApiHttpClient.post("error-question/collection", params, handler);
    }

    /**
     * Searches questions by the recognised text of a photo.
     */
    public static void ai_search_error_question(String content, String device_num, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // A form POST, so long recognised text travels in the body rather than in the URL.
        params.put("content", content);
        params.put("device_num", device_num);
        ApiHttpClient.post("ai-search/error-question", params, handler);
    }

    /**
     * Links the found questions to the uploaded photo.
     */
    public static void ai_search_img_question_bind(List<Integer> question_id, int error_question_collect_id, String device_num,
                                                   TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        for (Integer id : question_id) {
            // Each Integer is turned into text as its own question_id[] field, and an empty list
            // sends none. QuestionInfo keeps question_id as a String, so the caller parses the ids
            // first.
            params.add("question_id[]", String.valueOf(id));
        }
        params.put("error_question_collect_id", error_question_collect_id);
        params.put("device_num", device_num);
        ApiHttpClient.post("ai-search/img-question-bind", params, handler);
    }

    /**
     * Template list request; a null page asks for the first page.
     */
    public static void getBooksList(String page, String type, int size, String keyword, TextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("type", type);
        // size is an int and is always sent, while a null type or keyword is dropped like a null
        // page.
        params.put("size", size);
        params.put("keyword", keyword);
        ApiHttpClient.get("books", params, handler);
    }
}
