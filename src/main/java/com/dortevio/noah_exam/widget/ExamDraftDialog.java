/*
 * Full-screen dialog around a draft-paper panel that stores each question's drawing in its own
 * file under the app's external cache. loadFile and saveFile remember the question id and map it
 * to a path. dismiss saves under the last id used, so closing the dialog keeps the page. clearFile
 * deletes a question's file without needing a dialog instance.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dortevio.exam.util.ApplicationGetter;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.HardwareUtil;
import com.dortevio.knowledge.R;

import java.io.File;

/**
 * 草稿纸dialog
 */

public class ExamDraftDialog extends BaseDialog {
    /**
     * Read once when the class loads, so the external cache directory must be available at that
     * moment.
     */
    private static final String ROOT_PATH
            = ApplicationGetter.get().getExternalCacheDir().getAbsolutePath() + "/exam_draft/";
    private DraftPaperView draftPaperView;
    private int questionId;
    private Context context;
    public ExamDraftDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Saves after the window closes, using the id from the most recent load or save.
        saveFile(questionId);
    }

    @Override
    public void show() {
        // Sized on each show to the current screen minus 10 dp in each direction.
        int width = HardwareUtil.getScreenWidth() - DipUtil.dp2px(context,10);
        int height = HardwareUtil.getScreenHeight() - DipUtil.dp2px(context,10);
        setSize(width, height);
        super.show();
    }

    public void saveFile(int questionId) {
        this.questionId = questionId;
        String path = generatePath(questionId);
        draftPaperView.saveFile(path);
    }

    public void loadFile(int questionId) {
        this.questionId = questionId;
        String path = generatePath(questionId);
        draftPaperView.loadFile(path);
    }

    public static void clearFile(int questionId) {
        String path = generatePath(questionId);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private static String generatePath(int questionId) {
        // Ids 0 and -1 get an empty path, which makes every file operation skip.
        if (questionId == 0 || questionId == -1) {
            return "";
        }
        // E.g. id 42 gives ROOT_PATH followed by 42.pg.
        String path = ROOT_PATH + String.valueOf(questionId) + ".pg";
        return path;
    }

    private void init() {
        setContentView(R.layout.exam_draft_dialog);
        // A dim amount of zero keeps the content behind the dialog fully visible.
        getWindow().setDimAmount(0.0f);

        draftPaperView = (DraftPaperView) findViewById(R.id.exam_draft_view);
        draftPaperView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel goes through dismiss, so the dismiss override saves the page.
                cancel();
            }
        });
    }
}
