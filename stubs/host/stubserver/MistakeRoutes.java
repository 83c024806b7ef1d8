/*
 * Stand-in server paths of the mistake book (ures/mistakesCollection/...). A stand-in: answers are computed from
 * the request and a small stored state, a list of the user's mistakes (three shipped ones: two 数学, one 语文) that
 * upload adds to and delete removes from (the 语文 one is mastered), and the redo results sent per printed paper.
 * Shapes the code parses: {code:200,msg,value:{list,totalPage}} for lists (ResultNoteItemData), {code,msg} for plain
 * results (ResultBase), value:[{html:{url}}] for the intro page (ResultIntro).
 * Photo capture (ures/mistakeQuestion/multiQuestionGather): there is no recognizer here; a photo that arrives (part
 * "img") is answered with two 数学 questions splitting an 800x600 frame into its top and bottom halves, shape
 * {data:[{subjectId,box:{index,rectVo,enable},rect:{left,top,width,height}}]}; multiQuestionRectUpdate keeps the
 * boxes sent and answers {code:200}.
 * Also the knowledge-name updater of the same part (knowledgegraph/userBookKnowledge/getKnowlegdeTxt): the server
 * holds mapping package version 2; {data:{update:1,fileurl,version,md5}} when the asked version is older, else update 0.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MistakeRoutes {

    private MistakeRoutes() {
    }

    /** One stored mistake. */
    private static final class Mistake {
        final int questionid;
        final String questioncode;
        final int subjectid;
        final String subject;
        final String text;
        /** answered right and mastered since (isRight "1", masterLevel "2") */
        boolean mastered;

        Mistake(int questionid, String questioncode, int subjectid, String subject, String text) {
            this.questionid = questionid;
            this.questioncode = questioncode;
            this.subjectid = subjectid;
            this.subject = subject;
            this.text = text;
        }

        String json() {
            return "{\"questionid\":" + questionid + ",\"recordId\":\"r" + questionid + "\""
                    + ",\"questioncode\":" + StubServer.quote(questioncode)
                    + ",\"subjectid\":" + subjectid + ",\"subject\":" + StubServer.quote(subject) + ",\"source\":\"同步练习\""
                    + ",\"data\":" + StubServer.quote("{\"question\":" + StubServer.quote(text) + "}") + (mastered ? ",\"isRight\":\"1\",\"masterLevel\":\"2\"" : "") + ",\"mistakeType\":0}";
        }
    }

    static void register(StubServer server) {
        final List<Mistake> mistakes = new ArrayList<>(Arrays.asList(
                new Mistake(101, "q101", 2, "数学", "1+1=?"),
                new Mistake(102, "q102", 2, "数学", "3x=6, x=?"),
                new Mistake(103, "q103", 1, "语文", "床前明月光的下一句")));
        mistakes.get(2).mastered = true;
        final Map<String, String> redoResults = new LinkedHashMap<>();

        // one page of the user's mistakes, of the asked subject when subjectid is given
        server.route("mistakesCollection/getWrongTopicList", call -> {
            if (call.query.get("userid") == null || call.query.get("sign") == null) {
                return "{\"code\":401,\"msg\":\"not signed\"}";
            }
            String subjectid = call.query.get("subjectid");
            List<Mistake> found = new ArrayList<>();
            synchronized (mistakes) {
                for (Mistake m : mistakes) {
                    if (subjectid == null || subjectid.equals(String.valueOf(m.subjectid))) {
                        found.add(m);
                    }
                }
            }
            return page(found, call.query.get("pageIndex"), call.query.get("pageSize"));
        });
        // the mistakes to review between two dates (all here: the shipped ones carry no dates), of one subject or all (0)
        server.route("mistakesCollection/getMistakeListLimitByDate", call -> {
            if (call.query.get("startDate") == null || call.query.get("endDate") == null) {
                return "{\"code\":400,\"msg\":\"dates missing\"}";
            }
            String subjectid = call.query.get("subjectid");
            List<Mistake> found = new ArrayList<>();
            synchronized (mistakes) {
                for (Mistake m : mistakes) {
                    if (subjectid == null || "0".equals(subjectid) || subjectid.equals(String.valueOf(m.subjectid))) {
                        found.add(m);
                    }
                }
            }
            return page(found, call.query.get("pageIndex"), call.query.get("pageSize"));
        });
        // removes the given questionids / questioncodes (comma-separated, a trailing comma allowed)
        server.route("mistakesCollection/deleteWrongTopic", call -> {
            List<String> ids = split(call.query.get("questionids"));
            List<String> codes = split(call.query.get("questioncodes"));
            if (ids.isEmpty() && codes.isEmpty()) {
                return "{\"code\":400,\"msg\":\"nothing to delete\"}";
            }
            int removed = 0;
            synchronized (mistakes) {
                for (Iterator<Mistake> it = mistakes.iterator(); it.hasNext(); ) {
                    Mistake m = it.next();
                    if (ids.contains(String.valueOf(m.questionid)) || codes.contains(m.questioncode)) {
                        it.remove();
                        removed++;
                    }
                }
            }
            return "{\"code\":200,\"msg\":\"deleted " + removed + "\"}";
        });
        // the stored records of one question, asked by questionid or questioncode (an empty list when not stored)
        server.route("mistakesCollection/getMistakeRecordByConditions", call -> {
            String id = call.query.get("questionid");
            String code = call.query.get("questioncode");
            if ((id == null && code == null) || call.query.get("client_key") == null || call.query.get("sign") == null) {
                return "{\"code\":400,\"msg\":\"questionid/questioncode or sign missing\"}";
            }
            StringBuilder sb = new StringBuilder();
            synchronized (mistakes) {
                for (Mistake m : mistakes) {
                    if (String.valueOf(m.questionid).equals(id) || m.questioncode.equals(code)) {
                        sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":").append(m.questionid)
                                .append(",\"subjectid\":").append(m.subjectid).append(",\"type\":\"1\"}");
                    }
                }
            }
            return "{\"code\":200,\"msg\":\"ok\",\"value\":[" + sb + "]}";
        });
        // online questions the device uploads (JSON array body): each becomes a stored mistake of the user
        server.route("mistakesCollection/uploadOnlineWrongQuestions", call -> {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("\\{[^{}]*\"questionid\":\"(\\d+)\"[^{}]*\\}").matcher(call.body == null ? "" : call.body);
            int added = 0;
            while (m.find()) {
                java.util.regex.Matcher subject = java.util.regex.Pattern.compile("\"subjectid\":\"(\\d+)\"").matcher(m.group());
                int subjectid = subject.find() ? Integer.parseInt(subject.group(1)) : 11;
                synchronized (mistakes) {
                    mistakes.add(new Mistake(Integer.parseInt(m.group(1)), "q" + m.group(1), subjectid, "", "uploaded"));
                }
                added++;
            }
            if (call.query.get("userid") == null || added == 0) {
                return "{\"status\":0,\"msg\":\"userid or questions missing\"}";
            }
            return "{\"status\":1,\"msg\":\"added " + added + "\"}";
        });
        server.route("mistakeQuestion/multiQuestionGather", call -> {
            if (call.body == null || !call.body.contains("name=\"img\"")) {
                return "{\"code\":400,\"msg\":\"img missing\",\"data\":[]}";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 2; i++) {
                String rect = "{\"left\":0,\"top\":" + (300 * i) + ",\"width\":800,\"height\":300}";
                sb.append(i == 0 ? "" : ",").append("{\"subjectId\":\"2\",\"box\":{\"index\":").append(i)
                        .append(",\"enable\":1,\"rectVo\":").append(rect).append("},\"rect\":").append(rect).append("}");
            }
            return "{\"code\":200,\"msg\":\"ok\",\"data\":[" + sb + "]}";
        });
        server.route("mistakeQuestion/multiQuestionRectUpdate", call -> call.body == null || call.body.isEmpty()
                ? "{\"code\":400,\"msg\":\"boxes missing\"}" : "{\"code\":200,\"msg\":\"ok\"}");
        // the mistakes of one printed paper: here every stored mistake, as the paper was made of them
        server.route("mistakesCollection/getWrongTopicListByPrintId", call -> {
            if (call.query.get("pdfId") == null) {
                return "{\"code\":400,\"msg\":\"pdfId missing\"}";
            }
            synchronized (mistakes) {
                return page(new ArrayList<>(mistakes), "1", String.valueOf(Math.max(1, mistakes.size())));
            }
        });
        // keeps the redo results (JSON body) of the paper
        server.route("mistakesCollection/uploadWrongResult", call -> {
            String pdfId = call.query.get("pdfId");
            if (pdfId == null || call.body == null || call.body.isEmpty()) {
                return "{\"code\":400,\"msg\":\"pdfId or results missing\"}";
            }
            redoResults.put(pdfId, call.body);
            return "{\"code\":200,\"msg\":\"ok\"}";
        });
        // the intro page: an address on this server
        server.route("mistakesCollection/getMistakeNoteIntro", call -> "{\"code\":200,\"msg\":\"ok\",\"value\":[{\"html\":{\"url\":"
                + StubServer.quote("http://" + call.headers.getFirst("Host") + "/mistakenote/intro/"
                + StubServer.token("intro", call.query.get("name")).substring(0, 8) + ".html") + "}}]}");
        registerKnowledgeUpdate(server);
    }

    /** Mapping package (old→new knowledge names) that the updater route offers. */
    private static final int KNOWLEDGE_PACKAGE_VERSION = 2;
    private static final String KNOWLEDGE_PACKAGE = "小学数学\n分数加减\t分数的加减法\n";

    static void registerKnowledgeUpdate(StubServer server) {
        server.route("userBookKnowledge/getKnowlegdeTxt", call -> {
            int asked = parse(call.query.get("version"), -1);
            if (asked < 0) {
                return "{\"code\":400,\"msg\":\"version missing\"}";
            }
            if (asked >= KNOWLEDGE_PACKAGE_VERSION) {
                return "{\"code\":200,\"data\":{\"update\":0,\"version\":" + KNOWLEDGE_PACKAGE_VERSION + "}}";
            }
            return "{\"code\":200,\"data\":{\"update\":1,\"version\":" + KNOWLEDGE_PACKAGE_VERSION
                    + ",\"fileurl\":" + StubServer.quote("http://" + call.headers.getFirst("Host") + "/knowrelation/v"
                    + KNOWLEDGE_PACKAGE_VERSION + ".txt") + ",\"md5\":" + StubServer.quote(md5(KNOWLEDGE_PACKAGE)) + "}}";
        });
        server.route("knowrelation/v" + KNOWLEDGE_PACKAGE_VERSION + ".txt", call -> KNOWLEDGE_PACKAGE);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(List<Mistake> found, String pageIndex, String pageSize) {
        int index = Math.max(1, parse(pageIndex, 1));
        int size = Math.max(1, parse(pageSize, 10));
        int totalPage = (found.size() + size - 1) / size;
        StringBuilder sb = new StringBuilder();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
            sb.append(sb.length() == 0 ? "" : ",").append(found.get(i).json());
        }
        return "{\"code\":200,\"msg\":\"ok\",\"value\":{\"list\":[" + sb + "],\"totalPage\":" + totalPage + "}}";
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String p : s.split(",")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return out;
    }
}
