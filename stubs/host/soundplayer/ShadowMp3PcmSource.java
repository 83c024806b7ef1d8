/*
 * Stand-in for the native MP3 decoder (libmad_jni) behind Mp3PcmSource, as a Robolectric shadow that hands the
 * frames on to JLayer (com.googlecode.soundlibs:jlayer), a pure-Java MPEG audio decoder. The program gives it the
 * stream a buffer at a time; the stand-in finds the frame headers in it, decodes each whole frame into 16-bit
 * little-endian samples and asks for the next buffer (by the bytes it used) when a frame runs past its end. Time is
 * counted in the decoder's fractions (352800 to the millisecond).
 */
package soundplayer;

import com.dortevio.SoundPlayer.DataSource.Mp3PcmSource;
import com.dortevio.SoundPlayer.DataSource.PcmSource;
import com.dortevio.SoundPlayer.PcmQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import enginedata.Fields;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

@Implements(Mp3PcmSource.class)
public class ShadowMp3PcmSource {

    private static final long FRACTIONS_IN_S = 352800L * 1000;
    private static final int[][] KBPS = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG-1 layer I
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},    // MPEG-1 layer II
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},     // MPEG-1 layer III
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},    // MPEG-2/2.5 layer I
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};        // MPEG-2/2.5 layers II, III
    private static final int[] RATES = {44100, 48000, 32000};

    private byte[] chunk = new byte[0];
    private int used;
    private final Frames frames = new Frames();
    private Bitstream bitstream;
    private Decoder decoder;

    /** The whole frames handed to JLayer, one at a time. */
    private static class Frames extends InputStream {
        private byte[] data = new byte[0];
        private int at;

        void add(byte[] b, int off, int len) {
            ByteArrayOutputStream rest = new ByteArrayOutputStream();
            rest.write(data, at, data.length - at);
            rest.write(b, off, len);
            data = rest.toByteArray();
            at = 0;
        }

        @Override
        public int read() {
            return at < data.length ? data[at++] & 0xFF : -1;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            if (len == 0) {
                return 0;
            }
            if (at >= data.length) {
                return -1;
            }
            int n = Math.min(len, data.length - at);
            System.arraycopy(data, at, b, off, n);
            at += n;
            return n;
        }

        @Override
        public int available() {
            return data.length - at;
        }
    }

    /** {frame length, sample rate, channels, samples per channel} of a header at p, or null. */
    private int[] header(int p) {
        if (p + 4 > chunk.length || (chunk[p] & 0xFF) != 0xFF || (chunk[p + 1] & 0xE0) != 0xE0) {
            return null;
        }
        int version = (chunk[p + 1] >> 3) & 3;  // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
        int layer = 4 - ((chunk[p + 1] >> 1) & 3);
        int rateIndex = (chunk[p + 2] >> 2) & 3;
        int kbpsIndex = (chunk[p + 2] >> 4) & 15;
        if (version == 1 || layer == 4 || rateIndex == 3 || kbpsIndex == 0 || kbpsIndex == 15) {
            return null;
        }
        boolean mpeg1 = version == 3;
        int rate = RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
        int bitrate = 1000 * KBPS[mpeg1 ? layer - 1 : layer == 1 ? 3 : 4][kbpsIndex];
        int padding = (chunk[p + 2] >> 1) & 1;
        int channels = ((chunk[p + 3] >> 6) & 3) == 3 ? 1 : 2;
        if (layer == 1) {
            return new int[]{(12 * bitrate / rate + padding) * 4, rate, channels, 384};
        }
        boolean half = layer == 3 && !mpeg1;
        return new int[]{(half ? 72 : 144) * bitrate / rate + padding, rate, channels, half ? 576 : 1152};
    }

    /** The next header at or after used, or -1. */
    private int nextHeader() {
        for (int p = used; p + 4 <= chunk.length; p++) {
            if (header(p) != null) {
                return p;
            }
        }
        return -1;
    }

    @Implementation
    protected long createNativeDecoder() {
        return 1;
    }

    @Implementation
    protected void releaseNativeDecoder(long handle) {
        if (bitstream != null) {
            try {
                bitstream.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Implementation
    protected void setStreamBuffer(long handle, ByteBuffer buffer, int size) {
        chunk = new byte[Math.max(size, 0)];
        for (int i = 0; i < chunk.length; i++) {
            chunk[i] = buffer.get(i);
        }
        used = 0;
    }

    @Implementation
    protected int getStreamBufferPos(long handle) {
        return used;
    }

    @Implementation
    protected int detectMp3Header(long handle, PcmSource.PcmInfo f) {
        used = 0;
        int p = nextHeader();
        if (p < 0) {
            return chunk.length > 3 ? chunk.length - 3 : -1;
        }
        int[] h = header(p);
        f.mSampleRate = h[1];
        f.mNChannels = h[2];
        f.mBitsNum = 16;
        return p;
    }

    @Implementation
    protected int readPcms(long handle, PcmQueue.PcmNode n) {
        n.mSampleNum = 0;
        n.mDataLength = 0;
        n.mTimePosition = 0;
        int p = nextHeader();
        int[] h = p < 0 ? null : header(p);
        if (h == null || p + h[0] > chunk.length) {
            // the rest of the stream starts at the first byte not used; none used means it ends here
            return p < 0 ? used : p;
        }
        try {
            frames.add(chunk, p, h[0]);
            if (bitstream == null) {
                bitstream = new Bitstream(frames);
                decoder = new Decoder();
            }
            Header frame = bitstream.readFrame();
            if (frame == null) {
                return -1;
            }
            SampleBuffer out = (SampleBuffer) decoder.decodeFrame(frame, bitstream);
            bitstream.closeFrame();
            short[] pcm = out.getBuffer();
            int len = out.getBufferLength();
            n.mData.clear();
            for (int i = 0; i < len; i++) {
                n.mData.put(2 * i, (byte) pcm[i]);
                n.mData.put(2 * i + 1, (byte) (pcm[i] >> 8));
            }
            n.mData.position(0);
            n.mDataLength = 2 * len;
            n.mSampleNum = len / out.getChannelCount();
            n.mTimePosition = (int) (n.mSampleNum * (FRACTIONS_IN_S / h[1]));
        } catch (Exception e) {
            return -1;
        }
        used = p + h[0];
        return used;
    }

    /** Adds the fractions of the whole frames in the buffer to info; consumed is the bytes they take, 0 at the end. */
    @Implementation
    protected int getDuration(long handle, Mp3PcmSource.SeekingInfo info) {
        return count(info, Long.MAX_VALUE);
    }

    @Implementation
    protected int seekTime(long handle, Mp3PcmSource.SeekingInfo info) {
        return count(info, (Long) Fields.get(info, "targetFraction"));
    }

    private int count(Mp3PcmSource.SeekingInfo info, long until) {
        used = 0;
        long decoded = (Long) Fields.get(info, "decodedFraction");
        int p;
        int[] h;
        while ((p = nextHeader()) >= 0 && (h = header(p)) != null && p + h[0] <= chunk.length && decoded < until) {
            decoded += h[3] * (FRACTIONS_IN_S / h[1]);
            used = p + h[0];
        }
        Fields.set(info, "decodedFraction", decoded);
        Fields.set(info, "consumedBytes", used);
        return 0;
    }


}
