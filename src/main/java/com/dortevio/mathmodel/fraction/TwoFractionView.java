/*
 * Shows two fractions that share one denominator, a plus or minus sign between them, and their
 * result, each as a DrawView and as text. init, run from addFractionView, reads starting values
 * from overView, clamps them, builds the three DrawViews and attaches a TextWatcher to each of the
 * five EditTexts. Each watcher pulls out just the inserted characters and checks them against the
 * other committed values. It stores the accepted text in a *TmpString field and posts a message
 * code. The handler then commits that text into the numeric and *String fields, recomputes the
 * result numerator, redraws, and rewrites an EditText only when its text differs from the accepted
 * value.
 */
package com.dortevio.mathmodel.fraction;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;

public class TwoFractionView extends FractionSupView {
    private final String TAG = "TWOFRACTIONVIEW";
    Context context;
    /**
     * Package context for com.dortevio.res, used to inflate the layout; init returns early while
     * it is null.
     */
    private Context resContext;
    private Resources res;
    /**
     * drawView1 draws the first fraction, drawView2 the second and drawView3 the result, all over
     * the shared denominator.
     */
    private DrawView drawView1, drawView2, drawView3;
    /**
     * mark is 1 for plus and 2 for minus; resultnumerator is the result's numerator over the
     * shared denominator.
     */
    private int numerator, denominator, resultnumerator, mark, numerator2,
            denominator2;
    /**
     * The *String fields hold the committed values as text and are what the watchers parse. The
     * *TmpString fields carry a candidate from a watcher to the handler.
     */
    private String numerTmpString, denomTmpString, numerString, denomString,
            numerString2, markString, numerTmpString2, markTmpString,
            resultnumerString;
    private EditText numerEditText, denomEditText, markEditText, numerEditText2,
            denomEditText2;
    private TextView resultNumeratorView, resultDenominatorView, markView;

    /**
     * Message codes that tell the handler which field changed; each watcher sends exactly one of
     * them.
     */
    private final int NUMEEDITCHANGE = 1;
    private final int DENOMEDITCHANGE = 2;
    private final int NUMEEDIT2CHANGE = 3;
    private final int MARKEDITCHANGE = 5;

