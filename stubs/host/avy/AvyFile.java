/*
 * The host's teaching videos (.avy), a format of its own that the AVY natives' stand-ins (ShadowHaiDianVideoEngine,
 * ShadowNSSVideodecryptkey) read. A container, at the byte offset the caller names (0 for a whole .avy file):
 *   0    "noahAVY" and a zero byte     the mark the disk scan and the player read
 *   8    the video's length, 4 bytes little-endian
 *   12   the video's id, GB2312, zero-padded to 256 bytes (the scan's key)
 *   268  the video, stored as it is (its key is all zero bytes, which leaves it as it is)
 * The video is a plain video of the host: a first line "plainvideo <length in ms>" (ASCII), then its frames, which
 * the host's media player does not look at.
 */
package avy;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class AvyFile {

    static final byte[] MARK = "noahAVY\0".getBytes(StandardCharsets.US_ASCII);
    static final int HEAD = 268;
    static final int KEY_LENGTH = 16;

    private AvyFile() {
    }

    /** Writes an .avy holding the video with this id (tests and starts make their own). */
    public static File write(File file, String id, byte[] video) throws IOException {
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(0);
            raf.write(MARK);
            raf.write(new byte[]{(byte) video.length, (byte) (video.length >> 8), (byte) (video.length >> 16),
                    (byte) (video.length >>> 24)});
            byte[] name = id.getBytes("GB2312");
            raf.write(name, 0, Math.min(name.length, 255));
            raf.seek(HEAD);
            raf.write(video);
        }
        return file;
    }

    /** A plain video of the host that lasts so many milliseconds. */
    public static byte[] plainVideo(int ms) {
        return ("plainvideo " + ms + "\nframes\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** The video's length stored in the container at pos, or -1 where no container starts there. */
    static int videoLength(String path, int pos) {
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[12];
            raf.seek(pos);
            raf.readFully(head);
            for (int i = 0; i < MARK.length; i++) {
                if (head[i] != MARK[i]) {
                    return -1;
                }
            }
            return (head[8] & 0xff) | (head[9] & 0xff) << 8 | (head[10] & 0xff) << 16 | (head[11] & 0xff) << 24;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** The video's key for the container at pos (all zero bytes), copied into out; its length, or -1. */
    static int key(String path, int pos, byte[] out) {
        if (videoLength(path, pos) < 0 || out == null) {
            return -1;
        }
        int n = Math.min(KEY_LENGTH, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = 0;
        }
        return n;
    }

    /** The length in ms of the plain video of length len at start, read with the key; -1 if it is none. */
    static int playLength(String path, int start, int len, byte[] key) {
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            if (len <= 0 || start + (long) len > raf.length()) {
                return -1;
            }
            byte[] video = new byte[len];
            raf.seek(start);
            raf.readFully(video);
            for (int i = 0; i < video.length; i++) {
                video[i] ^= key[i % key.length];
            }
            String first = new String(video, StandardCharsets.US_ASCII).split("\n", 2)[0];
            return first.startsWith("plainvideo ") ? Integer.parseInt(first.substring(11).trim()) : -1;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
