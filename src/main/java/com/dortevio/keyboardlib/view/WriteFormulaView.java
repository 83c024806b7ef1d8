/*
 * A handwriting panel for formulas: it inflates a layout, sizes the writing area from the Constant
 * keyboard dimensions, and registers itself as the pen view's recognition listener. When a stroke
 * set finishes, onRecogFinish clears old candidates and ocr sends the point track to a remote
 * service through NoahMessenger. Each LaTeX string that comes back is rendered to a bitmap and
 * shown in one of three result ImageViews, and the string itself is kept as that view's tag.
 * Tapping a candidate, or the number, hide or complete button (which commit the first candidate
 * through autosub), passes the tag string to the IkeyBoarHandler and clears the pad. Most click
 * paths call the handler without a null check, so addKeyBoarHandler must run before any of them
 * fire.
 */
package com.dortevio.keyboardlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridato.flexiblerichtextview.FlexibleRichTextViewExt;
import com.dortevio.keyboardlib.DortevioKeyboard;
import com.dortevio.keyboardlib.tools.Constant;
import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.keyboardlib.tools.NetReplaceTagTool;
import com.dortevio.knowledge.R;
import com.dortevio.noahmessenger.NoahMessenger;
import com.dortevio.penwriterlib.net.bean.BeanOcrResult;
import com.dortevio.penwriterlib.net.bean.TrackInfo;
import com.dortevio.penwriterlib.net.bean.TrackInfoOuter;

import java.util.ArrayList;
import java.util.List;

public class WriteFormulaView extends FrameLayout implements HavonFormulaView.OnRecognizeListener {
    private final static String TAG = "WriteFormulaView";

    private HavonFormulaView penWriterView;
    private KeyVied delbt;
    private KeyVied compbt;
    private ImageView wirbt;
    private IkeyBoarHandler mKeyBoarHandler;
    private TextView info;
    /**
     * Flipped by clickErase after being passed to setEraseMode, so the pen takes the value held
     * before the flip. Callers set it to false and then call clickErase to force drawing mode,
     * which leaves it true.
     */
    private boolean isErase = true;
    private boolean isCompEnable = false;
    private ImageView normalhidebt;
    private NetReplaceTagTool netReplaceTagTool;
    private RelativeLayout penwriterview;
    private LinearLayout funlay;
    private FlexibleRichTextViewExt richTextView;
    private View typeGroup;

    private ImageView resultImgView1;
    private ImageView resultImgView2;
    private ImageView resultImgView3;

    /**
     * Screen size in pixels, read once in init, so isLandscape reflects the orientation at
     * construction time only.
     */
    private int maxw;
    private int maxh = 0;

    private boolean isLandscape = false;//是否横屏
    /**
     * Holds the three result views in order; ocr fills them by index, and slot 0 is the candidate
     * that autosub and hideWindow commit.
     */
    ImageView[] imageViews;

    public WriteFormulaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WriteFormulaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WriteFormulaView(Context context) {
        super(context);
        init();
    }

