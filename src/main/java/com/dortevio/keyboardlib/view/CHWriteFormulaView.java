/*
 * Hosts a handwriting panel that recognises pen strokes as formula text, renders up to three
 * candidates as LaTeX bitmaps in image slots, and sends text or key codes to an IkeyBoarHandler.
 * Each slot's tag holds the candidate string and is the state shared by every path: autosub writes
 * slot 0's tag and clears the slots before most key actions, so a pending top candidate is
 * committed first. The screen aspect at construction decides the layout. Landscape builds KeyVied
 * buttons inside funlay, while portrait uses the image buttons from the layout. addKeyBoarHandler
 * must be called before any click or recognition with a result, since most paths use the handler
 * without a null check.
 */
package com.dortevio.keyboardlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridato.flexiblerichtextview.FlexibleRichTextViewExt;
import com.dortevio.keyboardlib.DortevioKeyboard;
import com.dortevio.keyboardlib.tools.Constant;
import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.knowledge.R;
import com.dortevio.penwriterlib.PenRecogView;
import com.dortevio.penwriterlib.recognize.OnRecognizeListener;

import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class CHWriteFormulaView extends FrameLayout implements
        OnRecognizeListener {
    /**
     * Shared by all instances and read by setMode: 3 selects English plus symbols, 4 selects
     * pinyin plus symbols, and any other value selects Chinese plus symbols.
     */
    public static int ModeType = 3;
    private static final String TAG = "CHWriteFormulaView";
    /**
     * True once onRecogFinish has rendered at least one candidate; initData resets it to false.
     */
    private boolean isCompEnable = false;
    private int maxw;
    private int maxh = 0;

    private KeyVied compbt, blankbt, delbt;
    /**
     * Portrait-only image buttons from the layout; their KeyVied counterparts above are created
     * only in landscape, so compbt, blankbt and delbt stay null in portrait.
     */
    private ImageView compbts, blankbts, delbts;//小

    private FrameLayout delbtline;
    private ImageView wirbt;
    private LinearLayout funlay;
    private View typeGroup;
    private IkeyBoarHandler mKeyBoarHandler;
    private ImageView resultImgView1, resultImgView2, resultImgView3;
    private FlexibleRichTextViewExt richTextView;
    /**
     * Slot order matters: index 0 is the highlighted top candidate that autosub and hideWindow
     * write.
     */
    ImageView[] imageViews;

    private ImageView normalhidebt;

    private PenRecogView penWriterView;
    private boolean isLandscape = false;

    public CHWriteFormulaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CHWriteFormulaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CHWriteFormulaView(Context context) {
        super(context);
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        maxw = dm.widthPixels;
        maxh = dm.heightPixels;

        // Decided once from display metrics; a square screen counts as portrait, and later
        // rotation does not change the choice.
        if (maxw > maxh) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }

        // The LaTeX engine is initialised here, before richTextView renders any candidate bitmap.
        AjLatexMath.init(getContext());

        View v;
        // Only these two exact pixel sizes pick the small layout, so a 752x1280 screen still gets
        // the default layout.
        if ((dm.widthPixels == 1280 && dm.heightPixels == 752) || (dm.widthPixels == 800 && dm.heightPixels == 1232)) {//小分辨率的设备
            v = LayoutInflater.from(getContext()).inflate(R.layout.ch_writekkeyboar_lay_small, null);
        }else {
            v = LayoutInflater.from(getContext()).inflate(R.layout.ch_writekkeyboar_lay, null);
        }
        addView(v);

        typeGroup = v.findViewById(R.id.typeGroup);
        resultImgView1 = (ImageView) v.findViewById(R.id.result_show1);
        resultImgView2 = (ImageView) v.findViewById(R.id.result_show2);
        resultImgView3 = (ImageView) v.findViewById(R.id.result_show3);
        blankbts = (ImageView) v.findViewById(R.id.blankbt);
        compbts = (ImageView) v.findViewById(R.id.compbt);
        delbts = (ImageView) v.findViewById(R.id.delbt);
        delbtline = (FrameLayout) v.findViewById(R.id.delbtline);

        // Never added to the view tree; it is used only to turn LaTeX strings into bitmaps in
        // onRecogFinish.
        richTextView = new FlexibleRichTextViewExt(getContext());
        imageViews = new ImageView[]{resultImgView1, resultImgView2, resultImgView3};
        funlay = (LinearLayout) v.findViewById(R.id.funlay);

        penWriterView = (PenRecogView) v.findViewById(R.id.penwriter_view);
        // These are the starting recognition flags; setMode overwrites them, and for mode 3 it
        // turns pinyin off again.
        penWriterView.setRecogChn(false);
        penWriterView.setRecogEng(true);
        penWriterView.setRecogSym(true);
        penWriterView.setRecogPinyin(true);
        penWriterView.setRecogNum(false);
        penWriterView.setCorrectEngAutomatically(false);
        penWriterView.setUsePenPicker(true, false);
        penWriterView.setOnRecognizeListener(this);
        //点击输入字母
        wirbt = (ImageView) v.findViewById(R.id.wirbt);
        wirbt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pending top candidate is committed before the keyboard switches to letters,
                // so it is not lost.
                autosub();
                mKeyBoarHandler.PressKeyCode(KeyCode.TagKeyLetter);
            }
        });

        int FloatSet = 10;
        int FloatCout = 3;
        int margin_top = Constant.KeyBoardClickHeight;
        int mar = (int) getResources().getDimension(R.dimen.write_tb_margin);
        // margin_top is the click-row height plus the margin above and below the panel.
        margin_top += mar * 2;//设置界面上的间距
        int showHeight = Constant.KeyBoardHeight - margin_top;
        // Three buttons with two 10px gaps share showHeight; e.g. showHeight 620 gives (620 - 20)
        // / 3 = 200, and integer division drops any remainder.
        int btHeight = (showHeight - (FloatCout - 1) * FloatSet) / FloatCout;

        // The cast requires penwriter_view to sit in a RelativeLayout in both layout files,
        // otherwise this throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) penWriterView.getLayoutParams();
        layoutParams.height = showHeight;

        if (isLandscape) {
            blankbts.setVisibility(GONE);
            compbts.setVisibility(GONE);
            delbts.setVisibility(GONE);
            delbtline.setVisibility(GONE);

            delbt = new KeyVied(getContext());
            delbt.setText(KeyCode.TagDel);
            funlay.addView(delbt);
            // setHeight must run after addView, because only then does the button carry
            // LinearLayout params for the cast to succeed; the first button gets no top margin and
            // later ones get the 10px gap.
            setHeight(delbt, btHeight, 0);

            compbt = new KeyVied(getContext());
            compbt.setText(KeyCode.TagComp);
            funlay.addView(compbt);
            setHeight(compbt, btHeight, FloatSet);

            blankbt = new KeyVied(getContext());
            blankbt.setText(KeyCode.TagBlank);
            funlay.addView(blankbt);
            blankbt.setThem(true);
            setHeight(blankbt, btHeight, FloatSet);

            //绑定事件
            delbt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete discards the shown candidates without writing them, unlike the other
                    // keys, which commit slot 0 first.
                    clearData();
                    mKeyBoarHandler.PressKeyCode(KeyCode.TagDel);
                }
            });

            blankbt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    autosub();
                    mKeyBoarHandler.WriteContent(KeyCode.TagBlank);
                }
            });

            compbt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    autosub();
                    mKeyBoarHandler.PressKeyCode(tag);
                }
            });

        } else {
            // Portrait hides funlay and uses the layout's image buttons, whose key codes are
            // stored in their tags.
            funlay.setVisibility(GONE);
            delbtline.setVisibility(VISIBLE);
            blankbts.setVisibility(VISIBLE);
            compbts.setVisibility(VISIBLE);
            delbts.setVisibility(VISIBLE);

            blankbts.setTag(KeyCode.TagBlank);
            compbts.setImageResource(R.drawable.bts_ok);
            compbts.setTag(KeyCode.TagComp);
            delbts.setTag(KeyCode.TagDel);

            blankbts.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    autosub();
                    mKeyBoarHandler.WriteContent(KeyCode.TagBlank);
                }
            });

            compbts.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShowNext and updateShowTag swap this tag among TagComp, TagNext and
                    // TagEnd, so the same click sends whichever code was set last.
                    String tag = (String) view.getTag();
                    autosub();
                    mKeyBoarHandler.PressKeyCode(tag);
                }
            });

            delbts.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearData();
                    mKeyBoarHandler.PressKeyCode(KeyCode.TagDel);
                }
            });

        }

        normalhidebt = (ImageView) v.findViewById(R.id.normalhidebt);

        // Tapping any slot writes that slot's string and clears all slots; an empty tag, as left
        // by clearImg, is ignored.
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mKeyBoarHandler != null) {
                        String tag = (String) view.getTag();

                        if (tag != null && tag.length() > 0) {
                            mKeyBoarHandler.WriteContent(tag);
                            clearData();
                        }

                    }
                }
            });
        }

        normalhidebt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pending candidate is committed before TagComp is sent.
                autosub();
                mKeyBoarHandler.PressKeyCode(KeyCode.TagComp);
            }
        });

    }

    /**
     * Each visibility change also re-applies DortevioKeyboard.showChangeType to the type switcher.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (DortevioKeyboard.showChangeType) {
            typeGroup.setVisibility(VISIBLE);
        } else {
            typeGroup.setVisibility(GONE);
        }
    }

    /**
     * Writes slot 0's recognised string, if any, then clears every slot; nothing happens when the
     * tag is empty.
     */
    private void autosub() {

        String tag = (String) resultImgView1.getTag();

        if (tag != null && tag.length() > 0) {
            mKeyBoarHandler.WriteContent(tag);
            clearData();
        }
    }

    private void setHeight(KeyVied k, int h, int t) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) k.getLayoutParams();
        layoutParams.height = h;
        layoutParams.topMargin = t;
        if (isLandscape) {//横屏
            // The widths are fixed pixel values and are not scaled by screen density.
            layoutParams.width = 300;
        } else {//竖屏
            layoutParams.width = 200;
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Showing and hiding both drop any shown candidates and reset the completion flag.
        initData();
    }

    public void hide() {
        setVisibility(GONE);
        initData();
    }

    /**
     * Unlike autosub, this checks that slot 0 exists before committing its pending candidate, then
     * resets all state.
     */
    public void hideWindow() {
        if (resultImgView1 != null) {
            String tag = (String) resultImgView1.getTag();//识别的内容
            if (tag != null && tag.length() > 0) {
                mKeyBoarHandler.WriteContent(tag);//写入印刷体
            }
        }
        initData();
    }


    public void initData() {
        clearImg();
        setCompBtEnable(false);
    }

    private void clearData() {
        clearImg();
    }

    private void clearImg() {
        resultImgView1.setImageDrawable(null);
        resultImgView2.setImageDrawable(null);
        resultImgView3.setImageDrawable(null);
        // Tags are reset to "" rather than null, so the length checks elsewhere treat cleared
        // slots as empty.
        resultImgView1.setTag("");
        resultImgView2.setTag("");
        resultImgView3.setTag("");
    }

    public void addKeyBoarHandler(IkeyBoarHandler eve) {
        mKeyBoarHandler = eve;
    }

    @Override
    public void onRecogTemp(String[] strings, Path[] paths) {

    }

    @Override
    public void onRecogFinish(String[] recogResult, Path[] paths, short[] roundcode) {
        Log.w(TAG,"onRecogFinish: ");
        // The previous top candidate is written to the editor before new results replace it.
        autosub();
        clearImg();
        int nRet = recogResult.length;
        if (nRet < 0) {
            Log.v("Noah----tt", "识别失败：" + nRet + "需要调整系统时间为正确的时间");
        } else {
            // At most three results are read, one per image slot.
            if (nRet > 3) {
                nRet = 3;
            }
            String strResult;
            // The LinkedHashSet drops duplicates and keeps recognition order. Slot 0
            // (highlighted and auto-written) gets the top-ranked candidate.
            Set<String> strSet = new LinkedHashSet<String>();
            strSet.clear();
            for (int i = 0; i < nRet; i++) {
                strResult = recogResult[i];
                if (strResult != null) {
                    strSet.add(strResult);
                }
            }
            Iterator<String> it = strSet.iterator();
            int k = 0;
            while (it.hasNext()) {
                Bitmap bitmap;
                strResult = it.next();
                if (strResult != null) {
                    if (k == 0) {
                        // The top candidate is drawn larger and tinted with the given RGB colour;
                        // the others are only drawn huge.
                        bitmap = richTextView.getBitmap("$$\\huge{\\textrm{\\textcolor{40,156,255}{ " + strResult + " }}}$$");
                    } else {
                        bitmap = richTextView.getBitmap("$${\\huge {" + strResult + "}}$$");
                    }
                    // k advances only when a bitmap was produced, so a failed render lets the next
                    // candidate take that slot; k stays at most 3 because the set holds at most
                    // three strings.
                    if (bitmap != null) {
                        imageViews[k].setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                        imageViews[k].setTag(strResult);
                        k++;
                    }
                    Log.v("Noah---t", "strResult=" + strResult);
                }
            }
            if (k > 0) {
                setCompBtEnable(true);
            }
        }
    }

    private void setCompBtEnable(boolean t) {
        isCompEnable = t;
    }

    /**
     * The mode switch does nothing until init has found the pen view.
     */
    public void setMode() {
        if (penWriterView == null) {
            return;
        }

        if (ModeType == 3) {
            penWriterView.setRecogChn(false);
            penWriterView.setRecogEng(true);
            penWriterView.setRecogSym(true);
            penWriterView.setRecogPinyin(false);
            penWriterView.setRecogNum(false);
        } else if (ModeType == 4) {
            penWriterView.setRecogChn(false);
            penWriterView.setRecogEng(false);
            penWriterView.setRecogSym(true);
            penWriterView.setRecogPinyin(true);
            penWriterView.setRecogNum(false);
        } else {
            penWriterView.setRecogChn(true);
            penWriterView.setRecogEng(false);
            penWriterView.setRecogSym(true);
            penWriterView.setRecogPinyin(false);
            penWriterView.setRecogNum(false);
        }
    }

    /**
     * The branch must match the layout init built: compbt exists only in landscape, so a label
     * change goes to its text there and to compbts' image and tag in portrait.
     */
    public void isShowNext(boolean isShow) {
        if (isLandscape) {
            if (isShow) {
                compbt.setText(KeyCode.TagNext);
            } else {
                compbt.setText(KeyCode.TagComp);
            }
        } else {
            if (isShow) {
                compbts.setImageResource(R.drawable.bts_next);
                compbts.setTag(KeyCode.TagNext);
            } else {
                compbts.setImageResource(R.drawable.bts_ok);
                compbts.setTag(KeyCode.TagComp);
            }
        }
    }

    /**
     * IME_ACTION_DONE turns the completion key into TagEnd, and any other action gives TagComp;
     * calling this replaces what isShowNext set.
     */
    public void updateShowTag(int act) {

        if (isLandscape) {
            if (act == EditorInfo.IME_ACTION_DONE) {
                compbt.setText(KeyCode.TagEnd);
            } else {
                compbt.setText(KeyCode.TagComp);
            }
        } else {
            if (act == EditorInfo.IME_ACTION_DONE) {
                compbts.setImageResource(R.drawable.bts_comp);
                compbts.setTag(KeyCode.TagEnd);
            } else {
                compbts.setImageResource(R.drawable.bts_ok);
                compbts.setTag(KeyCode.TagComp);
            }
        }

    }

    public void setChirography() {
        if (Build.MODEL.equals("P752") || Build.MODEL.equals("P709") || Build.MODEL.equals("P712")) {
            penWriterView.setPenThickness(12);
        } else if (Build.MODEL.equals("P738") || Build.MODEL.equals("Umix2") || Build.MODEL.equals("P388")) {
            penWriterView.setPenThickness(6);
        } else {
            // Models not listed get a density-scaled thickness; e.g. a density of 2 gives 40.
            penWriterView.setPenThickness(20.0F * KeyCode.density());//按屏幕密度设置画笔粗细
        }
    }
}
