/*
 * Opens the knowledge-point screen for a question through an implicit intent action. It passes the
 * subject, the first name that QuestionKnowledgeNames yields from the stored knowledge name, and
 * the learn period when one is set. startActivity goes through invoke, which asks the user in a
 * dialog before entering if the switch hint is enabled and NoahSwitchLearnPeriod reports that a
 * switch is needed; otherwise it enters directly. Setters may replace any field before
 * startActivity, and launch failures are only logged.
 */
package com.dortevio.midtesting_widget.subview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;

import java.util.Locale;

public class InvokeKnowledge implements IInvokeActivity {
    private Context context;
    private String subject;
    private String knowledgeName;
    private String learnPeriod;		// 学段
    /**
     * Only the five-argument constructor sets this; the others leave it false, so they never show
     * a dialog.
     */
    private boolean hintSwtichStage = false;	// 提示切换学段标志，默认关闭

    public InvokeKnowledge(Context context, String subject, String knowledgeName) {
        this.context = context;
        this.subject = subject;
        this.knowledgeName = knowledgeName;
    }

    public InvokeKnowledge(Context context, String subject,
                           String knowledgeName, String learnPeriod) {
        this.context = context;
        this.subject = subject;
        this.knowledgeName = knowledgeName;
        this.learnPeriod = learnPeriod;
    }

    public InvokeKnowledge(Context context, String subject,
                           String knowledgeName, String learnPeriod, boolean hintSwtichStage) {
        this.context = context;
        this.subject = subject;
        this.knowledgeName = knowledgeName;
        this.learnPeriod = learnPeriod;
        this.hintSwtichStage = hintSwtichStage;
    }

    public Context getContext() {
        return context;
    }

    public String getSubject() {
        return subject;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public String getLearnPeriod() {
        return this.learnPeriod;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public void setLearnPeriod(String learnPeriod) {
        this.learnPeriod = learnPeriod;
    }

    /**
     * Returns null when no names are parsed, which makes enterKnowledge do nothing.
     */
    private String getMainKnowledgeName() {
        String knowledgeName = getKnowledgeName();
        log("name: " + knowledgeName);
        IKnowledgeNames iKnowledgeNames = new QuestionKnowledgeNames(
                knowledgeName);
        String[] names = iKnowledgeNames.getNames();
        if (names != null && names.length > 0) {
            return names[0];
        }
        return null;
    }

    @Override
    public void startActivity() {
        invoke();
    }

    private void invoke() {

        // 提示切换学段标志打开且知识点属于其他学段
        if (hintSwtichStage) {
            ISwitchLearnPeriod switcher = new NoahSwitchLearnPeriod(getContext());
            if (switcher.shouldSwitchLearnPeriod(learnPeriod)) {

                // Shown only when a switch is needed; the message formats learnPeriod into the
                // resource string.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.Widget_AlertDialogCustom);
                dialog.setMessage(String.format(Locale.getDefault(),
                        getContext().getString(R.string.info_sure_switch_learn_period), learnPeriod));
                dialog.setPositiveButton(R.string.name_button_switch_and_learn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming goes through enterKnowledge, which performs the period switch
                        // and then starts the screen.
                        enterKnowledge();
                    }
                });

                dialog.setNegativeButton(R.string.name_button_not_switch, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining just dismisses the dialog; nothing is switched or opened.
                        dialog.cancel();
                    }
                });

                dialog.setTitle(R.string.title_dlg_hint);

                AlertDialog mAlertDialog = dialog.create();
                mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mAlertDialog.show();
            } else {
                enterKnowledge();
            }
        } else {
            enterKnowledge();
        }

    }

    private void enterKnowledge() {
        String kname = getMainKnowledgeName();
        String subject = getSubject();
        // Without a subject or a resolved name nothing happens, not even the period switch.
        if (subject != null && kname != null) {

            boolean opt = true;
            if(opt) {
                // The learn period is switched before the intent is sent; learnPeriod may still be
                // null here.
                NoahSwitchLearnPeriod.switchLearnPeriod(getContext(), learnPeriod);
            }

            Intent intent = new Intent("com.dortevio.know.out.action.knowledge");
            Bundle bundle = new Bundle();
            bundle.putString("subject", getSubject());
            bundle.putString("knowname", kname);
            // The learnPeriod extra is left out entirely when it is null, rather than sent empty.
            if (learnPeriod != null) {
                bundle.putString("learnPeriod", learnPeriod);
            }
            log(" subject = " + getSubject() + " kname = " + kname + " learnPeriod = " + learnPeriod);
            intent.putExtras(bundle);
            // Any launch failure, such as no activity handling the action, is caught and logged
            // instead of thrown.
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                log("start knowledge activity failed: " + e);
            }
        }
    }

    /**
     * @param level  打印级别
     */
    protected static void log(int level, String msg) {
        // Tags every message with this class's simple name and forwards the level to PrintLog.
        String tag = InvokeKnowledge.class.getSimpleName();
        PrintLog.printLog(tag, msg, level);
    }

    protected static void log(String msg) {
        // Messages without an explicit level are logged at level 1.
        log(1, msg);
    }
}
