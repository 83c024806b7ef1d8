/*
 * Base activity that keeps AutoSize screen adaptation current and gives subclasses two reusable
 * dialogs. Screen size is pushed into the shared AutoSizeConfig and density is converted on
 * resume, restart and configuration change. getResources re-applies the conversion whenever the
 * system density differs from the last recorded value. A progress dialog and an animated-image
 * dialog are each built on first show and then reused, with later calls only updating their text
 * and image; each hide method does nothing until the matching show has built its dialog.
 */
package com.dortevio.mistakenote;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.dialog.CustomDialog;
import com.dortevio.mistakenote.util.Utils;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;
import me.jessyan.autosize.utils.ScreenUtils;

public class CommonActivity extends FragmentActivity implements CustomAdapt {
    /**
     * Last display density seen by setDensityByAutoSize; it starts at 0, so the first getResources
     * call always runs the conversion.
     */
    private float density;
    protected ProgressDialog mProgressDialog;
    protected Dialog mAnimDialog;
    private TextView mAnimTv;
    private ImageView mAnimIv;
    private Button mAnimBtn;
    /**
     * Static, so the flag is shared by every instance of this class and its subclasses, not kept
     * per screen.
     */
    protected static boolean mIsSmallPrinterPrinting = false;

    public void showLoadDialog(String msg) {
        if(isFinishing()) return;
        // Built once and reused, so on later calls msg only replaces the message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, 3);
            mProgressDialog.setTitle(null);
            mProgressDialog.setMessage(msg);
            mProgressDialog.setIndeterminate(true);
            // The back key can cancel the dialog but touches outside cannot; the cancel listener
            // does nothing, so callers get no notice of a cancel.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        } else {
            mProgressDialog.setMessage(msg);
        }
        mProgressDialog.show();
    }

    protected void setAnimDialogText(String text) {
        if(mAnimTv != null) {
            mAnimTv.setText(text);
        }
    }

    public void hideLoadDialog() {
        // No dismiss happens before the first show or while the activity is finishing.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void hideAnimDialog() {
        // mAnimIv is only set when showAnimDialog or showAnimDialog1 builds the dialog, so before
        // that this method does nothing at all.
        if(mAnimIv!= null) {
            if (mAnimIv.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) mAnimIv.getBackground();
                if (animationDrawable.isRunning()) {
                    // Stopped before dismissing so the animation is not left running after the
                    // dialog is gone.
                    animationDrawable.stop();
                }
            }
            if (mAnimDialog != null && mAnimDialog.isShowing() && !isFinishing()) {
                mAnimDialog.dismiss();
            }
        }
    }

    protected void stopAnimDialogAnim() {
        if (mAnimIv != null && mAnimIv.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mAnimIv.getBackground();
            animationDrawable.stop();
        }
    }

    protected void showAnimDialog(int resId, String msg) {
        // The first call inflates the layout and caches its image, text and button views in fields
        // that showAnimDialog1 also uses; the content is added to the CustomDialog that ends up in
        // mAnimDialog.
        if (mAnimDialog == null) {
            mAnimDialog = new Dialog(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_anim, null);
            mAnimIv = (ImageView) view.findViewById(R.id.dialog_anim_iv);
            mAnimTv = (TextView) view.findViewById(R.id.dialog_anim_tv);
            mAnimBtn = (Button) view.findViewById(R.id.dialog_anim_btn);
            mAnimDialog = new CustomDialog(this, R.style.print_custom_dialog);
            mAnimDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mAnimTv.setText(msg);
        // Any drawable resource can be shown, but only an AnimationDrawable background is started.
        mAnimIv.setBackgroundResource(resId);
        if (mAnimIv.getBackground() instanceof AnimationDrawable && !isFinishing()) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mAnimIv.getBackground();
            animationDrawable.start();
        }
        WindowManager.LayoutParams layoutParams = mAnimDialog.getWindow().getAttributes();
        // The window width is set to 400 dp, converted by Utils.dp2px, on every show.
        layoutParams.width = Utils.dp2px(400);
        mAnimDialog.getWindow().setAttributes(layoutParams);
        mAnimDialog.setCanceledOnTouchOutside(false);
        mAnimDialog.show();
    }
    /**
     * Like showAnimDialog but enlarges the image to 231 x 198 dp and the text to 28 dip; these
     * sizes stay on the shared views, so a later showAnimDialog keeps them because it never resets
     * them.
     */
    protected void showAnimDialog1(int resId, String msg) {
        if (mAnimDialog == null) {
            mAnimDialog = new Dialog(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_anim, null);
            mAnimIv = (ImageView) view.findViewById(R.id.dialog_anim_iv);
            mAnimTv = (TextView) view.findViewById(R.id.dialog_anim_tv);
            mAnimBtn = (Button) view.findViewById(R.id.dialog_anim_btn);
            mAnimDialog = new CustomDialog(this, R.style.print_custom_dialog);
            mAnimDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mAnimTv.setText(msg);
        mAnimIv.setBackgroundResource(resId);
        // The cast requires the image's parent in the dialog layout to be a LinearLayout,
        // otherwise it throws ClassCastException.
        LinearLayout.LayoutParams  layoutParams= (LinearLayout.LayoutParams) mAnimIv.getLayoutParams();
        layoutParams.width = Utils.dp2px(231);
        layoutParams.height = Utils.dp2px(198);
        mAnimIv.setLayoutParams(layoutParams);
        mAnimTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
        if (mAnimIv.getBackground() instanceof AnimationDrawable && !isFinishing()) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mAnimIv.getBackground();
            animationDrawable.start();
        }
        WindowManager.LayoutParams layoutParams1 = mAnimDialog.getWindow().getAttributes();
        layoutParams1.width = Utils.dp2px(400);
        mAnimDialog.getWindow().setAttributes(layoutParams1);
        mAnimDialog.setCanceledOnTouchOutside(false);
        mAnimDialog.show();
    }

    protected void smallPrinterConnectSuccess(){

    }

    protected void smallPrinterConnectFail(){

    }

    protected void sendDisconnectDeviceMsg(){

    }

    protected void cancelDisconnectDeviceMsg(){

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen size is refreshed before converting so AutoSize works from current dimensions;
        // onRestart and onConfigurationChanged run the same pair.
        setScreenWidthHeight();
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);
    }

    @Override
    public boolean isBaseOnWidth() {
        // Adapts by width, so the screen width is mapped onto the dp value from getSizeInDp.
        return true;
    }

    @Override
    public float getSizeInDp() {
        // Takes the longer side so the value does not change with orientation; for example 1920 x
        // 1080 in either orientation gives 1920 / 1.5 = 1280 dp.
        int screenWidth = Utils.getScreenWidth(this);
        if (screenWidth < Utils.getScreenHeight(this)) {
            screenWidth = Utils.getScreenHeight(this);
        }
        return screenWidth / 1.5F;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setScreenWidthHeight();
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setScreenWidthHeight();
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);
    }

    @Override
    public Resources getResources() {
        // Runs on every resources access so a density reset by the system is adapted again before
        // the caller reads it.
        setDensityByAutoSize();
        return super.getResources();
    }

    /**
     * 重置屏幕宽高
     */
    public void setScreenWidthHeight() {
        // Reads the size through the application context and writes it into the AutoSizeConfig
        // singleton, state shared by every activity.
        int[] screenSize = ScreenUtils.getScreenSize(getApplicationContext());
        int width = screenSize[0];
        int height = screenSize[1];
        AutoSizeConfig.getInstance().setScreenWidth(width);
        AutoSizeConfig.getInstance().setScreenHeight(height);
    }

    /**
     * 检测density是否发生改变
     */
    private void setDensityByAutoSize() {
        // super.getResources is used here because this class's getResources calls back into this
        // method.
        float tempDensity = super.getResources().getDisplayMetrics().density;
        if (density != tempDensity) {
            // getSizeInDp reads getResources() again; recording first keeps it from converting again
            density = tempDensity;
            setScreenWidthHeight();
            try {
                // A failed conversion is only logged; density was already recorded, so later calls
                // do not retry unless the density changes again.
                AutoSizeCompat.autoConvertDensityOfCustomAdapt(super.getResources(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read again after converting so the stored value is the adapted density, and later
            // calls convert only when something else changes it.
            density = super.getResources().getDisplayMetrics().density;
        }
    }

}
