/*
 * Downloads through DownLoadUtil and DownLoadThread against local HTTP servers. The first test
 * fetches one mp3 from the stub server, waits for downAllFinish through a latch, and checks that
 * some request asked for a range not starting at byte 0 and that the cached file holds the full
 * body. The second runs one DownLoadThread on the test thread against a raw socket that promises 8
 * bytes, sends 4 and closes, and checks that the finish listener never fires.
 */
package com.dortevio.exam.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Cached media: a question's sound is fetched for the cache in parallel ranges (the server answers a range
 * with its slice), and the cached file is the whole file, its parts in place; a range whose connection
 * ends midway is not reported finished.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownLoadUtilTest {

    @Rule
    public Host host = new Host();

    @Test
    public void mediaIsCachedWholeFromItsRanges() throws Exception {
        // The expected cached content below names this same path, so it shows the file came from
        // this request.
        String url = host.server.baseUrl() + "ures/media/q2001_s.mp3";
        CountDownLatch done = new CountDownLatch(1);
        HashMap<String, String> files = new HashMap<>();
        // The key is the cache file name and the value is the url to fetch it from.
        files.put("2001_s.mp3", url);
        new DownLoadUtil().downloadMulti(files, new DownLoadUtil.OnFinishListener() {
            @Override
            public void downFinish() {
            }

            @Override
            public void downAllFinish() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // At least one Range header starts past byte 0, so the download was split into more than
        // one range.
        assertTrue(host.server.calls().stream().anyMatch(c -> c.headers.getFirst("Range") != null
                && !c.headers.getFirst("Range").startsWith("bytes=0-")));
        // Parts written at their offsets must join into the full reply, byte for byte.
        File cached = new File(DownLoadUtil.CACHEPATH + "2001_s.mp3");
        assertEquals("ID3 stand-in sound /ures/media/q2001_s.mp3", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aRangeCutShortIsNotReportedFinished() throws Exception {
        // a server that sends half of the 8 bytes asked and closes (the stand-in sends whole answers)
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // A one-shot server thread reads the request, then sends a 206 header announcing 8 bytes
        // followed by only 4. The try block closes the socket afterwards.
        new Thread(() -> {
            try (Socket s = server.accept()) {
                // Reads the request, up to 4096 bytes, before replying.
                s.getInputStream().read(new byte[4096]);
                s.getOutputStream().write(("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 0-7/8\r\n"
                        + "Content-Length: 8\r\n\r\nID3 ").getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                // closed by the test
            }
        }).start();
        File file = File.createTempFile("cut", ".mp3");
        boolean[] finished = {false};
        String proxy = System.getProperty("http.proxyHost");
        System.clearProperty("http.proxyHost");
        try {
            DownLoadThread thread = new DownLoadThread("http://127.0.0.1:" + server.getLocalPort() + "/q2001_s.mp3", file.getPath());
            // End index 7 asks for bytes 0 to 7, the 8 bytes the server's header announces.
            thread.setEndIndex(7);
            thread.setOnDownFinishListener(() -> finished[0] = true);
            // Calling run() rather than start() keeps the download on the test thread, so it has
            // ended before the assertion.
            thread.run();
        } finally {
            System.setProperty("http.proxyHost", proxy);
            // Closing the server socket also ends the accept thread if it is still waiting.
            server.close();
            file.delete();
        }
        assertFalse(finished[0]);
    }
}
