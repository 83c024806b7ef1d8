/*
 * Stand-in server paths of the question engine (noah_exam, questionpush, dao, midtesting): media files that
 * questions name, computed from the request path. A stand-in for the maker's resource servers.
 */
package stubserver;

final class ExamRoutes {

    private ExamRoutes() {
    }

    static void register(StubServer server) {
        // a question's media file: its bytes name the path asked for
        server.route(".mp3", call -> "ID3 stand-in sound " + call.path);
        // questions by id: one choice question per id asked. Callers that sign (NetWorkModel's sign parameter, read by
        // mvvm TopicModel) or tag (NoahCall's appTag header, read by midtesting AssemblyViewAct) their request read the
        // JSON as it comes; the bare request of dao/GetQuestionsTask reads it in the numeric text encoding that its
        // EssenceDecode reads (its key as the code holds it)
        server.route("famouseCource/getQuestionByIdsForNew", call -> {
            StringBuilder json = new StringBuilder("{\"value\":[");
            String[] ids = call.query.getOrDefault("ids", "").split(",");
            for (int i = 0; i < ids.length; i++) {
                json.append(i > 0 ? "," : "").append("{\"id\":").append(Integer.parseInt(ids[i].trim()))
                        .append(",\"codetype\":\"1\",\"question\":\"Q").append(ids[i].trim())
                        .append("\",\"answer\":\"A\"}");
            }
            json.append("],\"status\":\"1\"}");
            return call.query.containsKey("sign") || call.headers.getFirst("appTag") != null ? json.toString()
                    : encode(json.toString(), "ESSENCE_DECODE_KEY_PLACEHOLDER");
        });
        // a school paper (dao/GetSchoolPaperDao): two questions of 5 points whose ids are built from the paper id
        server.route("elitePaper/getPaperInfoByPaperId", call -> {
            String paper = call.query.getOrDefault("paperId", "0");
            return encode("{\"value\":{\"paperScore\":10,\"originId\":" + paper + ",\"learnState\":\"3\",\"grade\":\"7\","
                    + "\"questionInfos\":[{\"questions\":[{\"questionId\":\"" + paper + "1\",\"questionScore\":5},"
                    + "{\"questionId\":\"" + paper + "2\",\"questionScore\":5}]}]}}", "ESSENCE_DECODE_KEY_PLACEHOLDER");
        });
        // the question-search switch (dao/GetQuestionSearchSwitchDao): on
        server.route("question/getQuestionControlSearchSwitch", call -> "{\"value\":{\"flag\":\"1\"}}");
        // diagnosis questions for knowledge points (midtesting GetQuestionsActivity): num questions per point
        server.route("nrmp/getquestion", call -> {
            StringBuilder json = new StringBuilder("{\"msgCode\":309,\"obj\":[");
            int num = Integer.parseInt(call.query.getOrDefault("num", "1"));
            String[] points = call.query.getOrDefault("kpids", "").split("\\|");
            for (int p = 0; p < points.length; p++) {
                for (int i = 0; i < num; i++) {
                    json.append(p + i > 0 ? "," : "").append("{\"id\":\"").append(points[p]).append('-').append(i)
                            .append("\",\"codetype\":4,\"question\":\"").append(points[p])
                            .append("?\",\"answer\":\"1\",\"kpids\":\"").append(points[p]).append("\"}");
                }
            }
            return json.append("]}").toString();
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
