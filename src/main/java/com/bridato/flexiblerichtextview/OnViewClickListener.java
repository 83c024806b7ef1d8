package com.bridato.flexiblerichtextview;

import android.widget.ImageView;

/**
 * Clicks on the images and attachments of a FlexibleRichTextView.
 */
public interface OnViewClickListener {
    void onImgClick(ImageView imageView);

    void onAttClick(Attachment attachment);
}
