/*
 * Stand-in server paths of the teacher app (com.dortevio.math; see its ApiService), under prod-api/ as on the real
 * back end: the JVM's proxy brings HttpConstant.APP_BASE_URL's host here.
 * Captcha, login/logout/getInfo, settings, dictionaries, version, notices, students, lessons, commission and
 * work-flow tasks, from a small data set (DATA: a teacher and two students with passwords, dictionaries, lessons,
 * tasks) and the state the requests change (captchas, tokens, lesson and task status). Replies are
 * {code,msg,data}; a request without a valid token gets code 401, as the teacher back end answers it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.YearMonth;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Answers the teacher app's requests from one parsed copy of DATA. Each route is a lambda closed
 * over the single instance that register creates, and register also stores that instance in the
 * static last, so lastCaptcha reads the newest instance's answer. Several paths are generated at
 * registration from the data itself: one per config key, dictionary type, version platform, course
 * value, record id and task instance. Data added later gets no new path, and a revoked record's
 * prepare path stays but answers that the lesson does not exist. A client must first fetch
 * captchaImage and post its uuid and digits to login, which removes the captcha whether or not the
 * login succeeds; the guarded routes then read the returned token from an Authorization Bearer
 * header. Routes read and change records and tasks only inside synchronized(data), and lists go
 * through page, which cuts rows by pageNum and pageSize while reporting the full total.
 */
public final class TeacherRoutes {

    /** The data set: users (userName, password, user card), dictionaries, settings, version, notices, lessons, tasks. */
    static final String DATA = """
            {"users": [
              {"userName": "t1", "password": "pw", "userId": 12, "nickName": "王老师", "userType": 2, "avatar": "",
               "courseLanguageTypes": "1", "dept": {"deptId": 3, "deptName": "海淀一分校"}},
              {"userName": "s1", "password": "pw", "userId": 21, "nickName": "李明", "userType": 1, "avatar": "",
               "courseLanguageTypes": "1", "studentInfoDto": {"id": 5, "userId": 21, "school": "实验小学", "grade": "3",
               "lessons": "12", "lessons30": "4"}},
              {"userName": "s2", "password": "pw", "userId": 22, "nickName": "赵雪", "userType": 1, "avatar": "",
               "courseLanguageTypes": "1", "studentInfoDto": {"id": 6, "userId": 22, "school": "实验小学", "grade": "4"}}],
             "dict": {
              "course_language_type": [{"dictCode": "1", "dictLabel": "数学", "dictValue": "1"},
                                       {"dictCode": "2", "dictLabel": "英语", "dictValue": "2"}],
              "sys_notice_channel": [{"dictCode": "7", "dictLabel": "网页", "dictValue": "1"},
                                     {"dictCode": "8", "dictLabel": "安卓", "dictValue": "3"}],
              "workflow_process_type": [{"dictCode": "11", "dictLabel": "调课申请", "dictValue": "reschedule"},
                                        {"dictCode": "12", "dictLabel": "请假申请", "dictValue": "leave"}],
              "time_classify": [{"dictCode": "21", "dictLabel": "30分钟", "dictValue": "1"},
                                {"dictCode": "22", "dictLabel": "60分钟", "dictValue": "2"}]},
             "config": {"math.android.account.mapping": "{\\"12\\":\\"1012\\",\\"21\\":\\"1021\\",\\"22\\":\\"1022\\"}",
                        "teacher.allow.class.prepare.count": "3"},
             "version": {"android": {"version": 1, "isForce": 0, "des": "修复已知问题", "filePath": "apk/teacher-1.apk"}},
             "notices": [
              {"noticeId": 1, "noticeTitle": "寒假排课通知", "noticeContent": "寒假课程请在1月5日前确认。",
               "createTime": "2026-12-01 09:00:00", "channel": 3, "userType": 2},
              {"noticeId": 2, "noticeTitle": "教研活动", "noticeContent": "周五下午三点在二楼教研室。",
               "createTime": "2026-12-08 10:30:00", "channel": 3, "userType": 2},
              {"noticeId": 3, "noticeTitle": "期末复习安排", "noticeContent": "复习课已加入课程表。",
               "createTime": "2026-12-10 08:00:00", "channel": 3, "userType": 1}],
             "records": [
              {"id": 101, "studentId": 21, "studentName": "李明", "teacherId": 12, "teacherName": "王老师",
               "courseName": "分数的初步认识", "courseLanguageType": "1", "classPeriod": "1", "timeClassify": "2",
               "scheduleTime": "2026-12-20 10:00:00", "status": 0, "prepareCount": 0, "fee": 80},
              {"id": 102, "studentId": 22, "studentName": "赵雪", "teacherId": 12, "teacherName": "王老师",
               "courseName": "两位数乘法", "courseLanguageType": "1", "classPeriod": "2", "timeClassify": "1",
               "scheduleTime": "2026-12-14 15:00:00", "status": 2, "prepareCount": 1, "fee": 40},
              {"id": 103, "studentId": 21, "studentName": "李明", "teacherId": 12, "teacherName": "王老师",
               "courseName": "面积单位", "courseLanguageType": "1", "classPeriod": "3", "timeClassify": "2",
               "scheduleTime": "2026-12-12 10:00:00", "status": 2, "prepareCount": 2, "fee": 80}],
             "tasks": [
              {"taskId": "t-201", "instanceId": "i-201", "taskName": "教师审批", "processType": "reschedule",
               "processTitle": "李明的调课申请", "startUserName": "李明", "assigneeName": "王老师", "assignee": 12,
               "status": 0, "instanceStatus": "审批中", "comment": "", "createTime": "2026-12-13 18:20:00",
               "studentName": "李明", "teacherName": "王老师", "courseLanguageType": "1",
               "subscribeTime": "2026-12-20 10:00:00", "startTime": "2026-12-21 10:00:00", "endTime": "2026-12-21 11:00:00",
               "remark": "周六有比赛"},
              {"taskId": "t-202", "instanceId": "i-202", "taskName": "教师审批", "processType": "leave",
               "processTitle": "赵雪的请假申请", "startUserName": "赵雪", "assigneeName": "王老师", "assignee": 12,
               "status": 1, "instanceStatus": "已通过", "comment": "同意", "createTime": "2026-12-02 08:00:00",
               "operateTime": "2026-12-02 09:10:00", "studentName": "赵雪", "teacherName": "王老师",
               "courseLanguageType": "1", "subscribeTime": "2026-12-05 15:00:00", "remark": "感冒"}]}
            """;

