/*
 * Stand-in server paths of the knowledge app: the licence chain (auth/login, auth/verify, auth/generateUserId)
 * and its configuration item, and the legacy screens' paths (the knowledge packs by subject and stage, the
 * learners' uploaded mastery and the statistics made from it, the question search, the textbook video and word
 * paths of ApiConfig), answered from the points and questions of KnowledgeMvvmRoutes and KnowledgeMapRoutes and
 * the uploads stored. auth/verify always refuses: no licence is ever valid here.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class KnowledgeRoutes {

    /** Knowledge packs: subject id, stage id, name. */
    private static final String[][] PACKS = {
            {"2", "2", "小学数学"},
            {"2", "3", "初中数学"},
            {"3", "2", "小学英语"},
    };

    private KnowledgeRoutes() {
    }

    static void register(StubServer server) {
        // issues a licence for the device and user that ask; it is checked by auth/verify
        server.route("auth/login", call -> {
            String user = call.query.get("originUserId");
            if (user == null || user.isEmpty()) {
                return "{\"success\":false,\"code\":400,\"msg\":\"originUserId missing\"}";
            }
            return "{\"success\":true,\"license\":" + StubServer.quote(
                    StubServer.token("license", call.query.get("devicesId"), user)) + "}";
        });
        // the licence server stand-in refuses every licence
        server.route("auth/verify", call ->
                "{\"success\":true,\"isVerifySuccess\":false,\"isVerifyLicenseTimeLimit\":false}");
        server.route("auth/generateUserId", call -> {
            // NetWorkModel.generateUserId sends the device user as originId
            String user = call.query.get("originId");
            if (user == null || user.isEmpty()) {
                return "{\"success\":false,\"code\":400,\"msg\":\"originId missing\"}";
            }
            long id = Long.parseLong(StubServer.token("user", user).substring(0, 8), 16);
            return "{\"success\":true,\"userId\":" + id + "}";
        });
        server.route("auth/isVideoRemoveLogo", call -> "{\"success\":true,\"data\":{\"isRemoveLogo\":0}}");

        // the knowledge pack of a subject and stage: its index and its package file on this server; none for others
        server.route("search/api/searchsource", call -> {
            List<String> keys = new ArrayList<>();
            for (String[] pack : PACKS) {
                if (pack[0].equals(call.query.get("subjectid")) && pack[1].equals(call.query.get("xueduanid"))) {
                    String base = "http://" + call.headers.getFirst("Host") + "/packs/" + pack[0] + "_" + pack[1];
                    String name = java.net.URLEncoder.encode(pack[2], java.nio.charset.StandardCharsets.UTF_8);
                    keys.add("{\"fileName\":" + StubServer.quote(pack[2] + "索引.txt") + ",\"url\":\"" + base + "/" + name + "%E7%B4%A2%E5%BC%95.txt\"}");
                    keys.add("{\"fileName\":" + StubServer.quote(pack[2] + ".zsdb") + ",\"url\":\"" + base + "/" + name + ".zsdb\"}");
                }
            }
            return "{\"keys\":[" + String.join(",", keys) + "]}";
        });
        // a pack's files: the package (a plain stand-in package naming its subject and stage) and its index
        for (String[] pack : PACKS) {
            String head = "subject\t" + pack[2].substring(2) + "\nstage\t" + pack[2].substring(0, 2) + "\n";
            server.route("packs/" + pack[0] + "_" + pack[1] + "/" + pack[2] + ".zsdb", call -> head);
            server.route("packs/" + pack[0] + "_" + pack[1] + "/" + pack[2] + "索引.txt", call -> pack[2] + ".zsdb\n");
        }
        // the learners' mastery of points as uploaded: user id -> point id -> {name, master rate, exam rate}
        Map<String, Map<String, String[]>> mastery = new LinkedHashMap<>();
        server.route("search/nrmp/saveuserkpdata", call -> {
            String user = call.query.get("userid");
            String point = call.query.get("kpid");
            if (user == null || user.isEmpty() || point == null || point.isEmpty()) {
                return "{\"msgCode\":0,\"message\":\"userid or kpid missing\"}";
            }
            synchronized (mastery) {
                mastery.computeIfAbsent(user, u -> new LinkedHashMap<>()).put(point, new String[]{
                        call.query.getOrDefault("kpname", ""), call.query.getOrDefault("masterrate", "-1"),
                        call.query.getOrDefault("examrate", "-1")});
            }
            return "{\"msgCode\":309,\"message\":\"ok\"}";
        });
        // a learner's uploaded points (all, or the one asked)
        server.route("search/nrmp/getuserkpdata", call -> {
            List<String> out = new ArrayList<>();
            synchronized (mastery) {
                for (Map.Entry<String, String[]> e : mastery.getOrDefault(call.query.getOrDefault("userid", ""), Map.of()).entrySet()) {
                    if (!call.query.containsKey("kpid") || e.getKey().equals(call.query.get("kpid"))) {
                        out.add("{\"kpid\":" + StubServer.quote(e.getKey()) + ",\"kpname\":" + StubServer.quote(e.getValue()[0])
                                + ",\"masterrate\":" + e.getValue()[1] + ",\"examrate\":" + e.getValue()[2] + "}");
                    }
                }
            }
            return "{\"msgCode\":309,\"obj\":[" + String.join(",", out) + "]}";
        });
        // the mean master rate of a point over the learners who uploaded it
        server.route("search/nrmp/getRate.json", call -> {
            int sum = 0;
            int n = 0;
            synchronized (mastery) {
                for (Map<String, String[]> points : mastery.values()) {
                    String[] p = points.get(call.query.getOrDefault("kpid", ""));
                    if (p != null && Integer.parseInt(p[1]) >= 0) {
                        sum += Integer.parseInt(p[1]);
                        n++;
                    }
                }
            }
            return "{\"data\":{\"master_rate\":\"" + (n == 0 ? 0 : sum / n) + "%\"}}";
        });
        // how many learners studied a point (by id or name)
        server.route("search/nrmp/getKpMap.json", call -> {
            String id = call.query.getOrDefault("kpid", "");
            String name = call.query.getOrDefault("kpname", "");
            int n = 0;
            synchronized (mastery) {
                for (Map<String, String[]> points : mastery.values()) {
                    for (Map.Entry<String, String[]> e : points.entrySet()) {
                        n += e.getKey().equals(id) || (!name.isEmpty() && e.getValue()[0].equals(name)) ? 1 : 0;
                    }
                }
            }
            return "{\"obj\":[{\"kpid\":" + StubServer.quote(id) + ",\"kpname\":" + StubServer.quote(name) + ",\"study_nums\":" + n + "}]}";
        });
        // question search: the data set's questions of the points whose name holds the keyword, a page at a time;
        // obj is itself JSON text, its pageTotal the number of questions found
        server.route("search/nrmp/getquestionbynrmp", call -> {
            String key = call.query.getOrDefault("keyword", "");
            List<String> found = new ArrayList<>();
            for (Map.Entry<String, String> e : KnowledgeMvvmRoutes.POINTS.entrySet()) {
                for (int n = 1; !key.isEmpty() && e.getValue().contains(key) && n <= KnowledgeMapRoutes.QUESTIONS_A_POINT; n++) {
                    String q = KnowledgeMapRoutes.question(e.getKey() + "0" + n);
                    found.add(q.substring(0, q.length() - 1) + ",\"intro\":\"\",\"blank\":\"\",\"childs\":\"\"}");
                }
            }
            int size = Math.max(1, Integer.parseInt(call.query.getOrDefault("pageSize", "10")));
            int page = Math.max(1, Integer.parseInt(call.query.getOrDefault("pageNo", "1")));
            List<String> shown = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
            String obj = "{\"pageTotal\":" + found.size() + ",\"questions\":[" + String.join(",", shown) + "]}";
            return "{\"msgCode\":309,\"message\":\"ok\",\"obj\":" + StubServer.quote(obj) + "}";
        });
        // textbook videos of a Chinese lesson (NewKnowledgeDetailActivity, by its video id): two explanations
        server.route("differentCourse/getYuwenVideo", call -> {
            String id = call.query.getOrDefault("id", "");
            return id.isEmpty() ? "{\"status\":0,\"value\":null}" : "{\"status\":1,\"value\":{\"videoList\":[{\"videoType\":\"讲解\","
                    + "\"videos\":[{\"videoId\":\"cn" + id + "_1\",\"showName\":\"第1讲\"},{\"videoId\":\"cn" + id + "_2\",\"showName\":\"第2讲\"}]}]}}";
        });
        // English unit videos of a textbook (by its code and unit)
        server.route("primarySyncLearning/getVideoByCatalogId", call -> "{\"status\":1,\"value\":[{\"fileId\":\"en_"
                + call.query.getOrDefault("relTutCode", "") + "_" + call.query.getOrDefault("unit", "") + "\"}]}");
        // the famous-teacher course of a book, the words of a unit, and a video for each word sent ({words:[{word}]})
        server.route("machinesync/getFamouseCourse", call -> {
            String book = call.query.getOrDefault("bookid", "");
            return book.isEmpty() ? "{\"status\":0,\"value\":null}"
                    : "{\"status\":1,\"value\":{\"courseid\":" + (Math.abs(book.hashCode()) % 9000 + 1000) + "}}";
        });
        server.route("rsi/svc/pointstudy/getWordByCatalogId", call -> call.query.getOrDefault("catalogId", "").isEmpty()
                ? "{\"status\":0,\"value\":null}" : "{\"status\":1,\"value\":[{\"word\":\"apple\"},{\"word\":\"book\"}]}");
        server.route("machinesync/getCousreWordsEx", call -> {
            String json = call.query.getOrDefault("json", "");
            List<String> out = new ArrayList<>();
            java.util.regex.Matcher words = java.util.regex.Pattern.compile("\"word\":\"([^\"]+)\"").matcher(json);
            for (int i = 1; words.find(); i++) {
                out.add("{\"filecode\":\"w_" + words.group(1) + "\",\"word\":\"" + words.group(1) + "\",\"wordid\":" + i
                        + ",\"spelling\":\"" + words.group(1) + "\",\"type\":2,\"vedioid\":" + (100 + i) + "}");
            }
            return "{\"status\":1,\"value\":[" + String.join(",", out) + "]}";
        });
    }
}
