/*
 * Parses server question JSON with Gson, wraps it in EntityExerciseData and runs
 * SubDoInfoConverter, then checks how encoded media markers are rewritten. Media urls are
 * encrypted with CodeUtil before going into the JSON. After conversion the question text points at
 * a file under DownLoadUtil.CACHEPATH, and urlMap maps that cache file name back to the original
 * url.
 */
package com.dortevio.noah_exam;

import static org.junit.Assert.assertEquals;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.bean.BeanExercises;
import com.dortevio.exam.bean.EntityExerciseData;
import com.dortevio.exam.net.DownLoadUtil;
import com.dortevio.network.CodeUtil;
import com.dortevio.start.Host;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Encoded media tags become cache-path tags, named after the top question, and queued for download. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class QuestionMediaConvertTest {

    @Rule
    public Host host = new Host();

    /**
     * Encrypts a url with CodeUtil so the question text carries an encoded marker that the
     * converter must decode.
     */
    private static String enc(String url) {
        return CodeUtil.encrypt(url, "DECRYPT_KEY_PLACEHOLDER");
    }

    private static PaperDoInfo.SubDoInfo convert(String json) {
        BeanExercises.BeanExercise bean = new Gson().fromJson(json, BeanExercises.BeanExercise.class);
        return SubDoInfoConverter.convertFromEntityExerciseData(new EntityExerciseData(bean));
    }

    @Test
    public void imageTagPointsAtTheCacheAndIsQueued() {
        // An encoded image url between double braces becomes an img tag, and vermath becomes a
        // media tag of type 4 carrying the formula as content.
        PaperDoInfo.SubDoInfo info = convert("{\"id\":1001,\"codetype\":\"1\",\"question\":\"看图{{" + enc("http://m.example/p/a b.png")
                + "}}<vermath>1+1</vermath>\",\"answer\":\"B\"}");
        // The cache name is the question id, an underscore, and the url's file name with the space
        // dropped: id 1001 and "a b.png" give 1001_ab.png.
        assertEquals("看图<img src=\"" + DownLoadUtil.CACHEPATH + "1001_ab.png\"/><media type=\"4\" content=\"1+1\"/>",
                ((PaperContent.SingleQuestion) info.subData).question);
        // urlMap keeps the original url, space included, under that cache name.
        assertEquals("http://m.example/p/a b.png", info.urlMap.get("1001_ab.png"));
    }

    @Test
    public void childMediaIsNamedAfterTheParentAndBadCodesKeepTheirTags() {
        // Codetype 96 with childQuestions yields a MultiQuestion; the child's sound file is named
        // after the parent id 77, not its own id 5, giving 77_s.mp3.
        PaperDoInfo.SubDoInfo info = convert("{\"id\":77,\"codetype\":\"96\",\"question\":\"听\",\"childQuestions\":["
                + "{\"id\":5,\"codetype\":\"1\",\"question\":\"<sound>" + enc("http://m.example/s.mp3") + "</sound>\"},"
                + "{\"id\":6,\"codetype\":\"1\",\"question\":\"{{x}}\"}]}");
        PaperContent.MultiQuestion q = (PaperContent.MultiQuestion) info.subData;
        assertEquals("<sound src=\"" + DownLoadUtil.CACHEPATH + "77_s.mp3\"/>", q.questions[0].question);
        assertEquals("http://m.example/s.mp3", info.urlMap.get("77_s.mp3"));
        // "x" cannot be decoded, so its braced marker is left as written instead of becoming a
        // tag.
        assertEquals("{{x}}", q.questions[1].question);
    }
}
