/*
 * Shows the result of a knowledge exercise in a dialog and closes the hosting activity when the
 * dialog is destroyed. onCreate reads the knowledge id, name, demo flag and start and end mastery
 * rates from the arguments, then creates the message handler. onCreateView fills in the name and
 * sends both button clicks to the listener. onResume sizes the window, picks a bubble animation
 * script from the start and end rates, and then either sets the failure text at once or, when the
 * end rate is 1, posts a delayed message. That message travels through a static handler holding a
 * weak reference back to the dialog, which then shows the success text.
 */
package com.dortevio.midtesting.primary;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting.knowledge.KnowledgeChangeMaster;
import com.dortevio.midtesting.knowledge.KnowledgeChangeMasterOper;
import com.dortevio.user.UserInfo;
import com.dortevio.widget.WidgetFrame;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 攻克通关结果
 */
public class KnowledgeExerciseResultDialog extends DialogFragment {

    /**
     * Both constants are 1, so sMsgAddMoney is the first and only message code; it is used to post
     * the delayed message, to dispatch it and to remove it.
     */
    private static final int sMsgStart = 1;
    private static final int sMsgAddMoney = sMsgStart;

    /**
     * These fields are filled in onCreate from the arguments; with no bundle they stay null, false
     * and 0, and a rate of 0 falls into the default branch of getBubbleScriptPath.
     */
    private String knowledgeId;
    private String knowledgeName;
    private boolean demo;
    private int startMasterRate;
    private int endMasterRate;

    /**
     * The handler is created in onCreate, so it exists before onResume posts to it and before
     * onDestroy removes its messages.
     */
    private Handler handler;

    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log(0, "onCreate");

        Bundle bundle = getArguments();
        if (bundle != null) {
            knowledgeId = bundle.getString("knowledgeId");
            knowledgeName = bundle.getString("knowledgeName");
            demo = bundle.getBoolean("demo", false);
            // A missing key defaults to 3 for both rates, which takes the case-3 branch when the
            // bubble script is chosen.
            startMasterRate = bundle.getInt("startMasterRate", 3);
            endMasterRate = bundle.getInt("endMasterRate", 3);
        }
        log(0, " knowledgeId = " + knowledgeId);
        log(0, " knowledgeName = " + knowledgeName);
        log(0, " demo = " + demo);
        log(0, " startMasterRate = " + startMasterRate);
        log(0, " endMasterRate = " + endMasterRate);

