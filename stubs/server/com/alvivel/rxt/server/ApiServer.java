// Stands in for the app's API backend: in memory, seeded from seed.json, for runs on this machine.
package com.alvivel.rxt.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's API server, kept in memory. Paths, parameters and JSON keys are those of OSChinaApi
 * under "/v1/". Every reply but an uploaded image is a UTF-8 JSON body with status 200; a failure
 * answers {"message":…,"status_code":…} with that status (422 failed check, 401 not logged in, 404 unknown).
 */
public class ApiServer implements HttpHandler {

    private static final int PAGE_SIZE = 20;
    /** Question type names by question_type_category_id. */
    private static final String[] TYPE_NAMES = {"", "单选题", "多选题"};

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final JsonObject seed;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> homework = new ArrayList<>();
    private final List<JsonObject> courses = new ArrayList<>();
    private final Map<String, JsonObject> questions = new LinkedHashMap<>();
    private final Map<String, String> subjectNames = new HashMap<>();
    private final Map<String, String> divisionNames = new HashMap<>();
    private final Map<String, String> knowledgeNames = new HashMap<>();

    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    /** Uploaded wrong-question photos (error_question_collect records). */
    private final List<JsonObject> collects = new ArrayList<>();
    private final List<JsonObject> exercises = new ArrayList<>();
    /** Wrong answers of submitted exercises (error_question_practice rows). */
    private final List<JsonObject> practices = new ArrayList<>();
    private int nextId = 100;

