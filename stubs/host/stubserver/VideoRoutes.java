/*
 * Stand-in server paths of the video, download-cache, study-task and AI-learn parts (player, ucache, sync_task,
 * ailearn, clipvideo short videos, the teaching-video player's points, pauses and subtitles): a stand-in for the
 * maker's servers; answers computed from the request, the video data set (VIDEOS) and stored state (praise).
 */
package stubserver;

final class VideoRoutes {

    private VideoRoutes() {
    }

    static void register(StubServer server) {
        // a study-task upload (sync_task): accepted (code 1000) when it names its tab, type, subject, book and the
        // ids it reports, else refused with the first missing field
        server.route("studyPlanDesk/upload", call -> {
            for (String field : new String[] {"tabName", "type", "subjectId", "bookId", "idList"}) {
                String value = call.query.get(field);
                if (value == null || value.isEmpty()) {
                    return "{\"code\":1001,\"message\":\"missing " + field + "\"}";
                }
            }
            return "{\"code\":1000,\"message\":\"ok " + call.query.get("idList") + "\"}";
        });
        // a teaching video's play address by its file code (player CallPlayerUrlByKey; noah_exam CheckResourcesDao reads
        // "doration" as "available"): an HLS list on this server named after the code and the asked ratio, with the
        // video's length; a code the data set lacks gets status 0
        server.route("famouseCource/getUrlByCodeForOnline", call -> {
            String code = call.query.getOrDefault("filecode", "");
            String ratio = call.query.getOrDefault("ratio", "720");
            String[] v = video(CODE, code);
            if (v == null) {
                return "{\"status\":\"0\",\"value\":null}";
            }
            return "{\"status\":\"1\",\"value\":{\"url\":\"http://" + call.headers.getFirst("Host") + "/hls/" + code
                    + "_" + ratio + ".m3u8\",\"ratio\":" + ratio + ",\"supportRatios\":\"480,720\",\"doration\":" + v[SECONDS] + "}}";
        });
        // a short video's cover (imageurl): a placeholder picture for each file code of the data set
        server.file(".png", call -> call.path.startsWith("/clipvideo/cover/")
                && video(CODE, call.path.substring(17, call.path.length() - 4)) != null ? StubServer.picture(call.path) : null);
        registerShortVideos(server);
        registerPoints(server);
        // a courseware file to cache (ucache): its bytes name the path asked for
        server.route("courseware/files/lesson.mp4", call -> "stand-in video bytes of " + call.path);
        // the package the ucache test screen downloads: its bytes name the request
        server.route("appDownload", call -> "stand-in package of request " + call.query.get("requestId"));
    }
    /**
     * The video data set (short-video feed, more videos, teaching-video points and subtitles): video id, course id,
     * course, unit id, unit, session, file code, title, grade-term, subject id, seconds, explain points (name@second;...).
     */
    static final String[][] VIDEOS = {
            {"501", "41", "三年级数学上册", "4101", "第一单元 时分秒", "秒的认识", "k1", "认识秒", "三年级-上学期", "2", "95", "秒的认识@10;1分=60秒@50"},
            {"502", "41", "三年级数学上册", "4101", "第一单元 时分秒", "秒的认识", "k2", "秒针走一圈", "三年级-上学期", "2", "120", "秒针@20"},
            {"503", "41", "三年级数学上册", "4101", "第一单元 时分秒", "时间的计算", "k3", "经过的时间", "三年级-上学期", "2", "140", "经过时间@30;时间的计算@90"},
            {"504", "41", "三年级数学上册", "4102", "第二单元 万以内的加法和减法", "两位数加两位数", "k4", "口算加法", "三年级-上学期", "2", "110", "加法@15"},
            {"505", "42", "三年级语文上册", "4201", "第一单元", "古诗三首", "k5", "山行", "三年级-上学期", "1", "180", "古诗@25"},
            {"506", "43", "四年级数学上册", "4301", "第一单元 大数的认识", "亿以内数的认识", "k6", "认识亿", "四年级-上学期", "2", "150", "亿@40"},
    };
    static final int VIDEO_ID = 0, COURSE_ID = 1, COURSE = 2, UNIT_ID = 3, UNIT = 4, SESSION = 5, CODE = 6, TITLE = 7,
            GRADE = 8, SUBJECT = 9, SECONDS = 10, POINTS = 11;

    static String[] video(int column, String value) {
        for (String[] v : VIDEOS) {
            if (v[column].equals(value)) {
                return v;
            }
        }
        return null;
    }

