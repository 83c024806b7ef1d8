/*
 * Stand-in server paths of the question engine (noah_exam, questionpush, dao, midtesting): media files that
 * questions name, computed from the request path; courseware search over COURSEWARES, kept diagnosis results, the
 * print switch per machine. A stand-in for the maker's resource servers.
 */
package stubserver;

final class ExamRoutes {

    private ExamRoutes() {
    }

    static void register(StubServer server) {
        // a question's media file: its bytes name the path asked for
        server.route(".mp3", call -> "ID3 stand-in sound " + call.path);
        // questions by id: the data set's question where the id names one (KnowledgeMapRoutes), else one choice
        // question per numeric id asked, its options the id and ten times the id (ids 264... are compositions, type
        // 264); status 0 when no id is a number. Callers that sign (NetWorkModel's sign parameter, read by
        // mvvm TopicModel) or tag (NoahCall's appTag header, read by midtesting AssemblyViewAct) their request read the
        // JSON as it comes; the bare request of dao/GetQuestionsTask reads it in the numeric text encoding that its
        // EssenceDecode reads (its key as the code holds it)
        server.route("famouseCource/getQuestionByIdsForNew", call -> {
            StringBuilder json = new StringBuilder("{\"value\":[");
            int n = 0;
            for (String raw : call.query.getOrDefault("ids", "").split(",")) {
                String id = raw.trim();
                if (!id.matches("\\d+")) {
                    continue;
                }
                String known = KnowledgeMapRoutes.question(id);
                json.append(n++ > 0 ? "," : "");
                if (known != null) {
                    json.append(known);
                    continue;
                }
                json.append("{\"id\":").append(id)
                        .append(",\"codetype\":\"").append(id.startsWith("264") ? 264 : 1).append("\",\"question\":\"Q").append(id)
                        .append("\",\"options\":").append(StubServer.quote("%%A%%" + id + "\n%%B%%" + id + "0"))
                        .append(",\"answer\":\"A\"}");
            }
            json.append("],\"status\":\"").append(n > 0 ? 1 : 0).append("\"}");
            return call.query.containsKey("sign") || call.headers.getFirst("appTag") != null ? json.toString()
                    : encode(json.toString(), "ESSENCE_DECODE_KEY_PLACEHOLDER");
        });
        // a school paper (dao/GetSchoolPaperDao): two questions of 5 points whose ids are built from the paper id; no
        // paper (value null) for an id that is not a number
        server.route("elitePaper/getPaperInfoByPaperId", call -> {
            String paper = call.query.getOrDefault("paperId", "0");
            if (!paper.matches("\\d+")) {
                return encode("{\"value\":null}", "ESSENCE_DECODE_KEY_PLACEHOLDER");
            }
            return encode("{\"value\":{\"paperScore\":10,\"originId\":" + paper + ",\"learnState\":\"3\",\"grade\":\"7\","
                    + "\"questionInfos\":[{\"questions\":[{\"questionId\":\"" + paper + "1\",\"questionScore\":5},"
                    + "{\"questionId\":\"" + paper + "2\",\"questionScore\":5}]}]}}", "ESSENCE_DECODE_KEY_PLACEHOLDER");
        });
        // the question-search switch (dao/GetQuestionSearchSwitchDao): on
        server.route("question/getQuestionControlSearchSwitch", call -> "{\"value\":{\"flag\":\"1\"}}");
        // diagnosis questions for knowledge points (midtesting GetQuestionsActivity): num true-or-false questions per
        // point, the right option (0 true, 1 false) alternating
        server.route("nrmp/getquestion", call -> {
            StringBuilder json = new StringBuilder("{\"msgCode\":309,\"obj\":[");
            int num = Integer.parseInt(call.query.getOrDefault("num", "1"));
            String[] points = call.query.getOrDefault("kpids", "").split("\\|");
            for (int p = 0; p < points.length; p++) {
                for (int i = 0; i < num; i++) {
                    json.append(p + i > 0 ? "," : "").append("{\"id\":\"").append(points[p]).append('-').append(i)
                            .append("\",\"codetype\":4,\"question\":\"").append(points[p])
                            .append("?\",\"options\":\"%%对%%%%错%%\",\"answer\":\"").append((p + i) % 2)
                            .append("\",\"kpids\":\"").append(points[p]).append("\"}");
                }
            }
            return json.append("]}").toString();
        });
        registerCoursewareAndResults(server);
    }

    /**
     * Coursewares (search/CoursewareSearcher): id, name, subject id, subject, grade id, term id, edition id, type id,
     * file name, related ids. 9005 is the teaching video k3 (VideoRoutes), named after its id as a question's video
     * search (midtesting/QuestionVideo) looks for it.
     */
    static final String[][] COURSEWARES = {
            {"9001", "三年级数学上册 时分秒", "2", "数学", "3", "1", "1", "3", "sx3s_1.ppt", "9002"},
            {"9002", "三年级数学上册 时分秒 练习", "2", "数学", "3", "1", "1", "5", "sx3s_1_lx.doc", ""},
            {"9003", "三年级数学上册 万以内的加法和减法", "2", "数学", "3", "1", "1", "3", "sx3s_2.ppt", ""},
            {"9004", "三年级语文上册 古诗三首", "1", "语文", "3", "1", "1", "3", "yw3s_1.ppt", ""},
            {"9005", "三年级数学上册 经过的时间 视频", "2", "数学", "3", "1", "1", "1", "k3.mp4", ""},
    };
    /** Machines whose print switch (ures/questionSwitch/getSwitch) is off: no printer sold with them; "0" is no id. */
    static final java.util.Set<String> PRINT_OFF = java.util.Set.of("0", "np2600-demo");

