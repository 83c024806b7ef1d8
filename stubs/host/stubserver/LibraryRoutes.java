/*
 * Stand-in server paths of the shared libraries (youdao translation, penwriterlib handwriting OCR,
 * uBuddyNew speech evaluation). Answers are computed from the request: the translation marks the sentence
 * with the target language, the OCR reads a track with points as the answer the question expects and a track
 * without points as nothing, the speech score is the share of loud samples in all voice parts of the record (silence: 0).
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LibraryRoutes {

    private LibraryRoutes() {
    }

    static void register(StubServer server) {
        // youdao/fanyi/TransYoudao: the sentence comes URL-encoded twice (the server's parse undid one)
        server.route("parseService/translation/getTranslation", call -> {
            String sentence = URLDecoder.decode(call.query.getOrDefault("sentence", ""), StandardCharsets.UTF_8);
            String to = call.query.getOrDefault("to", "auto");
            return "{\"value\":" + StubServer.quote("[" + to + "] " + sentence) + "}";
        });
        // penwriterlib/net/CallOcrResult: form fields answer and trackInfo {points,imgWidth,imgHeight}
        server.route("newures/handwritingOcr/v2", call -> {
            String answer = field(call, "answer");
            String track = field(call, "trackInfo");
            boolean written = track != null && track.matches("(?s).*\"points\"\\s*:\\s*\\[\\s*[-0-9{\\[].*");
            if (!written) {
                return "{\"data\":[]}";
            }
            return "{\"data\":[{\"text\":" + StubServer.quote(answer == null ? "" : answer) + ",\"type\":"
                    + StubServer.quote(call.query.getOrDefault("fileType", "")) + "}]}";
        });
        // uBuddyNew/server_eval: parts of base64 PCM (16 bit LE); the part with isfinish=1 gets the score
        server.route("speechassess/voiceevl/submitSectionWithFile", call -> {
            if (!"1".equals(call.query.get("isfinish"))) {
                return "{\"msgCode\":1,\"message\":\"part " + call.query.get("seq") + "\"}";
            }
            int loud = 0;
            int samples = 0;
            for (StubServer.Call part : server.calls()) {
                if (part.path.endsWith("submitSectionWithFile") && call.query.get("id") != null
                        && call.query.get("id").equals(part.query.get("id"))) {
                    byte[] pcm = java.util.Base64.getMimeDecoder().decode(part.query.getOrDefault("voiceFile", ""));
                    for (int i = 0; i + 1 < pcm.length; i += 2, samples++) {
                        if (Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))) > 1000) {
                            loud++;
                        }
                    }
                }
            }
            int overall = samples == 0 ? 0 : loud * 100 / samples;
            return "{\"msgCode\":1,\"message\":\"ok\",\"data\":{\"recordId\":" + StubServer.quote(call.query.get("id"))
                    + ",\"overall\":" + overall + ",\"pron\":" + overall + ",\"success\":true,\"relText\":"
                    + StubServer.quote(call.query.get("relText")) + "}}";
        });
    }

    /** A form field, url-encoded or multipart. */
    static String field(StubServer.Call call, String name) {
        if (call.query.containsKey(name)) {
            return call.query.get(name);
        }
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\\r\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL)
                .matcher(call.body == null ? "" : call.body);
        return m.find() ? m.group(1) : null;
    }
}