    /**
     * Each of the three constructors stores the context, later used to build the DrawViews, and
     * tries to load the resource package; they differ only in the superclass constructor they
     * call.
     */
    public TwoFractionView(Context context) {
        super(context);
        this.context = context;
        // If the resource package is not installed, resContext and res stay null, and init builds
        // nothing.
        try {
            resContext = context.createPackageContext("com.dortevio.res",
                    Context.CONTEXT_IGNORE_SECURITY);
            res = resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as the one-argument constructor, also taking a default style.
     */
    public TwoFractionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        try {
            resContext = context.createPackageContext("com.dortevio.res",
                    Context.CONTEXT_IGNORE_SECURITY);
            res = resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as the one-argument constructor, in the form LayoutInflater uses when building
     * the view from XML attributes.
     */
    public TwoFractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            resContext = context.createPackageContext("com.dortevio.res",
                    Context.CONTEXT_IGNORE_SECURITY);
            res = resContext.getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole view; each findViewById cast assumes the inflated layout holds a view of
     * that type under that id.
     */
    private void init() {
        // Without the resource context, no layout, DrawView or watcher is set up, so the view
        // stays empty.
        if (resContext == null) {
            return;
        }
        LayoutInflater inflaterView = LayoutInflater.from(resContext);
        View view = inflaterView.inflate(R.id.CollisionLoadingRenderer, null);
        // The inflated view is added first because the findViewById calls below search this view's
        // children.
        addView(view);
        numerator = overView.numerator;
        denominator = overView.denominator;
        mark = overView.mark;
        numerator2 = overView.numerator2;
        denominator2 = overView.denominator2;
        // Both fractions use one denominator, so the second always takes the first's value.
        if (denominator != denominator2) {
            denominator2 = denominator;
        }
        // Values are capped at 10 and each numerator at most equals the denominator; for example
        // numerator 12 over 8 becomes 10, then 8.
        if (numerator > 10) {
            numerator = 10;
        }
        if (denominator > 10) {
            denominator = 10;
        }
        if (numerator > denominator) {
            numerator = denominator;
        }
        if (numerator2 > 10) {
            numerator2 = 10;
        }
        if (denominator2 > 10) {
            denominator2 = 10;
        }
        if (numerator2 > denominator2) {
            numerator2 = denominator2;
        }
        // Any mark above 2 falls back to 1, plus.
        if (mark > 2) {
            mark = 1;
        }
        // Only the lower bound is applied here: 3/8 − 5/8 gives −2, shown as 0, while 6/8 + 5/8
        // keeps 11.
        resultnumerator = numerator;
        if (mark == 1) {
            markString = "+";
            resultnumerator += numerator2;
        } else if (mark == 2) {
            markString = "-";
            resultnumerator -= numerator2;
        }
        if (resultnumerator <= 0) {
            resultnumerator = 0;
        }
        // These text copies are the committed values that every watcher parses.
        numerString = "" + numerator;
        numerString2 = "" + numerator2;
        denomString = "" + denominator;
        resultnumerString = "" + resultnumerator;
        drawView1 = new DrawView(context);
        FrameLayout frameLayout11 = (FrameLayout) findViewById(R.id.he_back_left);

        frameLayout11.addView(drawView1);
        drawView1.setPatchesValue(denominator, numerator);

        drawView2 = new DrawView(context);
        FrameLayout frameLayout12 = (FrameLayout) findViewById(R.dimen.all_bt_left);
        frameLayout12.addView(drawView2);
        drawView2.setPatchesValue(denominator2, numerator2);

        drawView3 = new DrawView(context);
        FrameLayout frameLayout2 = (FrameLayout) findViewById(R.dimen.answer_interval);
        frameLayout2.addView(drawView3);
        drawView3.setPatchesValue(denominator, resultnumerator);

        markView = (TextView) findViewById(R.id.fractionsup_group);
        markView.setText(markString);

        resultNumeratorView = (TextView) findViewById(R.id.renderer_load_text);
        resultNumeratorView.setText(resultnumerString);
        resultDenominatorView = (TextView) findViewById(R.dimen.base_empty_title_top);
        resultDenominatorView.setText(denomString);

        // The watcher is attached before setText, so this setText already runs it, which checks
        // the starting value and posts a message.
        numerEditText = (EditText) findViewById(R.dimen.control_panel_h_normal);
        numerEditText.setOnKeyListener(onKeyListener);
        numerEditText.addTextChangedListener(textWatcher);
        numerEditText.setText(numerString);

        denomEditText = (EditText) findViewById(R.dimen.appcontrol_top);
        denomEditText.setOnKeyListener(onKeyListener);
        // Both denominator fields share textWatcher3 and denomTmpString; the handler writes an
        // accepted denominator back into both.
        denomEditText.addTextChangedListener(textWatcher3);
        denomEditText.setText(denomString);

        numerEditText2 = (EditText) findViewById(androidx.loader.R.dimen.compat_notification_large_icon_max_width);
        numerEditText2.setOnKeyListener(onKeyListener);
        numerEditText2.addTextChangedListener(textWatcher2);
        numerEditText2.setText(numerString2);

        denomEditText2 = (EditText) findViewById(R.dimen.appcontrol_bottom);
        denomEditText2.setOnKeyListener(onKeyListener);
        denomEditText2.addTextChangedListener(textWatcher3);
        denomEditText2.setText(denomString);

        markEditText = (EditText) findViewById(R.id.framework_animation);
        markEditText.setOnKeyListener(onKeyListener);
        markEditText.addTextChangedListener(markWatcher);
        markEditText.setText(markString);
    }

    /**
     * Watcher for the first numerator field.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        // Keeps only the inserted characters, from start to start + count. Typing 3 after "2"
        // gives start 1 and count 1, so the candidate is "3", not "23". A deletion gives count 0
        // and an empty candidate.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String tmpString = s.toString();
            numerTmpString = "";
            numerTmpString = tmpString.substring(start, start + count);
            Log.i(TAG, "numerTmpString = " + numerTmpString);
            Log.i(TAG, "输入后字符串 [ " + s.toString() + " ] 起始光标 [ " + start
                    + " ] 输入数量 [ " + count + " ]");
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.i(TAG, "输入前字符串 [ " + s.toString() + " ]起始光标 [ " + start
                    + " ]结束偏移量  [" + after + " ]");
        }

        public void afterTextChanged(Editable s) {
            String tmpString = s.toString();
            Log.i(TAG, "输入结束后的内容为 [" + tmpString + " ] 即将显示在屏幕上");
            Log.i(TAG, "numerString = " + numerString);
            // a 0 typed over 1 stands for 10; any other 0 or empty input keeps the old value
            if (numerTmpString == null || numerTmpString.equals("")) {
                numerTmpString = numerString;
            } else if (numerString.equals("1") && numerTmpString.equals("0")) {
                numerTmpString = "10";
            } else if (!numerString.equals("1")
                    && numerTmpString.equals("0")) {
                numerTmpString = numerString;
            }
            // The candidate is refused and the old value kept if it exceeds the denominator, if
            // under plus the sum exceeds it, or if under minus it falls below numerator2. With
            // 8ths, plus and numerator2 5: 4 gives 9, refused; 3 is accepted.
            boolean isOver = false;
            int tmp1 = Integer.valueOf(numerTmpString);
            int tmp3 = Integer.valueOf(numerString2);
            int tmp2 = Integer.valueOf(denomString);
            Log.i(TAG, "tmp1 = " + tmp1 + ", tmp2 = " + tmp2 + ", tmp3 = "
                    + tmp3);
            Log.i(TAG, "numerTmpString = " + numerTmpString);
            if (tmp1 > tmp2) {
                isOver = true;
            } else if (mark == 1) {
                if (tmp1 + tmp3 > tmp2) {
                    isOver = true;
                }
            } else if (mark == 2) {
                if (tmp1 < tmp3) {
                    isOver = true;
                }
            }
            if (isOver) {
                numerTmpString = "";
                numerTmpString = numerString;
            }
            Log.i(TAG, "changed numerTmpString = " + numerTmpString);
            // The update is posted, not applied here, so the handler's setText runs later on the
            // handler's looper rather than inside this callback.
            handler.sendEmptyMessage(NUMEEDITCHANGE);
        }
    };
    /**
     * Watcher for the second numerator field; same steps as textWatcher, but the candidate is tmp3
     * checked against the committed first numerator.
     */
    private TextWatcher textWatcher2 = new TextWatcher() {

        // Takes only the inserted characters as the candidate; a deletion yields an empty string.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String tmpString = s.toString();
            numerTmpString2 = "";
            numerTmpString2 = tmpString.substring(start, start + count);
            Log.i(TAG, "numerTmpString2 = " + numerTmpString2);
            Log.i(TAG, "输入后字符串 [ " + s.toString() + " ] 起始光标 [ " + start
                    + " ] 输入数量 [ " + count + " ]");
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.i(TAG, "输入前字符串 [ " + s.toString() + " ]起始光标 [ " + start
                    + " ]结束偏移量  [" + after + " ]");
        }

        public void afterTextChanged(Editable s) {
            String tmpString = s.toString();
            Log.i(TAG, "输入结束后的内容为 [" + tmpString + " ] 即将显示在屏幕上");
            Log.i(TAG, "numerString2 = " + numerString2);
            // a 0 typed over 1 stands for 10; any other 0 or empty input keeps the old value
            if (numerTmpString2 == null || numerTmpString2.equals("")) {
                numerTmpString2 = numerString2;
            } else if (numerString2.equals("1") && numerTmpString2.equals("0")) {
                numerTmpString2 = "10";
            } else if (!numerString2.equals("1")
                    && numerTmpString2.equals("0")) {
                numerTmpString2 = numerString2;
            }

            // With minus and first numerator 3, typing 5 is refused because 3 < 5, while 2 is
            // accepted.
            boolean isOver = false;
            int tmp1 = Integer.valueOf(numerString);
            int tmp3 = Integer.valueOf(numerTmpString2);
            int tmp2 = Integer.valueOf(denomString);
            Log.i(TAG, "tmp1 = " + tmp1 + ", tmp2 = " + tmp2 + ", tmp3 = "
                    + tmp3);
            Log.i(TAG, "numerTmpString2 = " + numerTmpString2);
            if (tmp1 > tmp2) {
                isOver = true;
            } else if (mark == 1) {
                if (tmp1 + tmp3 > tmp2) {
                    isOver = true;
                }
            } else if (mark == 2) {
                if (tmp1 < tmp3) {
                    isOver = true;
                }
            }
            if (isOver) {
                numerTmpString2 = "";
                numerTmpString2 = numerString2;
            }
            Log.i(TAG, "changed numerTmpString2 = " + numerTmpString2);
            // Posted so the handler commits the value after this callback returns.
            handler.sendEmptyMessage(NUMEEDIT2CHANGE);

        }
    };
    /**
     * Watcher for both denominator fields, since they share it.
     */
    private TextWatcher textWatcher3 = new TextWatcher() {

        // Captures only the inserted characters into denomTmpString.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String tmpString = s.toString();
            denomTmpString = "";
            denomTmpString = tmpString.substring(start, start + count);
            Log.i(TAG, "denomTmpString = " + denomTmpString);
            Log.i(TAG, "输入后字符串 [ " + s.toString() + " ] 起始光标 [ " + start
                    + " ] 输入数量 [ " + count + " ]");
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.i(TAG, "输入前字符串 [ " + s.toString() + " ]起始光标 [ " + start
                    + " ]结束偏移量  [" + after + " ]");
        }

        public void afterTextChanged(Editable s) {
            String tmpString = s.toString();
            Log.i(TAG, "输入结束后的内容为 [" + tmpString + " ] 即将显示在屏幕上");
            Log.i(TAG, "denomString = " + denomString);
            // a 0 typed over 1 stands for 10; any other 0 or empty input keeps the old value
            if (denomTmpString == null || denomTmpString.equals("")) {
                denomTmpString = denomString;
            } else if (denomString.equals("1") && denomTmpString.equals("0")) {
                denomTmpString = "10";
            } else if (!denomString.equals("1")
                    && denomTmpString.equals("0")) {
                denomTmpString = denomString;
            }
            // A denominator is refused if either numerator exceeds it, or under plus their sum
            // does. With numerators 3 and 4 under plus, 6 is refused because 7 > 6, and 9 is
            // accepted.
            boolean isOver = false;
            int tmp1 = Integer.valueOf(numerString);
            int tmp3 = Integer.valueOf(numerString2);
            int tmp2 = Integer.valueOf(denomTmpString);
            Log.i(TAG, "tmp1 = " + tmp1 + ", tmp2 = " + tmp2 + ", tmp3 = "
                    + tmp3);
            Log.i(TAG, "denomTmpString = " + denomTmpString);
            if (tmp1 > tmp2 || tmp3 > tmp2) {
                isOver = true;
            } else if (mark == 1) {
                if (tmp1 + tmp3 > tmp2) {
                    isOver = true;
                }
            } else if (mark == 2) {
                if (tmp1 < tmp3) {
                    isOver = true;
                }
            }
            if (isOver) {
                denomTmpString = "";
                denomTmpString = denomString;
            }
            Log.i(TAG, "changed denomTmpString = " + denomTmpString);
            // The handler applies the denominator to both fields and all three drawings.
            handler.sendEmptyMessage(DENOMEDITCHANGE);
        }
    };

    /**
     * The constructors only load resources; the layout, drawings and watchers are built here, so
     * the view stays empty until this hook runs.
     */
    @Override
    void addFractionView() {
        init();
    }

    /**
     * Watcher for the sign field; all its work happens in onTextChanged, and afterTextChanged does
     * nothing.
     */
    private TextWatcher markWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String tmpString = s.toString();
            // A deletion gives an empty candidate, which falls to the last branch and keeps the
            // current sign.
            markTmpString = tmpString.substring(start, start + count);
            Log.i(TAG, "markTmpString = " + markTmpString);

            Log.i(TAG, "输入后字符串 [ " + s.toString() + " ] 起始光标 [ " + start
                    + " ] 输入数量 [ " + count + " ]");
            // full-width signs map to ASCII ones; anything else keeps the old sign
            if (markTmpString.equals("+") || markTmpString.equals("-")) {

            } else if (markTmpString.equals("＋")) {
                markTmpString = "+";
            } else if (markTmpString.equals("－")) {
                markTmpString = "-";
            } else {
                markTmpString = markString;
            }
            // The check uses the sign being typed, not the committed mark. With 6/8 and 3/8,
            // switching to plus gives 9 > 8 and is refused; with 2/8 and 5/8, switching to minus
            // is refused.
            int tmpMark = 0;
            if (markTmpString.equals("+")) {
                tmpMark = 1;
            } else if (markTmpString.equals("-")) {
                tmpMark = 2;
            }
            boolean isOver = false;
            int tmp1 = Integer.valueOf(numerString);
            int tmp3 = Integer.valueOf(numerString2);
            int tmp2 = Integer.valueOf(denomString);
            Log.i(TAG, "tmp1 = " + tmp1 + ", tmp2 = " + tmp2 + ", tmp3 = "
                    + tmp3);
            Log.i(TAG, "markTmpString = " + markTmpString);
            if (tmpMark == 1) {
                if (tmp1 + tmp3 > tmp2) {
                    isOver = true;
                }
            } else if (tmpMark == 2) {
                if (tmp1 < tmp3) {
                    isOver = true;
                }
            }
            if (isOver) {
                markTmpString = markString;
            }
            Log.i(TAG, "changed markTmpString = " + markTmpString);
            // Posted even when the sign was refused; the handler then rewrites the field with the
            // old sign.
            handler.sendEmptyMessage(MARKEDITCHANGE);

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.i(TAG, "输入前字符串 [ " + s.toString() + " ]起始光标 [ " + start
                    + " ]结束偏移量  [" + after + " ]");
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view. Each case commits one candidate and refreshes the views that depend on it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Commits the first numerator and recomputes the result with the current mark,
                // clamped to between 0 and the denominator; for example 5/8 + 4/8 gives 9, shown
                // as 8.
                case NUMEEDITCHANGE:
                    numerString = "";
                    numerString = numerTmpString;
                    numerator = Integer.valueOf(numerString);
                    resultnumerator = numerator;
                    if (mark == 1) {
                        markString = "+";
                        resultnumerator += numerator2;
                    } else if (mark == 2) {
                        markString = "-";
                        resultnumerator -= numerator2;
                    }

                    if (resultnumerator <= 0) {
                        resultnumerator = 0;
                    } else if (resultnumerator > denominator) {
                        resultnumerator = denominator;
                    }
                    resultnumerString = "";
                    resultnumerString = String.valueOf(resultnumerator);
                    resultNumeratorView.setText(resultnumerString);
                    drawView1.setPatchesValue(denominator, numerator);
                    drawView3.setPatchesValue(denominator, resultnumerator);
                    // Replaces the raw typed text with the accepted value: "2" followed by a typed
                    // 3 reads "23" and is reset to "3". The comparison stops the rewrite's own
                    // echo from writing again.
                    if (!numerTmpString.equals(numerEditText.getText()
                            .toString())) {
                        numerEditText.setText(numerTmpString);
                    }
                    break;
                // Only the denominator changes, so resultnumerator is redrawn as it is, without
                // recomputing. drawView2 is drawn with the shared denominator, not denominator2.
                case DENOMEDITCHANGE:
                    denomString = "";
                    denomString = denomTmpString;
                    denominator = Integer.valueOf(denomString);
                    drawView1.setPatchesValue(denominator, numerator);
                    drawView2.setPatchesValue(denominator, numerator2);
                    drawView3.setPatchesValue(denominator, resultnumerator);
                    resultDenominatorView.setText(denomString);
                    if (!denomTmpString.equals(denomEditText.getText()
                            .toString())) {
                        denomEditText.setText(denomTmpString);
                    }
                    // The second denominator field mirrors the first; each setText here runs
                    // textWatcher3 again.
                    if (!denomTmpString.equals(denomEditText2.getText()
                            .toString())) {
                        denomEditText2.setText(denomTmpString);
                    }
                    break;
                // Commits the second numerator and recomputes the result exactly as NUMEEDITCHANGE
                // does, clamped to between 0 and the denominator.
                case NUMEEDIT2CHANGE:
                    numerString2 = "";
                    numerString2 = numerTmpString2;
                    numerator2 = Integer.valueOf(numerString2);
                    resultnumerator = numerator;
                    if (mark == 1) {
                        markString = "+";
                        resultnumerator += numerator2;
                    } else if (mark == 2) {
                        markString = "-";
                        resultnumerator -= numerator2;
                    }

                    if (resultnumerator <= 0) {
                        resultnumerator = 0;
                    } else if (resultnumerator > denominator) {
                        resultnumerator = denominator;
                    }
                    resultnumerString = "";
                    resultnumerString = String.valueOf(resultnumerator);
                    resultNumeratorView.setText(resultnumerString);
                    drawView2.setPatchesValue(denominator, numerator2);
                    drawView3.setPatchesValue(denominator, resultnumerator);
                    // Rewrites the field only when the accepted value differs from its text.
                    if (!numerTmpString2.equals(numerEditText2.getText()
                            .toString())) {
                        numerEditText2.setText(numerTmpString2);
                    }
                    break;

                // mark changes only for an ASCII plus or minus; markString is then rebuilt from
                // mark, so the shown sign always matches it.
                case MARKEDITCHANGE:
                    if (markTmpString.equals("+")) {
                        mark = 1;
                    } else if (markTmpString.equals("-")) {
                        mark = 2;
                    }

                    markString = "";
                    markString = markTmpString;
                    resultnumerator = numerator;
                    if (mark == 1) {
                        markString = "+";
                        resultnumerator += numerator2;
                    } else if (mark == 2) {
                        markString = "-";
                        resultnumerator -= numerator2;
                    }

                    // Only the lower bound is applied here; 3/8 − 3/8 gives 0.
                    if (resultnumerator <= 0) {
                        resultnumerator = 0;
                    }
                    resultnumerString = "";
                    resultnumerString = String.valueOf(resultnumerator);
                    resultNumeratorView.setText(resultnumerString);
                    markView.setText(markString);
                    drawView1.setPatchesValue(denominator, numerator);
                    drawView2.setPatchesValue(denominator, numerator2);
                    drawView3.setPatchesValue(denominator, resultnumerator);
                    // Puts the accepted sign back when the field holds other text, such as a
                    // refused sign or a full-width one.
                    if (!markTmpString
                            .equals(markEditText.getText().toString())) {
                        markEditText.setText(markTmpString);
                    }
                    break;
            }
        }
    };
}
