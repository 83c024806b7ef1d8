package com.dortevio.noah_exam.util;

import android.graphics.Bitmap;

import com.dortevio.application.np2600.GongshiView.mathOut.MathMLImageCreator;
import com.dortevio.exam.net.DownLoadUtil;
import com.dortevio.exam.utils.Digest;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.noah_exam.PaperDoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Formulas written as MathML pictures ({@code <img src="mathml=<math>...</math>"/>}) made into real
 * picture files: the src then names a PNG in the exercise cache (DownLoadUtil.CACHEPATH), which the
 * places that skip "mathml=" sources (the mistake book) can keep.
 */
public class MathMlUtil {
    private static final String MATHML_PREF = "mathml=";
    private static final String MATH_END = "</math>";

    /**
     * Draws each MathML picture of text (at scale times the renderer's size) into a PNG and points
     * its src at that file. Text without MathML, and formulas that can't be drawn, stay as they are.
     */
    public static String convertMathMLToBitmap(String text, float scale) {
        if (text == null || !text.contains(MATHML_PREF)) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int pos = text.indexOf(MATHML_PREF);
        while (pos >= 0) {
            int end = text.indexOf(MATH_END, pos);
            if (end < 0) {
                break;
            }
            end += MATH_END.length();
            String mathml = text.substring(pos + MATHML_PREF.length(), end);
            String path = saveMathBitmap(mathml, scale);
            sb.append(text, from, pos);
            sb.append(path != null ? path : text.substring(pos, end));
            from = end;
            pos = text.indexOf(MATHML_PREF, from);
        }
        sb.append(text.substring(from));
        return sb.toString();
    }

    /**
     * A copy of the question with its MathML pictures made into files (for the mistake book); the
     * question itself when there is nothing to copy.
     */
    public static PaperContent.Question filterMathStr(PaperContent.Question question) {
        PaperContent.Question result = QuestionCovertUtil.convertMathMLToBitmap(question);
        return result != null ? result : question;
    }

    /**
     * Same as filterMathStr, for the question shown on the exercise screen.
     */
    public static PaperContent.Question filterMathStr2(PaperContent.Question question) {
        return filterMathStr(question);
    }

    /**
     * Makes the MathML pictures of the question behind subDoInfo (and of its parts) into files, in
     * place, so the download map and the rest of the question stay as they are.
     */
    public static void filterMathStr3(PaperDoInfo.SubDoInfo subDoInfo) {
        if (subDoInfo == null) {
            return;
        }
        Object data = subDoInfo.subData;
        if (data instanceof com.dortevio.exam.PaperContent.SingleQuestion) {
            com.dortevio.exam.PaperContent.SingleQuestion q = (com.dortevio.exam.PaperContent.SingleQuestion) data;
            q.options = convertMathMLToBitmap(q.options, 1.0F);
            q.dispAnswer = convertMathMLToBitmap(q.dispAnswer, 1.0F);
            q.analyse = convertMathMLToBitmap(q.analyse, 1.0F);
            q.question = convertMathMLToBitmap(q.question, 1.0F);
            q.intro = convertMathMLToBitmap(q.intro, 1.0F);
        } else if (data instanceof com.dortevio.exam.PaperContent.MultiQuestion) {
            com.dortevio.exam.PaperContent.MultiQuestion q = (com.dortevio.exam.PaperContent.MultiQuestion) data;
            q.question = convertMathMLToBitmap(q.question, 1.0F);
            q.intro = convertMathMLToBitmap(q.intro, 1.0F);
        }
        if (subDoInfo.childSubDoInfos != null) {
            for (PaperDoInfo.SubDoInfo child : subDoInfo.childSubDoInfos) {
                filterMathStr3(child);
            }
        }
    }

    /**
     * The PNG of one formula, named after its text; null when it can't be drawn or saved.
     */
    private static String saveMathBitmap(String mathml, float scale) {
        String dir = DownLoadUtil.CACHEPATH;
        File file = new File(dir, "mathml_" + Digest.digestMD5(mathml + scale) + ".png");
        if (file.exists() && file.length() > 0) {
            return file.getPath();
        }
        FileOutputStream fos = null;
        try {
            MathMLImageCreator creator = new MathMLImageCreator();
            creator.setGSSize(2);
            Bitmap bitmap = creator.create(mathml);
            if (bitmap == null) {
                return null;
            }
            if (scale != 1.0F && scale > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
            new File(dir).mkdirs();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
