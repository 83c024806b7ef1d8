/*
 * Stand-in server paths of the video, download-cache, study-task and AI-learn parts (player, ucache, sync_task,
 * ailearn): a stand-in for the maker's servers; answers computed from the request and stored state.
 */
package stubserver;

final class VideoRoutes {

    /**
     * The AI-learn progress data set: one chapter (in any book KnowledgeMvvmRoutes knows; its id is the book id
     * followed by 01), its knowledge states and question results.
     */
    private static final String CHAPTER = "1.1 正数和负数";
    private static final String KNOWLEDGE_DONE = "3/10";
    private static final int[] ERROR_RESULTS = {2, 1, 2};
    private static final int[] CHALLENGE_RESULTS = {1, 2};

    private VideoRoutes() {
    }

    private static boolean isChapter(String id) {
        return id != null && id.length() > 2 && id.endsWith("01");
    }

    private static String questions(int[] results) {
        StringBuilder json = new StringBuilder("{\"success\":true,\"data\":{\"questionData\":[");
        for (int i = 0; i < results.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"result\":").append(results[i]).append('}');
        }
        return json.append("]}}").toString();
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
        // a teaching video's play address by its file code (player CallPlayerUrlByKey): an HLS list on this server
        // named after the code and the asked ratio
        server.route("famouseCource/getUrlByCodeForOnline", call -> {
            String code = call.query.getOrDefault("filecode", "");
            String ratio = call.query.getOrDefault("ratio", "720");
            if (code.isEmpty()) {
                return "{\"status\":\"0\",\"value\":null}";
            }
            return "{\"status\":\"1\",\"value\":{\"url\":\"http://" + call.headers.getFirst("Host") + "/hls/" + code
                    + "_" + ratio + ".m3u8\",\"ratio\":" + ratio + ",\"supportRatios\":\"480,720\"}}";
        });
        // AI-learn progress (ailearn AiLearnDataService; the book id by name comes from KnowledgeMvvmRoutes): the chapter
        // id by name within the book, the chapter's knowledge state, its error questions (type 1) and challenge
        // questions (type 2)
        server.route("tutorial/getChapterIdByChapterName", call -> CHAPTER.equals(call.query.get("chapterName"))
                ? "{\"success\":true,\"data\":{\"id\":" + call.query.get("tutorialId") + "01,\"name\":\"" + CHAPTER + "\"}}"
                : "{\"success\":false,\"data\":null}");
        server.route("userknowledge/getPageUserBookCataPartKnowledgeInfo1", call ->
                isChapter(call.query.get("chapterId"))
                        ? "{\"success\":true,\"data\":{\"chapterKnowledgeData\":{\"chapterId\":" + call.query.get("chapterId")
                        + ",\"knowledgeStateNumStr\":\"" + KNOWLEDGE_DONE + "\"}}}"
                        : "{\"success\":false,\"data\":null}");
        server.route("userBookKnowledge/getSpecialQuestionByLessonIdV2", call ->
                isChapter(call.query.get("lessonId")) && "1".equals(call.query.get("type"))
                        ? questions(ERROR_RESULTS) : "{\"success\":false,\"data\":null}");
        server.route("userBookKnowledge/getSpecialQuestionByLessonIdV4", call ->
                isChapter(call.query.get("lessonId")) && "2".equals(call.query.get("type"))
                        ? questions(CHALLENGE_RESULTS) : "{\"success\":false,\"data\":null}");
        // a courseware file to cache (ucache): its bytes name the path asked for
        server.route("courseware/files/lesson.mp4", call -> "stand-in video bytes of " + call.path);
    }
}
