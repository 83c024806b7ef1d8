/*
 * Sizes the single image view to the full screen width and to the height that keeps the introduce
 * drawable's aspect ratio.
 */
package com.dortevio.mistakenote;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;

public class IntroduceActivity extends BaseAllActivity {

    private ImageView contentImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduc);

        contentImage = (ImageView) findViewById(R.id.image);

        contentImage.getBackground();

        // 只读取图片尺寸，不解码像素
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes the decode fill only outWidth and outHeight and return no
        // bitmap, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.introduce, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        WindowManager windowManager =(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display=windowManager.getDefaultDisplay();
        DisplayMetrics metrics=new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth =metrics.widthPixels;

        // 按屏幕宽度等比缩放图片高度
        float  scaleWidth = (float) screenWidth/(float)imageWidth;

        // For example, a 720×2000 image on a 1080-pixel-wide screen gives a factor of 1.5 and a
        // height of 3000 px, which is truncated to an int below.
        float newbitmapHeight = scaleWidth*imageHeight;

        // The new params are LinearLayout ones, which fit a LinearLayout parent.
        contentImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) newbitmapHeight));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
