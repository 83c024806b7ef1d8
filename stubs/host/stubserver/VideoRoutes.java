/*
 * Stand-in server paths of the video, download-cache, study-task and AI-learn parts (player, ucache, sync_task,
 * ailearn): a stand-in for the maker's servers; answers computed from the request and stored state.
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
        // a courseware file to cache (ucache): its bytes name the path asked for
        server.route("courseware/files/lesson.mp4", call -> "stand-in video bytes of " + call.path);
    }
}
