/*
 * Stand-in server paths of the knowledge app's mvvm screens (userknowledge/..., knowledgeinfo/..., tutorial/...,
 * search/..., userKnowledgeCollect/...). A stand-in: each answer is computed from the request and a small stored
 * state (a few knowledge points, books and the learner's collected points). The shapes are the ones the code parses:
 * {success, code, msg, data}. The sign that NetWorkModel adds is not checked.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class KnowledgeMvvmRoutes {

    /** Knowledge points: id -> name. */
    static final Map<String, String> POINTS = new LinkedHashMap<>();

    static {
        POINTS.put("1754", "加法");
        POINTS.put("1755", "减法");
        POINTS.put("1756", "加法交换律");
    }

    /** Books: name, grade, term, edition, tutorial id. */
    static final String[][] BOOKS = {
            {"数学三年级上册", "3", "1", "人教版", "301"},
            {"数学三年级下册", "3", "2", "人教版", "302"},
            {"数学七年级上册", "7", "1", "人教版", "701"},
    };

    private KnowledgeMvvmRoutes() {
    }

    private static String ok(String data) {
        return "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"data\":" + data + "}";
    }

    private static String refuse(String msg) {
        return "{\"success\":false,\"code\":\"400\",\"msg\":" + StubServer.quote(msg) + ",\"data\":null}";
    }

    static void register(StubServer server) {
        // the maths books by grade and term, with their edition (stages 2 and 3)
        server.route("choice/getBookEditionV2", call -> {
            List<String> out = new ArrayList<>();
            for (String[] book : BOOKS) {
                out.add("{\"grade\":" + book[1] + ",\"term\":" + book[2] + ",\"editionBooks\":[{\"editionName\":"
                        + StubServer.quote(book[3]) + ",\"bookNames\":[" + StubServer.quote(book[0]) + "]}]}");
            }
            return ok("{\"bookEditions\":[" + String.join(",", out) + "],\"editions\":[\"人教版\"]}");
        });
        // id of a point by its name
        server.route("knowledgeinfo/getKnowledgeInfoByName", call -> {
            for (Map.Entry<String, String> e : POINTS.entrySet()) {
                if (e.getValue().equals(call.query.get("knowledgeName"))) {
                    return ok("{\"knowledgeId\":" + e.getKey() + "}");
                }
            }
            return ok("{\"knowledgeId\":0}");
        });
        // a point's menu: study 2, challenge 3, textbook test 4, mistakes 9, final challenge 13
        server.route("knowledgeinfo/getKnowledgeDetailMenu", call -> {
            String name = POINTS.get(call.query.get("knowledgeId"));
            if (name == null) {
                return refuse("no such knowledge point");
            }
            return ok("{\"knowledgeName\":" + StubServer.quote(name) + ",\"hasYzLxtFlag\":0,\"menuList\":["
                    + "{\"menuId\":2,\"menuName\":\"知识学习\"},{\"menuId\":3,\"menuName\":\"知识挑战\"},"
                    + "{\"menuId\":4,\"menuName\":\"课本训练\"},{\"menuId\":9,\"menuName\":\"错题本\"},"
                    + "{\"menuId\":13,\"menuName\":\"终极挑战\"}]}");
        });
        // points whose name holds the searched text
        server.route("search/searchKnowledgeByText", call -> {
            String text = call.query.get("text");
            if (text == null || text.isEmpty()) {
                return refuse("text missing");
            }
            List<String> found = new ArrayList<>();
            for (Map.Entry<String, String> e : POINTS.entrySet()) {
                if (e.getValue().contains(text)) {
                    found.add("{\"id\":" + StubServer.quote(e.getKey()) + ",\"bookId\":\"301\",\"chapterId\":\"11\",\"showName\":"
                            + StubServer.quote(e.getValue()) + ",\"showSummary\":null}");
                }
            }
            return ok("[" + String.join(",", found) + "]");
        });
        // subjects that have a search page, by the stage sent in the common parameters
        server.route("knowledgeinfo/getKnowledgeSearchSubject", call -> {
            String stage = call.query.get("xueDuanId");
            int[] ids = "2".equals(stage) ? new int[]{1, 2, 3} : new int[]{1, 2, 3, 7, 8, 9};
            List<String> out = new ArrayList<>();
            for (int id : ids) {
                out.add("{\"subjectId\":" + id + "}");
            }
            return ok("[" + String.join(",", out) + "]");
        });
    }
}
