/*
 * Checks that the USER_ID_UPDATED broadcast moves locally stored mistakes from the old user id to
 * the new one. Each test stores mistakes while KnowledgeConfig's user id is "old". It then sends
 * the broadcast to the app's own package and drains the main looper so the manifest receivers run.
 * Finally it reads each id's rows back through OperateQuestionsTable. The second test also expects
 * that a mistake marked deleted before the move does not show up under the new id.
 */
package com.dortevio.mistakenote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.dbrelated.mistakenote.AddMistakeQuestions;
import com.dortevio.dbrelated.mistakenote.OperateQuestionsTable;
import com.dortevio.middleschoolsync.index.PaperContent.SingleQuestion;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The personal-info app's USER_ID_UPDATED broadcast (manifest receiver) moves the local mistakes of the old
 * user id to the new one. Runs with the program's Application: the knowledge app's own receivers hear the broadcast too.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UserIdUpdateReceiverTest {

    @Rule
    public Host host = new Host();

    @Test
    public void mistakesMoveToTheNewUserId() {
        Context context = host.app;
        // addErrorQuestion takes no user id argument, so the current id is set first. The test
        // relies on the mistake being stored under "old", so that the broadcast has something to
        // move.
        KnowledgeConfig.getInstance().setUserId("old");
        SingleQuestion q = new SingleQuestion();
        q.ID = "4242";
        q.question = "2+2=?";
        AddMistakeQuestions.addErrorQuestion(context, q, "2", "数学", "5", false, "exam");

        context.sendBroadcast(new Intent("com.dortevio.pinfo.action.USER_ID_UPDATED")
                .setPackage(context.getPackageName()).putExtra("old_uid", "old").putExtra("uid", "new"));
        // Broadcast receivers run on the main looper. Without idling it, the assertions below
        // would read the table before the move had happened.
        shadowOf(Looper.getMainLooper()).idle();

        // After the move "old" has no rows, and the first row under "new" carries the question's
        // ID 4242 as its key.
        assertEquals(0, OperateQuestionsTable.getUsrErrorQuestion(context, "old").size());
        assertEquals("4242", OperateQuestionsTable.getUsrErrorQuestion(context, "new").get(0).key);

        // the user switch of a stage change names no old uid: the program's receivers take it without a crash
        context.sendBroadcast(new Intent("com.dortevio.pinfo.action.USER_ID_UPDATED")
                .setPackage(context.getPackageName()).putExtra("userid", "new"));
        // This second broadcast carries only "userid" and no "old_uid", so it exercises the
        // receivers' path for a missing old id.
        shadowOf(Looper.getMainLooper()).idle();
        // The count under "new" is still 1, so the second broadcast neither undid the earlier move
        // nor stored the mistake twice.
        assertEquals(1, OperateQuestionsTable.getUsrErrorQuestion(context, "new").size());
    }

    @Test
    public void aDeletedMistakeStaysDeletedUnderTheNewUserId() {
        Context context = host.app;
        KnowledgeConfig.getInstance().setUserId("old");
        for (String id : new String[] {"5151", "5252"}) {
            SingleQuestion q = new SingleQuestion();
            q.ID = id;
            q.question = id + "+1=?";
            AddMistakeQuestions.addErrorQuestion(context, q, "2", "数学", "5", false, "exam");
        }
        // Marks 5252 deleted under "old" before the move. The assertions below expect only 5151
        // under "new", so the deleted state travels with the move.
        OperateQuestionsTable.updateQuestionState(context, "old", "5252", "state_delete");

        context.sendBroadcast(new Intent("com.dortevio.pinfo.action.USER_ID_UPDATED")
                .setPackage(context.getPackageName()).putExtra("old_uid", "old").putExtra("uid", "new"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, OperateQuestionsTable.getUsrErrorQuestion(context, "new").size());
        assertEquals("5151", OperateQuestionsTable.getUsrErrorQuestion(context, "new").get(0).key);
    }
}
