/*
 * Stand-in server paths of the shared libraries (P8 youdao translation, P7 penwriterlib handwriting OCR).
 * Answers are computed from the request: the translation marks the sentence with the target language,
 * the OCR reads a track with points as the answer the question expects and a track without points as nothing.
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
    }

    /** A form field, url-encoded or multipart. */
    private static String field(StubServer.Call call, String name) {
        if (call.query.containsKey(name)) {
            return call.query.get(name);
        }
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\\r\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL)
                .matcher(call.body == null ? "" : call.body);
        return m.find() ? m.group(1) : null;
    }
}
