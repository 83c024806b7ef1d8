/*
 * Builds a picture-coloring answer area: a vertical layout with the picture to be colored above a
 * strip of ten color swatches. The palette starts with the distinct answer colors from the
 * fill-position list and is topped up with random colors kept apart from those already chosen. It
 * is then shuffled and painted onto the swatches, with one preselected. Tapping a swatch sets or
 * applies the fill color on the image view and moves the highlight border. Fill tracks read from
 * and replayed onto the image view carry the user's coloring out and back in.
 */
package com.dortevio.noah_exam.subview.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.exam.util.BitmapUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.PicFillSubInfo;
import com.dortevio.noah_exam.QuickFill;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PicFillColorActorView extends LinearLayout {
    private static final int SELECT_COLOR_COUNT = 10;
    private Context mContext;
    /**
     * Palette colors indexed by swatch id; every slot starts fully transparent and keeps that
     * value if the palette loop stops before filling it.
     */
    private int[] mSelectColors = new int[SELECT_COLOR_COUNT];
    private PicFillColorImageView mPic2FillIV;
    private ImageButton mPenBtn;
    private LinearLayout mSelectColorsLinear;
    private ArrayList<CheckImageView> mSelectColorIVList;  //图片填色 选色的图片视图数组
    List<PicFillSubInfo.PicFillPosInfo> fillPosInfoList;
    private String mFillPicPath;

    public PicFillColorActorView(Context context, List<PicFillSubInfo.PicFillPosInfo> fillPosInfoList, String fillPicPath
            , int layoutWidth) {
        super(context);
        mContext = context;
        mFillPicPath = fillPicPath;
        // Must be assigned before initUI runs, because initUI reads the list to seed the palette.
        this.fillPosInfoList = fillPosInfoList;
        setOrientation(VERTICAL);
        initUI();
    }

    private void initUI() {
        mPic2FillIV = new PicFillColorImageView(mContext);
        mPic2FillIV.setBackgroundColor(Color.TRANSPARENT);
        mPic2FillIV.setMarkEdge(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mPic2FillIV, params);

        mSelectColorsLinear = new LinearLayout(mContext);
        mSelectColorsLinear.setOrientation(HORIZONTAL);
        mSelectColorsLinear.setBackgroundResource(R.drawable.ne_select_color_bg);
        mSelectColorsLinear.setGravity(Gravity.CENTER_HORIZONTAL);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START;
        params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.padding_40);
        params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.padding_40);
        addView(mSelectColorsLinear, params);

        //init select color buttons
        mSelectColorIVList = new ArrayList<CheckImageView>();
        //添加颜色时的监听器,使得选中颜色上有边框
        OnClickListener checkedListener = new SelectColorClickListener();
        // Placeholder value 0 for unfilled palette slots; the duplicate check against answer
        // colors also sees these slots.
        final int DRAWING_SECETC = Color.argb(0, 0, 0, 0);
        int drawing_pic_w = mContext.getResources().getDimensionPixelSize(R.dimen.pic_fill_color_item_w);
        int drawing_left_w = mContext.getResources().getDimensionPixelSize(R.dimen.padding_12);
        int drawing_pic_h = mContext.getResources().getDimensionPixelSize(R.dimen.pic_fill_color_item_h);
        // Each swatch gets id i so the click listener can index mSelectColors directly; every
        // swatch is inserted at position 0, so id 9 ends up leftmost and id 0 rightmost, and only
        // id 0 gets no right margin.
        for (int i = 0; i < SELECT_COLOR_COUNT; i++) {
            CheckImageView checkIV = new CheckImageView(mContext);
            LinearLayout.LayoutParams selColParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            selColParam.width = drawing_pic_w;
            selColParam.height = drawing_pic_h;
            if (i != 0) {
                selColParam.rightMargin = drawing_left_w;
            }
            selColParam.gravity = Gravity.CENTER;
            checkIV.setLayoutParams(selColParam);
            checkIV.setId(i);
            checkIV.setOnClickListener(checkedListener);
            mSelectColorsLinear.addView(checkIV, 0);
            mSelectColorIVList.add(checkIV);
            mSelectColors[i] = DRAWING_SECETC;
        }

        mPenBtn = new ImageButton(mContext);
        mPenBtn.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins here are raw pixels, not dimension resources.
        lp.leftMargin = 40;
        lp.rightMargin = 20;
        mSelectColorsLinear.addView(mPenBtn, lp);

        //添加选色
        Bitmap bm = BitmapUtil.createScaleBitmapCatchException(mFillPicPath);
        // Without a bitmap the image view is left empty and restoreUserInput later returns without
        // replaying anything.
        if (bm != null) {
            mPic2FillIV.setFillBitmap(bm);
        }
        int argb;
        int index = 0;
        if (fillPosInfoList != null) {
            for (int i = 0; i < fillPosInfoList.size(); i++) {
                ArrayList<String> answerColor = fillPosInfoList.get(i).answerList;
                if (answerColor != null) {
                    for (int j = 0; j < answerColor.size(); j++) {
                        //颜色字符串缺少‘#’时补上
                        String colorString = answerColor.get(j);
                        // Answer colors may omit the leading '#', which Color.parseColor requires;
                        // an unparsable string is skipped rather than stopping the palette build.
                        if (!colorString.startsWith("#")) {
                            colorString = "#" + colorString;
                        }
                        try {
                            argb = Color.parseColor(colorString);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            continue;
                        }

                        // arrayContains scans all ten slots, so a repeated answer color occupies
                        // only one swatch.
                        if (arrayContains(mSelectColors, argb)) {
                            continue;
                        }
                        if (index >= SELECT_COLOR_COUNT) {
                            break;
                        }
                        mSelectColors[index++] = argb;
                    }
                }
                if (index >= SELECT_COLOR_COUNT) {
                    break;
                }
            }
        }

        final float MIN_HSV_DISTANCE = 120f;
        long startSetColorTime = System.currentTimeMillis();
        // Random candidates must be at least 120 away in scaled HSV space and also outside
        // tolerance 40 under QuickFill.compareColor from every color already in the first index
        // slots; the literal 40 is an int, so it selects the int overload.
        while (index < SELECT_COLOR_COUNT) {
            int r = (int) (Math.random() * 255);
            int g = (int) (Math.random() * 255);
            int b = (int) (Math.random() * 255);
            int color = Color.rgb(r, g, b);

            if (!colorsContains(mSelectColors, index, color, MIN_HSV_DISTANCE)
                    && !colorsContains(mSelectColors, index, color, 40)) {
                mSelectColors[index++] = color;
            }

            // After three seconds of rejected candidates the loop gives up, leaving the remaining
            // slots transparent.
            if (System.currentTimeMillis() - startSetColorTime > 3000) {
                break;
            }
        }

        // Shuffling mixes answer colors among random ones so their swatch positions do not follow
        // answer order.
        shuffleArray(mSelectColors);

        for (int i = 0; i < SELECT_COLOR_COUNT; i++) {
            ImageView iv = mSelectColorIVList.get(i);
            iv.setBackgroundColor(mSelectColors[i]);
        }

        if (mSelectColors.length == SELECT_COLOR_COUNT) {
            // Slot 9, the leftmost swatch, becomes the initial fill color and shows the selection
            // border.
            mPic2FillIV.setFillColor(mSelectColors[9]);
            mSelectColorIVList.get(9).setChecked(true);
        }

        mPenBtn.setVisibility(View.GONE);
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.padding_15);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomPadding);
    }


    private class SelectColorClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Ids come from setId in initUI, so only the ten swatches pass this check.
            if (v.getId() < SELECT_COLOR_COUNT) {
                int color = mSelectColors[v.getId()];
                // In mark-edge mode a tap fills immediately with the chosen color; otherwise the
                // color is only stored for the next fill on the picture.
                if (mPic2FillIV.isMarkEdge()) {
                    mPic2FillIV.fillBitmap(color);
                } else {
                    mPic2FillIV.setFillColor(color);
                }

                // Clears every other highlight first so exactly one swatch shows the border
                // afterwards.
                for (int i = 0; i < SELECT_COLOR_COUNT; i++) {
                    if (mSelectColorIVList.get(i).isChecked()) {
                        mSelectColorIVList.get(i).setChecked(false);
                        mSelectColorIVList.get(i).invalidate();
                    }
                }
                ((CheckImageView) v).setChecked(true);
                v.invalidate();
            }
        }
    }

    /**
     * Swatch that draws an orange stroked rectangle over its own bounds while checked.
     */
    private static class CheckImageView extends ImageView {

        private Paint mPaint = null;
        private boolean mBChecked = false;

        public CheckImageView(Context context) {
            super(context);
            init();
        }

        public CheckImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public void init() {
            int STROKE_W_8 = getResources().getDimensionPixelSize(R.dimen.stroke_w_8);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(STROKE_W_8);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.rgb(249, 158, 0));
        }

        /**
         * Does not redraw by itself; callers invalidate the view after changing the state.
         */
        public void setChecked(boolean bCheck) {
            mBChecked = bCheck;
        }

        public boolean isChecked() {
            return mBChecked;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!mBChecked) {
                return;
            }
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }

    /**
     * Fisher-Yates shuffle in place: for a length of 10, i runs from 9 down to 1 and swaps slot i
     * with a random slot in 0..i.
     */
    public void shuffleArray(int[] ar) {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            if (index < 0) index = -index;
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }

    // 前 len 个颜色中是否有与 compare 在 QuickFill.compareColor 容差内相近的颜色
    public boolean colorsContains(int[] array, int len, int compare, int fTolerance) {
        // Only the first len entries are compared, clamped to the array size; returns true at the
        // first match.
        if (len > array.length) {
            len = array.length;
        }

        boolean bIn = false;
        for (int i = 0; i < len; i++) {
            if (QuickFill.compareColor(array[i], compare, fTolerance)) {
                bIn = true;
                break;
            }
        }
        return bIn;
    }

    /**
     * HSV variant of the proximity check: the candidate is converted once and each of the first
     * len entries is converted into a reused array.
     */
    public boolean colorsContains(int[] array, int len, int compare, float fTolerance) {
        if (len > array.length) {
            len = array.length;
        }

        boolean bIn = false;
        float[] hsvOne = new float[3];
        float[] hsvTwo = new float[3];
        Color.colorToHSV(compare, hsvTwo);
        for (int i = 0; i < len; i++) {
            Color.colorToHSV(array[i], hsvOne);
            if (compareColorHSV(hsvOne, hsvTwo, fTolerance)) {
                bIn = true;
                break;
            }
        }
        return bIn;
    }

    /**
     * HSV 范围[0，360]，[0,1]，[0,1]；S、V 乘以 360 后计算欧氏距离
     *
     * @param fTolerance Euclidean distance Tolerance
     */
    public boolean compareColorHSV(float[] hsvOne, float[] hsvTwo, float fTolerance) {
        //计算颜色的欧氏距离
        float fEuclideanDis = (float) Math.sqrt(Math.pow(hsvOne[0] - hsvTwo[0], 2) + Math.pow((hsvOne[1] - hsvTwo[1]) * 360, 2) + Math.pow((hsvOne[2] - hsvTwo[2]) * 360, 2));
        // Hue difference is taken directly, without wrapping. Example with equal S and V: hues 10
        // and 100 give a distance of 90, which is below 120, so they count as near. Hues 350 and
        // 10 give 340.
        return fEuclideanDis < fTolerance;
    }

    public boolean arrayContains(int[] array, int compare) {
        boolean bIn = false;
        for (int i : array) {
            if (i == compare) {
                bIn = true;
                break;
            }
        }
        return bIn;
    }


    /**
     * Locking hides the whole swatch strip and disables the picture so no further fills occur;
     * unlocking reverses both.
     */
    public void setCanDo(boolean bEditAble) {
        if (!bEditAble) {
            mSelectColorsLinear.setVisibility(View.GONE);
            mPic2FillIV.setEnabled(false);
        } else {
            mSelectColorsLinear.setVisibility(View.VISIBLE);
            mPic2FillIV.setEnabled(true);
        }
    }

    /**
     * Delegates to the image view, which checks the screen point against the expected answer.
     */
    public boolean matchAtPoint(int xScreen, int yScreen, int answer) {
        return mPic2FillIV.matchAtPoint(xScreen, yScreen, answer);
    }

    public List<PicFillColorImageView.FillTrack> getFillTrack() {
        return mPic2FillIV.getFillTrack();
    }

    /**
     * Replays each saved fill in list order over the whole bitmap at its stored touch point and
     * color; order matters because later fills paint over earlier ones. Outside mark-edge mode
     * each track keeps the freshly computed line list, and the list is then installed on the image
     * view.
     */
    public void restoreUserInput(List<PicFillColorImageView.FillTrack> fillTrackList) {
        if (fillTrackList == null) {
            return;
        }

        Bitmap fillBmp = mPic2FillIV.getFillBitmap();
        if (fillBmp == null) return;

        for (int i = 0; i < fillTrackList.size(); i++) {
            PicFillColorImageView.FillTrack fillTrack = fillTrackList.get(i);
            List<QuickFill.Line> lineList = mPic2FillIV.fillRegion(fillBmp, new Rect(0, 0, fillBmp.getWidth(), fillBmp.getHeight())
                    , fillTrack.touchX, fillTrack.touchY, fillTrack.fillColor);
            if (!mPic2FillIV.isMarkEdge()) {
                fillTrack.lineList = lineList;
            }
        }
        mPic2FillIV.setFillTrack(fillTrackList);
    }
}
