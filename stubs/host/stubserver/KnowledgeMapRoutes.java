/*
 * Stand-in server paths of the knowledge app's maps, study pages, exercises and tests (userknowledge/...,
 * userBookKnowledge/..., userquestionrecord/..., knowledgeinfo/..., knowledgequestion/..., studyRoom/..., the question
 * host's famouseCource/getQuestionByIdsForAiStudy). A stand-in: each answer is computed from the request over a small
 * data set (the books and points of KnowledgeMvvmRoutes, the chapters below, questions and videos made from the points)
 * and the learner's stored state (point states, the book's last chapter, the adaptive tests' answers). Shapes are the
 * ones the beans parse.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

final class KnowledgeMapRoutes {

    /** Chapters: id, book (tutorial) id, name, its points in order. */
    static final String[][] CHAPTERS = {
            {"30101", "301", "第一单元", "1754,1755"},
            {"30102", "301", "第二单元", "1756"},
            {"30201", "302", "第一单元", "1757"},
            {"70101", "701", "1.1 正数和负数", "1801,1802,1803"},
            {"70102", "701", "1.2 有理数", "1804"},
            {"130101", "1301", "1 大青树下的小学", "1101,1102"},
            {"130102", "1301", "2 花的学校", "1103"},
            {"330101", "3301", "Unit 1 Hello", "3101"},
            {"330102", "3301", "Unit 2 Colours", "3102"},
    };

    /** Questions: three a point, ids <point id>01 to <point id>03. */
    static final int QUESTIONS_A_POINT = 3;

    private KnowledgeMapRoutes() {
    }

    static String[] chapter(String id) {
        for (String[] c : CHAPTERS) {
            if (c[0].equals(id)) {
                return c;
            }
        }
        return null;
    }

    static String[] chapterByName(String book, String name) {
        for (String[] c : CHAPTERS) {
            if (c[1].equals(book) && c[2].equals(name)) {
                return c;
            }
        }
        return null;
    }

    static String[] book(String idOrName) {
        for (String[] b : KnowledgeMvvmRoutes.BOOKS) {
            if (b[4].equals(idOrName) || b[0].equals(idOrName)) {
                return b;
            }
        }
        return null;
    }

    /** A book's subject, id and name, by the start of its name. */
    static String[] subject(String[] book) {
        return book[0].startsWith("语文") ? new String[]{"1", "语文"} : book[0].startsWith("英语") ? new String[]{"3", "英语"}
                : new String[]{"2", "数学"};
    }

    static List<String[]> chapters(String book) {
        List<String[]> out = new ArrayList<>();
        for (String[] c : CHAPTERS) {
            if (c[1].equals(book)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The point's chapter, or null. */
    static String[] chapterOf(String point) {
        for (String[] c : CHAPTERS) {
            if (Arrays.asList(c[3].split(",")).contains(point)) {
                return c;
            }
        }
        return null;
    }

    /** A question of the data set: a sum built from its point and number; null when the id names none. */
    static String question(String id) {
        if (!id.matches("\\d{5,}")) {
            return null;
        }
        String point = id.substring(0, id.length() - 2);
        int n = Integer.parseInt(id.substring(id.length() - 2));
        String name = KnowledgeMvvmRoutes.POINTS.get(point);
        if (name == null || n < 1 || n > QUESTIONS_A_POINT) {
            return null;
        }
        int a = n + 1;
        int b = Integer.parseInt(point) % 10;
        return "{\"id\":" + id + ",\"codetype\":\"1\",\"type\":1,\"qtypename\":\"选择题\",\"difficultyid\":" + n
                + ",\"question\":" + StubServer.quote(name + "：" + a + " + " + b + " = ?")
                + ",\"options\":" + StubServer.quote("%%A%%" + (a + b) + "\n%%B%%" + (a + b + 1))
                + ",\"answer\":\"A\",\"dispAnswer\":\"A\",\"analyse\":" + StubServer.quote(a + " + " + b + " = " + (a + b))
                + ",\"kpids\":" + StubServer.quote(point) + ",\"kpnames\":" + StubServer.quote(name)
                + ",\"subjectid\":2,\"xueduanid\":2,\"score\":5}";
    }

    /** The questions asked by "ids" as {status, value}; status 0 when none is known. */
    static String questions(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            String q = question(id.trim());
            if (q != null) {
                out.add(q);
            }
        }
        return "{\"status\":\"" + (out.isEmpty() ? 0 : 1) + "\",\"value\":[" + String.join(",", out) + "]}";
    }

    /** The points of the point's book in study order (chapter by chapter); empty when the id names none. */
    static List<String> bookOrder(String point) {
        List<String> out = new ArrayList<>();
        String[] own = chapterOf(point);
        if (own != null) {
            for (String[] c : chapters(own[1])) {
                out.addAll(Arrays.asList(c[3].split(",")));
            }
        }
        return out;
    }

    /** A point as a node of the error check, with the fields given in "more". */
    private static String relationNode(String id, Map<String, Integer> states, String more) {
        return "{\"knowledgeId\":" + id + ",\"knowledgeName\":" + StubServer.quote(KnowledgeMvvmRoutes.POINTS.get(id))
                + ",\"knowledgeState\":" + states.get(id) + ",\"fixedPosition\":0,\"frequency\":\"2\"" + more + "}";
    }

    static void register(StubServer server) {
        // the learner's state of each point: 1754 and 1801 mastered (3), others learning (2); and each book's last chapter
        Map<String, Integer> states = new HashMap<>();
        for (String id : KnowledgeMvvmRoutes.POINTS.keySet()) {
            states.put(id, "1754".equals(id) || "1801".equals(id) ? 3 : 2);
        }
        Map<String, String> lastChapter = new HashMap<>();
        // the adaptive tests begun: record id -> its points; the answers kept under each record id (question id, point,
        // answer state, time in ms, difficulty, question type)
        Map<String, List<String>> tests = new HashMap<>();
        Map<String, List<String[]>> answers = new HashMap<>();

        // a chapter of a book (the asked one, else the book's last one, else its first): name, screens, test flags
        server.route("userknowledge/getBookChapterBaseInfo", call -> {
            String bookId = call.query.get("tutorialId");
            List<String[]> chapters = chapters(bookId);
            String asked = call.query.getOrDefault("chapterId", lastChapter.get(bookId));
            String[] c = asked == null ? (chapters.isEmpty() ? null : chapters.get(0)) : chapter(asked);
            if (c == null || !c[1].equals(bookId)) {
                return KnowledgeMvvmRoutes.refuse("no such chapter");
            }
            return KnowledgeMvvmRoutes.ok("{\"tutorialId\":" + c[1] + ",\"chapterId\":" + c[0] + ",\"chapterName\":"
                    + StubServer.quote(c[2]) + ",\"screenNum\":1,\"report\":" + StubServer.quote("report/" + c[0])
                    + ",\"yctFlag\":1,\"yztFlag\":1}");
        });
        // the book's last chapter is kept for the next getBookChapterBaseInfo without a chapter
        server.route("userBook/updateUserBookInfo", call -> {
            String bookId = call.query.get("bookId");
            if (book(bookId) == null) {
                return KnowledgeMvvmRoutes.refuse("no such book");
            }
            String[] c = chapter(call.query.get("chapterId"));
            if (c != null && c[1].equals(bookId)) {
                lastChapter.put(bookId, c[0]);
            }
            return KnowledgeMvvmRoutes.ok("null");
        });
        // a chapter's points laid out on one screen, with their states and the count of mastered points
        server.route("userknowledge/getPageUserBookCataPartKnowledgeInfo1", call -> {
            String[] c = chapter(call.query.get("chapterId"));
            if (c == null) {
                return KnowledgeMvvmRoutes.refuse("no such chapter");
            }
            String[] points = c[3].split(",");
            List<String> list = new ArrayList<>();
            int done = 0;
            for (int i = 0; i < points.length; i++) {
                int state = states.get(points[i]);
                done += state == 3 ? 1 : 0;
                list.add("{\"knowledgeId\":" + points[i] + ",\"knowledgeName\":" + StubServer.quote(KnowledgeMvvmRoutes.POINTS.get(points[i]))
                        + ",\"knowledgeState\":" + state + ",\"showOrder\":" + (i + 1) + ",\"x\":" + (200 + 300 * i) + ",\"y\":300,"
                        + "\"locationX\":" + (0.2 + 0.3 * i) + ",\"locationY\":0.4,\"difficult\":" + (i + 1) + ",\"important\":1,"
                        + "\"relationList\":[]}");
            }
            List<String[]> chapters = chapters(c[1]);
            int at = chapters.indexOf(c);
            String[] book = book(c[1]);
            return KnowledgeMvvmRoutes.ok("{\"chapterId\":" + c[0] + ",\"tutorialId\":" + c[1] + ",\"bookName\":" + StubServer.quote(book[0])
                    + ",\"subjectId\":" + subject(book)[0] + ",\"subjectName\":" + StubServer.quote(subject(book)[1]) + ",\"preChapterId\":" + (at > 0 ? chapters.get(at - 1)[0] : 0)
                    + ",\"nextChapterId\":" + (at < chapters.size() - 1 ? chapters.get(at + 1)[0] : 0) + ",\"report\":"
                    + StubServer.quote("report/" + c[0]) + ",\"chapterKnowledgeData\":{\"chapterId\":" + c[0] + ",\"chapterName\":"
                    + StubServer.quote(c[2]) + ",\"knowledgeNum\":" + points.length + ",\"totalScreenNum\":1,\"curScreenNo\":1,"
                    + "\"yctFlag\":1,\"yztFlag\":1,\"knowledgeStateNumStr\":\"" + done + "/" + points.length + "\",\"knowledgeList\":["
                    + String.join(",", list) + "]}}");
        });
        // a chapter's id by its name within the book
        server.route("tutorial/getChapterIdByChapterName", call -> {
            String[] c = chapterByName(call.query.get("tutorialId"), call.query.get("chapterName"));
            return c == null ? KnowledgeMvvmRoutes.refuse("no such chapter")
                    : KnowledgeMvvmRoutes.ok("{\"id\":" + c[0] + ",\"name\":" + StubServer.quote(c[2]) + "}");
        });
        // a chapter's easy-error questions (type 1) and challenge questions (type 2): by lesson id or by book and
        // chapter name; one entry a point (a question entry, type 0: its questions, title, how many answered rightly),
        // result 2 when the point is mastered
        StubServer.Route special = call -> {
            String[] c = chapter(call.query.get("lessonId"));
            if (c == null) {
                String[] b = book(call.query.getOrDefault("bookName", ""));
                c = b == null ? null : chapterByName(b[4], call.query.get("chapterName"));
            }
            String type = call.query.get("type");
            if (c == null || !("1".equals(type) || "2".equals(type))) {
                return KnowledgeMvvmRoutes.refuse("no such lesson");
            }
            List<String> out = new ArrayList<>();
            for (String p : c[3].split(",")) {
                if (call.query.containsKey("knowledgeId") && !call.query.get("knowledgeId").isEmpty()
                        && !p.equals(call.query.get("knowledgeId"))) {
                    continue;
                }
                boolean right = states.get(p) == 3;
                String name = KnowledgeMvvmRoutes.POINTS.get(p);
                out.add("{\"id\":" + p + ",\"title\":" + StubServer.quote(name + ("1".equals(type) ? " 易错题" : " 压轴题"))
                        + ",\"moduleId\":" + p + type + ",\"moduleName\":" + StubServer.quote(name) + ",\"moduleType\":1,\"questionList\":["
                        + p + "01," + p + "02," + p + "03],\"question\":" + p + "01,\"examTitle\":" + StubServer.quote(c[2])
                        + ",\"questionNumber\":3,\"makedNumber\":" + (right ? 3 : 1) + ",\"result\":" + (right ? 2 : 1)
                        + ",\"newResult\":" + (right ? 2 : 1) + ",\"type\":0}");
            }
            return KnowledgeMvvmRoutes.ok("{\"videoFlag\":0,\"knowIds\":[" + c[3] + "],\"questionData\":[" + String.join(",", out) + "]}");
        };
        server.route("userBookKnowledge/getSpecialQuestionByLessonIdV2", special);
        server.route("userBookKnowledge/getSpecialQuestionByLessonIdV4", special);
        // the learner's personalized test result of a book: each of the book's points with its state as mastery level
        server.route("userTestPaperdRcord/queryPersonalizedTestResult", call -> {
            String[] b = book(call.query.getOrDefault("bookId", ""));
            if (b == null) {
                return KnowledgeMvvmRoutes.refuse("no such book");
            }
            List<String> out = new ArrayList<>();
            for (String[] c : chapters(b[4])) {
                for (String p : c[3].split(",")) {
                    out.add("{\"knowledgeId\":" + p + ",\"knowledgeName\":" + StubServer.quote(KnowledgeMvvmRoutes.POINTS.get(p))
                            + ",\"masterLevel\":" + states.get(p) + "}");
                }
            }
            return KnowledgeMvvmRoutes.ok("[" + String.join(",", out) + "]");
        });
        // the book's catalogue: one unit (no 001) holding its chapters (no 001001...), with how many points each has
        server.route("userknowledge/getUserBookCataKnowledgeInfo", call -> {
            String[] b = book(call.query.getOrDefault("tutorialId", ""));
            if (b == null) {
                return KnowledgeMvvmRoutes.refuse("no such book");
            }
            List<String> out = new ArrayList<>();
            List<String[]> chapters = chapters(b[4]);
            int points = 0;
            for (String[] c : chapters) {
                points += c[3].split(",").length;
            }
            out.add("{\"id\":" + b[4] + "0,\"pid\":0,\"name\":" + StubServer.quote(b[0]) + ",\"no\":\"001\",\"isLeaf\":1,\"state\":2,"
                    + "\"knowledgeNum\":" + points + ",\"bookName\":" + StubServer.quote(b[0]) + ",\"subjectId\":" + subject(b)[0] + "}");
            for (int i = 0; i < chapters.size(); i++) {
                String[] c = chapters.get(i);
                out.add("{\"id\":" + c[0] + ",\"pid\":" + b[4] + "0,\"name\":" + StubServer.quote(c[2]) + ",\"no\":\"00100" + (i + 1)
                        + "\",\"isLeaf\":0,\"state\":2,\"knowledgeNum\":" + c[3].split(",").length + ",\"bookName\":"
                        + StubServer.quote(b[0]) + ",\"subjectId\":" + subject(b)[0] + "}");
            }
            return KnowledgeMvvmRoutes.ok("[" + String.join(",", out) + "]");
        });
        // the book's points with the chapter (lesson) each belongs to and the learner's level
        server.route("userBookKnowledge/getKnowledgeByBookId", call -> {
            String[] b = book(call.query.getOrDefault("bookId", ""));
            if (b == null) {
                return KnowledgeMvvmRoutes.refuse("no such book");
            }
            List<String> out = new ArrayList<>();
            for (String[] c : chapters(b[4])) {
                for (String p : c[3].split(",")) {
                    out.add("{\"id\":" + p + ",\"title\":" + StubServer.quote(KnowledgeMvvmRoutes.POINTS.get(p)) + ",\"lessonId\":" + c[0]
                            + ",\"studyLevel\":" + states.get(p) + ",\"frequency\":\"2\"}");
                }
            }
            return KnowledgeMvvmRoutes.ok("[" + String.join(",", out) + "]");
        });
        // the study path of a chapter (or of the points sent): each point with its study, exercise, mistake and test steps
        // (partType 0, 1, 2, 3), done (2) when the point is mastered; the first step of a point not mastered is current
        server.route("userknowledge/getUserBookStudyPathKnowledgeInfo", call -> {
            String ids = call.query.get("knowledgeIds");
            String[] c = chapter(call.query.get("chapterId"));
            if ((ids == null || ids.isEmpty()) && c == null) {
                return KnowledgeMvvmRoutes.refuse("no such chapter");
            }
            List<String> out = new ArrayList<>();
            for (String p : (ids == null || ids.isEmpty() ? c[3] : ids).split(",")) {
                Integer state = states.get(p);
                if (state == null) {
                    continue;
                }
                List<String> parts = new ArrayList<>();
                for (int part = 0; part <= 3; part++) {
                    parts.add("{\"partType\":" + part + ",\"partState\":" + (state == 3 ? 2 : 0) + ",\"isCurrentPart\":"
                            + (state != 3 && part == 0 ? 1 : 0) + "}");
                }
                out.add("{\"knowledgeId\":" + p + ",\"knowledgeName\":" + StubServer.quote(KnowledgeMvvmRoutes.POINTS.get(p))
                        + ",\"knowledgeState\":" + state + ",\"type\":0,\"partVoList\":[" + String.join(",", parts) + "]}");
            }
            return KnowledgeMvvmRoutes.ok("{\"type\":0,\"mapId\":" + StubServer.quote("map" + call.query.get("chapterId"))
                    + ",\"progress\":0,\"score\":0,\"nextParaChapterId\":0,\"knowledgePartVoList\":[" + String.join(",", out) + "]}");
        });
        // the adaptive test: the points sent (knowledgeList, else knowledgeId, else the chapter's), two questions a point,
        // each point's questions in turn; a test without recordId begins a record, a test with one gets the question
        // after those answered under it (the "number" sent must be that one)
        server.route("userBookKnowledge/getQuestionForTest", call -> {
            String ids = call.query.getOrDefault("knowledgeList", call.query.get("knowledgeId"));
            if ((ids == null || ids.isEmpty()) && chapter(call.query.get("chapterId")) != null) {
                ids = chapter(call.query.get("chapterId"))[3];
            }
            List<String> points = new ArrayList<>();
            for (String p : ids == null ? new String[0] : ids.split(",")) {
                if (KnowledgeMvvmRoutes.POINTS.containsKey(p.trim())) {
                    points.add(p.trim());
                }
            }
            String record = call.query.get("recordId");
            int number;
            synchronized (tests) {
                if (record == null || record.isEmpty()) {
                    record = StubServer.token("test", String.join(",", points), String.valueOf(tests.size())).substring(0, 12);
                    if (!points.isEmpty()) {
                        tests.put(record, points);
                        answers.put(record, new ArrayList<>());
                    }
                } else if (tests.containsKey(record)) {
                    points = tests.get(record);
                } else {
                    return KnowledgeMvvmRoutes.refuse("no such record");
                }
                number = answers.containsKey(record) ? answers.get(record).size() + 1 : 1;
            }
            int total = 2 * points.size();
            if (points.isEmpty() || number > total || !String.valueOf(number).equals(call.query.getOrDefault("number", "1"))) {
                return KnowledgeMvvmRoutes.refuse("no question");
            }
            String point = points.get((number - 1) / 2);
            int n = (number - 1) % 2 + 1;
            String[] c = chapterOf(point);
            return KnowledgeMvvmRoutes.ok("{\"recordId\":" + StubServer.quote(record) + ",\"questionInfo\":" + question(point + "0" + n)
                    + ",\"questionSign\":[],\"number\":" + number + ",\"questionNum\":" + total + ",\"difficulty\":" + n
                    + ",\"knowledgeId\":" + point + ",\"lessonId\":" + c[0] + ",\"lessonName\":" + StubServer.quote(c[2]) + ",\"type\":\"1\"}");
        });
        // an answer of the adaptive test, kept under its record id (a question answered again replaces its answer):
        // answerState 3 right, 2 wrong, 1 skipped, answerTime in ms; the test goes on while the record has questions
        // left and neither the learner (submitFlag 1 exit, 2 finish early) nor the test's last answer (finishFlag 1)
        // ended it; the point's state from its answers
        server.route("userquestionrecord/submitUserQuestion", call -> {
            String record = call.query.get("recordId");
            String q = call.query.getOrDefault("questionId", "");
            String state = call.query.getOrDefault("answerState", "1");
            synchronized (tests) {
                if (!tests.containsKey(record)) {
                    return KnowledgeMvvmRoutes.refuse("no such record");
                }
                if (question(q) == null || !state.matches("[123]") || !call.query.getOrDefault("answerTime", "").matches("-?\\d+")) {
                    return KnowledgeMvvmRoutes.refuse("no such question or answer");
                }
                List<String[]> kept = answers.get(record);
                kept.removeIf(r -> r[0].equals(q));
                kept.add(new String[]{q, q.substring(0, q.length() - 2), state, call.query.get("answerTime"),
                        call.query.getOrDefault("difficulty", "1"), call.query.getOrDefault("qType", "1")});
                int right = 0;
                int asked = 0;
                for (String[] r : kept) {
                    if (r[1].equals(kept.get(kept.size() - 1)[1])) {
                        asked++;
                        right += "3".equals(r[2]) ? 1 : 0;
                    }
                }
                boolean more = kept.size() < 2 * tests.get(record).size() && "0".equals(call.query.getOrDefault("submitFlag", "0"))
                        && !"1".equals(call.query.get("finishFlag"));
                return KnowledgeMvvmRoutes.ok("{\"knowledgeState\":" + (right == asked ? 3 : right == 0 ? 1 : 2) + ",\"nextQuestionFlag\":"
                        + (more ? 1 : 0) + ",\"remark\":" + StubServer.quote(right == asked ? "答得很好" : "继续加油") + "}");
            }
        });
        // a finished test's result from the answers kept under its record id: one row a question, the share answered
        // rightly (level A from 90%, B from 60%, C from 30%, else D; the share beaten is taken as the same), the points
        // held (every answer of the point right) and the time spent (the answers' times, in ms)
        server.route("userknowledge/getUserCheckResult", call -> {
            String record = call.query.get("recordId");
            List<String[]> kept;
            int total;
            synchronized (tests) {
                if (!tests.containsKey(record)) {
                    return KnowledgeMvvmRoutes.refuse("no such record");
                }
                kept = new ArrayList<>(answers.get(record));
                total = 2 * tests.get(record).size();
            }
            int right = 0;
            long time = 0;
            Map<String, Boolean> held = new java.util.LinkedHashMap<>();
            List<String> rows = new ArrayList<>();
            for (String[] r : kept) {
                right += "3".equals(r[2]) ? 1 : 0;
                time += Long.parseLong(r[3]);
                held.merge(r[1], "3".equals(r[2]), Boolean::logicalAnd);
                rows.add("{\"recordId\":" + StubServer.quote(record) + ",\"questionId\":" + r[0] + ",\"knowledgeId\":" + r[1]
                        + ",\"knowledgeName\":" + StubServer.quote(KnowledgeMvvmRoutes.POINTS.get(r[1])) + ",\"answerState\":" + r[2]
                        + ",\"answerTime\":" + r[3] + ",\"qtype\":" + r[5] + ",\"difficulty\":" + r[4] + "}");
            }
            double rate = kept.isEmpty() ? 0 : (double) right / kept.size();
            String level = rate >= 0.9 ? "A" : rate >= 0.6 ? "B" : rate >= 0.3 ? "C" : "D";
            return KnowledgeMvvmRoutes.ok("{\"resultLevel\":\"" + level + "\",\"remarks\":" + StubServer.quote(rate >= 0.6 ? "答得很好" : "继续加油")
                    + ",\"winRate\":" + rate + ",\"defeatRate\":" + rate + ",\"totalNum\":" + total + ",\"checkNum\":" + kept.size()
                    + ",\"rightNum\":" + right + ",\"totalKnowledgeNum\":" + held.size() + ",\"holdKnowledgeNum\":"
                    + java.util.Collections.frequency(held.values(), true) + ",\"totalTime\":" + time + ",\"report\":"
                    + StubServer.quote("report/" + record) + ",\"questionRecordList\":[" + String.join(",", rows) + "]}");
        });
        // questions by id on the question host (read as they come): {status, value}
        server.route("famouseCource/getQuestionByIdsForAiStudy", call -> questions(call.query.getOrDefault("ids", "")));
        // a point's typical questions: its three questions, of question type asked
        server.route("knowledgequestion/getStudyQuestion", call -> {
            String p = call.query.get("knowledgeId");
            if (!KnowledgeMvvmRoutes.POINTS.containsKey(p)) {
                return KnowledgeMvvmRoutes.refuse("no such knowledge point");
            }
            List<String> out = new ArrayList<>();
            for (int n = 1; n <= QUESTIONS_A_POINT; n++) {
                out.add("{\"questionId\":" + p + "0" + n + ",\"qtype\":" + call.query.getOrDefault("questionType", "1") + "}");
            }
            return KnowledgeMvvmRoutes.ok("[" + String.join(",", out) + "]");
        });
        // a point's summary: one line a fact, made from its name and chapter
        server.route("knowledgeinfo/getKnowledgeSummary", call -> {
            String p = call.query.get("knowledgeId");
            String[] c = chapterOf(p);
            if (c == null) {
                return KnowledgeMvvmRoutes.refuse("no such knowledge point");
            }
            String name = KnowledgeMvvmRoutes.POINTS.get(p);
            return KnowledgeMvvmRoutes.ok("[{\"summary\":" + StubServer.quote(name + "：" + book(c[1])[0] + " " + c[2] + "的知识点")
                    + ",\"mediaUrl\":\"\"},{\"summary\":" + StubServer.quote(name + "的例题见" + p + "01") + ",\"mediaUrl\":\"\"}]");
        });
        // the page that shows a summary by its name (the summary page appends the point's id)
        server.route("ures/advertising/getCommonAdvertisingList", call -> {
            String name = call.query.getOrDefault("name", "");
            return "{\"success\":true,\"value\":[{\"html\":{\"name\":" + StubServer.quote(name) + ",\"url\":\"http://"
                    + call.headers.getFirst("Host") + "/ures/advertising/page/"
                    + java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8) + ".html\"}}]}";
        });
        // a point's videos of the media type asked: two explanations, played by show id
        server.route("knowledgeinfo/getKnowledgeMedia", call -> {
            String p = call.query.get("knowledgeId");
            String name = KnowledgeMvvmRoutes.POINTS.get(p);
            if (name == null) {
                return KnowledgeMvvmRoutes.refuse("no such knowledge point");
            }
            String type = call.query.getOrDefault("mediaType", "4");
            List<String> out = new ArrayList<>();
            for (int n = 1; n <= 2; n++) {
                out.add("{\"multimediaShowId\":\"v" + p + "_" + type + "_" + n + "\",\"mediaShowName\":" + StubServer.quote(name + " 讲解" + n)
                        + ",\"showName\":" + StubServer.quote(name + " 讲解" + n) + ",\"thumbnailUrl\":\"\",\"time\":\"0" + (n + 2)
                        + ":00\",\"timeSign\":\"\",\"source\":\"HD\",\"courseInfo\":{\"courseId\":0,\"videoId\":" + p + n + ",\"chapterId\":0}}");
            }
            return KnowledgeMvvmRoutes.ok("[" + String.join(",", out) + "]");
        });
        // New Concept English lessons of a point: only the English grammar points (2001...) have one
        server.route("newConcept/getLessonId", call -> {
            String p = call.query.getOrDefault("knowId", "");
            return KnowledgeMvvmRoutes.ok("{\"lessonList\":[" + (p.startsWith("200") ? "{\"lessonId\":\"NC" + p + "\",\"lessonName\":\"Lesson "
                    + p.substring(3) + "\"}" : "") + "]}");
        });
        // a point's exam analysis: the share of learners who hold it (a whole fraction, 1 when the learner holds it too),
        // outline and frequency by its place
        server.route("userknowledge/getUserKnowledgeAnalysis", call -> {
            String p = call.query.get("knowledgeId");
            Integer state = states.get(p);
            if (state == null) {
                return KnowledgeMvvmRoutes.refuse("no such knowledge point");
            }
            return KnowledgeMvvmRoutes.ok("{\"knowledgeId\":" + p + ",\"knowledgeName\":" + StubServer.quote(KnowledgeMvvmRoutes.POINTS.get(p))
                    + ",\"graspRate\":" + (state == 3 ? 1 : 0) + ",\"studyPeopleNum\":" + (Integer.parseInt(p) % 100 * 10)
                    + ",\"examinationOutline\":\"理解\",\"frequency\":\"" + (Integer.parseInt(p) % 3 + 1) + "\",\"knowledgeState\":" + state + "}");
        });
        // the grammar and word catalogues of English
        server.route("englishGrammar/getGrammarList", call -> KnowledgeMvvmRoutes.ok("[{\"id\":2001,\"name\":\"一般现在时\"},"
                + "{\"id\":2002,\"name\":\"一般过去时\"},{\"id\":2003,\"name\":\"现在进行时\"}]"));
        server.route("englishGrammar/getWordList", call -> KnowledgeMvvmRoutes.ok("[{\"id\":2101,\"name\":\"名词\"},{\"id\":2102,\"name\":\"动词\"}]"));
        // the study room's diagnosis: the points of the chapters named (comma-separated) in the named book, counting
        // those not yet mastered and two to three questions each
        server.route("studyRoom/getChapterKnowStateList", call -> {
            String[] b = book(call.query.getOrDefault("bookName", ""));
            if (b == null) {
                return KnowledgeMvvmRoutes.refuse("no such book");
            }
            List<String> out = new ArrayList<>();
            int n = 0;
            for (String name : call.query.getOrDefault("chapterList", "").split(",")) {
                String[] c = chapterByName(b[4], name.trim());
                if (c == null) {
                    continue;
                }
                List<String> points = new ArrayList<>();
                for (String p : c[3].split(",")) {
                    n += states.get(p) == 3 ? 0 : 1;
                    points.add("{\"knowledgeId\":\"" + p + "\",\"knowledgeName\":" + StubServer.quote(KnowledgeMvvmRoutes.POINTS.get(p))
                            + ",\"knowledgeState\":" + states.get(p) + "}");
                }
                out.add("{\"chapterId\":\"" + c[0] + "\",\"chapterName\":" + StubServer.quote(c[2]) + ",\"knowledgeList\":["
                        + String.join(",", points) + "]}");
            }
            if (out.isEmpty()) {
                return KnowledgeMvvmRoutes.refuse("no such chapter");
            }
            return KnowledgeMvvmRoutes.ok("{\"bookId\":\"" + b[4] + "\",\"knowledgeNum\":" + n + ",\"questionNum\":" + 2 * n
                    + ",\"maxQuestionNum\":" + 3 * n + ",\"chapterList\":[" + String.join(",", out) + "]}");
        });
        // a point's relations for the exam-point location (RelationBean): the point itself, the points before it in its
        // book's order as prerequisites (restrictType 1) and those after it as follow-ups (2)
        server.route("userknowledge/getUserKnowledgeResRelationV2", call -> {
            String p = call.query.get("knowledgeId");
            List<String> order = bookOrder(p);
            if (order.isEmpty()) {
                return KnowledgeMvvmRoutes.refuse("no such knowledge point");
            }
            List<String> out = new ArrayList<>();
            int at = order.indexOf(p);
            for (int i = 0; i < order.size(); i++) {
                String id = order.get(i);
                out.add("{\"knowledgeId\":" + id + ",\"knowledgeName\":" + StubServer.quote(KnowledgeMvvmRoutes.POINTS.get(id))
                        + ",\"restrictType\":" + (i < at ? 1 : i > at ? 2 : 0) + ",\"relationName\":" + StubServer.quote(i < at ? "先修" : i > at ? "后续" : "")
                        + ",\"knowledgeState\":" + states.get(id) + ",\"showOrder\":\"" + (i + 1) + "\",\"knowledgeType\":0,\"frequency\":\"2\"}");
            }
            return KnowledgeMvvmRoutes.ok("[" + String.join(",", out) + "]");
        });
        // the error check of a point (CheckErrorBean): the point, its nearest prerequisite (the point before it in its
        // book's order) on the main path, and the path on from there to the book's first point
        server.route("userknowledge/getUserKnowledgeResRelationV3", call -> {
            String p = call.query.get("knowledgeId");
            List<String> order = bookOrder(p);
            if (order.isEmpty()) {
                return KnowledgeMvvmRoutes.refuse("no such knowledge point");
            }
            int at = order.indexOf(p);
            String relations = "";
            if (at > 0) {
                List<String> path = new ArrayList<>();
                for (int i = at - 2; i >= 0; i--) {
                    path.add(relationNode(order.get(i), states, ""));
                }
                relations = relationNode(order.get(at - 1), states, ",\"isMainPath\":1,\"pathList\":[" + String.join(",", path) + "]");
            }
            return KnowledgeMvvmRoutes.ok(relationNode(p, states, ",\"tips\":\"\",\"relationList\":[" + relations + "]"));
        });
        // the label of the book's place: its grade and term
        server.route("knowLocalize/getLocationLabel", call -> {
            String[] b = book(call.query.getOrDefault("bookId", ""));
            return b == null ? KnowledgeMvvmRoutes.refuse("no such book")
                    : KnowledgeMvvmRoutes.ok("{\"locationLabel\":" + StubServer.quote(b[1] + "年级" + ("1".equals(b[2]) ? "上" : "下") + "学期") + "}");
        });
        // the city picker's provinces (parent 0) and cities, for a request with its client key: {data:[{id, parent_id,
        // name}]}, gzipped and in Base64 as the code unpacks it
        server.route("data/area/query_area_list.json", call -> {
            if (call.query.getOrDefault("client_key", "").isEmpty()) {
                return KnowledgeMvvmRoutes.refuse("client_key missing");
            }
            String[][] areas = {{"1", "0", "河东省"}, {"2", "0", "云岭省"}, {"101", "1", "青石市"}, {"102", "1", "白沙市"}, {"201", "2", "松林市"}};
            List<String> out = new ArrayList<>();
            for (String[] a : areas) {
                out.add("{\"id\":\"" + a[0] + "\",\"parent_id\":\"" + a[1] + "\",\"name\":" + StubServer.quote(a[2]) + "}");
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(("{\"data\":[" + String.join(",", out) + "]}").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return Base64.getEncoder().encodeToString(zipped.toByteArray());
        });
    }
}