        // The handler is given this dialog but keeps only a weak reference, so a pending message
        // cannot keep a destroyed dialog in memory.
        handler = new HandlerKnowledgeExerciseResultDialog(this);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        // A transparent window background lets the inflated layout supply the whole visible shape;
        // onResume sets it again before resizing.
        dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dlg;
    }

    /**
     * Filled from the local store in onCreateView; here it is only logged.
     */
    protected KnowledgeChangeMaster master;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");

        // The layout is inflated with no parent, so the size comes from setLayout in onResume
        // rather than from the root's layout params.
        View view = inflater.inflate(R.layout.knowledge_exercise_result, null);
        TextView tvKnowledge = (TextView) view.findViewById(R.id.knowledge_cicle_name);
        ImageButton btnFinishStudy = (ImageButton) view.findViewById(R.id.button_finish_study);
        ImageButton btnContinueStudy = (ImageButton) view.findViewById(R.id.button_continue_study);

        master = getKnowledgeChangeMaster();

        log(" master = " + master);

        tvKnowledge.setText(knowledgeName);
        tvKnowledge.setTextColor(0xffffffff);

        // One listener serves both buttons by comparing the clicked view's identity with each
        // button.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnFinishStudy) {
                    pressBtnFinishStudy();
                } else if (v == btnContinueStudy) {
                    pressBtnContinueStudy();
                }
            }
        };

        if (btnFinishStudy != null) {
            btnFinishStudy.setOnClickListener(ocl);
        }
        if (btnContinueStudy != null) {
            btnContinueStudy.setOnClickListener(ocl);
        }
        return view;
    }

    /**
     * This does nothing if no listener has been set, so a caller must register one before the user
     * can press a button.
     */
    private void pressBtnFinishStudy() {
        if (onKnowledgeExerciseResultListener != null) {
            onKnowledgeExerciseResultListener.onClickFinishStudy();
        }
    }

    private void pressBtnContinueStudy() {
        if (onKnowledgeExerciseResultListener != null) {
            onKnowledgeExerciseResultListener.onClickContinueStudy();
        }
    }

    /**
     * The start rate picks the first colour segment of the path (case 1 green, 2 yellow, 3 red,
     * anything else gray) and the end rate picks the second. For example, start 3 and end 1 give
     * red_green, while start 1 and end 2 give green_yellow. An end rate outside 1 to 3 reuses one
     * of the branch's existing paths.
     */
    protected String getBubbleScriptPath(int lastMasterRate, int masterRate) {
        String path;
        switch (lastMasterRate) {
            case 1:
                if (masterRate == 1) {
                    path = "/noahdata/diagnostic/pic/bubble/green_yellow/green_yellow";
                } else if (masterRate == 2) {
                    path = "/noahdata/diagnostic/pic/bubble/green_yellow/green_yellow";
                } else if (masterRate == 3) {
                    path = "/noahdata/diagnostic/pic/bubble/green_red/green_red";
                } else {
                    path = "/noahdata/diagnostic/pic/bubble/green_yellow/green_yellow";
                }
                break;
            case 2:
                if (masterRate == 1) {
                    path = "/noahdata/diagnostic/pic/bubble/yellow_green/yellow_green";
                } else if (masterRate == 2) {
                    path = "/noahdata/diagnostic/pic/bubble/yellow_green/yellow_green";
                } else if (masterRate == 3) {
                    path = "/noahdata/diagnostic/pic/bubble/yellow_red/yellow_red";
                } else {
                    path = "/noahdata/diagnostic/pic/bubble/yellow_green/yellow_green";
                }
                break;
            case 3:
                if (masterRate == 1) {
                    path = "/noahdata/diagnostic/pic/bubble/red_green/red_green";
                } else if (masterRate == 2) {
                    path = "/noahdata/diagnostic/pic/bubble/red_yellow/red_yellow";
                } else if (masterRate == 3) {
                    path = "/noahdata/diagnostic/pic/bubble/red_yellow/red_yellow";
                } else {
                    path = "/noahdata/diagnostic/pic/bubble/red_yellow/red_yellow";
                }
                break;
            default:
                if (masterRate == 1) {
                    path = "/noahdata/diagnostic/pic/bubble/gray_green/gray_green";
                } else if (masterRate == 2) {
                    path = "/noahdata/diagnostic/pic/bubble/gray_yellow/gray_yellow";
                } else if (masterRate == 3) {
                    path = "/noahdata/diagnostic/pic/bubble/gray_red/gray_red";
                } else {
                    path = "/noahdata/diagnostic/pic/bubble/gray_green/gray_green";
                }
                break;
        }
        return path;
    }

    public void onStart() {
        super.onStart();

        log("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        log(0, "onResume");

        // getDialog() is non-null here because onCreateDialog has already run.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The size is taken from dimension resources and applied again on every resume.
            window.setLayout(getResources().getDimensionPixelOffset(R.dimen.knowledge_exercise_result_dialog_width),
                    getResources().getDimensionPixelOffset(R.dimen.knowledge_exercise_result_dialog_height));
        }

        final View view = getView();
        if (view != null) {
            int lastMasterRate = startMasterRate;
            int masterRate = endMasterRate;

            // The frame always gets the script, but the animation starts only when the rate
            // changed. A 2 to 2 result shows a still frame, while 3 to 1 plays the animation.
            WidgetFrame frame = (WidgetFrame) view.findViewById(R.id.knowledge_cicle_frame);
            if (frame != null) {
                String path = getBubbleScriptPath(lastMasterRate, masterRate);
                log("path = " + path);
                log(" lastMasterRate = " + lastMasterRate + " masterRate = " + masterRate);
                frame.setData(new ScriptFrameProvider(path));
                if (lastMasterRate != masterRate) {
                    frame.start();
                }
            }

            TextView tvKnowledgeExerciseComment = (TextView) view.findViewById(R.id.knowledge_exercise_comment);

            // An end rate of 1 sets the success text through the delayed message; any other value
            // sets the failure text immediately.
            if (masterRate == 1) {
                String description;

                {
                    // The object holds the module name, today's date as yyyy-MM-dd in the default
                    // locale, the knowledge id and the user id. If put throws, the exception is
                    // logged and the partly filled object is still turned into the description.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("ModuleName", "攻克练习");

                        String date;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        CharSequence cs = sdf.format(new Date());
                        if (cs != null) {
                            date = cs.toString();
                        } else {
                            date = null;
                        }

                        if (date != null) {
                            obj.put("Date", date);
                        }
                        obj.put("KnowledgeId", knowledgeId);

                        UserInfo userInfo = new UserInfo(getActivity());
                        obj.put("userid", userInfo.getuID());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    description = obj.toString();
                }

                Message msg;
                msg = Message.obtain();
                msg.obj = description;
                msg.arg1 = masterRate;
                msg.what = sMsgAddMoney;
                // The message is delivered about 100 ms later on the handler's looper and
                // dispatched by its what code alone.
                handler.sendMessageDelayed(msg, 1 * 100);
            } else {
                tvKnowledgeExerciseComment.setText(R.string.info_knowledge_exercise_failed);
            }
        }
    }

    @Override
    public void onDestroy() {
        log(0, "onDestroy");

        // Pending success messages are removed first, so none is handled after the dialog is gone.
        handler.removeMessages(sMsgAddMoney);

        super.onDestroy();

        Activity activity = getActivity();
        // Destroying the dialog ends the hosting activity, so getActivity() must still be non-null
        // at this point.
        activity.finish();
    }

    private KnowledgeChangeMaster getKnowledgeChangeMaster() {
        KnowledgeChangeMasterOper oper = new KnowledgeChangeMasterOper(getActivity());
        // The demo flag is passed to the store as the string "1" or "0".
        return oper.getKnowledgeMaster(knowledgeId, (demo) ? "1" : "0");
    }

    private OnKnowledgeExerciseResultListener onKnowledgeExerciseResultListener;

    public void setOnKnowledgeExerciseResultListener(
            OnKnowledgeExerciseResultListener onKnowledgeExerciseResultListener) {
        this.onKnowledgeExerciseResultListener = onKnowledgeExerciseResultListener;
    }

    /**
     * Only sMsgAddMoney is handled; any other code is ignored.
     */
    protected void handleActivityMessage(int what) {
        switch (what) {
            case sMsgAddMoney:
                handleMsgAddMoney();
                break;
        }
    }

    /**
     * If the fragment is detached or has no view, the message is dropped without touching the UI.
     */
    protected void handleMsgAddMoney() {
        Activity activity = getActivity();
        final View view = getView();
        if (activity == null || view == null) {
            return;
        }
        String text = activity.getString(R.string.info_knowledge_exercise_succeed);
        TextView tvKnowledgeExerciseComment = (TextView) view.findViewById(R.id.knowledge_exercise_comment);
        tvKnowledgeExerciseComment.setText(text);
    }

    /**
     * Being a static nested class, the handler holds no hidden reference to the dialog; once the
     * dialog is collected, later messages find a null reference and are dropped.
     */
    public static class HandlerKnowledgeExerciseResultDialog extends Handler {
        WeakReference<KnowledgeExerciseResultDialog> weakRef;

        public HandlerKnowledgeExerciseResultDialog(KnowledgeExerciseResultDialog activity) {
            // If null is passed, weakRef stays null and every message is ignored.
            if (activity != null) {
                weakRef = new WeakReference<KnowledgeExerciseResultDialog>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (weakRef != null) {
                    KnowledgeExerciseResultDialog activity = weakRef.get();
                    if (activity != null) {
                        activity.handleActivityMessage(msg.what);
                    }
                }
            }
        }
    }

    public static interface OnKnowledgeExerciseResultListener {
        public void onClickContinueStudy();

        public void onClickFinishStudy();
    }

    /**
     * n is the log level passed to PrintLog; lifecycle messages use 0 and the one-argument form
     * uses 1.
     */
    protected void log(int n, String msg) {
        String tag = "KnowledgeExerciseResultDialog";
        PrintLog.printLog(tag, msg, n);
    }

    protected void log(String msg) {
        log(1, msg);
    }

}
