package com.dortevio.knowledge.view.textsoundview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dortevio.knowledge.KnowledgeApplication;
import com.dortevio.textpage.text.Html;

/**
 * Loads an <img> source from a local file at its natural size. An empty source or a file that
 * fails to decode gets a 1x1 placeholder, so the text still lays out.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(source)) {
            String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            Drawable placeholder = new BitmapDrawable();
            placeholder.setBounds(0, 0, 1, 1);
            return placeholder;
        }
        Context context = KnowledgeApplication.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        Drawable drawable = new BitmapDrawable(resources, bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
