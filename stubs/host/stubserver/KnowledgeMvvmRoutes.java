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
        POINTS.put("1757", "乘法");
        POINTS.put("1801", "正数");
        POINTS.put("1802", "负数");
        POINTS.put("1803", "零");
        POINTS.put("1804", "有理数");
        POINTS.put("1101", "生字");
        POINTS.put("1102", "词语");
        POINTS.put("1103", "比喻句");
        POINTS.put("3101", "问候语");
        POINTS.put("3102", "颜色词");
    }

    /** Books: name, grade, term, edition, tutorial id. */
    static final String[][] BOOKS = {
            {"数学三年级上册", "3", "1", "人教版", "301"},
            {"数学三年级下册", "3", "2", "人教版", "302"},
            {"数学七年级上册", "7", "1", "人教版", "701"},
            {"语文三年级上册", "3", "1", "人教版", "1301"},
            {"英语三年级上册", "3", "1", "人教版", "3301"},
    };

    private KnowledgeMvvmRoutes() {
    }

    static String ok(String data) {
        return "{\"success\":true,\"code\":\"0\",\"msg\":\"\",\"data\":" + data + "}";
    }

    static String refuse(String msg) {
        return "{\"success\":false,\"code\":\"400\",\"msg\":" + StubServer.quote(msg) + ",\"data\":null}";
    }

    /** A point as a catalogue leaf (nodeType 0). */
    private static String point(String id) {
        return "{\"knowledgeId\":\"" + id + "\",\"knowledgeName\":" + StubServer.quote(POINTS.get(id)) + ",\"nodeType\":0}";
    }

    static void register(StubServer server) {
        // the knowledge catalogue of the subject and stage asked (common parameters subjectId, xueDuanId): maths of
        // the primary stage (a directory, nodeType 1, holding 1754 and 1755, then point 1756 at the top), maths of the
        // middle stages (1801 to 1804), English grammar; none for another subject
        server.route("knowledgeinfo/getKnowledgeCatalogV2", call -> {
            String subject = call.query.get("subjectId");
            String stage = call.query.getOrDefault("xueDuanId", "2");
            if ("2".equals(subject) && ("3".equals(stage) || "4".equals(stage))) {
                return ok("[{\"knowledgeId\":\"180\",\"knowledgeName\":\"有理数\",\"nodeType\":1,\"sKnowledgeInfoList\":["
                        + point("1801") + "," + point("1802") + "," + point("1803") + "]}," + point("1804") + "]");
            } else if ("2".equals(subject)) {
                return ok("[{\"knowledgeId\":\"100\",\"knowledgeName\":\"数与代数\",\"nodeType\":1,\"sKnowledgeInfoList\":["
                        + point("1754") + "," + point("1755") + "]}," + point("1756") + "]");
            } else if ("3".equals(subject)) {
                return ok("[{\"knowledgeId\":\"200\",\"knowledgeName\":\"时态\",\"nodeType\":1,\"sKnowledgeInfoList\":["
                        + "{\"knowledgeId\":\"2001\",\"knowledgeName\":\"一般现在时\",\"nodeType\":0},"
                        + "{\"knowledgeId\":\"2002\",\"knowledgeName\":\"一般过去时\",\"nodeType\":0}]}]");
            }
            return ok("[]");
        });
        // the learner's state of the points asked: 1754 mastered (3), others learning (2)
        server.route("userknowledge/getUserKnowlegdeState", call -> {
            List<String> out = new ArrayList<>();
            for (String id : call.query.getOrDefault("knowledgeIds", "").split(",")) {
                if (POINTS.containsKey(id)) {
                    out.add("{\"knowledgeId\":\"" + id + "\",\"knowledgeState\":" + ("1754".equals(id) ? 3 : 2) + "}");
                }
            }
            return ok("[" + String.join(",", out) + "]");
        });
        // the learner moves to another step (partType) of a point on the study path
        server.route("userknowledge/jumpKnowledgePart", call -> POINTS.containsKey(call.query.get("knowledgeId"))
                ? ok("null") : refuse("no such knowledge point"));
        // points picked for a test of a book: the points of the sections (chapter ids) sent in menuList, else of every
        // chapter of the book
        server.route("userBookKnowledge/getKnowlegdeListForTest", call -> {
            String bookId = call.query.get("bookId");
            String menu = call.query.getOrDefault("menuList", "");
            List<String> out = new ArrayList<>();
            for (String[] c : KnowledgeMapRoutes.chapters(bookId)) {
                if (menu.isEmpty() || java.util.Arrays.asList(menu.split(",")).contains(c[0])) {
                    out.add(c[3]);
                }
            }
            return ok("[" + String.join(",", out) + "]");
        });
        // a chapter's optimal study path: every point of the book, in order, not yet mastered
        server.route("userknowledge/getUserBookOptimalPathKnowledgeInfoV2", call -> {
            if (!call.query.containsKey("tutorialId") || !call.query.containsKey("chapterId")) {
                return refuse("tutorialId or chapterId missing");
            }
            List<String> out = new ArrayList<>();
            for (String[] c : KnowledgeMapRoutes.chapters(call.query.get("tutorialId"))) {
                for (String id : c[3].split(",")) {
                    out.add("{\"knowledgeId\":" + id + ",\"knowledgeName\":" + StubServer.quote(POINTS.get(id))
                            + ",\"knowledgeState\":1,\"type\":0}");
                }
            }
            return ok("{\"knowledgeList\":[" + String.join(",", out) + "]}");
        });
        // high-school books (stage 4) by compulsory/elective volume, with their edition
        server.route("auth/getHighSchoolBookEditionList", call -> ok("{\"bookEditions\":["
                + "{\"gradeTerm\":\"必修第一册\",\"editionBooks\":[{\"editionName\":\"人教A版\",\"bookNames\":[\"数学高中必修第一册\"]}]},"
                + "{\"gradeTerm\":\"选择性必修第一册\",\"editionBooks\":[{\"editionName\":\"人教A版\",\"bookNames\":[\"数学高中选择性必修第一册\"]}]}]}"));
        // a point's study pages: summary 6, illustrated explanation 7 (only 1754 has one), examples 9
        server.route("knowledgeinfo/getKnowledgePractiseDetailMenu", call -> {
            String id = call.query.get("knowledgeId");
            if (!POINTS.containsKey(id)) {
                return refuse("no such knowledge point");
            }
            return ok("{\"menuList\":[{\"menuId\":6,\"menuName\":\"概述\"},"
                    + ("1754".equals(id) ? "{\"menuId\":7,\"menuName\":\"图文讲解\"}," : "") + "{\"menuId\":9,\"menuName\":\"例题\"}]}");
        });
        // a book's papers of one type (1 unit, 2 mid/final, 3 entrance) and its question groups, one a chapter (the
        // first question of each of its points); the paper list reply is {msgCode, paperData, questionArray}
        server.route("svc/personalizedReview/getPaperByBookId", call -> {
            String book = call.query.get("bookid");
            String type = call.query.getOrDefault("type", "1");
            for (String[] b : BOOKS) {
                if (b[0].equals(book)) {
                    List<String> groups = new ArrayList<>();
                    for (String[] c : KnowledgeMapRoutes.chapters(b[4])) {
                        groups.add("{\"chapterName\":" + StubServer.quote(c[2]) + ",\"questionIds\":[" + c[3].replace(",", "01,") + "01]}");
                    }
                    return "{\"msgCode\":1,\"paperData\":[{\"paperId\":" + b[4] + type + "1,\"title\":" + StubServer.quote(book + " 测试" + type)
                            + ",\"istest\":0}],\"questionArray\":[" + String.join(",", groups) + "]}";
                }
            }
            return "{\"msgCode\":0,\"paperData\":null,\"questionArray\":null}";
        });
        // English grammar points whose name holds the search key
        server.route("englishGrammar/queryEnglishKnowledge", call -> {
            String key = call.query.getOrDefault("searchKey", "");
            String[][] grammar = {{"2001", "一般现在时"}, {"2002", "一般过去时"}, {"2003", "现在进行时"}};
            List<String> out = new ArrayList<>();
            for (String[] g : grammar) {
                if (!key.isEmpty() && g[1].contains(key)) {
                    out.add("{\"id\":" + g[0] + ",\"bookId\":801,\"lessonId\":8011,\"showName\":" + StubServer.quote(g[1]) + "}");
                }
            }
            return ok("[" + String.join(",", out) + "]");
        });
        server.route("userTestPaperdRcord/insertPersonalizedTestResult", call -> call.query.containsKey("knowledgeIds")
                ? ok("null") : refuse("knowledgeIds missing"));
        // a quick diagnosis asks 2 to 3 questions a point, counted from the knowledgeIds sent
        server.route("knowledgequestion/getKnowledgeExamQuestionNum", call -> {
            String ids = call.query.getOrDefault("knowledgeIds", "");
            int n = ids.isEmpty() ? 0 : ids.split(",").length;
            return ok("{\"questionNum\":" + 2 * n + ",\"maxQuestionNum\":" + 3 * n + ",\"showQuestionNumFlag\":" + (n > 0 ? 1 : 0) + "}");
        });
        // clears the learner's records of a known book
        server.route("userknowledge/clearUserBookKnowledgeInfo", call -> {
            for (String[] book : BOOKS) {
                if (book[4].equals(call.query.get("tutorialId"))) {
                    return ok("null");
                }
            }
            return refuse("no such book");
        });
        // a diagnosed paper's points: one per question of the paper, mastery levels 1, 2, 3 in turn, with the report link
        server.route("userTestPaperdRcord/queryDiagnoseResultByPaperId", call -> {
            String paper = call.query.get("paperId");
            if (paper == null || paper.isEmpty()) {
                return refuse("paperId missing");
            }
            List<String> out = new ArrayList<>();
            for (int i = 1; i <= 9; i++) {
                out.add("{\"knowledgeId\":" + (1000 + i) + ",\"knowledgeName\":\"点" + i + "\",\"masterLevel\":" + ((i - 1) % 3 + 1)
                        + ",\"diagnoseReportUrl\":" + StubServer.quote("report/" + paper) + "}");
            }
            return ok("[" + String.join(",", out) + "]");
        });
        // a book's id by its name, with its first chapter
        server.route("tutorial/getBookInfoByName", call -> {
            for (String[] book : BOOKS) {
                if (book[0].equals(call.query.get("tutorialName"))) {
                    String[] first = KnowledgeMapRoutes.chapters(book[4]).get(0);
                    return ok("{\"id\":" + book[4] + ",\"name\":" + StubServer.quote(book[0]) + ",\"chapterId\":" + first[0]
                            + ",\"chapterName\":" + StubServer.quote(first[2]) + "}");
                }
            }
            return refuse("no such book");
        });
        // a book's units for the solve-method page: ids <book id>1, <book id>2
        server.route("bookKnowledgeModule/getLessonIdByBookId", call -> {
            String book = call.query.get("bookId");
            return ok("[{\"id\":" + book + "1,\"name\":\"第一单元\"},{\"id\":" + book + "2,\"name\":\"第二单元\"}]");
        });
        // a unit's modules: exercise modules (type 1) with two questions each
        server.route("bookKnowledgeModule/getModuleInfoByLessonId", call -> {
            String lesson = call.query.get("lessonId");
            return ok("[{\"id\":1754,\"title\":\"加法\",\"moduleId\":" + lesson + "1,\"moduleName\":\"凑十法\",\"moduleType\":1,"
                    + "\"questionList\":[" + lesson + "01," + lesson + "02]},{\"id\":1755,\"title\":\"减法\",\"moduleId\":" + lesson
                    + "2,\"moduleName\":\"破十法\",\"moduleType\":1,\"questionList\":[" + lesson + "03]}]");
        });
        List<String[]> collected = new ArrayList<>();
        // id, knowledge id, title, subject, createTime, subject id, type (1 error check, 2 find same)
        collected.add(new String[]{"3", "1756", "加法交换律", "数学", "1765000000000", "2", "1"});
        collected.add(new String[]{"2", "1755", "减法", "数学", "1764900000000", "2", "1"});
        collected.add(new String[]{"1", "1754", "加法", "数学", "1764800000000", "2", "1"});
        // the learner's collected points, newest first; a filter by subject, pages before lastTime
        server.route("userKnowledgeCollect/list", call -> {
            String subject = call.query.get("filterSubjectId");
            long last = call.query.containsKey("lastTime") ? Long.parseLong(call.query.get("lastTime")) : Long.MAX_VALUE;
            int size = Integer.parseInt(call.query.getOrDefault("size", "20"));
            List<String> out = new ArrayList<>();
            synchronized (collected) {
                for (String[] c : collected) {
                    if ((subject == null || subject.equals(c[5])) && Long.parseLong(c[4]) < last && out.size() < size) {
                        out.add("{\"id\":" + c[0] + ",\"knowledgeId\":" + c[1] + ",\"title\":" + StubServer.quote(c[2])
                                + ",\"subjectName\":" + StubServer.quote(c[3]) + ",\"type\":" + c[6] + ",\"createTime\":" + c[4] + "}");
                    }
                }
            }
            return ok("[" + String.join(",", out) + "]");
        });
        // a point's map functions and the learner's saved entry of it: the error check needs a point before it in its
        // book, finding the same needs another point in its chapter; saveId1 and saveId2 are the collected entries of the
        // point of type 1 and 2
        server.route("userKnowledgeCollect/getMenuByKnowledgeId", call -> {
            String p = call.query.get("knowledgeId");
            List<String> order = KnowledgeMapRoutes.bookOrder(p);
            if (order.isEmpty()) {
                return refuse("no such knowledge point");
            }
            String[] saved = new String[3];
            synchronized (collected) {
                for (String[] c : collected) {
                    if (c[1].equals(p)) {
                        saved[Integer.parseInt(c[6])] = c[0];
                    }
                }
            }
            return ok("{\"isSeeValue\":1,\"isCheckError\":" + (order.indexOf(p) > 0 ? 1 : 0) + ",\"isFindSame\":"
                    + (KnowledgeMapRoutes.chapterOf(p)[3].contains(",") ? 1 : 0) + ",\"saveId1\":" + StubServer.quote(saved[1])
                    + ",\"saveId2\":" + StubServer.quote(saved[2]) + "}");
        });
        // keeps a point (knowledgeId, its title, type 1 or 2) as the newest entry of the collection (collected now), once
        // a point and type, its subject that of its book; answers the entry's id as saveId1 or saveId2 by its type
        server.route("userKnowledgeCollect/save", call -> {
            String p = call.query.get("knowledgeId");
            String type = call.query.getOrDefault("type", "");
            String[] chapter = KnowledgeMapRoutes.chapterOf(p);
            if (chapter == null || !type.matches("[12]")) {
                return refuse("no such knowledge point or type");
            }
            String[] subject = KnowledgeMapRoutes.subject(KnowledgeMapRoutes.book(chapter[1]));
            String id = null;
            synchronized (collected) {
                int last = 0;
                long time = 0;
                for (String[] c : collected) {
                    id = c[1].equals(p) && c[6].equals(type) ? c[0] : id;
                    last = Math.max(last, Integer.parseInt(c[0]));
                    time = Math.max(time, Long.parseLong(c[4]));
                }
                if (id == null) {
                    id = String.valueOf(last + 1);
                    collected.add(0, new String[]{id, p, call.query.getOrDefault("title", POINTS.get(p)), subject[1],
                            String.valueOf(Math.max(System.currentTimeMillis(), time + 1000)), subject[0], type});
                }
            }
            return ok("{\"saveId" + type + "\":" + StubServer.quote(id) + "}");
        });
        // removes the point's entry of the type sent (knowledgeId, type); a point not collected so is refused
        server.route("userKnowledgeCollect/cancel", call -> {
            String p = call.query.get("knowledgeId");
            String type = call.query.get("type");
            synchronized (collected) {
                if (!collected.removeIf(c -> c[1].equals(p) && c[6].equals(type))) {
                    return refuse("not collected");
                }
            }
            return ok("null");
        });
        // removes the collected entries named by saveIds ("1,2")
        server.route("userKnowledgeCollect/delete", call -> {
            String ids = call.query.get("saveIds");
            if (ids == null || ids.isEmpty()) {
                return refuse("saveIds missing");
            }
            List<String> gone = java.util.Arrays.asList(ids.split(","));
            synchronized (collected) {
                collected.removeIf(c -> gone.contains(c[0]));
            }
            return ok("null");
        });
        // the books of the subject asked (common parameter subjectId, maths when none) by grade and term, with their
        // edition (stages 2 and 3)
        server.route("choice/getBookEditionV2", call -> {
            List<String> out = new ArrayList<>();
            for (String[] book : BOOKS) {
                if (!KnowledgeMapRoutes.subject(book)[0].equals(call.query.getOrDefault("subjectId", "2"))) {
                    continue;
                }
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