    private static final String[] TASK_STATUS = {"PENDING", "APPROVED", "REJECTED"};
    private static final Gson GSON = new Gson();

    private final JsonObject data = JsonParser.parseString(DATA).getAsJsonObject();
    /** captcha uuid -> answer */
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** token -> userName */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private volatile String lastCaptcha;

    private static TeacherRoutes last;

    private TeacherRoutes() {
    }

    /** The answer of the captcha image last handed out (what a user reads off the image). */
    public static String lastCaptcha() {
        return last == null ? null : last.lastCaptcha;
    }

    static void register(StubServer server) {
        TeacherRoutes t = new TeacherRoutes();
        last = t;
        on(server, "captchaImage", call -> t.captcha());
        on(server, "login", t::login);
        on(server, "logout", call -> {
            t.tokens.remove(token(call));
            return ok(null);
        });
        on(server, "getInfo", call -> t.user(call) == null ? expired() : ok(t.card(t.user(call))));
        for (Map.Entry<String, JsonElement> e : t.data.getAsJsonObject("config").entrySet()) {
            on(server, "system/config/configKey/" + e.getKey(), call -> ok(e.getValue()));
        }
        for (Map.Entry<String, JsonElement> e : t.data.getAsJsonObject("dict").entrySet()) {
            on(server, "system/dict/data/type/" + e.getKey(), call -> ok(t.dict(e.getKey())));
        }
        for (Map.Entry<String, JsonElement> e : t.data.getAsJsonObject("version").entrySet()) {
            on(server, "system/version/latest/" + e.getKey(), call -> ok(e.getValue()));
        }
        for (JsonElement course : t.data.getAsJsonObject("dict").getAsJsonArray("course_language_type")) {
            String value = course.getAsJsonObject().get("dictValue").getAsString();
            on(server, "system/user/course/" + value, call -> t.changeCourse(call, value));
        }
        on(server, "system/notice/list", t::notices);
        on(server, "class/student/list", t::students);
        on(server, "class/teacher/commission", t::commission);
        on(server, "workflow/task/statistics", t::taskStatistics);
        for (JsonElement r : t.data.getAsJsonArray("records")) {
            String id = r.getAsJsonObject().get("id").getAsString();
            on(server, "class/record/prepare/" + id, call -> t.recordStep(call, id, "prepare"));
        }
        on(server, "class/record/revoke", call -> t.recordStep(call, null, "revoke"));
        on(server, "class/record/begin", call -> t.recordStep(call, null, "begin"));
        on(server, "class/record/list", t::records);
        on(server, "workflow/task/list", t::tasks);
        for (JsonElement task : t.data.getAsJsonArray("tasks")) {
            String instance = task.getAsJsonObject().get("instanceId").getAsString();
            on(server, "workflow/task/detail/" + instance, call -> t.taskDetail(call, instance));
        }
        on(server, "workflow/task/handle", t::handleTask);
    }

