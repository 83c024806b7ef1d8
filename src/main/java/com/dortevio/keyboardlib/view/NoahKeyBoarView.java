/*
 * Hosts a soft keyboard made of a number pad and a letter pad, plus a LaTeX formula editor strip,
 * and routes every key press from both pads through one inner handler. While the editor is hidden,
 * keys go to the outer IkeyBoarHandler. While it is visible, keys build a formula through the
 * shared Assembles, LateXConfig and ViewAssembleManager singletons, and confirming converts the
 * formula to LaTeX, wraps it in formula tags and writes it out. Each time the editor closes, the
 * singletons are released and this view's editor widgets are registered with them again.
 */
package com.dortevio.keyboardlib.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.keyboardlib.DortevioKeyboard;
import com.dortevio.keyboardlib.model.NormalKeyModel;
import com.dortevio.keyboardlib.tools.Constant;
import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.knowledge.R;
import com.lanmerex.mathkeyboard.manager.Assembles;
import com.lanmerex.mathkeyboard.manager.ConvertResult;
import com.lanmerex.mathkeyboard.manager.LateXConfig;
import com.lanmerex.mathkeyboard.manager.MathFormula;
import com.lanmerex.mathkeyboard.manager.ViewAssembleManager;
import com.lanmerex.mathkeyboard.widget.EditView;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class NoahKeyBoarView extends FrameLayout {

    /**
     * Shared by every instance; set true in ShowMathEditText and false in hideMathView, so it is
     * true while the formula editor is shown.
     */
    public static boolean showMathBoard = false;
    /**
     * Keyboard mode as used by setMode: 1 and 3 select the letter pad, and any other value selects
     * the number pad.
     */
    private int mMode = 0;
    private LetterKeyBoarView letterKeyBoarView;
    private MathKeyBoarView normalKeyBoarView;

    private ImageView normalhidebt;
    private ImageView numbt;
    private IkeyBoarHandler mKeyBoarHandler;

    private EditView evLatexView;
    private HorizontalScrollView hsvLatex;
    private TextView tvConfirm;
    private RelativeLayout mathView; //公式编辑器

    public NoahKeyBoarView(Context context) {
        super(context);
        init();
    }

    public NoahKeyBoarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoahKeyBoarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Derives the key area height from the screen. Landscape uses 42% of the height (38.2% for
        // the two listed Build.MODEL values) and portrait uses 36.2%, then 80 px is taken off. For
        // a 1080x1920 portrait screen, 1920*0.362 gives 695, so KeyBoardHeight becomes 615.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int h = 0;
        // Reset on every construction, so a value left in the static field by an earlier instance
        // does not carry over.
        Constant.KeyBoardClickHeight=0;
        String model = Build.MODEL;
        if (dm.widthPixels > dm.heightPixels) {
            if (model.equals("P713") || model.equals("P759")) {
                h = (int) (dm.heightPixels * 0.382);
            } else
                h = (int) (dm.heightPixels * 0.42);
        } else {
            h = (int) (dm.heightPixels * 0.362f);
        }

        Constant.KeyBoardHeight = h-80;

        // Inflated without a parent and then added to this FrameLayout, so the findViewById calls
        // below, made on this view, search the inflated tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.noahkeyboar_lay, null);
        addView(view);

        evLatexView = findViewById(R.id.evLatexView);
        hsvLatex = findViewById(R.id.hsvLatex);
        tvConfirm = findViewById(R.id.tvConfirm);
        mathView = findViewById(R.id.mathView);
        // The formula editor starts hidden; ShowMathEditText shows it and hideMathView hides it
        // again.
        evLatexView.setVisibility(GONE);

        normalhidebt = (ImageView) view.findViewById(R.id.normalhidebt);
        normalhidebt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the complete key through the router: while the formula editor is visible
                // this sends the formula, otherwise TagComp goes to the outer handler.
                setView(KeyCode.TagComp);
            }
        });

        numbt = (ImageView) view.findViewById(R.id.numbt);
        numbt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the pads and swaps the icon to match. normalKeyBoarView is
                // assigned further down in init, which works because the field is only read when a
                // click happens.
                if (normalKeyBoarView.getVisibility() == VISIBLE) {//显示字母
                    setView(KeyCode.TagKeyLetter);
                    numbt.setImageResource(R.drawable.select_letterbt);
                } else {//显示数字
                    setView(KeyCode.TagNumber);
                    numbt.setImageResource(R.drawable.select_numbt);
                }
            }
        });

        View keyView = (View) findViewById(R.id.keyView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) keyView.getLayoutParams();
        // Applies the computed height to the key area; the cast requires keyView's parent to be a
        // LinearLayout.
        layoutParams.height = Constant.KeyBoardHeight;
        // Must exist before it is handed to the two pads below, which report all their keys
        // through it.
        handler = new nKeyBoarHandler();

        letterKeyBoarView = (LetterKeyBoarView) view.findViewById(R.id.letterView);
        letterKeyBoarView.addKeyBoarHandler(handler);
        normalKeyBoarView = (MathKeyBoarView) view.findViewById(R.id.normalView);
        normalKeyBoarView.addKeyBoarHandler(handler);

        // Runs on a separate thread, so the constructor returns without waiting for the LaTeX
        // renderer to initialise.
        new Thread() {
            @Override
            public void run() {
                AjLatexMath.init(getContext());
            }
        }.start();

        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirm text equal to ViewAssembleManager.Clear closes the editor without
                // sending; any other text sends the formula.
                if (tvConfirm.getText().toString().equals(ViewAssembleManager.Clear)) {
                    hideMathView();
                } else {
                    send();
                }
            }
        });

        // Runs only after numbt and both pads are assigned, since setMode touches all three.
        setMode(mMode);
        initLatex();
        // Lets the assemble manager close the editor through the same path as the confirm button.
        ViewAssembleManager.getInstance().setEvetntList(new ViewAssembleManager.IEventList() {
            @Override
            public void hide() {
                hideMathView();
            }
        });
    }

    /**
     * 发送公式
     */
    private void send() {
        // The editor is closed at the end whether or not conversion succeeds. On success the LaTeX
        // text is wrapped in TagFormulaStart and TagFormulaEnd and written through
        // mKeyBoarHandler, which must have been set with addKeyBoarHandler first.
        ConvertResult convertResult = ViewAssembleManager.getInstance().toLatexString();
        if (convertResult.isSuccess) {
            Log.d("Noah---t", "导出公式为：" + convertResult.message);
            String message = Constant.TagFormulaStart + convertResult.message + Constant.TagFormulaEnd;
            mKeyBoarHandler.WriteContent(message);
        } else {
            Toast.makeText(getContext(), "输入公式失败", Toast.LENGTH_SHORT).show();
        }
        hideMathView();
    }

    /**
     * Order matters: onDestroyView clears LateXConfig, nulls its confirm view and releases
     * ViewAssembleManager. initLatex therefore runs afterwards, to register this view's editor
     * widgets again for the next formula.
     */
    private void hideMathView() {
        onDestroyView();
        evLatexView.setVisibility(GONE);
        initLatex();
        showMathBoard = false;
    }

    private void initLatex() {
        // Points the LateXConfig singleton at this view's editor and scroller, so formula input
        // renders here.
        LateXConfig.getInstance().setEditRoot(evLatexView, hsvLatex);
        LateXConfig.getInstance().setConfirmView(tvConfirm);
    }

    public void setMode(int mode) {
        this.mMode = mode;
        Constant.getMode(getContext());
        Log.v("Noah---t", "setMode=" + mode);
        // Example: setMode(3) shows the letter pad with the letter icon, while setMode(0) or
        // setMode(2) shows the number pad. The block below then sets the same visibilities again
        // from mMode.
        if (mode == 1 || mode == 3) {
            setView(KeyCode.TagKeyLetter);
            numbt.setImageResource(R.drawable.select_letterbt);
        } else {
            setView(KeyCode.TagNumber);
            numbt.setImageResource(R.drawable.select_numbt);
        }

        if (mMode != 1 && mMode != 3) {
            normalKeyBoarView.setVisibility(VISIBLE);
            letterKeyBoarView.setVisibility(GONE);
        } else {
            normalKeyBoarView.setVisibility(GONE);
            letterKeyBoarView.setVisibility(VISIBLE);
        }
    }

    /**
     * Both this and isShowNext forward to both pads, including the hidden one, so a later pad
     * switch keeps the setting.
     */
    public void updateShowTag(int act){
        if(normalKeyBoarView!=null)
            normalKeyBoarView.updateShowTag(act);
        if(letterKeyBoarView!=null)
            letterKeyBoarView.updateShowTag(act);
    }
    public void isShowNext(boolean isShow) {
        if (normalKeyBoarView != null)
            normalKeyBoarView.isShowNext(isShow);
        if (letterKeyBoarView != null)
            letterKeyBoarView.isShowNext(isShow);
    }
    /**
     * Receives the written content, selections and key codes that this view does not consume
     * itself; each call replaces the previous handler.
     */
    public void addKeyBoarHandler(IkeyBoarHandler eve) {
        mKeyBoarHandler = eve;
    }

    /**
     * Closes the formula editor and resets the singletons; mathView is non-null once init has
     * found it in the layout.
     */
    public void clear() {
        if (mathView != null) {
            hideMathView();
        }
    }


    /**
     * Central key router. The two pad-switch codes save the choice through Constant.saveMode and
     * set DortevioKeyboard.KeyType (0 for numbers, 1 for letters); every other code is treated as
     * a real key.
     */
    private void setView(String keyCode) {
        if (keyCode.equals(KeyCode.TagNumber)) {//显示数字键盘
            Constant.saveMode(getContext(), keyCode);
            normalKeyBoarView.setVisibility(VISIBLE);
            letterKeyBoarView.setVisibility(GONE);
            DortevioKeyboard.KeyType=0;
        } else if (keyCode.equals(KeyCode.TagKeyLetter)) {//显示字母键盘
            Constant.saveMode(getContext(), keyCode);
            normalKeyBoarView.setVisibility(GONE);
            letterKeyBoarView.setVisibility(VISIBLE);
            DortevioKeyboard.KeyType=1;
        } else {
            // While the editor is visible, a code that maps to a known MathFormula inserts that
            // structure. Delete, complete and next act on the formula, and anything else is
            // inserted as a plain symbol. For example, TagNext sends the current formula instead
            // of reaching the outer handler.
            if (evLatexView.getVisibility() == VISIBLE) {//在编写公式

                MathFormula tag = NormalKeyModel.getMathFormula(keyCode);
                if (tag != null && !tag.equals(MathFormula.UnKnow)) {//MathFormula
                    addMathFormula(tag);
                } else {//普通键
                    if (keyCode.equals(KeyCode.TagDel)) {
                        Assembles.getInstants().deleteMathFormula(getContext());
                    } else if (keyCode.equals(KeyCode.TagComp)) {
                        send();
                    } else if (keyCode.equals(KeyCode.TagNext)) {
                        send();
                    } else {
                        addCharacter(keyCode);
                    }
                }
            } else {
                // With the editor hidden, the key code goes unchanged to the outer handler and is
                // dropped if none is set.
                if (mKeyBoarHandler != null)
                    mKeyBoarHandler.PressKeyCode(keyCode);
            }
        }
    }

    nKeyBoarHandler handler;

    /**
     * Handler shared by both pads. Content and selections pass straight outward, while key codes
     * go through setView so the formula editor can intercept them.
     */
    public class nKeyBoarHandler implements IkeyBoarHandler {

        @Override
        public void WriteContent(String content) {
            if (mKeyBoarHandler != null)
                mKeyBoarHandler.WriteContent(content);
        }

        @Override
        public void PressKeyCode(String keyCode) {
            setView(keyCode);
        }

        @Override
        public void SelectContent(String content) {
            if (mKeyBoarHandler != null) {
                mKeyBoarHandler.SelectContent(content);

            }
        }

        @Override
        public void ShowMathEditText() {
            // Only shows the editor; the LaTeX singletons were already set up by init or by the
            // last hideMathView.
            if (mathView != null) {
                evLatexView.setVisibility(VISIBLE);
                showMathBoard = true;
            }
        }

    }

    private void addCharacter(String content) {
        Assembles.getInstants().addSimpleSymbol(getContext(), content);
    }

    private void addMathFormula(MathFormula mathFormula) {
        Assembles.getInstants().addMathFormula(getContext(), mathFormula);
    }

    /**
     * Detaches every view reference from LateXConfig and releases ViewAssembleManager;
     * hideMathView calls this first and then re-registers the editor with initLatex.
     */
    public void onDestroyView() {
        LateXConfig.getInstance().clear();
        LateXConfig.getInstance().setHsvLatex(null);
        LateXConfig.getInstance().setRl_root(null);
        LateXConfig.getInstance().setConfirmView(null);

        ViewAssembleManager.getInstance().release();
    }
}