    private ApiServer(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/seed.json");
        seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        addAll(users, seed.getAsJsonArray("users"));
        addAll(homework, seed.getAsJsonArray("exam_students"));
        addAll(courses, seed.getAsJsonArray("courses"));
        // The seed's timetable is written for courses_month; it is moved to the current month.
        int shift = (int) ChronoUnit.MONTHS.between(YearMonth.parse(str(seed, "courses_month")), YearMonth.now());
        for (JsonObject c : courses) {
            c.addProperty("course_date", LocalDate.parse(str(c, "course_date")).plusMonths(shift).toString());
        }
        for (JsonElement q : seed.getAsJsonArray("questions")) {
            questions.put(str(q, "question_id"), q.getAsJsonObject());
        }
        for (JsonElement s : seed.getAsJsonArray("subject")) {
            subjectNames.put(str(s, "value"), str(s, "name"));
        }
        putNames(seed.getAsJsonArray("division"), "division", "son", divisionNames);
        for (Map.Entry<String, JsonElement> tree : seed.getAsJsonObject("knowledge").entrySet()) {
            putNames(tree.getValue().getAsJsonArray(), "knowledge", "children", knowledgeNames);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) {
        try {
            ApiServer apiServer = new ApiServer(port);
            apiServer.server.start();
            return apiServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8900);
        System.out.println(apiServer.baseUrl());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith("/v1/")) throw new ApiError(404, "接口不存在");
            path = path.substring(4);
            if (path.startsWith("images/") && images.containsKey(path.substring(7))) {
                out = images.get(path.substring(7));
                type = "image/jpeg";
            } else {
                out = gson.toJson(route(exchange.getRequestMethod() + " " + path, read(exchange)))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = error(500, "服务器错误");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }

    private JsonElement route(String call, Req r) {
        switch (call) {
            case "POST auth/login": {
                JsonObject u = findUser(r.get("user_login_name"));
                if (u == null || !str(u, "password").equals(r.get("password"))) {
                    throw new ApiError(422, "用户名或密码错误");
                }
                return loginResult(u);
            }
            case "POST auth/logout":
                user(r);
                tokens.remove(r.token);
                return new JsonObject();
            case "GET init":
                return pick(seed, "app_upgrade", "division", "grade", "subject");
            case "POST auth/register-sms":
                if (findUser(r.get("user_login_name")) != null) throw new ApiError(422, "用户名已存在");
                return sendSms(r.get("mobile"));
            case "POST auth/find-password-sms":
                userWithMobile(r);
                return sendSms(r.get("mobile"));
            case "POST auth/find-password": {
                JsonObject u = userWithMobile(r);
                checkSms(r.get("mobile"), r.get("sms_code"));
                if (r.get("password").isEmpty()) throw new ApiError(422, "请输入新密码");
                u.addProperty("password", r.get("password"));
                return new JsonObject();
            }
            case "POST auth/register":
                return register(r);
            case "GET user/store-before":
                return pick(seed, "grade");
            case "GET school": {
                String district = r.get("district_id");
                JsonElement schools = seed.getAsJsonObject("school")
                        .get(district.isEmpty() || district.equals("0") ? r.get("city_id") : district);
                return schools == null ? new JsonArray() : schools;
            }
            case "POST feedback": {
                if (r.get("content").trim().isEmpty()) throw new ApiError(422, "请输入反馈内容");
                JsonObject f = new JsonObject();
                f.addProperty("feedback_id", String.valueOf(nextId++));
                f.addProperty("user_id", r.get("user_id"));
                f.addProperty("content", r.get("content"));
                f.addProperty("created_at", now());
                feedback.add(f);
                JsonObject o = new JsonObject();
                o.addProperty("code", 1);
                o.addProperty("msg", "ok");
                o.add("data", f.get("feedback_id"));
                return o;
            }
            case "POST auth/switch-campus":
                return switchCampus(user(r), r.get("student_user_id"));
            case "POST user/edit-grade": {
                JsonObject grade = grade(r.get("grade_id"));
                JsonObject u = user(r);
                if (grade == null) throw new ApiError(422, "年级不存在");
                u.add("grade_id", grade.get("grade_id"));
                u.add("grade_name", grade.get("grade_name"));
                return new JsonObject();
            }
            case "GET exercise/knowledge": {
                JsonElement tree = seed.getAsJsonObject("knowledge").get(r.get("subject_id"));
                return tree == null ? new JsonArray() : tree;
            }
            case "POST exercise":
                return createExercise(user(r), r.list("knowledge_id"));
            case "GET exercise": {
                if (r.user == null) return new JsonArray();
                List<JsonObject> done = new ArrayList<>();
                for (JsonObject ex : exercises) {
                    if (mine(ex, r.user) && ex.has("created_at")) done.add(0, ex);
                }
                JsonObject o = new JsonObject();
                o.add("data", page(done, r, "exercise_id", "subject_name", "question_count", "right_count", "created_at"));
                o.addProperty("current_page", pageNumber(r));
                return o;
            }
            case "POST exercise/submit":
                return submitExercise(user(r), json(r));
            case "GET exercise/detail": {
                JsonObject ex = find(exercises, "exercise_id", r.get("exercise_id"), user(r));
                JsonArray rows = new JsonArray();
                for (JsonObject item : exerciseQuestions(ex)) {
                    JsonObject small = item.getAsJsonArray("question_small").get(0).getAsJsonObject();
                    rows.add(analysisRow(rows.size() + 1, questions.get(str(item, "question_id")),
                            str(small, "exercise_question_small_answer")));
                }
                return rows;
            }
            case "GET class-after/exercises": {
                JsonObject user = user(r);
                List<JsonObject> own = new ArrayList<>();
                for (JsonObject hw : homework) {
                    if (mine(hw, user)) own.add(hw);
                }
                JsonObject o = new JsonObject();
                o.add("exam_students", page(own, r, "exam_student_id", "exam_student_status", "exam_name",
                        "subject_name", "exam_end_time"));
                return o;
            }
            case "GET class-after/questions":
                return homeworkQuestions(find(homework, "exam_student_id", r.get("exam_student_id"), user(r)));
            case "POST class-after/submit":
                return submitHomework(user(r), json(r));
            case "GET class-after/detail": {
                JsonObject hw = find(homework, "exam_student_id", r.get("exam_student_id"), user(r));
                JsonArray ids = hw.getAsJsonArray("question_id");
                JsonArray rows = new JsonArray();
                for (int i = 0; i < ids.size(); i++) {
                    String answer = hw.has("answer") ? hw.getAsJsonArray("answer").get(i).getAsString() : "";
                    rows.add(analysisRow(i + 1, questions.get(ids.get(i).getAsString()), answer));
                }
                return rows;
            }
            case "GET user/curriculum-table":
                user(r);
                return page(filter(courses, r, "course_date"), r, "course_student_id", "course_name", "teacher_name",
                        "course_date", "course_start_time", "course_end_time", "classroom_name");
            case "POST ai-search/upload-question-collect-img":
                return upload(r);
            case "POST ai-search/error-question":
                return search(r);
            case "POST ai-search/img-question-bind": {
                JsonObject record = find(collects, "error_question_collect_id", r.get("error_question_collect_id"), null);
                if (!owns(record, r)) throw new ApiError(404, "记录不存在");
                JsonArray ids = new JsonArray();
                for (String id : r.list("question_id")) {
                    if (!questions.containsKey(id)) throw new ApiError(422, "题目不存在");
                    ids.add(id);
                }
                record.add("question_id", ids);
                return new JsonObject();
            }
            case "GET error-question/record": {
                JsonObject record = find(collects, "error_question_collect_id", r.get("error_question_collect_id"), null);
                JsonArray found = new JsonArray();
                for (JsonElement id : record.getAsJsonArray("question_id")) {
                    found.add(questionInfo(questions.get(id.getAsString())));
                }
                return searchResult(record, found);
            }
            case "POST error-question/collection": {
                JsonObject record = find(collects, "error_question_collect_id", r.get("error_question_collect_id"), null);
                if (!r.get("is_collect").equals("1") && !r.get("is_collect").equals("2")) {
                    throw new ApiError(422, "参数错误");
                }
                record.addProperty("is_collect", r.get("is_collect"));
                return new JsonObject();
            }
            case "GET error-question/record-list": {
                List<JsonObject> rows = filter(collects, r, "created_at");
                Collections.reverse(rows);
                return page(rows, r, "error_question_collect_id", "error_question_collect_img", "subject_name",
                        "created_at", "is_collect");
            }
            case "GET error-question/practice": {
                user(r);
                List<JsonObject> rows = filter(practices, r, "created_at");
                Collections.reverse(rows);
                return page(rows, r, "error_question_practice_id", "subject_name", "knowledge_name",
                        "question_content", "is_right", "created_at");
            }
            case "POST error-question/practice-delete":
                practices.remove(find(practices, "error_question_practice_id", r.get("error_question_practice_id"), user(r)));
                return new JsonObject();
            case "GET user/knowledge":
                return page(knowledge(user(r), r.get("level")), r, "subject_name", "knowledge_name");
            case "GET books":
                return new JsonParser().parse("{\"code\":1,\"msg\":\"\",\"data\":{\"rows\":[],\"nextPage\":null,\"prevPage\":null}}");
            default:
                throw new ApiError(404, "接口不存在");
        }
    }

    // ---- accounts

    private JsonObject findUser(String loginName) {
        for (JsonObject u : users) {
            if (str(u, "user_name").equals(loginName)) return u;
        }
        return null;
    }

    /** The user named user_login_name whose mobile is the given one, else a 422. */
    private JsonObject userWithMobile(Req r) {
        JsonObject u = findUser(r.get("user_login_name"));
        if (u == null || !str(u, "user_mobile").equals(r.get("mobile"))) {
            throw new ApiError(422, "用户名与手机号不匹配");
        }
        return u;
    }

    /** The SMS gateway stand-in: the code is printed and kept for the check. */
    private JsonObject sendSms(String mobile) {
        if (mobile.isEmpty()) throw new ApiError(422, "请输入手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": 验证码 " + code);
        return new JsonObject();
    }

    private void checkSms(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new ApiError(422, "验证码错误");
    }

    private JsonObject grade(String gradeId) {
        for (JsonElement g : seed.getAsJsonArray("grade")) {
            if (str(g, "grade_id").equals(gradeId)) return g.getAsJsonObject();
        }
        return null;
    }

    /** Issues a new token for u and answers {"user":User} without the password. */
    private JsonObject loginResult(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JsonObject user = u.deepCopy();
        user.remove("password");
        JsonObject t = new JsonObject();
        t.addProperty("token_type", "Bearer");
        t.addProperty("access_token", token);
        user.add("token", t);
        JsonObject o = new JsonObject();
        o.add("user", user);
        return o;
    }

    private JsonObject register(Req r) {
        for (String field : new String[]{"user_login_name", "user_mobile", "sms_code", "password", "user_full_name"}) {
            if (r.get(field).trim().isEmpty()) throw new ApiError(422, "请填写完整的注册信息");
        }
        if (findUser(r.get("user_login_name")) != null) throw new ApiError(422, "用户名已存在");
        checkSms(r.get("user_mobile"), r.get("sms_code"));
        JsonObject u = new JsonObject();
        u.addProperty("user_id", nextId++);
        u.addProperty("user_name", r.get("user_login_name"));
        u.addProperty("password", r.get("password"));
        u.addProperty("user_mobile", r.get("user_mobile"));
        u.addProperty("user_full_name", r.get("user_full_name"));
        u.addProperty("nickname", r.get("user_full_name"));
        u.addProperty("sex", number(r.get("student_visitor_sex"), 0));
        u.addProperty("user_head", "");
        JsonObject grade = grade(r.get("grade_id"));
        u.addProperty("grade_id", grade == null ? "" : str(grade, "grade_id"));
        u.addProperty("grade_name", grade == null ? "" : str(grade, "grade_name"));
        for (String level : new String[]{"province", "city", "district"}) {
            u.addProperty(level + "_id", r.get(level + "_id"));
            u.addProperty(level + "_name", divisionNames.containsKey(r.get(level + "_id"))
                    ? divisionNames.get(r.get(level + "_id")) : "");
        }
        u.addProperty("school_id", r.get("student_visitor_school_id"));
        u.addProperty("school_name", r.get("student_visitor_school"));
        u.add("student_user_list", new JsonArray());
        users.add(u);
        return new JsonObject();
    }

    /** Makes studentUserId the current campus of u and logs in again with a new token. */
    private JsonObject switchCampus(JsonObject u, String studentUserId) {
        boolean found = false;
        for (JsonElement s : u.getAsJsonArray("student_user_list")) {
            found |= str(s, "student_user_id").equals(studentUserId);
        }
        if (!found) throw new ApiError(422, "校区不存在");
        for (JsonElement s : u.getAsJsonArray("student_user_list")) {
            s.getAsJsonObject().addProperty("is_current_login", str(s, "student_user_id").equals(studentUserId) ? "1" : "0");
        }
        u.addProperty("student_user_id", studentUserId);
        return loginResult(u);
    }

    // ---- questions and exercises

    private String plain(JsonObject q) {
        return str(q, "content").replaceAll("<[^>]*>", "");
    }

    /** Options A, B, … of q, with is_right 1 for the letters in its answer ("A,C"). */
    private JsonArray options(JsonObject q) {
        List<String> right = Arrays.asList(str(q, "answer").split(","));
        JsonArray out = new JsonArray();
        JsonArray contents = q.getAsJsonArray("options");
        for (int i = 0; i < contents.size(); i++) {
            String name = String.valueOf((char) ('A' + i));
            JsonObject o = new JsonObject();
            o.addProperty("option_name", name);
            o.addProperty("option_content", contents.get(i).getAsString());
            o.addProperty("is_right", right.contains(name) ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    /** The question_small object of q: content, options and knowledge points. */
    private JsonObject small(JsonObject q) {
        JsonObject s = new JsonObject();
        s.addProperty("question_small_content", str(q, "content"));
        s.add("option", options(q));
        JsonArray knowledge = new JsonArray();
        for (JsonElement id : q.getAsJsonArray("knowledge")) {
            JsonObject k = new JsonObject();
            k.add("knowledge_id", id);
            k.addProperty("knowledge_name", knowledgeNames.get(id.getAsString()));
            knowledge.add(k);
        }
        s.add("knowledge", knowledge);
        return s;
    }

    /** A QuestionInfo of the search result: one question_small per question. */
    private JsonObject questionInfo(JsonObject q) {
        JsonObject o = new JsonObject();
        o.addProperty("question_id", str(q, "question_id"));
        o.addProperty("question_analysis", str(q, "analysis"));
        o.add("question_small", one(small(q)));
        return o;
    }

    /** 0 not done, 1 right, 2 wrong. */
    private int judge(JsonObject q, String answer) {
        return answer.isEmpty() ? 0 : answer.equals(str(q, "answer")) ? 1 : 2;
    }

    /** The analysis row of TopicAnalysisAdapter for q answered with answer ("A,C", "" not done). */
    private JsonObject analysisRow(int order, JsonObject q, String answer) {
        JsonObject small = new JsonObject();
        small.addProperty("exercise_question_small_is_right", judge(q, answer));
        small.addProperty("exercise_question_small_answer", answer);
        small.add("question_small", small(q));
        JsonObject analysis = new JsonObject();
        analysis.addProperty("question_analysis", str(q, "analysis"));
        JsonObject row = new JsonObject();
        row.addProperty("exercise_question_order", order);
        row.add("exercise_question_small", one(small));
        row.add("question", analysis);
        return row;
    }

    /** An exercise of the questions linked to knowledgeIds, grouped by question type; [] when none. */
    private JsonElement createExercise(JsonObject user, List<String> knowledgeIds) {
        Map<Integer, List<JsonObject>> byType = new LinkedHashMap<>();
        for (JsonObject q : questions.values()) {
            for (JsonElement k : q.getAsJsonArray("knowledge")) {
                if (knowledgeIds.contains(k.getAsString())) {
                    int category = q.get("category").getAsInt();
                    if (!byType.containsKey(category)) byType.put(category, new ArrayList<JsonObject>());
                    byType.get(category).add(q);
                    break;
                }
            }
        }
        if (byType.isEmpty()) return new JsonArray();
        JsonObject ex = new JsonObject();
        ex.addProperty("exercise_id", nextId++);
        ex.addProperty("user_id", str(user, "user_id"));
        JsonArray items = new JsonArray();
        int count = 0;
        for (Map.Entry<Integer, List<JsonObject>> type : byType.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("exercise_question_type_id", nextId++);
            item.addProperty("question_type_category_id", type.getKey());
            item.addProperty("question_type_name", TYPE_NAMES[type.getKey()]);
            JsonArray list = new JsonArray();
            for (JsonObject q : type.getValue()) {
                JsonObject small = small(q);
                small.addProperty("exercise_question_small_id", String.valueOf(nextId++));
                JsonObject question = new JsonObject();
                question.addProperty("exercise_question_id", nextId++);
                question.addProperty("question_id", str(q, "question_id"));
                question.add("question_small", one(small));
                list.add(question);
                ex.addProperty("subject_name", subjectNames.get(str(q, "subject_id")));
                count++;
            }
            item.add("question", list);
            items.add(item);
        }
        ex.add("exercise", items);
        ex.addProperty("question_count", count);
        exercises.add(ex);
        return pick(ex, "exercise_id", "exercise");
    }

    private List<JsonObject> exerciseQuestions(JsonObject ex) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement item : ex.getAsJsonArray("exercise")) {
            addAll(out, item.getAsJsonObject().getAsJsonArray("question"));
        }
        return out;
    }

    /** Grades the answers, keeps them on the exercise and records the wrong ones for the history. */
    private JsonObject submitExercise(JsonObject user, JsonObject submit) {
        JsonObject ex = find(exercises, "exercise_id", str(submit, "exercise_id"), user);
        Map<String, String> answers = answers(submit.getAsJsonArray("exercise"), "exercise");
        String now = now();
        int right = 0;
        for (JsonObject item : exerciseQuestions(ex)) {
            JsonObject small = item.getAsJsonArray("question_small").get(0).getAsJsonObject();
            String answer = answers.containsKey(str(small, "exercise_question_small_id"))
                    ? answers.get(str(small, "exercise_question_small_id")) : "";
            small.addProperty("exercise_question_small_answer", answer);
            JsonObject q = questions.get(str(item, "question_id"));
            int judged = judge(q, answer);
            if (judged == 1) right++;
            if (judged == 2) {
                JsonObject p = new JsonObject();
                p.addProperty("error_question_practice_id", String.valueOf(nextId++));
                p.addProperty("user_id", str(user, "user_id"));
                p.addProperty("subject_id", str(q, "subject_id"));
                p.addProperty("subject_name", subjectNames.get(str(q, "subject_id")));
                p.addProperty("knowledge_name", knowledgeNames.get(q.getAsJsonArray("knowledge").get(0).getAsString()));
                p.addProperty("question_content", plain(q));
                p.addProperty("is_right", 2);
                p.addProperty("created_at", now);
                practices.add(p);
            }
        }
        ex.addProperty("right_count", right);
        ex.addProperty("created_at", now);
        return new JsonObject();
    }

    /**
     * The knowledge points of user's submitted exercise answers at a level: every answer right 3,
     * fewer than half right 1, else 2.
     */
    private List<JsonObject> knowledge(JsonObject user, String level) {
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (JsonObject ex : exercises) {
            if (!mine(ex, user) || !ex.has("created_at")) continue;
            for (JsonObject item : exerciseQuestions(ex)) {
                JsonObject q = questions.get(str(item, "question_id"));
                int judged = judge(q, str(item.getAsJsonArray("question_small").get(0), "exercise_question_small_answer"));
                if (judged == 0) continue;
                for (JsonElement k : q.getAsJsonArray("knowledge")) {
                    // right answers, all answers, subject id
                    if (!counts.containsKey(k.getAsString())) counts.put(k.getAsString(), new int[]{0, 0, q.get("subject_id").getAsInt()});
                    int[] c = counts.get(k.getAsString());
                    c[0] += judged == 1 ? 1 : 0;
                    c[1]++;
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, int[]> e : counts.entrySet()) {
            int[] c = e.getValue();
            if (String.valueOf(c[0] == c[1] ? 3 : c[0] * 2 < c[1] ? 1 : 2).equals(level)) {
                JsonObject row = new JsonObject();
                row.addProperty("subject_name", subjectNames.get(String.valueOf(c[2])));
                row.addProperty("knowledge_name", knowledgeNames.get(e.getKey()));
                out.add(row);
            }
        }
        return out;
    }

    /** The submitted answers by small-question id, each as sorted option names joined by commas. */
    private static Map<String, String> answers(JsonArray types, String prefix) {
        Map<String, String> out = new HashMap<>();
        for (JsonElement type : types) {
            for (JsonElement question : type.getAsJsonObject().getAsJsonArray("question")) {
                for (JsonElement small : question.getAsJsonObject().getAsJsonArray("question_small")) {
                    List<String> names = new ArrayList<>();
                    for (JsonElement name : small.getAsJsonObject().getAsJsonArray(prefix + "_question_small_answer")) {
                        names.add(name.getAsString());
                    }
                    Collections.sort(names);
                    out.put(str(small, prefix + "_question_small_id"), String.join(",", names));
                }
            }
        }
        return out;
    }

    /** One entry per question; exam_question_small_id is the question id, exam_question_id its order. */
    private JsonObject homeworkQuestions(JsonObject hw) {
        JsonArray types = new JsonArray();
        JsonArray ids = hw.getAsJsonArray("question_id");
        for (int i = 0; i < ids.size(); i++) {
            JsonObject q = questions.get(ids.get(i).getAsString());
            JsonObject t = new JsonObject();
            t.add("exam_question_type_id", q.get("category"));
            t.addProperty("exam_question_id", i + 1);
            t.addProperty("exam_question_small_id", Integer.parseInt(str(q, "question_id")));
            t.add("question_type_category_id", q.get("category"));
            t.addProperty("question_small_content", str(q, "content"));
            t.add("options", options(q));
            types.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("exam_question_types", types);
        return o;
    }

    private JsonObject submitHomework(JsonObject user, JsonObject submit) {
        JsonObject hw = find(homework, "exam_student_id", str(submit, "exam_student_id"), user);
        if (hw.get("exam_student_status").getAsInt() != 2) throw new ApiError(422, "该作业不能提交");
        Map<String, String> answers = answers(submit.getAsJsonArray("exam"), "exam");
        JsonArray kept = new JsonArray();
        for (JsonElement id : hw.getAsJsonArray("question_id")) {
            kept.add(answers.containsKey(id.getAsString()) ? answers.get(id.getAsString()) : "");
        }
        hw.add("answer", kept);
        hw.addProperty("exam_student_status", 3);
        return new JsonObject();
    }

    // ---- wrong-question photos

    private JsonObject upload(Req r) {
        if (r.file == null) throw new ApiError(422, "请选择图片");
        if (!subjectNames.containsKey(r.get("subject_id"))) throw new ApiError(422, "请选择上传科目");
        String id = String.valueOf(nextId++);
        images.put(id + ".jpg", r.file);
        JsonObject record = new JsonObject();
        record.addProperty("error_question_collect_id", id);
        record.addProperty("error_question_collect_img", baseUrl() + "images/" + id + ".jpg");
        record.addProperty("subject_id", r.get("subject_id"));
        record.addProperty("subject_name", subjectNames.get(r.get("subject_id")));
        record.addProperty("device_num", r.get("device_num"));
        record.addProperty("user_id", r.user == null ? "0" : str(r.user, "user_id"));
        record.addProperty("created_at", now());
        record.addProperty("is_collect", "2");
        record.add("question_id", new JsonArray());
        collects.add(record);
        return pick(record, "error_question_collect_id", "error_question_collect_img");
    }

    /** Questions whose text holds one of the recognised words, with the caller's latest upload. */
    private JsonObject search(Req r) {
        List<String> words = new ArrayList<>();
        for (String word : r.get("content").split("\\s+")) {
            if (word.length() >= 2) words.add(word);
        }
        JsonArray found = new JsonArray();
        for (JsonObject q : questions.values()) {
            for (String word : words) {
                if (plain(q).contains(word)) {
                    found.add(questionInfo(q));
                    break;
                }
            }
        }
        JsonObject latest = null;
        for (JsonObject record : collects) {
            if (owns(record, r)) latest = record;
        }
        return searchResult(latest, found);
    }

    private JsonObject searchResult(JsonObject record, JsonArray found) {
        JsonObject o = new JsonObject();
        o.addProperty("is_collect", record == null ? 2 : Integer.parseInt(str(record, "is_collect")));
        o.addProperty("error_question_collect_img", record == null ? "" : str(record, "error_question_collect_img"));
        o.add("question", found);
        return o;
    }

    // ---- lists

    /** A logged-in caller owns the rows of its user, a guest those of its device_num. */
    private boolean owns(JsonObject row, Req r) {
        return r.user != null ? mine(row, r.user) : str(row, "device_num").equals(r.get("device_num"));
    }

    private static boolean mine(JsonObject row, JsonObject user) {
        return str(row, "user_id").equals(str(user, "user_id"));
    }

    /** The caller's rows of subject_id with dateKey in [start_time, end_time); is_collect "1" keeps favourites only. */
    private List<JsonObject> filter(List<JsonObject> rows, Req r, String dateKey) {
        String subject = r.get("subject_id"), start = r.get("start_time"), end = r.get("end_time");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            String day = str(row, dateKey).substring(0, 10);
            if (owns(row, r) && (subject.isEmpty() || subject.equals(str(row, "subject_id")))
                    && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) < 0)
                    && (!r.get("is_collect").equals("1") || str(row, "is_collect").equals("1"))) {
                out.add(row);
            }
        }
        return out;
    }

    private static int pageNumber(Req r) {
        return Math.max(1, number(r.get("page"), 1));
    }

    /** The rows of the requested page (20 a page, page 1 first), each cut down to keys. */
    private static JsonArray page(List<JsonObject> rows, Req r, String... keys) {
        int page = pageNumber(r);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            out.add(pick(rows.get(i), keys));
        }
        return out;
    }

    /** The row of list whose key equals value, owned by user unless user is null; else a 404. */
    private static JsonObject find(List<JsonObject> list, String key, String value, JsonObject user) {
        for (JsonObject row : list) {
            if (str(row, key).equals(value) && (user == null || mine(row, user))) return row;
        }
        throw new ApiError(404, "记录不存在");
    }

    // ---- helpers

    private static JsonObject user(Req r) {
        if (r.user == null) throw new ApiError(401, "请先登录");
        return r.user;
    }

    private static JsonObject json(Req r) {
        if (r.json == null) throw new ApiError(422, "请求格式错误");
        return r.json;
    }

    private static String str(JsonElement o, String key) {
        JsonElement value = o.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.add(key, o.get(key));
        }
        return out;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static void addAll(List<JsonObject> list, JsonArray array) {
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
    }

    /** Puts the names of a tree (keys prefix_id, prefix_name, children under childKey) by id. */
    private static void putNames(JsonArray tree, String prefix, String childKey, Map<String, String> names) {
        if (tree == null) return;
        for (JsonElement node : tree) {
            names.put(str(node, prefix + "_id"), str(node, prefix + "_name"));
            putNames(node.getAsJsonObject().getAsJsonArray(childKey), prefix, childKey, names);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private byte[] error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("status_code", status);
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private Req read(HttpExchange exchange) throws IOException {
        Req r = new Req();
        r.addForm(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        byte[] body = buffer.toByteArray();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/json")) {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) r.json = json.getAsJsonObject();
        } else if (contentType.startsWith("multipart/form-data")) {
            r.addMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else {
            r.addForm(new String(body, StandardCharsets.UTF_8));
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            r.token = auth.substring(7);
            r.user = tokens.get(r.token);
        }
        return r;
    }

    /** One request: its parameters (query, form or multipart fields), JSON body, uploaded file and user. */
    private static class Req {
        final Map<String, List<String>> params = new HashMap<>();
        JsonObject json;
        byte[] file;
        String token;
        JsonObject user;

        /** The first value of name, "" when absent. */
        String get(String name) {
            List<String> values = params.get(name);
            return values == null ? "" : values.get(0);
        }

        List<String> list(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        /** "name[]" and "name[0]" add to the list of "name". */
        void add(String name, String value) {
            name = name.replaceAll("\\[\\d*]$", "");
            if (!params.containsKey(name)) params.put(name, new ArrayList<String>());
            params.get(name).add(value);
        }

        void addForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** Splits the body on the boundary; the part with a filename is the file. */
        void addMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            Pattern namePattern = Pattern.compile("[; ]name=\"([^\"]*)\"");
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd);
                Matcher name = namePattern.matcher(head);
                if (!name.find()) continue;
                byte[] data = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    file = data;
                } else {
                    add(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
