/*
 * Stand-in server paths of the mistake book (ures/mistakesCollection/...). A stand-in: answers are computed from
 * the request and a small stored state, a list of the user's mistakes (three shipped ones: two 数学, one 语文) that
 * upload adds to (a question uploaded again, same id or code, replaces its mistake) and delete removes from (the 语文
 * one is mastered), and the redo results sent per printed paper.
 * A mistake is listed with the source it was collected from and its answer and analysis (data's dispAnswer, analyse),
 * as stored or sent; a question the device made (a photo) with the content it sent, as data.content.
 * Shapes the code parses: {code:200,msg,value:{list,totalPage}} for lists (ResultNoteItemData), {code,msg} for plain
 * results (ResultBase), value:[{html:{url}}] for the intro page (ResultIntro).
 * Photo capture (ures/mistakeQuestion/multiQuestionGather): there is no recognizer here; a photo that arrives (part
 * "img") is answered with two 数学 questions splitting the photo (its own width and height) into its top and bottom
 * halves, shape {data:[{subjectId,box:{index,rectVo,enable},rect:{left,top,width,height}}]}; multiQuestionRectUpdate
 * adds a mistake per box sent, its cut (part "imgs") kept in the cloud store and listed as its content's picture, and
 * answers {code:1,data:{list}}. Uploaded files (uploadImage, cloud/form, cloud/upload, the cuts) are kept as their
 * bytes and served back at their address (ures/cloud/files/...jpg); an unknown name gets 404. Review results
 * (uploadIsRightResult) master mistakes, counted per subject for the review chart (getReviewData; all mistakes, whatever
 * their dates).
 * Extended practice, edits, statistics and printing: a question bank by knowledge point (QUESTIONS), each mistake's
 * point, error cause and answer counts, the files put in the cloud store and the papers made for printing.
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
        String text;
        /** answered right and mastered since (isRight "1", masterLevel "2") */
        boolean mastered;
        /** the knowledge point and the cause the user gave (as sent, none when none was; updateWrongTopic changes it) */
        String kpointname;
        String errorcause = "";
        /** times answered (a new mistake: once, wrong), times right (statistics; listed as rightCount, wrongCount) */
        int total = 1;
        int right;
        /** a choice question's options, or none */
        String options;
        /** its answer and analysis, and the source it was collected from, as stored or sent */
        String answer = "";
        String analyse = "";
        String source = "同步练习";
        /** a photo question's content as sent ({question, answer} as a string), listed as data.content; or none */
        String content;
        /** when the server stored it or last changed it (ms), listed as dbupdatedate */
        long dbupdatedate = System.currentTimeMillis();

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
                    + ",\"subjectid\":" + subjectid + ",\"subject\":" + StubServer.quote(subject) + ",\"source\":" + StubServer.quote(source)
                    + ",\"data\":" + StubServer.quote(content != null ? "{\"content\":" + StubServer.quote(content) + "}"
                            : "{\"question\":" + StubServer.quote(text) + (options == null ? "" : ",\"codetype\":1,\"options\":" + StubServer.quote(options))
                            + ",\"answer\":" + StubServer.quote(answer) + ",\"dispAnswer\":" + StubServer.quote(answer) + ",\"analyse\":" + StubServer.quote(analyse) + "}")
                    + (mastered ? ",\"isRight\":\"1\",\"masterLevel\":\"2\"" : "") + ",\"mistakeType\":0,\"dbupdatedate\":" + dbupdatedate
                    + ",\"rightCount\":" + right + ",\"wrongCount\":" + (total - right) + "}";
        }
    }

    static void register(StubServer server) {
        final List<Mistake> mistakes = new ArrayList<>(Arrays.asList(
                new Mistake(101, "q101", 2, "数学", "1+1=?"),
                new Mistake(102, "q102", 2, "数学", "3x=6, x=?"),
                new Mistake(103, "q103", 1, "语文", "床前明月光的下一句")));
        mistakes.get(2).mastered = true;
        mistakes.get(0).options = "%%A%%2\n%%B%%3";
        mistakes.get(1).options = "%%A%%2\n%%B%%3";
        mistakes.get(0).kpointname = "加法";
        mistakes.get(1).kpointname = "减法";
        mistakes.get(1).errorcause = "审题不清";
        mistakes.get(0).errorcause = "计算错误";
        mistakes.get(2).errorcause = "计算错误";
        String[] when = {"2026-11-28T20:15:00", "2026-11-30T19:05:00", "2026-11-20T18:40:00"};
        for (int i = 0; i < 3; i++) {
            mistakes.get(i).total = 2;
            mistakes.get(i).dbupdatedate = java.time.LocalDateTime.parse(when[i]).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
        mistakes.get(2).kpointname = "古诗";
        mistakes.get(2).right = 2;
        mistakes.get(0).answer = "A";
        mistakes.get(0).analyse = "1+1=2，选 A";
        mistakes.get(1).answer = "A";
        mistakes.get(1).analyse = "两边除以 3，x=2，选 A";
        mistakes.get(2).answer = "疑是地上霜";
        mistakes.get(2).analyse = "李白《静夜思》：床前明月光，疑是地上霜";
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
        // the mistakes to review between two dates (all here, whatever their dates), of one subject or all (0)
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
        // online questions the device uploads (JSON array body): each becomes the stored mistake of the user for its id
        server.route("mistakesCollection/uploadOnlineWrongQuestions", call -> {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("\\{[^{}]*\"questionid\":\"(\\d+)\"[^{}]*\\}").matcher(call.body == null ? "" : call.body);
            int added = 0;
            while (m.find()) {
                java.util.regex.Matcher subject = java.util.regex.Pattern.compile("\"subjectid\":\"(\\d+)\"").matcher(m.group());
                int subjectid = subject.find() ? Integer.parseInt(subject.group(1)) : 11;
                // the question the id names (the question bank's), with the source and answer sent
                Mistake stored = new Mistake(Integer.parseInt(m.group(1)), "q" + m.group(1), subjectid, "", "");
                for (String[] q : QUESTIONS) {
                    if (q[0].equals(m.group(1))) {
                        stored.text = q[3];
                        stored.options = options(q);
                        stored.analyse = analyse(q);
                    }
                }
                com.google.gson.JsonObject sent = com.google.gson.JsonParser.parseString(m.group()).getAsJsonObject();
                stored.source = text(sent, "source");
                stored.answer = text(sent, "answer");
                stored.errorcause = text(sent, "errorcause");
                synchronized (mistakes) {
                    mistakes.removeIf(old -> old.questioncode.equals(stored.questioncode));
                    mistakes.add(stored);
                }
                added++;
            }
            if (call.query.get("userid") == null || added == 0) {
                return "{\"status\":0,\"msg\":\"userid or questions missing\"}";
            }
            return "{\"status\":1,\"msg\":\"added " + added + "\"}";
        });
        // questions the device made itself (photos; JSON array body of {code, content, subjectid, source}): each becomes the
        // stored mistake known by its code, listed with its content and source
        server.route("mistakesCollection/uploadQuestionsNew", call -> {
            int added = 0;
            try {
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(call.body).getAsJsonArray()) {
                    com.google.gson.JsonObject q = e.getAsJsonObject();
                    int subjectid = q.has("subjectid") ? q.get("subjectid").getAsInt() : 0;
                    String subject = subjectid == 1 ? "语文" : subjectid == 2 ? "数学" : subjectid == 3 ? "英语" : "";
                    Mistake stored = new Mistake(0, q.get("code").getAsString(), subjectid, subject, "");
                    stored.content = text(q, "content");
                    stored.source = text(q, "source");
                    stored.errorcause = text(q, "errorCause");
                    synchronized (mistakes) {
                        mistakes.removeIf(old -> old.questioncode.equals(stored.questioncode));
                        mistakes.add(stored);
                    }
                    added++;
                }
            } catch (RuntimeException e) {
                return "{\"status\":0,\"msg\":\"no question list\"}";
            }
            return added == 0 ? "{\"status\":0,\"msg\":\"no question\"}" : "{\"status\":1,\"msg\":\"added " + added + "\"}";
        });
        server.route("mistakeQuestion/multiQuestionGather", call -> {
            java.awt.image.BufferedImage photo = null;
            try {
                photo = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(part(call, "img", 0)));
            } catch (java.io.IOException e) {
                // no picture: refused below
            }
            if (photo == null) {
                return "{\"code\":400,\"msg\":\"img missing\",\"data\":[]}";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 2; i++) {
                String rect = "{\"left\":0,\"top\":" + (photo.getHeight() / 2 * i) + ",\"width\":" + photo.getWidth()
                        + ",\"height\":" + photo.getHeight() / 2 + "}";
                sb.append(i == 0 ? "" : ",").append("{\"subjectId\":\"2\",\"box\":{\"index\":").append(i)
                        .append(",\"enable\":1,\"rectVo\":").append(rect).append("},\"rect\":").append(rect).append("}");
            }
            return "{\"code\":200,\"msg\":\"ok\",\"data\":[" + sb + "]}";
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
        registerQuestions(server);
        final Map<String, byte[]> stored = new java.util.concurrent.ConcurrentHashMap<>();
        registerEdits(server, mistakes, stored);
        registerStatistics(server, mistakes);
        registerPrint(server, mistakes);
        registerPhotoCuts(server, mistakes, stored);
        registerReview(server, mistakes);
    }

    /**
     * The question bank of extended practice (tool/NetDataUtil): id, knowledge point (KnowledgeMvvmRoutes.POINTS'
     * names), difficulty 1-6, stem, options, answer;
     * a question goes out with its options as %%A%%text (as ExamOptionDataUtil parses them).
     */
    static final String[][] QUESTIONS = {
            {"2001", "加法", "2", "12+7=?", "A.19 B.18 C.20", "A"},
            {"2002", "加法", "3", "25+38=?", "A.53 B.63 C.73", "B"},
            {"2003", "加法", "3", "100+250=?", "A.300 B.350 C.360", "B"},
            {"2004", "加法", "4", "19+29+39=?", "A.87 B.77 C.97", "A"},
            {"2011", "减法", "2", "20-7=?", "A.13 B.12 C.14", "A"},
            {"2012", "减法", "3", "52-38=?", "A.24 B.14 C.16", "B"},
            {"2013", "减法", "4", "300-125=?", "A.175 B.185 C.225", "A"},
    };

    /** A bank question's options as %%A%%text, and its analysis. */
    private static String options(String[] q) {
        return q[4].replaceAll("(?:^| )([A-Z])\\.", "%%$1%%");
    }

    private static String analyse(String[] q) {
        return q[3] + " 选 " + q[5];
    }

    private static String question(String[] q) {
        String kpid = "";
        for (Map.Entry<String, String> e : KnowledgeMvvmRoutes.POINTS.entrySet()) {
            if (e.getValue().equals(q[1])) {
                kpid = e.getKey();
            }
        }
        return "{\"id\":\"" + q[0] + "\",\"codetype\":1,\"type\":1,\"subjectid\":\"2\",\"question\":" + StubServer.quote(q[3])
                + ",\"options\":" + StubServer.quote(options(q)) + ",\"answer\":" + StubServer.quote(q[5])
                + ",\"dispAnswer\":" + StubServer.quote(q[5]) + ",\"analyse\":" + StubServer.quote(analyse(q))
                + ",\"difficultyid\":\"" + q[2] + "\",\"kpnames\":" + StubServer.quote(q[1]) + ",\"kpids\":\"" + kpid + "\"}";
    }

    /** Extended practice: the ids of a point's questions with their difficulty, then the questions by id. */
    static void registerQuestions(StubServer server) {
        server.route("mistakesCollection/getQuestionIdsByNewKpointName", call -> {
            StringBuilder sb = new StringBuilder();
            for (String[] q : QUESTIONS) {
                if (q[1].equals(call.query.get("kpointname"))) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":").append(q[0]).append(",\"difficultyid\":").append(q[2]).append('}');
                }
            }
            return sb.length() == 0 ? "{\"status\":0,\"msg\":\"no such knowledge point\",\"value\":[]}"
                    : "{\"status\":1,\"msg\":\"ok\",\"value\":[" + sb + "]}";
        });
        server.route("svc/famouseCource/getQuestionByIds", call -> {
            StringBuilder sb = new StringBuilder();
            for (String id : split(call.query.get("ids"))) {
                for (String[] q : QUESTIONS) {
                    if (q[0].equals(id)) {
                        sb.append(sb.length() == 0 ? "" : ",").append(question(q));
                    }
                }
            }
            return sb.length() == 0 ? "{\"status\":0,\"msg\":\"no such question\",\"value\":[]}"
                    : "{\"status\":1,\"msg\":\"ok\",\"value\":[" + sb + "]}";
        });
    }

    private static Mistake find(List<Mistake> mistakes, String idOrKey) {
        synchronized (mistakes) {
            for (Mistake m : mistakes) {
                if (String.valueOf(m.questionid).equals(idOrKey) || m.questioncode.equals(idOrKey)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Editing a mistake: how often it was answered (getQuestionInfo), the upload places of its photos (getUploadMsg,
     * then the storage's form post), its fields (updateWrongTopic), a photo (uploadImage), a file in the cloud
     * store (ures/cloud/upload, kept by path) and repaired contents (correctAbnormalDatas, whose images must be in
     * the store).
     */
    static void registerEdits(StubServer server, List<Mistake> mistakes, Map<String, byte[]> stored) {
        server.route("mistakesCollection/getQuestionInfo", call -> {
            StringBuilder sb = new StringBuilder();
            for (String id : split(call.query.get("questionids"))) {
                Mistake m = find(mistakes, id);
                if (m != null) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"questionId\":\"").append(m.questionid)
                            .append("\",\"total\":").append(m.total).append(",\"right\":").append(m.right).append('}');
                }
            }
            return sb.length() == 0 ? "{\"msgCode\":404,\"message\":\"no such question\",\"data\":[]}"
                    : "{\"msgCode\":302,\"message\":\"ok\",\"data\":[" + sb + "]}";
        });
        server.route("mistakesCollection/getUploadMsg", call -> {
            List<String> names = new ArrayList<>();
            for (String n : call.query.getOrDefault("file_names", "").split(":")) {
                if (!n.trim().isEmpty()) {
                    names.add(n.trim());
                }
            }
            if (names.isEmpty() || call.query.get("sign") == null) {
                return "{\"code\":400,\"msg\":\"file_names or sign missing\",\"data\":null}";
            }
            String host = "http://" + call.headers.getFirst("Host");
            StringBuilder files = new StringBuilder();
            for (String n : names) {
                String dest = "mistake/" + StubServer.token(call.query.get("rand"), n).substring(0, 12) + "_" + n;
                files.append(files.length() == 0 ? "" : ",").append("{\"org_name\":").append(StubServer.quote(n))
                        .append(",\"dest_name\":").append(StubServer.quote(dest))
                        .append(",\"cdn_url\":").append(StubServer.quote(host + "/ures/cloud/files/" + dest)).append('}');
            }
            String ticket = StubServer.token("upload", call.query.get("rand"));
            return "{\"code\":200,\"msg\":\"ok\",\"data\":{\"c_data\":{\"c_domain\":" + StubServer.quote(host + "/ures/cloud/form")
                    + ",\"c_name_key\":\"key\",\"c_succes_code\":\"200\",\"c_paramters\":"
                    + StubServer.quote("[\"ticket=" + ticket + "\"]") + "},\"files\":[" + files + "]}}";
        });
        // the storage's form post that getUploadMsg points at: the file under its name key
        server.route("cloud/form", call -> {
            String key = LibraryRoutes.field(call, "key");
            if (key == null || LibraryRoutes.field(call, "ticket") == null) {
                return "{\"code\":400,\"msg\":\"key or ticket missing\"}";
            }
            stored.put("/" + key, part(call, "file", 0));
            return "{\"code\":200,\"msg\":\"ok\"}";
        });
        // the pictures of the cloud store: a stored .jpg file, or a stored photo (its processed, erased and search
        // copies, _p _e _s, the same bytes: nothing is erased here), as uploaded
        server.file(".jpg", call -> {
            int at = call.path.indexOf("/ures/cloud/files/");
            String name = at < 0 ? "" : call.path.substring(at + 17);
            return stored.containsKey(name) ? stored.get(name) : stored.get(name.replaceAll("(_[pes])?\\.jpg$", ""));
        });
        server.route("mistakesCollection/updateWrongTopic", call -> {
            Mistake m = find(mistakes, call.query.get("idOrKey"));
            if (m == null || call.body == null || call.body.isEmpty()) {
                return "{\"code\":400,\"msg\":\"no such question\"}";
            }
            com.google.gson.JsonObject update = com.google.gson.JsonParser.parseString(call.body).getAsJsonObject();
            synchronized (mistakes) {
                if (update.has("errorcause")) {
                    m.errorcause = update.get("errorcause").getAsString();
                }
                if (update.has("masterLevel") || update.has("ismaster")) {
                    String level = update.has("masterLevel") ? update.get("masterLevel").getAsString() : update.get("ismaster").getAsString();
                    m.mastered = "2".equals(level) || "1".equals(level) && !update.has("masterLevel");
                }
                m.dbupdatedate = System.currentTimeMillis();
            }
            return "{\"code\":200,\"msg\":\"updated " + m.questionid + "\"}";
        });
        server.route("mistakesCollection/uploadImage", call -> {
            if (call.body == null || !call.body.contains("name=\"img\"")) {
                return "{\"code\":400,\"msg\":\"img missing\"}";
            }
            String name = "mistake/" + StubServer.token(call.body).substring(0, 16);
            String host = "http://" + call.headers.getFirst("Host") + "/ures/cloud/files/";
            stored.put("/" + name, part(call, "img", 0));
            return "{\"code\":200,\"msg\":\"ok\",\"value\":{\"data\":{\"originDst\":\"" + name + ".jpg\",\"originUrl\":\"" + host
                    + name + ".jpg\",\"processUrl\":\"" + host + name + "_p.jpg\",\"eraseUserHandwritingUrl\":\"" + host + name + "_e.jpg\",\"searchDst\":\"" + name + "_s.jpg\"}}}";
        });
        server.route("cloud/upload", call -> {
            String path = LibraryRoutes.field(call, "path");
            if (path == null || !call.body.contains("name=\"file\"")) {
                return "{\"msg\":\"path or file missing\"}";
            }
            stored.put(path.startsWith("/") ? path : "/" + path, part(call, "file", 0));
            return "{\"url\":" + StubServer.quote("http://" + call.headers.getFirst("Host") + "/ures/cloud/files" + (path.startsWith("/") ? "" : "/") + path) + "}";
        });
        server.route("mistakesCollection/correctAbnormalDatas", call -> {
            com.google.gson.JsonArray list;
            try {
                list = com.google.gson.JsonParser.parseString(call.body).getAsJsonArray();
            } catch (RuntimeException e) {
                return "{\"code\":400,\"msg\":\"no list\"}";
            }
            int fixed = 0;
            for (com.google.gson.JsonElement e : list) {
                com.google.gson.JsonObject o = e.getAsJsonObject();
                Mistake m = o.has("code") ? find(mistakes, o.get("code").getAsString()) : null;
                String content = text(o, "content");
                java.util.regex.Matcher src = java.util.regex.Pattern.compile("/ures/cloud/files(/[^\"' >\\\\]+)").matcher(content);
                boolean known = true;
                while (src.find()) {
                    known &= stored.containsKey(src.group(1));
                }
                if (m == null || !known) {
                    return "{\"code\":400,\"msg\":\"unknown question or image: " + text(o, "code") + "\"}";
                }
                m.content = content;
                m.dbupdatedate = System.currentTimeMillis();
                fixed++;
            }
            return fixed == 0 ? "{\"code\":400,\"msg\":\"nothing to correct\"}" : "{\"code\":200,\"msg\":\"corrected " + fixed + "\"}";
        });
    }

    /**
     * Statistics of the user's mistakes (StatisticsActivity): by subject and error cause (getStatisticalData), by
     * knowledge point of one subject (getKpointQuestionInfo), answered and right by subject (getQuestionInfoForSubject).
     */
    static void registerStatistics(StubServer server, List<Mistake> mistakes) {
        server.route("mistakesCollection/getStatisticalData", call -> {
            if (call.query.get("userid") == null || call.query.get("begin") == null) {
                return "{\"status\":0,\"msg\":\"userid or begin missing\",\"value\":[]}";
            }
            Map<Integer, Map<String, List<Mistake>>> bySubject = new LinkedHashMap<>();
            int all;
            synchronized (mistakes) {
                all = mistakes.size();
                for (Mistake m : mistakes) {
                    bySubject.computeIfAbsent(m.subjectid, k -> new LinkedHashMap<>())
                            .computeIfAbsent(m.errorcause, k -> new ArrayList<>()).add(m);
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<Integer, Map<String, List<Mistake>>> s : bySubject.entrySet()) {
                int n = 0;
                StringBuilder detail = new StringBuilder();
                for (List<Mistake> l : s.getValue().values()) {
                    n += l.size();
                }
                for (Map.Entry<String, List<Mistake>> c : s.getValue().entrySet()) {
                    List<String> ids = new ArrayList<>();
                    for (Mistake m : c.getValue()) {
                        ids.add(String.valueOf(m.questionid));
                    }
                    detail.append(detail.length() == 0 ? "" : ",").append("{\"errorcause\":").append(StubServer.quote(c.getKey()))
                            .append(",\"ids\":\"").append(String.join(",", ids)).append("\",\"codes\":\"\",\"percent\":\"")
                            .append(c.getValue().size() * 100 / n).append("\"}");
                }
                sb.append(sb.length() == 0 ? "" : ",").append("{\"subjectid\":").append(s.getKey()).append(",\"percent\":\"")
                        .append(n * 100 / all).append("\",\"detail\":[").append(detail).append("]}");
            }
            return "{\"status\":1,\"msg\":\"ok\",\"value\":[" + sb + "]}";
        });
        server.route("mistakesCollection/getKpointQuestionInfo", call -> {
            String subjectid = call.query.get("subjectid");
            if (call.query.get("userid") == null || subjectid == null) {
                return "{\"msgCode\":400,\"message\":\"userid or subjectid missing\",\"data\":[]}";
            }
            Map<String, int[]> byPoint = new LinkedHashMap<>();
            synchronized (mistakes) {
                for (Mistake m : mistakes) {
                    if (subjectid.equals(String.valueOf(m.subjectid)) && m.kpointname != null) {
                        int[] c = byPoint.computeIfAbsent(m.kpointname, k -> new int[2]);
                        c[0] += m.total;
                        c[1] += m.right;
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, int[]> p : byPoint.entrySet()) {
                String kpid = "";
                for (Map.Entry<String, String> e : KnowledgeMvvmRoutes.POINTS.entrySet()) {
                    kpid = e.getValue().equals(p.getKey()) ? e.getKey() : kpid;
                }
                sb.append(sb.length() == 0 ? "" : ",").append("{\"kpointid\":\"").append(kpid).append("\",\"kpointname\":")
                        .append(StubServer.quote(p.getKey())).append(",\"total\":").append(p.getValue()[0]).append(",\"right\":")
                        .append(p.getValue()[1]).append(",\"accuracy\":").append(p.getValue()[1] * 100 / p.getValue()[0]).append('}');
            }
            return "{\"msgCode\":302,\"message\":\"ok\",\"data\":[" + sb + "]}";
        });
        server.route("mistakesCollection/getQuestionInfoForSubject", call -> {
            if (call.query.get("userid") == null) {
                return "{\"msgCode\":400,\"message\":\"userid missing\",\"data\":[]}";
            }
            Map<Integer, int[]> bySubject = new LinkedHashMap<>();
            synchronized (mistakes) {
                for (Mistake m : mistakes) {
                    int[] c = bySubject.computeIfAbsent(m.subjectid, k -> new int[2]);
                    c[0] += m.total;
                    c[1] += m.right;
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<Integer, int[]> s : bySubject.entrySet()) {
                sb.append(sb.length() == 0 ? "" : ",").append("{\"subjectid\":\"").append(s.getKey()).append("\",\"total\":")
                        .append(s.getValue()[0]).append(",\"right\":").append(s.getValue()[1]).append(",\"accuracy\":")
                        .append(s.getValue()[1] * 100 / s.getValue()[0]).append('}');
            }
            return "{\"msgCode\":302,\"message\":\"ok\",\"data\":[" + sb + "]}";
        });
    }

    /**
     * Printing: a paper made of the asked mistakes (uploadWrongQuestionsAndGeneratePdfNew; a PDF, a page a
     * mistake), the user's papers (getPrintRecord; paper 1, of mistakes 101 and 102, was printed before), their removal
     * (deletePrintRecord) and the mistakes of one paper still in the book (getWrongTopicListByPrintId).
     */
    static void registerPrint(StubServer server, List<Mistake> mistakes) {
        // id -> name, questionCodeAndIds, flags, date, time, count
        final Map<Integer, String[]> papers = new java.util.concurrent.ConcurrentSkipListMap<>();
        final int[] next = {1};
        makePaper(server, mistakes, papers, next, "错题练习", "101,102", "1,1", "2026-12-01T19:30:00");
        server.route("mistakesCollection/uploadWrongQuestionsAndGeneratePdfNew", call -> {
            int id = makePaper(server, mistakes, papers, next, call.query.get("name"), call.query.get("questionCodeAndIds"),
                    call.query.get("flags"), java.time.LocalDateTime.now().withNano(0).toString());
            if (id < 0) {
                return "{\"code\":400,\"msg\":\"no such question\"}";
            }
            String url = "http://" + call.headers.getFirst("Host") + "/ures/mistakesCollection/paper/" + id + ".pdf";
            return "{\"code\":200,\"msg\":\"ok\",\"value\":{\"pdf\":" + paper(id, papers.get(id), ",\"pdfUrl\":\"" + url
                    + "\",\"h5Url\":\"" + url + "\"") + "}}";
        });
        server.route("mistakesCollection/getPrintRecord", call -> {
            List<String> items = new ArrayList<>();
            for (Map.Entry<Integer, String[]> e : papers.entrySet()) {
                items.add(paper(e.getKey(), e.getValue(), ",\"fileUrl\":\"http://" + call.headers.getFirst("Host")
                        + "/ures/mistakesCollection/paper/" + e.getKey() + ".pdf\",\"questioncodes\":" + StubServer.quote(e.getValue()[1])
                        + ",\"flags\":" + StubServer.quote(e.getValue()[2])));
            }
            return "{\"code\":200,\"msg\":\"ok\",\"value\":{\"totalPage\":1,\"data\":[" + String.join(",", items) + "]}}";
        });
        server.route("mistakesCollection/getWrongTopicListByPrintId", call -> {
            String[] p = papers.get(parse(call.query.get("pdfId"), -1));
            if (p == null) {
                return "{\"code\":404,\"msg\":\"no such paper\"}";
            }
            List<Mistake> found = found(mistakes, p[1]);
            return page(found, "1", String.valueOf(Math.max(1, found.size())));
        });
        server.route("mistakesCollection/deletePrintRecord", call -> {
            int removed = 0;
            for (String id : split(call.query.get("ids"))) {
                removed += papers.remove(parse(id, -1)) != null ? 1 : 0;
            }
            return removed == 0 ? "{\"code\":400,\"msg\":\"no such print record\"}" : "{\"code\":200,\"msg\":\"deleted " + removed + "\"}";
        });
    }

    /** The mistakes of the book that a comma-separated list of codes or ids names, in its order. */
    private static List<Mistake> found(List<Mistake> mistakes, String codes) {
        List<Mistake> found = new ArrayList<>();
        for (String id : split(codes)) {
            Mistake m = find(mistakes, id);
            if (m != null) {
                found.add(m);
            }
        }
        return found;
    }

    /** Keeps a paper of the given mistakes found in the book with its page; its id, or -1 when none is found. */
    private static int makePaper(StubServer server, List<Mistake> mistakes, Map<Integer, String[]> papers, int[] next,
            String name, String codes, String flags, String when) {
        List<Mistake> found = found(mistakes, codes);
        if (found.isEmpty()) {
            return -1;
        }
        int id;
        synchronized (next) {
            id = next[0]++;
        }
        final String pdf = pdf(name == null ? "" : name, found);
        server.route("mistakesCollection/paper/" + id + ".pdf", c -> pdf);
        papers.put(id, new String[] {name, codes, flags, when.substring(0, 10), when.substring(11), String.valueOf(found.size())});
        return id;
    }

    /**
     * The paper as a plain PDF: its name as the document's title (UTF-16 hex string), one page a mistake, each page
     * naming its question by code and id (the stems are Chinese, which a PDF's standard fonts can't show).
     */
    private static String pdf(String name, List<Mistake> found) {
        List<String> objects = new ArrayList<>();
        StringBuilder title = new StringBuilder("FEFF");
        for (char c : name.toCharArray()) {
            title.append(String.format("%04X", (int) c));
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < found.size(); i++) {
            kids.append(5 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + found.size() + " >>");
        objects.add("<< /Title <" + title + "> >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < found.size(); i++) {
            Mistake m = found.get(i);
            String text = "BT /F1 14 Tf 72 770 Td (" + (i + 1) + ". question " + m.questioncode + " / " + m.questionid + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents "
                    + (6 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = out.length();
        return out.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1)
                .append(" /Root 1 0 R /Info 3 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
    }

    /** A paper as a print record or a made paper reads it: its id, count, date, time and name, then the given fields. */
    private static String paper(int id, String[] p, String more) {
        return "{\"id\":" + id + ",\"count\":" + p[5] + ",\"date\":\"" + p[3] + "\",\"time\":\"" + p[4] + "\",\"name\":"
                + StubServer.quote(p[0]) + more + "}";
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

    static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    /** The bytes of the n-th multipart part of that name (an uploaded file), empty when there is none. */
    static byte[] part(StubServer.Call call, String name, int n) {
        String type = call.headers.getFirst("Content-Type");
        String boundary = "\r\n--" + (type == null ? "" : type.replaceAll("^.*boundary=\"?([^\";]+).*$", "$1"));
        String body = new String(call.raw, java.nio.charset.StandardCharsets.ISO_8859_1);
        int at = -1;
        for (int i = 0; i <= n; i++) {
            at = body.indexOf("name=\"" + name + "\"", at + 1);
            if (at < 0) {
                return new byte[0];
            }
        }
        int from = body.indexOf("\r\n\r\n", at) + 4;
        int to = body.indexOf(boundary, from);
        return from < 4 || to < 0 ? new byte[0] : Arrays.copyOfRange(call.raw, from, to);
    }

    /** A string field of a sent JSON object, empty when it has none. */
    private static String text(com.google.gson.JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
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

    /**
     * The picked frames of a photo (multiQuestionRectUpdate, multipart: subjectId, phaseId, userid,
     * questionBoxesStr {boxes:[{index,rectVo,enable}],source}, a cut "imgs" per box): each box becomes a stored
     * photo mistake known by a code made from the user, the photo cut and its frame; answered
     * {code:1,data:{list:[{userid,questioncode,subjectid,phaseid,source}]}} as MultiQuestionActivity reads it.
     */
    static void registerPhotoCuts(StubServer server, List<Mistake> mistakes, Map<String, byte[]> stored) {
        server.route("mistakeQuestion/multiQuestionRectUpdate", call -> {
            String boxes = LibraryRoutes.field(call, "questionBoxesStr");
            int subjectid = parse(LibraryRoutes.field(call, "subjectId"), 0);
            String userid = LibraryRoutes.field(call, "userid");
            com.google.gson.JsonArray list;
            String source;
            try {
                com.google.gson.JsonObject sent = com.google.gson.JsonParser.parseString(boxes).getAsJsonObject();
                list = sent.getAsJsonArray("boxes");
                source = text(sent, "source");
            } catch (RuntimeException e) {
                return "{\"code\":400,\"msg\":\"boxes missing\"}";
            }
            if (list.size() == 0 || subjectid == 0 || userid == null || !call.body.contains("name=\"imgs\"")) {
                return "{\"code\":400,\"msg\":\"boxes, subjectId, userid or imgs missing\"}";
            }
            String subject = subjectid == 1 ? "语文" : subjectid == 2 ? "数学" : subjectid == 3 ? "英语" : "";
            StringBuilder sb = new StringBuilder();
            int n = 0;
            for (com.google.gson.JsonElement box : list) {
                String code = "m" + StubServer.token(userid, call.body, box.toString()).substring(0, 12);
                Mistake added = new Mistake(0, code, subjectid, subject, "");
                added.source = source;
                // the box's cut (the imgs part of its place) kept in the cloud store, its picture the question
                stored.put("/mistake/" + code, part(call, "imgs", n++));
                added.content = "{\"question\":" + StubServer.quote("<img src=\"http://" + call.headers.getFirst("Host")
                        + "/ures/cloud/files/mistake/" + code + ".jpg\"/>") + ",\"answer\":\"\"}";
                synchronized (mistakes) {
                    mistakes.add(added);
                }
                sb.append(sb.length() == 0 ? "" : ",").append("{\"questioncode\":\"").append(code).append("\",\"subjectid\":")
                        .append(subjectid).append(",\"phaseid\":").append(parse(LibraryRoutes.field(call, "phaseId"), 0))
                        .append(",\"source\":").append(StubServer.quote(source))
                        .append(userid.matches("\\d+") ? ",\"userid\":" + userid : "").append('}');
            }
            return "{\"code\":1,\"msg\":\"added " + list.size() + "\",\"data\":{\"list\":[" + sb + "]}}";
        });
    }

    /**
     * Review: the results of a review (uploadIsRightResult, JSON body [{recordId,value}], value 2 right, 1 wrong) count
     * as answers of those mistakes, a right one masters it; the review chart (getReviewData) gives per subject the
     * mistakes and the mastered ones, {code:200,data:[{subjectName,questionNum,isrightNum}]}.
     */
    static void registerReview(StubServer server, List<Mistake> mistakes) {
        server.route("mistakesCollection/uploadIsRightResult", call -> {
            int counted = 0;
            try {
                for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(call.body).getAsJsonArray()) {
                    com.google.gson.JsonObject r = e.getAsJsonObject();
                    String record = r.has("recordId") && !r.get("recordId").isJsonNull() ? r.get("recordId").getAsString() : "";
                    int value = r.has("value") ? r.get("value").getAsInt() : 0;
                    synchronized (mistakes) {
                        for (Mistake m : mistakes) {
                            if (record.equals("r" + m.questionid) && (value == 1 || value == 2)) {
                                m.total++;
                                m.right += value == 2 ? 1 : 0;
                                m.mastered = value == 2;
                                m.dbupdatedate = System.currentTimeMillis();
                                counted++;
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
                return "{\"code\":400,\"msg\":\"no result list\"}";
            }
            return counted == 0 ? "{\"code\":400,\"msg\":\"no such record\"}" : "{\"code\":200,\"msg\":\"counted " + counted + "\"}";
        });
        server.route("mistakesCollection/getReviewData", call -> {
            if (call.query.get("userid") == null || call.query.get("startDate") == null || call.query.get("endDate") == null) {
                return "{\"code\":400,\"msg\":\"userid or dates missing\"}";
            }
            Map<String, int[]> bySubject = new LinkedHashMap<>();
            synchronized (mistakes) {
                for (Mistake m : mistakes) {
                    int[] c = bySubject.computeIfAbsent(m.subject.isEmpty() ? "其他" : m.subject, k -> new int[2]);
                    c[0]++;
                    c[1] += m.mastered ? 1 : 0;
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, int[]> s : bySubject.entrySet()) {
                sb.append(sb.length() == 0 ? "" : ",").append("{\"subjectName\":").append(StubServer.quote(s.getKey()))
                        .append(",\"questionNum\":").append(s.getValue()[0]).append(",\"isrightNum\":").append(s.getValue()[1]).append('}');
            }
            return "{\"code\":200,\"msg\":\"ok\",\"data\":[" + sb + "]}";
        });
    }
}
