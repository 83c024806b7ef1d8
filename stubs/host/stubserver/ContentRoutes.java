/*
 * Stand-in for the teacher app's outside services (com.dortevio.math): the question bank's content API
 * (OkhttpManagerWanXue: api-client/login/license would give the content-API token kept as WTTOKEN to a client it
 * knows, and it knows none; question/searchPhoto finds questions by the photo's text for a token it issued), the AI
 * agent (AiNetworkManager: v1/chat-messages, answered as a server-sent-event stream) and the update APK under
 * HttpConstant.APK_URL (the file TeacherRoutes' version names). The content API's data set: its clients (none) and
 * its questions (MistakeRoutes.QUESTIONS). auth/verify refuses as well.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ContentRoutes {

    /**
     * Content-API clients: client id, secret. None: the program holds no client credential (the question bank asks
     * license() with KeyContsant's placeholder keys), and none is made here, so the licence refuses every client and
     * photo search refuses every token, as a licence check stays in force.
     */
    static final String[][] CLIENTS = {};

    private ContentRoutes() {
    }

    private static String message(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + StubServer.quote(msg) + ",\"data\":" + data + "}";
    }

    static void register(StubServer server) {
        final Map<String, String> tokens = new ConcurrentHashMap<>();
        server.route("api-client/login/license", call -> {
            JsonObject body;
            try {
                body = JsonParser.parseString(call.body).getAsJsonObject();
            } catch (RuntimeException e) {
                return message(400, "no body", "null");
            }
            for (String[] c : CLIENTS) {
                if (body.has("clientId") && c[0].equals(body.get("clientId").getAsString())
                        && body.has("secret") && c[1].equals(body.get("secret").getAsString())) {
                    String token = StubServer.token("content", c[0], String.valueOf(tokens.size()));
                    tokens.put(token, c[0]);
                    return message(200, "ok", StubServer.quote(token));
                }
            }
            return message(401, "unknown client", "null");
        });
        // questions whose stem the photo's text holds, or that hold it
        server.route("question/searchPhoto", call -> {
            if (!tokens.containsKey(call.query.getOrDefault("token", ""))) {
                return message(401, "token invalid", "null");
            }
            String text = call.query.getOrDefault("text", "").replace(" ", "");
            StringBuilder sb = new StringBuilder();
            for (String[] q : MistakeRoutes.QUESTIONS) {
                if (!text.isEmpty() && (text.contains(q[3]) || q[3].contains(text))) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"questId\":\"").append(q[0]).append("\",\"question\":")
                            .append(StubServer.quote(q[3] + " " + q[4])).append(",\"answer\":").append(StubServer.quote(q[5]))
                            .append(",\"questTypeName\":\"单选题\",\"questTypeId\":1,\"subjectName\":\"数学\",\"think\":")
                            .append(StubServer.quote("考点：" + q[1])).append('}');
                }
            }
            return message(200, sb.length() == 0 ? "未找到相关题目" : "ok",
                    "{\"ocr\":" + StubServer.quote(text) + ",\"questList\":[" + sb + "]}");
        });
        // the agent answers a sum or difference it finds in the question, else names the points it recognises
        server.route("v1/chat-messages", call -> {
            String query;
            try {
                query = JsonParser.parseString(call.body).getAsJsonObject().get("query").getAsString();
            } catch (RuntimeException e) {
                return "data: {\"event\":\"error\",\"answer\":\"no query\"}\n\n";
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\s*([+-])\\s*(\\d+)").matcher(query);
            String answer;
            if (m.find()) {
                long a = Long.parseLong(m.group(1));
                long b = Long.parseLong(m.group(3));
                answer = m.group(1) + m.group(2) + m.group(3) + "=" + ("+".equals(m.group(2)) ? a + b : a - b);
            } else {
                StringBuilder points = new StringBuilder();
                for (String name : KnowledgeMvvmRoutes.POINTS.values()) {
                    points.append(query.contains(name) ? (points.length() == 0 ? "" : "、") + name : "");
                }
                answer = points.length() == 0 ? "请把题目写完整。" : "这道题考查" + points + "。";
            }
            StringBuilder sse = new StringBuilder();
            for (int i = 0; i < answer.length(); i += 4) {
                sse.append("data: {\"event\":\"message\",\"answer\":").append(StubServer.quote(answer.substring(i, Math.min(answer.length(), i + 4))))
                        .append("}\n\n");
            }
            return sse.append("data: {\"event\":\"message_end\"}\n\n").toString();
        });
        // the update package the teacher back end's version names: its bytes name the version
        server.route("apk/teacher-1.apk", call -> "stand-in APK of teacher version 1 " + call.path);
    }
}
