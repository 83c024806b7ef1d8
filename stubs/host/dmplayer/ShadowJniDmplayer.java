/*
 * Stand-in for the native DM animation reader (libJniDmplayer) behind JniDmplayer, as a Robolectric shadow. It reads
 * an animation of its own plain format (UTF-8 lines, from the given byte offset of the file):
 *   head <width> <height> <anchor x> <anchor y> <preview picture id>
 *   pic <id> <file>          a picture (its bytes as stored; the file beside the animation)
 *   sound <id> <file>        a sound, likewise
 *   ins <type> <code> <field>=<value> ...   an instruction with the named InsData values
 * A file without a head line does not open (handle 0).
 */
package dmplayer;

import com.dortevio.dmplayer.engine.BinData;
import com.dortevio.dmplayer.engine.FileHead;
import com.dortevio.dmplayer.engine.InsData;
import com.dortevio.dmplayer.engine.Instructions;
import com.dortevio.dmplayer.engine.JniDmplayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import enginedata.Fields;

@Implements(JniDmplayer.class)
public class ShadowJniDmplayer {

    private static class Animation {
        FileHead head;
        final List<Instructions> ins = new ArrayList<>();
        final Map<Integer, byte[]> pics = new HashMap<>();
        final Map<Integer, byte[]> sounds = new HashMap<>();
    }

    private static final Map<Long, Animation> open = new HashMap<>();
    private static long next = 1;

    @Resetter
    public static void reset() {
        open.clear();
    }


    @Implementation
    protected static long native_create(String path, int offset) {
        try {
            File file = new File(path);
            byte[] all = Files.readAllBytes(file.toPath());
            String text = new String(all, offset, all.length - offset, StandardCharsets.UTF_8);
            Animation a = new Animation();
            for (String line : text.split("\n")) {
                String[] w = line.trim().split("\\s+");
                if (w[0].equals("head") && w.length == 6) {
                    a.head = new FileHead();
                    String[] names = {"width", "height", "anchorPointX", "anchorPointY", "previewID"};
                    for (int i = 0; i < names.length; i++) {
                        Fields.set(a.head, names[i], Integer.parseInt(w[i + 1]));
                    }
                } else if (w[0].equals("pic") || w[0].equals("sound")) {
                    byte[] data = Files.readAllBytes(new File(file.getParentFile(), w[2]).toPath());
                    (w[0].equals("pic") ? a.pics : a.sounds).put(Integer.parseInt(w[1]), data);
                } else if (w[0].equals("ins")) {
                    Instructions ins = new Instructions();
                    InsData data = new InsData();
                    Fields.set(ins, "type", Integer.parseInt(w[1]));
                    Fields.set(ins, "code", Integer.parseInt(w[2]));
                    for (String kv : Arrays.copyOfRange(w, 3, w.length)) {
                        String[] p = kv.split("=");
                        Field f = InsData.class.getField(p[0]);
                        f.set(data, f.getType() == boolean.class ? (Object) Boolean.parseBoolean(p[1]) : (Object) Integer.parseInt(p[1]));
                    }
                    Fields.set(ins, "data", data);
                    a.ins.add(ins);
                }
            }
            if (a.head == null) {
                return 0;
            }
            open.put(next, a);
            return next++;
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    protected static FileHead native_getFileHead(long nativeObj) {
        Animation a = open.get(nativeObj);
        return a == null ? null : a.head;
    }

    @Implementation
    protected static int native_getInstructionsCount(long nativeObj) {
        Animation a = open.get(nativeObj);
        return a == null ? 0 : a.ins.size();
    }

    @Implementation
    protected static Instructions native_getInstructionsByIndex(long nativeObj, int index) {
        Animation a = open.get(nativeObj);
        return a == null || index < 0 || index >= a.ins.size() ? null : a.ins.get(index);
    }

    @Implementation
    protected static BinData native_getPic(long nativeObj, int id) {
        Animation a = open.get(nativeObj);
        return a == null || !a.pics.containsKey(id) ? null : new BinData(a.pics.get(id));
    }

    @Implementation
    protected static BinData native_getSound(long nativeObj, int id) {
        Animation a = open.get(nativeObj);
        return a == null || !a.sounds.containsKey(id) ? null : new BinData(a.sounds.get(id));
    }

    @Implementation
    protected static void native_release(long nativeObj) {
        open.remove(nativeObj);
    }
}