    private void init() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        maxw = dm.widthPixels;
        maxh = dm.heightPixels;
        if (maxw > maxh) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }

        View view = null;
        // Only these two exact pixel sizes get the small layout; every other screen size uses the
        // regular one.
        if ((dm.widthPixels == 1280 && dm.heightPixels == 752) || (dm.widthPixels == 800 && dm.heightPixels == 1232)) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.writekkeyboar_lay_small, null);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.writekkeyboar_lay, null);
        }

        addView(view);
        typeGroup = view.findViewById(R.id.typeGroup);

        netReplaceTagTool = new NetReplaceTagTool(getContext());

        resultImgView1 = (ImageView) view.findViewById(R.id.result_show1);
        resultImgView2 = (ImageView) view.findViewById(R.id.result_show2);
        resultImgView3 = (ImageView) view.findViewById(R.id.result_show3);
        penwriterview = (RelativeLayout) view.findViewById(R.id.penwriterview);
        imageViews = new ImageView[]{resultImgView1,resultImgView2,resultImgView3};

        funlay = (LinearLayout) view.findViewById(R.id.funlay);
        richTextView = new FlexibleRichTextViewExt(getContext());

        // The writing area gets what is left of the keyboard height after the click strip, twice
        // the margin and a fixed 10 px gap. For example, KeyBoardHeight 500, click height 100 and
        // margin 20 give margin_top 140 and h = 500 - 140 - 10 = 350, so each side button is 175
        // tall.
        int margin_top = Constant.KeyBoardClickHeight + (int)getResources().getDimension(R.dimen.write_tb_margin)*2;
        int h0f = 5 * 2;
        int h = Constant.KeyBoardHeight - margin_top - h0f;
        penWriterView = (HavonFormulaView) view.findViewById(R.id.penwriter_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) penwriterview.getLayoutParams();
        layoutParams.height = h ;
        penWriterView.setRemainStroke(true);

        penWriterView.setOnRecognizeListener(this);

        info = (TextView) view.findViewById(R.id.info);
        penWriterView.setInfoView(info);

        wirbt = (ImageView) view.findViewById(R.id.wirbt);
        wirbt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 2 only adds a warning toast; the candidate is still committed and the
                // number key is still sent.
                if (DortevioKeyboard.AnswerKeyType == 2) {
                    Toast.makeText(getContext(), "本题建议使用手写作答，否则无法识别！", Toast.LENGTH_SHORT).show();
                }

                autosub();
                mKeyBoarHandler.PressKeyCode(KeyCode.TagNumber);
            }
        });

        // Each of the two side buttons takes half the area height, and compbt's top margin uses
        // the same 10 px gap subtracted from h.
        int btHeight = h / 2;

        delbt = new KeyVied(getContext());
        delbt.setText(KeyCode.TagDel);
        funlay.addView(delbt);
        // setHeight casts the params to LinearLayout.LayoutParams, which holds only because the
        // button was added to funlay first.
        setHeight(delbt, btHeight, 0);

        compbt = new KeyVied(getContext());
        compbt.setText(KeyCode.TagComp);
        funlay.addView(compbt);
        setHeight(compbt, btHeight, h0f);

        normalhidebt = (ImageView) view.findViewById(R.id.normalhidebt);
        normalhidebt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autosub();
                mKeyBoarHandler.PressKeyCode(KeyCode.TagComp);
            }
        });
        // A tap commits that slot's string. Slots whose tag is empty after clearImg do nothing,
        // and unlike the other buttons this path tolerates a missing handler.
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mKeyBoarHandler != null) {
                        String content = (String) v.getTag();
                        if (content != null && content.length() > 0) {
                            mKeyBoarHandler.WriteContent(content);
                            clearData();
                        }
                    }
                }
            });
        }

        delbt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete discards the strokes and all candidates without committing any of them,
                // then sends the delete key.
                clearData();
                mKeyBoarHandler.PressKeyCode(KeyCode.TagDel);
            }
        });

        compbt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autosub();
                // The key code sent is read from the button's tag at click time, so it follows the
                // label chosen by isShowNext or updateShowTag.
                String tag = (String) v.getTag();
                mKeyBoarHandler.PressKeyCode(tag);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Visibility of the type switch is refreshed from the static flag on every visibility
        // change, including hiding.
        if (DortevioKeyboard.showChangeType)
            typeGroup.setVisibility(VISIBLE);
        else
            typeGroup.setVisibility(GONE);
    }

    //自动提交默认第一个答案
    private void autosub() {

        // Commits only a non-empty tag; after clearImg the tag is "", so nothing is written and
        // the pad is left as it is.
        String content = (String) resultImgView1.getTag();
        if (content != null && content.length() > 0) {
            mKeyBoarHandler.WriteContent(content);
            clearData();
        }
    }

    private void setHeight(KeyVied view, int height, int top) {
        LinearLayout.LayoutParams l1 = (LinearLayout.LayoutParams) view.getLayoutParams();
        l1.height = height;
        // Width is a fixed pixel count chosen by the orientation captured in init.
        if (isLandscape) {
            l1.width = 300;
        } else {
            l1.width = 200;
        }

        l1.topMargin = top;
    }

    private void clickErase() {
        penWriterView.setEraseMode(isErase);
        isErase = !isErase;
    }

    public void show() {
        setVisibility(VISIBLE);
        initData();
    }

    public void hide() {
        setVisibility(GONE);
        initData();
    }

    /**
     * Commits the first candidate without checking the handler, then resets the pad and candidates
     * through initData.
     */
    public void hideWindow() {

        if (resultImgView1 != null) {
            String content = (String) resultImgView1.getTag();
            if (content != null && content.length() > 0) {
                mKeyBoarHandler.WriteContent(content);
            }
        }

        initData();
        penWriterView.clear();
    }


    /**
     * Resets the pad, shows the hint text, drops candidates and forces drawing mode.
     */
    public void initData() {
        penWriterView.clear();
        info.setVisibility(VISIBLE);
        clearImg();
        isErase = false;
        clickErase();
    }

    private void clearData() {
        penWriterView.clear();
        clearImg();
    }

    private void clearImg() {
        resultImgView1.setImageDrawable(null);
        resultImgView2.setImageDrawable(null);
        resultImgView3.setImageDrawable(null);

        // Tags are reset to "" rather than null, which the length checks elsewhere treat as no
        // candidate.
        resultImgView1.setTag("");
        resultImgView2.setTag("");
        resultImgView3.setTag("");
    }


    public void addKeyBoarHandler(IkeyBoarHandler hander) {
        mKeyBoarHandler = hander;
    }


    @Override
    public void onRecogTemp(String[] strings, Path[] paths) {
    }

    /**
     * Builds the request from the raw points and the view size, with one empty answer and one
     * region covering the whole view. For example, a 1080x600 view sends the coordinate
     * "0,0,1080,600" with flag "3", serialized as JSON under the key "data".
     */
    private void ocr(short points[]) {

        TrackInfo trackInfo = new TrackInfo();
        trackInfo.setPoints(points);
        trackInfo.setImgWidth(getWidth());
        trackInfo.setImgHeight(getHeight());
        TrackInfoOuter trackInfoOuter = new TrackInfoOuter();
        trackInfoOuter.setTrackInfo(JSON.toJSONString(trackInfo));
        List<String> answerList = new ArrayList<>();
        answerList.add("");
        trackInfoOuter.setAnswerList(answerList);
        List<String> coordinateList = new ArrayList<>();
        String string = "0,0," + this.getWidth() + "," + this.getHeight();
        coordinateList.add(string);
        trackInfoOuter.setCoordinateList(coordinateList);

        trackInfoOuter.setFlag("3");
        Bundle bd = new Bundle();
        bd.putString("data", JSON.toJSONString(trackInfoOuter));

        NoahMessenger.messenger("com.dortevio.remoteservice")
                .send("ocrRecognizeAsync", bd, (isSuc, result) -> {
                    if (isSuc && result != null) {
                        String response = result.getString("result");
                        result.getString("data");
                        Log.v(TAG, "ocrRecognizeAsync result = " + response);
                        try {
                            // The response is a JSON array of results; every text entry of every
                            // non-null result is collected in order, with its latex wrapper tags
                            // stripped.
                            List<BeanOcrResult.LocalOcrResult> bodys = JSON.parseArray(response, BeanOcrResult.LocalOcrResult.class);
                            if (bodys == null || bodys.size() == 0) {
                                return;
                            }
                            List<String> resultStrList = new ArrayList<>();
                            for (int i = 0; i < bodys.size(); i++) {
                                BeanOcrResult.LocalOcrResult bean = bodys.get(i);
                                if (bean == null || bean.getText() == null) {
                                    continue;
                                }
                                for (int j = 0; j < bean.getText().size(); j++) {
                                    String resultStr = ((String) bean.getText().get(j)).replace("<latex>", "").replace("</latex>", "");
                                    resultStrList.add(resultStr);
                                }
                            }
                            // index counts only strings that rendered, so a null bitmap leaves its
                            // slot free for the next string. The first rendered candidate gets the
                            // colored style that marks the one autosub will commit.
                            int index = 0;
                            Bitmap bitmap = null;
                            for (String strResult : resultStrList) {
                                if (strResult == null) {
                                    continue;
                                }
                                Log.v("Noah---t", index + "-strResult=" + strResult);
                                if (index == 0) {
                                    bitmap = richTextView.getBitmap("$$\\huge{\\textrm{\\textcolor{40,156,255}{ " + strResult + " }}}$$");
                                } else {
                                    bitmap = richTextView.getBitmap("$${\\huge {" + strResult + "}}$$");
                                }
                                if (bitmap != null) {
                                    imageViews[index].setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                                    imageViews[index].setTag(strResult);
                                    index++;

                                }
                            }
                        } catch (Exception e) {
                            // On a parse or render failure the raw response is logged, and the
                            // slots hold whatever was filled before the error.
                            Log.e(TAG, response);
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onRecogFinish(String[] strings, Path[] paths, short[] points) {
        Log.w(TAG, "onRecogFinish: ");
        // Candidates are cleared before the asynchronous request so that a stale one cannot be
        // committed while waiting for the new result.
        clearImg();
        //OCR识别并显示识别结果
        ocr(points);
    }

    @Override
    public void updataEraseMode() {

        // Returns to drawing mode first. If erasing left no strokes (getNodeNum is 0) while a
        // candidate was shown, an empty string is written to the handler and the candidates are
        // dropped.
        isErase = false;
        clickErase();

        if (penWriterView.getNodeNum() == 0) {
            if (resultImgView1 != null) {
                String content = (String) resultImgView1.getTag();
                if (content != null && content.length() > 0) {
                    mKeyBoarHandler.WriteContent("");
                }
            }
            clearImg();
        }

    }

    /**
     * isCompEnable is only written here and mirrors the button's enabled state.
     */
    private void setCompBtEnable(boolean enable) {
        isCompEnable = enable;
        compbt.setEnabled(enable);
    }

    public void isShowNext(boolean isShow) {
        if (isShow) {
            compbt.setText(KeyCode.TagNext);
        } else {
            compbt.setText(KeyCode.TagComp);
        }
    }

    public void updateShowTag(int inputType) {
        // Input type 6 gets the end label; any other value falls back to the complete label.
        if (inputType == 6) {
            compbt.setText(KeyCode.TagEnd);
        } else {
            compbt.setText(KeyCode.TagComp);
        }
    }

    public void setChirography() {
        String model = Build.MODEL;
        // Stroke width depends on the device model: three models get 12, three others get 6, and
        // any other device gets density times 20, for example 40 at density 2.
        if (model.equals("P752") || model.equals("P709") || model.equals("P712")) {
            penWriterView.setStrokeThickness(12.0F);
        } else if (model.equals("P738") || model.equals("Umix2") || model.equals("P388")) {
            penWriterView.setStrokeThickness(6.0F);
        } else {
            penWriterView.setStrokeThickness(KeyCode.density() * 20);
        }
    }
}