    /** A short video as the feed (GradeVideosModel.Datas) and the more-videos page (MoreVideoModel.Data) read it. */
    private static String shortVideo(String[] v, String host, java.util.Set<String> praisers, String userId) {
        return "{\"videoid\":" + v[VIDEO_ID] + ",\"courseid\":" + v[COURSE_ID] + ",\"coursename\":" + StubServer.quote(v[COURSE])
                + ",\"name\":" + StubServer.quote(v[SESSION]) + ",\"filecode\":\"" + v[CODE] + "\",\"covertitle\":" + StubServer.quote(v[TITLE])
                + ",\"imageurl\":\"http://" + host + "/clipvideo/cover/" + v[CODE] + ".png\",\"ispraise\":\""
                + (praisers.contains(userId) ? 1 : 0) + "\",\"praisecount\":" + praisers.size()
                + ",\"videotype\":\"hls\",\"videourl\":\"http://" + host + "/hls/" + v[CODE] + "_720.m3u8\"}";
    }

    /** The short-video feed of a grade-term and subject (0: all), a page at a time; more videos of a unit; praise. */
    static void registerShortVideos(StubServer server) {
        final java.util.Map<String, java.util.Set<String>> praise = new java.util.concurrent.ConcurrentHashMap<>();
        for (String[] v : VIDEOS) {
            praise.put(v[VIDEO_ID], java.util.concurrent.ConcurrentHashMap.newKeySet());
        }
        server.route("svc/shortvideo/getGradeVideos", call -> {
            String subject = call.query.getOrDefault("subjectId", "0");
            String user = call.query.get("userId");
            int pageNo = Math.max(1, MistakeRoutes.parse(call.query.get("pageNo"), 1));
            int pageSize = Math.max(1, MistakeRoutes.parse(call.query.get("pageSize"), 30));
            java.util.List<String> found = new java.util.ArrayList<>();
            java.util.Set<String> grades = new java.util.LinkedHashSet<>();
            for (String[] v : VIDEOS) {
                if ("0".equals(subject) || v[SUBJECT].equals(subject)) {
                    grades.add("{\"gradeName\":" + StubServer.quote(v[GRADE].split("-")[0]) + ",\"termName\":"
                            + StubServer.quote(v[GRADE].split("-")[1]) + "}");
                    if (v[GRADE].equals(call.query.get("grade"))) {
                        found.add(shortVideo(v, call.headers.getFirst("Host"), praise.get(v[VIDEO_ID]), user));
                    }
                }
            }
            java.util.List<String> page = found.subList(Math.min(found.size(), (pageNo - 1) * pageSize), Math.min(found.size(), pageNo * pageSize));
            return "{\"status\":\"1\",\"msg\":\"ok\",\"value\":{\"data\":{\"pageNo\":" + pageNo + ",\"pageSize\":" + pageSize
                    + ",\"total\":" + found.size() + ",\"count\":" + page.size() + ",\"datas\":[" + String.join(",", page)
                    + "]},\"gradeList\":[" + String.join(",", grades) + "]}}";
        });
        // the units of the course and the videos of one unit (the asked catalog, else the given video's), by session
        server.route("svc/shortvideo/getMoreVideos", call -> {
            String[] asked = video(VIDEO_ID, call.query.getOrDefault("videoid", ""));
            String catalog = call.query.getOrDefault("catalogid", "");
            String course = call.query.getOrDefault("courseid", "");
            if (catalog.isEmpty() && asked != null) {
                catalog = asked[UNIT_ID];
            }
            if (course.isEmpty() && asked != null) {
                course = asked[COURSE_ID];
            }
            java.util.Set<String> units = new java.util.LinkedHashSet<>();
            java.util.Set<String> sessions = new java.util.LinkedHashSet<>();
            java.util.List<String> data = new java.util.ArrayList<>();
            for (String[] v : VIDEOS) {
                if (v[COURSE_ID].equals(course)) {
                    units.add("{\"catalogid\":" + v[UNIT_ID] + ",\"catalogname\":" + StubServer.quote(v[UNIT]) + "}");
                    if (v[UNIT_ID].equals(catalog)) {
                        sessions.add(StubServer.quote(v[SESSION]));
                        data.add(shortVideo(v, call.headers.getFirst("Host"), praise.get(v[VIDEO_ID]), call.query.get("userId")));
                    }
                }
            }
            if (data.isEmpty()) {
                return "{\"status\":\"0\",\"success\":false,\"msg\":\"no such course or unit\",\"value\":null}";
            }
            return "{\"status\":\"1\",\"success\":true,\"msg\":\"ok\",\"value\":{\"catalogId\":" + catalog + ",\"data\":["
                    + String.join(",", data) + "],\"sessionname\":[" + String.join(",", sessions) + "],\"unitname\":["
                    + String.join(",", units) + "]}}";
        });
        // the user praises (1) or takes it back (0); the answer carries the video's count
        server.route("svc/shortvideo/praise", call -> {
            java.util.Set<String> praisers = praise.get(call.query.getOrDefault("videoid", call.query.getOrDefault("videoId", "")));
            String user = call.query.get("userId");
            if (praisers == null || user == null) {
                return "{\"status\":\"0\",\"msg\":\"no such video\"}";
            }
            if ("1".equals(call.query.get("praise"))) {
                praisers.add(user);
            } else {
                praisers.remove(user);
            }
            return "{\"status\":\"1\",\"msg\":\"ok\",\"value\":{\"ispraise\":\"" + (praisers.contains(user) ? 1 : 0)
                    + "\",\"praisecount\":" + praisers.size() + "}}";
        });
    }