    private static String courseware(String[] c, String host, boolean related) {
        StringBuilder rel = new StringBuilder();
        for (String id : c[9].isEmpty() || !related ? new String[0] : c[9].split(",")) {
            for (String[] r : COURSEWARES) {
                if (r[0].equals(id)) {
                    rel.append(rel.length() == 0 ? "" : ",").append(courseware(r, host, false));
                }
            }
        }
        return "{\"id\":\"" + c[0] + "\",\"name\":" + StubServer.quote(c[1]) + ",\"subjectid\":" + c[2] + ",\"subject\":"
                + StubServer.quote(c[3]) + ",\"gradeid\":" + c[4] + ",\"termid\":" + c[5] + ",\"bokeditionid\":" + c[6]
                + ",\"xueduanid\":" + (Integer.parseInt(c[4]) <= 6 ? 2 : Integer.parseInt(c[4]) <= 9 ? 3 : 4)
                + ",\"type\":\"" + c[7] + "\",\"fileName\":\"" + c[8] + "\",\"souraddr\":\"http://" + host + "/courseware/files/"
                + c[8] + "\",\"url\":\"http://" + host + "/courseware/files/" + c[8] + "\",\"relCoursewares\":[" + rel + "]}";
    }

    static void registerCoursewareAndResults(StubServer server) {
        // coursewares filtered by the numeric filters sent (above 0) and the key word in the name or file name, a page
        // at a time
        server.route("search/api/courseware2", call -> {
            String[][] filters = {{"subjectid", "2"}, {"gradeid", "4"}, {"termid", "5"}, {"bokeditionid", "6"}, {"typeID", "7"}};
            java.util.List<String> found = new java.util.ArrayList<>();
            for (String[] c : COURSEWARES) {
                String keyword = call.query.getOrDefault("keyword", "");
                boolean match = c[1].contains(keyword) || c[8].contains(keyword);
                for (String[] f : filters) {
                    match &= !call.query.containsKey(f[0]) || call.query.get(f[0]).equals(c[Integer.parseInt(f[1])]);
                }
                if (match) {
                    found.add(courseware(c, call.headers.getFirst("Host"), call.query.containsKey("relflag")));
                }
            }
            int pageNo = Math.max(1, Integer.parseInt(call.query.getOrDefault("pageNo", "1")));
            int size = Math.max(1, Integer.parseInt(call.query.getOrDefault("pageSize", "10")));
            java.util.List<String> page = found.subList(Math.min(found.size(), (pageNo - 1) * size), Math.min(found.size(), pageNo * size));
            return "{\"size\":" + size + ",\"count\":" + page.size() + ",\"totalCount\":" + found.size() + ",\"totalPage\":"
                    + ((found.size() + size - 1) / size) + ",\"pageNo\":" + pageNo + ",\"keys\":[" + String.join(",", page) + "]}";
        });
        // a courseware's file: its bytes name the courseware
        for (String[] c : COURSEWARES) {
            server.route("courseware/files/" + c[8], call -> "stand-in courseware " + c[0] + " " + c[1]);
        }
        // diagnosis results of a paper (dao/PostDiagnoseResultDao): kept per user and paper; the answer counts the
        // results and the right ones (result 1)
        final java.util.Map<String, String> results = new java.util.concurrent.ConcurrentHashMap<>();
        server.route("userTestPaperdRcord/insertDiagnoseResultByPaperId", call -> {
            String list = call.query.get("questionResultList");
            if (call.query.get("userId") == null || call.query.get("paperId") == null || list == null) {
                return "{\"status\":\"0\",\"msg\":\"userId, paperId or questionResultList missing\",\"value\":null}";
            }
            com.google.gson.JsonArray items;
            try {
                items = com.google.gson.JsonParser.parseString(list).getAsJsonArray();
            } catch (RuntimeException e) {
                return "{\"status\":\"0\",\"msg\":\"questionResultList is no list\",\"value\":null}";
            }
            int right = 0;
            for (com.google.gson.JsonElement e : items) {
                right += e.getAsJsonObject().has("result") && "1".equals(e.getAsJsonObject().get("result").getAsString()) ? 1 : 0;
            }
            results.put(call.query.get("userId") + "/" + call.query.get("paperId"), list);
            return "{\"status\":\"1\",\"msg\":\"ok\",\"value\":{\"total\":" + items.size() + ",\"right\":" + right + "}}";
        });
        // the print switch of a machine: on unless the machine is in PRINT_OFF
        server.route("questionSwitch/getSwitch", call -> {
            String machine = call.query.getOrDefault("machineno", "");
            return "{\"status\":\"1\",\"msg\":\"ok\",\"value\":{\"status\":\""
                    + (machine.isEmpty() || PRINT_OFF.contains(machine) ? 0 : 1) + "\"}}";
        });
    }

    /** Each char c at i of n becomes c + k*i - k*n (k the key char at i), the numbers joined by 'a'. */
    static String encode(String text, String key) {
        StringBuilder out = new StringBuilder();
        int n = text.length();
        for (int i = 0; i < n; i++) {
            int k = key.charAt(i % key.length());
            out.append(i > 0 ? "a" : "").append(text.charAt(i) + k * i - k * n);
        }
        return out.toString();
    }
}
