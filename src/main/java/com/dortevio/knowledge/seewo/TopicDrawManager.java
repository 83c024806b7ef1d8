/*
 * Renders the exam question shown in a PaperView into watermarked bitmaps and hands them to
 * another app. drawTopic snapshots the stem and option views side by side into one image and lays
 * the question's answer HTML out into a second image, keeping both in fields. sendTopic later
 * reads those fields, saves them as image files on a background thread, and starts an external
 * service with the file paths, the user's answer and the subject id. drawTopic must therefore run
 * before sendTopic for the same question, or the previous question's images (or none) are sent.
 * testDraw is a standalone helper that renders a fixed 400×400 test view to a file.
 */
package com.dortevio.knowledge.seewo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.conmonmodule.utils.FileUtil;
import com.dortevio.conmonmodule.utils.Utils;
import com.dortevio.conmonmodule.utils.klog.KLog;
import com.dortevio.exam.PaperContent;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.network.NetworkEnvironment;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.primaryexam.PaperProperty;
import com.dortevio.primaryexam.PaperView;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TopicDrawManager {
    /**
     * Static, so one cached pool is shared by every instance; each sendTopic task runs on a reused
     * idle thread or a new one.
     */
    public static ExecutorService mCachedExecutor = Executors.newCachedThreadPool();

    private Context mContext;
    private TextPaint mAnalyseTextPaint;

    private Paint mLogoPaint;
    private Paint mWaterMarkPaint;

    /**
     * Written by drawTopic and read by sendTopic; each keeps its last value until the next
     * successful assignment.
     */
    private Bitmap mTopicBitmap, mAnswerBitmap, mAnalyseBitmap;
    private String mAnalyseImgPath;

    public TopicDrawManager(Context context) {
        mContext = context;
        mLogoPaint = new Paint();
        mLogoPaint.setColor(Color.RED);
        mLogoPaint.setTextSize(30f);
        mLogoPaint.setAntiAlias(true);
        mLogoPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));

        // Text size and colour come from PaperProperty, so the answer text matches the paper's
        // font settings.
        mAnalyseTextPaint = new TextPaint();
        mAnalyseTextPaint.setAntiAlias(true);
        mAnalyseTextPaint.setTextSize(PaperProperty.fontSize);
        mAnalyseTextPaint.setColor(PaperProperty.fontColor);

        mWaterMarkPaint = new Paint();
    }

    /**
     * Both views must already be laid out: a zero width or height makes Bitmap.createBitmap throw,
     * and the catch at the end swallows it, leaving the bitmap fields from earlier calls.
     */
    public void drawTopic(PaperView paperView, PaperDoInfo.SubDoInfo subInfo) {
        try {
            KLog.w("drawTopic start.");
            View topicView = paperView.getTopicView();
            View optionView = paperView.getOptionView();

            // 水印绘制
            Bitmap waterBitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_water_mark_1);
            Bitmap waterBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_water_mark_2);
            mWaterMarkPaint.setAlpha(102); // 40%

            Random random = new Random();
            // nextInt(2) yields 0 or 1, which only swaps which watermark image is mark1 and which
            // is mark2.
            int nextInt = random.nextInt(2);
            KLog.i("nextInt -> " + nextInt);
            Bitmap mark1 = nextInt == 0 ? waterBitmap1 : waterBitmap2;
            Bitmap mark2 = nextInt == 0 ? waterBitmap2 : waterBitmap1;

            // Every output bitmap is made at least this tall so a full watermark fits.
            int selectWaterBitmapHeight = mark1.getHeight();

            Bitmap stemBitmap = null;
            if (topicView != null) {
                KLog.w("topicView -> " + topicView.getWidth() + ", " + topicView.getHeight());
                // 函数说明：在ARGB_8888条件下，分配内存使用的大小（bytes） = 宽 * 高 * 4
                stemBitmap = Bitmap.createBitmap(topicView.getWidth(), topicView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas stemCanvas = new Canvas(stemBitmap);
                // Draws the view's current rendering into the bitmap, as it would appear on
                // screen.
                topicView.draw(stemCanvas);
            }

            Bitmap optionBitmap = null;
            if (optionView != null) {
                KLog.w("optionView -> " + optionView.getWidth() + ", " + optionView.getHeight());
                // 函数说明：在ARGB_8888条件下，分配内存使用的大小（bytes） = 宽 * 高 * 4
                optionBitmap = Bitmap.createBitmap(optionView.getWidth(), optionView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas optionCanvas = new Canvas(optionBitmap);
                optionView.draw(optionCanvas);
            }

            // The combined width is the sum of the two view widths and the height is the taller of
            // them, e.g. a 600×300 stem plus a 400×500 option gives a 1000×500 canvas.
            int topicArea = 0;
            int topicAreaHeight = 0;
            if (topicView != null) {
                topicArea += topicView.getWidth();
                topicAreaHeight = topicView.getHeight();
            }
            if (optionView != null) {
                topicArea += optionView.getWidth();
                topicAreaHeight = Math.max(topicAreaHeight, optionView.getHeight());
            }
            topicAreaHeight = Math.max(topicAreaHeight, selectWaterBitmapHeight);

            KLog.w("topicView+optionView -> " + topicArea + ", " + topicAreaHeight);

            int wPadding = 20;

            if (topicArea > 0 && topicAreaHeight > 0) {
                mTopicBitmap = Bitmap.createBitmap(topicArea, topicAreaHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mTopicBitmap);
                if (stemBitmap != null) {
                    canvas.drawBitmap(stemBitmap, 0, 0, null);
                }
                if (optionBitmap != null) {
                    // The options are placed directly right of the stem, or at x=0 when there is
                    // no stem.
                    canvas.drawBitmap(optionBitmap, stemBitmap != null ? stemBitmap.getWidth() : 0f, 0, null);
                }
                // 绘制水印
                int endStart = (optionBitmap != null && stemBitmap != null) ? stemBitmap.getWidth() : topicArea / 2;
                canvas.drawBitmap(mark1, wPadding, 0, mWaterMarkPaint);
                canvas.drawBitmap(mark1, endStart + wPadding, 0, mWaterMarkPaint);

                // A second row of watermarks is added at mid-height only when the area holds three
                // mark heights, e.g. marks 100 tall need an area of at least 300, and the row then
                // goes at y=150.
                if (topicAreaHeight >= (3 * selectWaterBitmapHeight)) {
                    canvas.drawBitmap(mark2, wPadding, topicAreaHeight / 2, mWaterMarkPaint);
                    canvas.drawBitmap(mark2, endStart + wPadding, topicAreaHeight / 2, mWaterMarkPaint);
                }
            }

            // The answer text is wrapped to the options' width when options exist, otherwise to
            // the whole topic width.
            int maxAreaWidth = (optionView != null) ? optionView.getWidth() : topicArea;
            int answerAreaWidth = maxAreaWidth;

            String displayText = "";
            if (subInfo.subData instanceof PaperContent.MultiQuestion) {
                PaperContent.SingleQuestion[] sqs = ((PaperContent.MultiQuestion) subInfo.subData).questions;
                // Each sub-question's answer is joined with a line break; an empty array leaves
                // it "".
                for (PaperContent.SingleQuestion sq : sqs) {
                    if (!TextUtils.isEmpty(sq.dispAnswer)) {
                        displayText = displayText.isEmpty() ? sq.dispAnswer : displayText + "<br>" + sq.dispAnswer;
                    }
                }
            } else {
                // Any subData that is not a MultiQuestion is cast to SingleQuestion; a different
                // type throws and is caught at the end.
                PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) subInfo.subData;
                displayText = sq.dispAnswer;
            }
            Spanned answerHtml = Html.fromHtml(displayText, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // Each img source in the answer HTML is treated as a local file path and
                    // decoded at its intrinsic size.
                    Drawable drawable = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeFile(source));
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null);

            // A 1.5 line-spacing multiplier with no extra font padding sets the height that
            // aiLayout.getHeight() reports below.
            StaticLayout aiLayout = StaticLayout.Builder.obtain(answerHtml, 0, answerHtml.length(), mAnalyseTextPaint, answerAreaWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(0f, 1.5f)
                    .setIncludePad(false)
                    .build();

            int answerHeightPadding = 90;
            // The bitmap gets 90 extra pixels of height and 60 of width around the text, e.g. a
            // 400-wide, 200-tall layout becomes a 460×290 bitmap.
            int aiHeight = aiLayout.getHeight() + answerHeightPadding;
            aiHeight = Math.max(aiHeight, selectWaterBitmapHeight);
            int answerAreaPadding = 60;
            answerAreaWidth += answerAreaPadding;
            KLog.w("answerArea -> " + answerAreaWidth + ", " + aiHeight);
            mAnswerBitmap = Bitmap.createBitmap(answerAreaWidth, aiHeight, Bitmap.Config.ARGB_8888);
            Canvas analyseCanvas = new Canvas(mAnswerBitmap);

            analyseCanvas.save();
            // The text is offset by (30, 60); save and restore keep that shift from moving the
            // watermarks drawn after it.
            analyseCanvas.translate(wPadding + 10, wPadding + 40);
            aiLayout.draw(analyseCanvas);
            analyseCanvas.restore();

            // 绘制水印
            int startPoint = answerAreaWidth / 2;
            analyseCanvas.drawBitmap(mark1, 10 + wPadding, 10 + wPadding, mWaterMarkPaint);
            analyseCanvas.drawBitmap(mark2, startPoint + 10 + wPadding, 10 + wPadding, mWaterMarkPaint);

            String ai = "";
            if (!TextUtils.isEmpty(ai)) {
                String aiContent = ai.replace("\n", "<br>");
                Spanned answerHtml2 = Html.fromHtml(aiContent, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeFile(source));
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        return drawable;
                    }
                }, null);

                // Sized like the answer layout: the options' width, or the whole topic width
                // without options.
                int analyseAreaWidth = (optionView != null) ? optionView.getWidth() : topicArea;
                StaticLayout analyseLayout = StaticLayout.Builder.obtain(answerHtml2, 0, answerHtml2.length(), mAnalyseTextPaint, analyseAreaWidth)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(0f, 1.5f)
                        .setIncludePad(false)
                        .build();

                int analyseHeightPadding = 60;
                int analyseHeight = analyseLayout.getHeight() + analyseHeightPadding;
                analyseHeight = Math.max(analyseHeight, selectWaterBitmapHeight);
                int analyseAreaPadding = 60;
                analyseAreaWidth += analyseAreaPadding;
                KLog.w("analyseArea -> " + analyseAreaWidth + ", " + analyseHeight);
                mAnalyseBitmap = Bitmap.createBitmap(analyseAreaWidth, analyseHeight, Bitmap.Config.ARGB_8888);
                Canvas analyseCanvas2 = new Canvas(mAnalyseBitmap);

                analyseCanvas2.save();
                // The text offset here is (30, 30), smaller vertically than the answer bitmap's.
                analyseCanvas2.translate(wPadding + 10, wPadding + 10);
                analyseLayout.draw(analyseCanvas2);
                analyseCanvas2.restore();

                // 绘制水印
                int startPoint2 = analyseAreaWidth / 2;
                analyseCanvas2.drawBitmap(mark1, 10 + wPadding, 10 + wPadding, mWaterMarkPaint);
                // Both top watermarks use mark1 here; mark2 appears only in the mid-height row,
                // under the same three-mark-height rule as the topic image.
                analyseCanvas2.drawBitmap(mark1, startPoint2 + 10 + wPadding, 10 + wPadding, mWaterMarkPaint);

                if (analyseHeight >= (3 * selectWaterBitmapHeight)) {
                    analyseCanvas2.drawBitmap(mark2, 10 + wPadding, analyseHeight / 2, mWaterMarkPaint);
                    analyseCanvas2.drawBitmap(mark2, startPoint2 + 10 + wPadding, analyseHeight / 2, mWaterMarkPaint);
                }
            }
            KLog.w("drawTopic end.");

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void sendTopic(
            PaperView paperView,
            PaperDoInfo.SubDoInfo subInfo,
            String chapterName
    ) {
        // The application context is used for startService inside the background task.
        Context context = mContext.getApplicationContext();
        int subjectId = NetworkEnvironment.getSubjectId();
        int questionId = subInfo.subID;
        String yourAnswer = paperView.getUserAnswerText();
        // Copying the fields to finals before queuing means the task saves the bitmaps current at
        // call time, even if drawTopic runs again before the task starts.
        final Bitmap topicBitmap = mTopicBitmap;
        final Bitmap answerBitmap = mAnswerBitmap;
        mCachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // One timestamp names both files, so a topic image and its answer image share the
                // same suffix.
                long timeId = System.currentTimeMillis();
                // A path is only set when its bitmap exists; otherwise it stays null.
                String topicImgPath = null;
                String answerImgPath = null;
                if (topicBitmap != null) {
                    topicImgPath = FileUtil.getJpgImagePath(mContext, "topic_" + timeId);
                    Utils.saveBitmapToFile(topicBitmap, topicImgPath, 100);
                }
                if (answerBitmap != null) {
                    answerImgPath = FileUtil.getJpgImagePath(mContext, "answer_" + timeId);
                    Utils.saveBitmapToFile(answerBitmap, answerImgPath, 100);
                }
                Intent intent = new Intent();
                // Setting the package makes the intent explicit to one other app's service.
                intent.setPackage("com.seewo.elauncher");
                intent.setAction("com.seewo.elauncher.commit_wrong");
                intent.putExtra("topic_path", topicImgPath);
                intent.putExtra("answer_path", answerImgPath);
                intent.putExtra("user_answer", yourAnswer);
                // The subject id is sent as a string, while the question id only appears in the
                // log.
                intent.putExtra("subject_id", String.valueOf(subjectId));
                KLog.w("sendTopic -> " +
                        subjectId + ", " +
                        questionId + ", " +
                        yourAnswer + ", " +
                        topicImgPath + ", " +
                        answerImgPath + ", "
                );
                try {
                    // Exceptions from startService are printed and dropped, so a missing or
                    // refused service fails silently.
                    context.startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void testDraw(Context context) {
        Context finalContext = context.getApplicationContext();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout layout = new RelativeLayout(finalContext);
        layout.setBackgroundColor(finalContext.getResources().getColor(R.color.bg_test));
        TextView textView = new TextView(finalContext);
        textView.setText("哈哈哈哈哈哈");
        textView.setLayoutParams(params);
        layout.addView(textView);

        // Measuring exactly 400×400 and calling layout gives the views a size; without both steps
        // draw would render nothing into the bitmap.
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        // 保存到本地
        String testImgPath = FileUtil.getJpgImagePath(finalContext, "test_" + System.currentTimeMillis());
        Utils.saveBitmapToFile(bitmap, testImgPath, 100);
    }
}