    /**
     * A teaching video's explain points (getVideoListAndPoint_new), the pauses 5 s after them (getSuspendTableInfo,
     * asking what was just explained), both in ms as the player reads them, and its subtitles (by code, or by id for
     * course videos), one line from each point to the next.
     */
    static void registerPoints(StubServer server) {
        server.route("famouseCource/getVideoListAndPoint_new", call -> {
            String[] v = videoByKey(call.query.get("videoId"));
            if (v == null) {
                return "{\"status\":\"0\",\"wordVideoList\":[]}";
            }
            StringBuilder sb = new StringBuilder();
            for (String p : v[POINTS].split(";")) {
                sb.append(sb.length() == 0 ? "" : ",").append("{\"name\":").append(StubServer.quote(p.split("@")[0]))
                        .append(",\"duration\":").append(Integer.parseInt(p.split("@")[1]) * 1000).append('}');
            }
            return "{\"status\":\"1\",\"wordVideoList\":[{\"videoId\":" + StubServer.quote(call.query.get("videoId"))
                    + ",\"explainPoint\":[" + sb + "]}]}";
        });
        server.route("famouseCource/getSuspendTableInfo", call -> {
            String[] v = videoByKey(call.query.get("videoId"));
            if (v == null) {
                return "{\"status\":\"0\",\"value\":null}";
            }
            StringBuilder sb = new StringBuilder();
            for (String p : v[POINTS].split(";")) {
                sb.append(sb.length() == 0 ? "" : ",").append("{\"time\":").append((Integer.parseInt(p.split("@")[1]) + 5) * 1000)
                        .append(",\"content\":").append(StubServer.quote("刚才讲了什么？" + p.split("@")[0])).append('}');
            }
            return "{\"status\":\"1\",\"value\":[" + sb + "]}";
        });
        StubServer.Route byCode = call -> subtitles(videoByKey(call.query.get("videocode")));
        StubServer.Route byId = call -> subtitles(video(VIDEO_ID, call.query.getOrDefault("videoId", "")));
        server.route("famouseCource/2/getVideoSubtitleByCode", byCode);
        server.route("famouseCource/getVideoSubtitle", byId);
        server.route("famouseCource/getForeignVideoSubtitle", byId);
    }

    private static String[] videoByKey(String key) {
        String[] v = video(CODE, key == null ? "" : key);
        return v != null ? v : video(VIDEO_ID, key == null ? "" : key);
    }

    private static String subtitles(String[] v) {
        if (v == null) {
            return "{\"status\":\"0\",\"value\":null}";
        }
        String[] points = v[POINTS].split(";");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < points.length; i++) {
            int from = Integer.parseInt(points[i].split("@")[1]);
            int to = i + 1 < points.length ? Integer.parseInt(points[i + 1].split("@")[1]) : Integer.parseInt(v[SECONDS]);
            sb.append(i == 0 ? "" : ",").append("{\"indexno\":").append(i + 1).append(",\"time\":\"")
                    .append(String.format("%02d:%02d-->%02d:%02d", from / 60, from % 60, to / 60, to % 60)).append("\",\"chn\":")
                    .append(StubServer.quote(points[i].split("@")[0])).append(",\"eng\":").append(StubServer.quote("part " + (i + 1)))
                    .append('}');
        }
        return "{\"status\":\"1\",\"value\":[" + sb + "]}";
    }
}
