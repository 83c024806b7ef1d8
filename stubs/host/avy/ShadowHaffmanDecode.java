/*
 * Stand-in for the native lecture-data decoder (libmicrovideo) behind HaffmanDecode, as a Robolectric shadow, for the
 * host's own .avy format: the lecture part that FileParse reads after the video (dot times, questions, lecture text,
 * media) is stored plain, so unzipping copies the stored bytes and decrypting leaves the data as it is.
 */
package avy;

import com.dortevio.fileparse.HaffmanDecode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HaffmanDecode.class)
public class ShadowHaffmanDecode {

    /** FileParse hands the stored bytes first and the buffer to fill third (at most outLength); the length filled. */
    @Implementation
    protected static int HuffmanUnzip(byte[] stored, int storedLength, byte[] out, int outLength, byte[] codeTree,
            byte[] src) {
        int n = Math.min(storedLength, outLength);
        System.arraycopy(stored, 0, out, 0, n);
        return n;
    }

    @Implementation
    protected static int DecryptMediaData(int key, byte[] data, int length) {
        return length;
    }

    @Implementation
    protected static int DecryptMediaOneData(byte key, byte[] data, int length) {
        return length;
    }
}