    /** The teacher back end's paths are under prod-api/ (as its real address), apart from the other apps' paths. */
    private static void on(StubServer server, String path, StubServer.Route route) {
        server.route("prod-api/" + path, route);
    }

    // ---- login ----

    /** A new captcha: four digits drawn on a PNG (data URI) under a fresh uuid. */
    private String captcha() {
        String uuid = StubServer.token("captcha", String.valueOf(System.nanoTime())).substring(0, 16);
        StringBuilder answer = new StringBuilder();
        for (char c : StubServer.token("answer", uuid).toCharArray()) {
            if (Character.isDigit(c) && answer.length() < 4) {
                answer.append(c);
            }
        }
        while (answer.length() < 4) {
            answer.append('0');
        }
        captchas.put(uuid, answer.toString());
        lastCaptcha = answer.toString();
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "操作成功");
        o.addProperty("img", "data:image/png;base64," + png(answer.toString()));
        o.addProperty("uuid", uuid);
        return o.toString();
    }

    private String login(StubServer.Call call) {
        JsonObject in = body(call);
        String uuid = str(in, "validUUID");
        String answer = uuid == null ? null : captchas.remove(uuid);
        if (answer == null) {
            return error(500, "验证码已失效");
        }
        if (!answer.equalsIgnoreCase(String.valueOf(str(in, "validCode")).trim())) {
            return error(500, "验证码错误");
        }
        JsonObject user = findUser(str(in, "userName"));
        if (user == null || !user.get("password").getAsString().equals(str(in, "password"))) {
            return error(500, "用户不存在/密码错误");
        }
        String name = user.get("userName").getAsString();
        String token = StubServer.token("teacher-login", name, uuid);
        tokens.put(token, name);
        JsonObject model = new JsonObject();
        model.addProperty("token", token);
        model.addProperty("userType", user.get("userType").getAsInt());
        return ok(model);
    }

    private String changeCourse(StubServer.Call call, String value) {
        JsonObject user = user(call);
        if (user == null) {
            return expired();
        }
        if (!("," + user.get("courseLanguageTypes").getAsString() + ",").contains("," + value + ",")) {
            return error(500, "没有该课程的授权");
        }
        return ok(null);
    }

    /** The user card: the user without the password. */
    private JsonObject card(JsonObject user) {
        JsonObject card = user.deepCopy();
        card.remove("password");
        return card;
    }

    // ---- lists ----

    private String notices(StubServer.Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return expired();
        }
        JsonArray rows = new JsonArray();
        for (JsonElement n : data.getAsJsonArray("notices")) {
            JsonObject o = n.getAsJsonObject();
            if (o.get("userType").getAsString().equals(call.query.get("userType"))
                    && o.get("channel").getAsString().equals(call.query.get("noticeChannel"))) {
                rows.add(o);
            }
        }
        return ok(page(rows, call));
    }

    private String students(StubServer.Call call) {
        if (user(call) == null) {
            return expired();
        }
        String name = call.query.getOrDefault("studentName", "");
        JsonArray rows = new JsonArray();
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            if (o.get("userType").getAsInt() == 1 && o.get("nickName").getAsString().contains(name)) {
                JsonObject bean = new JsonObject();
                bean.add("userId", o.get("userId"));
                bean.add("nickName", o.get("nickName"));
                rows.add(bean);
            }
        }
        return ok(page(rows, call));
    }

    /** The user's own lessons (teacher or student) with the asked status, by student name. */
    private String records(StubServer.Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return expired();
        }
        String name = call.query.getOrDefault("studentName", "");
        JsonArray rows = new JsonArray();
        synchronized (data) {
            for (JsonElement r : data.getAsJsonArray("records")) {
                JsonObject o = r.getAsJsonObject();
                if (mine(user, o) && o.get("status").getAsString().equals(call.query.get("status"))
                        && o.get("studentName").getAsString().contains(name)) {
                    rows.add(o.deepCopy());
                }
            }
        }
        return ok(page(rows, call));
    }

    /** prepare (counts a preparation, up to the setting's limit), begin (0 -> 1) or revoke (0 -> removed). */
    private String recordStep(StubServer.Call call, String id, String step) {
        JsonObject user = user(call);
        if (user == null) {
            return expired();
        }
        if (id == null) {
            id = str(body(call), "id");
        }
        int limit = Integer.parseInt(data.getAsJsonObject("config").get("teacher.allow.class.prepare.count").getAsString());
        synchronized (data) {
            JsonArray records = data.getAsJsonArray("records");
            for (int i = 0; i < records.size(); i++) {
                JsonObject o = records.get(i).getAsJsonObject();
                if (!o.get("id").getAsString().equals(id) || !mine(user, o)) {
                    continue;
                }
                if (o.get("status").getAsInt() != 0) {
                    return error(500, "课程已开始或已结束");
                }
                switch (step) {
                    case "prepare":
                        if (o.get("prepareCount").getAsInt() >= limit) {
                            return error(500, "备课次数已用完");
                        }
                        o.addProperty("prepareCount", o.get("prepareCount").getAsInt() + 1);
                        break;
                    case "begin":
                        o.addProperty("status", 1);
                        break;
                    default:
                        records.remove(i);
                }
                return ok(null);
            }
        }
        return error(500, "课程不存在");
    }

    /** Total fee of the teacher's ended lessons, and the month's (investigateTime "yyyy-MM", "" = this month) by day. */
    private String commission(StubServer.Call call) {
        if (user(call) == null) {
            return expired();
        }
        String teacher = call.query.getOrDefault("teacherId", "");
        String month = call.query.getOrDefault("investigateTime", "");
        if (month.isEmpty()) {
            month = YearMonth.now().toString();
        }
        float total = 0;
        float monthFee = 0;
        Map<String, JsonObject> days = new java.util.TreeMap<>();
        synchronized (data) {
            for (JsonElement r : data.getAsJsonArray("records")) {
                JsonObject o = r.getAsJsonObject();
                if (!o.get("teacherId").getAsString().equals(teacher) || o.get("status").getAsInt() != 2) {
                    continue;
                }
                float fee = o.get("fee").getAsFloat();
                total += fee;
                String time = o.get("scheduleTime").getAsString();
                if (!time.startsWith(month)) {
                    continue;
                }
                monthFee += fee;
                JsonObject day = days.computeIfAbsent(time.substring(0, 10), d -> {
                    JsonObject x = new JsonObject();
                    x.addProperty("day", d);
                    x.addProperty("teacherDayCommission", 0f);
                    x.add("teacherCommissions", new JsonArray());
                    return x;
                });
                day.addProperty("teacherDayCommission", day.get("teacherDayCommission").getAsFloat() + fee);
                JsonObject bean = new JsonObject();
                bean.addProperty("beginTime", time);
                bean.add("courseName", o.get("courseName"));
                bean.add("nickName", o.get("studentName"));
                bean.addProperty("teacherCommission", String.valueOf(Math.round(fee)));
                bean.add("timeClassify", o.get("timeClassify"));
                day.getAsJsonArray("teacherCommissions").add(bean);
            }
        }
        JsonObject monthly = new JsonObject();
        monthly.addProperty("month", month);
        monthly.addProperty("teacherMonthFee", monthFee);
        monthly.add("dayCommissions", GSON.toJsonTree(days.values()));
        JsonObject out = new JsonObject();
        out.add("teacherMonthCommission", monthly);
        out.addProperty("totalFee", String.valueOf(Math.round(total)));
        return ok(out);
    }

    // ---- work-flow tasks ----

    private String tasks(StubServer.Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return expired();
        }
        int status = java.util.Arrays.asList(TASK_STATUS).indexOf(call.query.getOrDefault("status", ""));
        JsonArray rows = new JsonArray();
        synchronized (data) {
            for (JsonElement t : data.getAsJsonArray("tasks")) {
                JsonObject o = t.getAsJsonObject();
                if (o.get("assignee").getAsInt() == user.get("userId").getAsInt()
                        && (status < 0 || o.get("status").getAsInt() == status)) {
                    rows.add(o.deepCopy());
                }
            }
        }
        JsonObject out = page(rows, call);
        out.addProperty("code", 200);
        out.addProperty("msg", "查询成功");
        return out.toString();
    }

    private String taskStatistics(StubServer.Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return expired();
        }
        int[] count = new int[3];
        int running = 0;
        synchronized (data) {
            for (JsonElement t : data.getAsJsonArray("tasks")) {
                JsonObject o = t.getAsJsonObject();
                if (o.get("assignee").getAsInt() == user.get("userId").getAsInt()) {
                    count[o.get("status").getAsInt()]++;
                    running += o.get("status").getAsInt() == 0 ? 1 : 0;
                }
            }
        }
        JsonObject tasks = new JsonObject();
        tasks.addProperty("pendingNum", count[0]);
        tasks.addProperty("approvedNum", count[1]);
        tasks.addProperty("rejectedNum", count[2]);
        tasks.addProperty("cancelledNum", 0);
        JsonObject instances = new JsonObject();
        instances.addProperty("runningNum", running);
        instances.addProperty("completedNum", count[1]);
        instances.addProperty("rejectedNum", count[2]);
        instances.addProperty("cancelledNum", 0);
        JsonObject out = new JsonObject();
        out.add("taskStatistics", tasks);
        out.add("instanceStatistics", instances);
        return ok(out);
    }

    private String taskDetail(StubServer.Call call, String instance) {
        if (user(call) == null) {
            return expired();
        }
        JsonArray steps = new JsonArray();
        synchronized (data) {
            for (JsonElement t : data.getAsJsonArray("tasks")) {
                if (t.getAsJsonObject().get("instanceId").getAsString().equals(instance)) {
                    steps.add(t.deepCopy());
                }
            }
        }
        return ok(steps);
    }

    /** {taskId,status "1" agree / "2" reject,comment}: only a pending task of the user can be handled. */
    private String handleTask(StubServer.Call call) {
        JsonObject user = user(call);
        if (user == null) {
            return expired();
        }
        JsonObject in = body(call);
        String status = str(in, "status");
        if (!"1".equals(status) && !"2".equals(status)) {
            return error(500, "处理结果无效");
        }
        synchronized (data) {
            for (JsonElement t : data.getAsJsonArray("tasks")) {
                JsonObject o = t.getAsJsonObject();
                if (o.get("taskId").getAsString().equals(str(in, "taskId"))
                        && o.get("assignee").getAsInt() == user.get("userId").getAsInt()) {
                    if (o.get("status").getAsInt() != 0) {
                        return error(500, "任务已处理");
                    }
                    o.addProperty("status", Integer.parseInt(status));
                    o.addProperty("instanceStatus", "1".equals(status) ? "已通过" : "已拒绝");
                    o.addProperty("comment", str(in, "comment"));
                    return ok(null);
                }
            }
        }
        return error(500, "任务不存在");
    }

    // ---- helpers ----

    private JsonArray dict(String type) {
        JsonArray out = new JsonArray();
        for (JsonElement d : data.getAsJsonObject("dict").getAsJsonArray(type)) {
            JsonObject o = d.getAsJsonObject().deepCopy();
            o.addProperty("dictType", type);
            out.add(o);
        }
        return out;
    }

    private JsonObject findUser(String name) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("userName").getAsString().equals(name)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user whose token the request carries (Authorization: Bearer <token>), or null. */
    private JsonObject user(StubServer.Call call) {
        String name = tokens.get(token(call));
        return name == null ? null : findUser(name);
    }

    private static String token(StubServer.Call call) {
        String auth = call.headers.getFirst("Authorization");
        return auth == null ? "" : auth.replaceFirst("^Bearer ", "");
    }

    private static boolean mine(JsonObject user, JsonObject record) {
        String id = user.get("userId").getAsString();
        return record.get(user.get("userType").getAsInt() == 2 ? "teacherId" : "studentId").getAsString().equals(id);
    }

    /** A page (pageNum from 1, pageSize) of rows: {total, rows}. */
    private static JsonObject page(JsonArray all, StubServer.Call call) {
        int num = Math.max(1, Integer.parseInt(call.query.getOrDefault("pageNum", "1")));
        int size = Math.max(1, Integer.parseInt(call.query.getOrDefault("pageSize", "10")));
        JsonArray rows = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) {
            rows.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", all.size());
        out.add("rows", rows);
        return out;
    }

    private static JsonObject body(StubServer.Call call) {
        try {
            return JsonParser.parseString(call.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "操作成功");
        if (data != null) {
            o.add("data", data);
        }
        return o.toString();
    }

    private static String error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o.toString();
    }

    private static String expired() {
        return error(401, "认证失败，无法访问系统资源");
    }

    /** The captcha digits drawn as blocks (3x5 cells each), grey on white, as base64 PNG. */
    private static String png(String digits) {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
        int cell = 6;
        BufferedImage image = new BufferedImage(digits.length() * 4 * cell + cell, 7 * cell, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int d = 0; d < digits.length(); d++) {
            String glyph = font[digits.charAt(d) - '0'];
            for (int i = 0; i < 15; i++) {
                if (glyph.charAt(i) == '1') {
                    int x0 = cell + d * 4 * cell + (i % 3) * cell;
                    int y0 = cell + (i / 3) * cell;
                    for (int x = x0; x < x0 + cell; x++) {
                        for (int y = y0; y < y0 + cell; y++) {
                            image.setRGB(x, y, 0x37474F);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
