/*
 * Stand-in for com.lanvatia.AIEngine, the JNI face of the vendor's native speech-scoring engine
 * (its native library is not in this build and no registry serves it). aiengine_new gives a
 * handle; aiengine_start keeps the request's reference text and the session's callback,
 * aiengine_feed keeps the audio (16-bit little-endian PCM), and aiengine_stop calls back the
 * result: the score of the whole recording and of each unit of the reference text (a word in
 * English, a character in Chinese, scored on its equal share of the audio) is the share of loud
 * samples (above 1000), the rule of the stand-in server's online evaluation; what it heard ("rec")
 * is the units scored above 0 (silence: nothing). It grants no serial number or provision
 * (aiengine_opt fails) and has no device id.
 */
package com.lanvatia;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AIEngine {

    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
    public static final int AIENGINE_MESSAGE_TYPE_BIN = 2;

    public static final int AIENGINE_OPT_GET_SERIAL_NUMBER = 6;

    private static final int ERR_NO_SESSION = 900013;
    private static final String TEXT_NO_SESSION = "no such engine or no session started on it";

    /**
     * Result callback of a session: the session id, the message type, the data and its size.
     */
    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    /** A session of an engine: null until started. */
    private static final class Session {
        String coreType;
        String refText;
        byte[] tokenId;
        aiengine_callback callback;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    }

    private static final Map<Long, Session> engines = new HashMap<>();
    private static long next = 1;

    public static synchronized long aiengine_new(String cfg, Context context) {
        engines.put(next, null);
        return next++;
    }

    public static synchronized int aiengine_delete(long engine) {
        if (!engines.containsKey(engine)) {
            return -1;
        }
        engines.remove(engine);
        return 0;
    }

    public static synchronized int aiengine_start(long engine, String param, byte[] tokenId, aiengine_callback callback,
                                                  Object userData) {
        if (!engines.containsKey(engine)) {
            return -1;
        }
        Session s = new Session();
        try {
            JSONObject request = new JSONObject(param).getJSONObject("request");
            s.coreType = request.optString("coreType");
            Object ref = request.opt("refText");
            s.refText = ref instanceof JSONObject ? ((JSONObject) ref).optString("lm") : String.valueOf(ref);
        } catch (JSONException e) {
            return -1;
        }
        byte[] id = (engine + "-" + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(id, 0, tokenId, 0, Math.min(id.length, tokenId.length - 1));
        s.tokenId = id;
        s.callback = callback;
        engines.put(engine, s);
        return 0;
    }

    public static synchronized int aiengine_feed(long engine, byte[] data, int size) {
        Session s = engines.get(engine);
        if (s == null) {
            return -1;
        }
        s.audio.write(data, 0, size);
        return 0;
    }

    public static synchronized int aiengine_stop(long engine) {
        Session s = engines.get(engine);
        if (s == null) {
            return -1;
        }
        engines.put(engine, null);
        byte[] pcm = s.audio.toByteArray();
        boolean english = s.coreType.startsWith("en");
        String[] units = english ? s.refText.trim().split("\\s+") : s.refText.split("");
        int overall = loudShare(pcm, 0, pcm.length);
        try {
            JSONArray details = new JSONArray();
            StringBuilder heard = new StringBuilder();
            int slice = pcm.length / 2 / units.length * 2;
            for (int i = 0; i < units.length; i++) {
                int score = loudShare(pcm, i * slice, i == units.length - 1 ? pcm.length : (i + 1) * slice);
                details.put(new JSONObject().put("char", units[i]).put("chn_char", units[i]).put("text", units[i])
                        .put("score", score)
                        .put("phone", new JSONArray().put(new JSONObject().put("char", units[i]).put("score", score))));
                if (score > 0) {
                    heard.append(english && heard.length() > 0 ? " " : "").append(units[i]);
                }
            }
            JSONObject result = new JSONObject().put("overall", overall).put("accuracy", overall)
                    .put("integrity", overall).put("conf", overall).put("rec", heard.toString())
                    .put("fluency", s.coreType.startsWith("en.pred") ? (Object) overall
                            : new JSONObject().put("overall", overall))
                    .put("chars", new JSONObject().put("chn_input", s.refText)).put("details", details);
            byte[] text = new JSONObject().put("eof", 1).put("result", result).toString()
                    .getBytes(StandardCharsets.UTF_8);
            s.callback.run(s.tokenId, AIENGINE_MESSAGE_TYPE_JSON, text, text.length);
        } catch (JSONException e) {
            return -1;
        }
        return 0;
    }

    /** Percent of the samples in [from, to) whose magnitude is above 1000 (no samples: 0). */
    private static int loudShare(byte[] pcm, int from, int to) {
        int loud = 0;
        int samples = 0;
        for (int i = from; i + 1 < to; i += 2, samples++) {
            if (Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))) > 1000) {
                loud++;
            }
        }
        return samples == 0 ? 0 : loud * 100 / samples;
    }

    public static synchronized int aiengine_cancel(long engine) {
        if (!engines.containsKey(engine)) {
            return -1;
        }
        engines.put(engine, null);
        return 0;
    }

    public static int aiengine_opt(long engine, int opt, byte[] data, int size) {
        return -1;
    }

    public static int aiengine_get_device_id(byte[] deviceId, Context context) {
        return -1;
    }

    public static int aiengine_get_last_error_code() {
        return ERR_NO_SESSION;
    }

    public static String aiengine_get_last_error_text() {
        return TEXT_NO_SESSION;
    }
}
