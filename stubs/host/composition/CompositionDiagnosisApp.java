/*
 * Stand-in for the composition-diagnosis app, the other program that a composition question starts with the action
 * com.dortevio.action.yuwen_composition_diagnostic (extra "from" = the caller's package). It is installed on the
 * host's package manager as one activity answering that action, and answer() is what it sends back once the user has
 * photographed a composition: a new intent to the caller's package carrying "chinese_data" (the diagnosis as the
 * JSON of the program's ChinaReqData) and "type" (the kind of composition the user chose). The diagnosis is computed
 * from the text: the first line is the title, each further line a paragraph; the word count is the number of Chinese
 * characters, letters and digits of the body; the score adds up length, paragraphs and whole sentences.
 */
package composition;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONArray;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

public final class CompositionDiagnosisApp {

    public static final String ACTION = "com.dortevio.action.yuwen_composition_diagnostic";
    public static final ComponentName ACTIVITY =
            new ComponentName("com.dortevio.yuwen.composition", "com.dortevio.yuwen.composition.DiagnosticActivity");

    private CompositionDiagnosisApp() {
    }

    /** Makes the action resolve to the diagnosis app's activity, as it does with the app installed. */
    public static void install(Application app) {
        IntentFilter filter = new IntentFilter(ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(ACTIVITY);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(ACTIVITY, filter);
    }

    /** The intent the app sends back to the caller named in the request's "from" after diagnosing the text. */
    public static Intent answer(Intent request, int type, String photographedText) throws Exception {
        String[] lines = photographedText.trim().split("\n");
        String title = lines[0].trim();
        StringBuilder body = new StringBuilder();
        JSONArray paragraphs = new JSONArray();
        int words = 0;
        int sentences = 0;
        for (int i = 1; i < lines.length; i++) {
            String p = lines[i].trim();
            if (p.isEmpty()) {
                continue;
            }
            int start = body.length();
            body.append(p).append('\n');
            for (int k = 0; k < p.length(); k++) {
                char c = p.charAt(k);
                if (Character.isLetterOrDigit(c)) {
                    words++;
                } else if (c == '。' || c == '！' || c == '？') {
                    sentences++;
                }
            }
            paragraphs.put(new JSONObject().put("index", paragraphs.length()).put("contentText", p)
                    .put("start_position", start).put("end_position", start + p.length()));
        }
        int score = Math.min(words / 10, 50) + Math.min(paragraphs.length() * 5, 20) + Math.min(sentences * 3, 30);
        JSONObject data = new JSONObject().put("score", score).put("wordNum", words).put("type", type)
                .put("compositionTitle", title).put("compositionText", body.toString().trim())
                .put("paragraphList", paragraphs);
        JSONObject reply = new JSONObject().put("code", 0).put("success", true).put("msg", "ok").put("data", data);
        return new Intent().setPackage(request.getStringExtra("from"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("chinese_data", reply.toString()).putExtra("type", type);
    }
}
