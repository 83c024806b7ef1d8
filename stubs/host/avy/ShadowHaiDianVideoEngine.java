/*
 * Stand-in for the native teaching-video engine (libhaidianvideoengine) behind HaiDianVideoEngine, as a Robolectric
 * shadow: it reads the container of the host's own .avy format (AvyFile) at the offset asked. Where no container
 * starts there, each call answers -1.
 */
package avy;

import com.dortevio.HaiDianVideoEngine.HaiDianVideoEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HaiDianVideoEngine.class)
public class ShadowHaiDianVideoEngine {

    /** The video's key (all zero bytes) into out; the key's length. */
    @Implementation
    protected static int GetDecryptKey(String nss, int pos, byte[] out) {
        return AvyFile.key(nss, pos, out);
    }

    @Implementation
    protected static int GetDecryptKey_(String nss, int pos, byte[] out) {
        return AvyFile.key(nss, pos, out);
    }

    /** Where the video starts in the file. */
    @Implementation
    protected static int GetVideoFileStartOffset(String nss, int pos) {
        return AvyFile.videoLength(nss, pos) < 0 ? -1 : pos + AvyFile.HEAD;
    }

    @Implementation
    protected static int GetVideoFileLength(String nss, int pos) {
        return AvyFile.videoLength(nss, pos);
    }
}
