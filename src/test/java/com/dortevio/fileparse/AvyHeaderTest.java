/*
 * Builds synthetic .avy files in a temporary folder: a little-endian head with the video part's
 * size at offset 8 and an eight-byte ASCII mark at 0x10C, optionally followed by a lecture part.
 * FileParse is checked to accept the upper-case mark and to reject another mark or a missing file,
 * and getVideoID is checked to give no id for a non-.avy name. The second test lays out a lecture
 * part byte by byte, then waits until the parse has filled its text before reading the dot times,
 * questions and text.
 */
package com.dortevio.fileparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A lecture video is recognised by the "noahhdsp" mark of its header; other files are not. The parse reads a
 * lecture's dot times, questions and lecture text from the part after its video (the host's .avy stores it plain).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AvyHeaderTest {

    @Rule
    public Host host = new Host();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String file(String name, String mark) throws Exception {
        // Passes an empty lecture, so the file ends right after the video head.
        return file(name, mark, new byte[0]);
    }

    /** The video part (here just its head: its size at 8, the mark at 0x10C), then the lecture part. */
    private String file(String name, String mark, byte[] lecture) throws Exception {
        // The head is 0x11C (284) bytes and the size written at offset 8 is the same value, so the
        // lecture part starts exactly where the video part ends; an empty lecture gives a 284-byte
        // file.
        byte[] data = new byte[0x11C + lecture.length];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putInt(8, 0x11C);
        byte[] m = mark.getBytes(StandardCharsets.US_ASCII);
        // An eight-letter mark fills 0x10C to 0x113, and the bytes up to 0x11C stay zero.
        System.arraycopy(m, 0, data, 0x10C, m.length);
        System.arraycopy(lecture, 0, data, 0x11C, lecture.length);
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    @Test
    public void headerMarkDecides() throws Exception {
        assertTrue(new FileParse(host.app, file("a.avy", "NOAHHDSP"), false).isHDSP());
        assertFalse(new FileParse(host.app, file("b.avy", "NOAHXXXX"), false).isHDSP());
        // This path is never written, so the parse sees a missing file.
        assertFalse(new FileParse(host.app, new File(tmp.getRoot(), "none.avy").getPath(), false).isHDSP());
        // The name's extension decides here: even with the right mark an .mp4 gets a null id.
        assertNull(FileParse.getVideoID(file("c.mp4", "NOAHHDSP")));
    }

    /** A lecture part: its head of section places, question index, questions, dot times and lecture text. */
    private byte[] lecture() throws Exception {
        byte[][] questions = {"1\t重力的方向".getBytes("GB2312"), "1\t重力的大小".getBytes("GB2312")};
        byte[] text = "cover.jpg\t第一讲 重力\t王老师".getBytes("GB2312");
        // 256 bytes is more than this content needs, and the copy at the end trims the unused
        // tail.
        ByteBuffer part = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        // The content starts at 0x4C (76), after the table of offset and length ints at 20 to 75,
        // which is filled in last once every place is known.
        int index = 0x4C;
        part.position(index);
        // The index holds each question's offset inside the question block, where every entry is a
        // 2-byte length and its bytes: "1\t重力的方向" is 12 GB2312 bytes, so the second question
        // starts at 2 + 12 = 14.
        part.putInt(0).putInt(2 + questions[0].length);
        int info = part.position();
        for (byte[] q : questions) {
            part.putShort((short) q.length).put(q);
        }
        int dots = part.position();
        // The number of dot items that follow.
        part.putInt(2);
        String[] times = {"[00:05.00]", "[01:10.50]"};
        for (int i = 0; i < times.length; i++) {
            // Each dot item is a short length of 10, the ten ASCII bytes of "[mm:ss.xx]", a zero
            // byte, the short 0x101 and an int i; the test expects dot 1 to carry the second
            // question.
            part.putShort((short) 10).put(times[i].getBytes(StandardCharsets.US_ASCII)).put((byte) 0)
                    .putShort((short) 0x101).putInt(i);
        }
        int image = part.position();
        // The text is a short length and the GB2312 bytes of three tab-separated fields.
        part.putShort((short) text.length).put(text);
        int end = part.position();
        // Offsets are relative to the start of the lecture part: dots at 20 and 24, question index
        // at 28 and 32, questions at 36 and 40, text at 68 and 72, with bytes 44 to 67 left zero.
        part.putInt(20, dots).putInt(24, image - dots).putInt(28, index).putInt(32, info - index).putInt(36, info)
                .putInt(40, dots - info).putInt(68, image).putInt(72, end - image);
        return Arrays.copyOf(part.array(), end);
    }

    @Test
    public void parseReadsDotTimesAndText() throws Exception {
        FileParse parse = new FileParse(host.app, file("d.avy", "NOAHHDSP", lecture()));

        // The parse's results appear only after the constructor returns, so the test waits for a
        // non-empty text before reading anything.
        assertTrue(Host.await(() -> !parse.getImageInfoData().data.isEmpty()));
        FileParse.DotTimeInfo dots = parse.getDotTimeInfo();
        // "[00:05.00]" gives 5 * 1000 = 5000 ms; "[01:10.50]" gives 60000 + 10000 + 500 = 70500
        // ms.
        assertEquals(5000, FileParse.dotString2Int(dots.itemlist.get(0).dotitem));
        assertEquals(70500, FileParse.dotString2Int(dots.itemlist.get(1).dotitem));
        assertEquals("重力的大小", dots.itemlist.get(1).subjectItemlist.get(0).subjectItem[1]);
        // The data is the second tab field of the lecture text.
        assertEquals("第一讲 重力", parse.getImageInfoData().data);
    }
}
