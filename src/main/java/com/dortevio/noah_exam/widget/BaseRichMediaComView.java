/*
 * Turns text holding media tags into drawn text with clickable media views laid on top of it.
 * draw() clears the recorded media and has coverMediaTag2 swap each known tag for a fill
 * placeholder from Util.createNorFillCont, noting each tag's path, size and numeric id. It then
 * renders the rewritten text in a CustomFillComView. Fill positions that view reports for the
 * media group are matched back to the notes by id, and a subclass view, or a plain Button, is
 * placed at each one. A click reports path, video start time, fill id, this view's id and tag.
 */
package com.dortevio.noah_exam.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.dortevio.exam.util.Util;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRichMediaComView extends AbsoluteLayout {

    /**
     * Group id stamped on every media placeholder and used again to query their positions; the two
     * uses must stay equal or no overlay is placed.
     */
    public static final int CUSTOM_FILL_GROUP_ID_MEDIA = 20121012;
    private Context mContext;
    private CustomFillComView mCustomView;
    private IMediaViewClickListener mMediaViewListener;
    private int mComViewId;
    /**
     * Cleared at the start of every draw, so it only holds the media found in the latest text.
     */
    private ArrayList<MediaFillInfo> mMediaFillInfo;
    /**
     * Filled only from a PushVideo block; a later draw with no start-time block leaves the
     * previous value in place.
     */
    private String videoStartTime = "";

    public BaseRichMediaComView(Context context, int id) {
        super(context);
        mContext = context;
        mComViewId = id;
        mMediaFillInfo = new ArrayList<>();
        mCustomView = new CustomFillComView(mContext);
    }

    /**
     * Runs every tag over the text in turn, each pass working on the previous pass's output. A
     * null src gives "", and null tags return src unchanged. Example, tag "X" on
     * "a<X>p1</X>b<X>p2</X>c": pass one records path "p1" with id 2000 and appends "a" plus
     * prefix, placeholder and postfix. Pass two records "p2" with id 2001. Pass three finds no
     * head, appends "c" and stops.
     */
    private String coverMediaTag2(String src, MediaTagInfo[] tags) {


        // Screen density, read up front, is used to scale the placeholder size for questionVideo
        // and PushFlash.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        if (src == null) {
            return "";
        }
        if (tags == null) {
            return src;
        }
        // Ids start at 2000 on each call and keep rising across all tags, so every placeholder in
        // one draw has a distinct id.
        int fillId = 2000;
        for (MediaTagInfo tag : tags) {
            switch (tag.tag) {
                case "questionVideo": {
                    final String FillTagHeadStr = "<" + tag.tag + ">";
                    final String FillTagTailStr = "</" + tag.tag + ">";
                    StringBuilder temp = new StringBuilder();
                    int srcLen = src.length();
                    int lastPos = 0;

                    String strHtmlImg = "";
                    int startIdx = -1;
                    int endIdx = -1;

                    // The srcLen bound only caps the loop count; the loop really ends at the break
                    // once no complete head/tail pair is left.
                    for (int i = 0; i < srcLen; i++) {
                        startIdx = -1;
                        endIdx = -1;
                        startIdx = src.indexOf(FillTagHeadStr, lastPos);
                        if (startIdx >= 0) {
                            // The tail is searched from the head's position, so the path is the
                            // text between this head and the next closing tag.
                            endIdx = src.indexOf(FillTagTailStr, startIdx);
                        }
                        if (startIdx >= 0 && endIdx >= 0) {
                            MediaFillInfo info = new MediaFillInfo();
                            info.tag = tag.tag;
                            info.width = tag.width;
                            info.height = tag.height;
                            info.path = src.substring(startIdx + FillTagHeadStr.length(), endIdx);
                            info.id = fillId++;
                            // Placeholder size is divided by density, e.g. width 300 at density
                            // 2.0 becomes 150, while the recorded info keeps 300 for the overlay
                            // view.
                            strHtmlImg = Util.createNorFillCont((int) (tag.width / metrics.density), (int) (tag.height / metrics.density), info.id, CUSTOM_FILL_GROUP_ID_MEDIA);
                            mMediaFillInfo.add(info);
                        }

                        // A head without a tail, or no head at all, copies the rest of the text
                        // unchanged.
                        if (endIdx < 0) {
                            temp.append(src.substring(lastPos));
                            break;
                        }
                        if (lastPos < srcLen) {
                            temp.append(src.substring(lastPos, startIdx));
                            temp.append(tag.prefix).append(strHtmlImg).append(tag.postfix);
                            lastPos = endIdx + FillTagTailStr.length();
                        }
                    }
                    src = temp.toString();
                }
                break;
                case "PushVideo": {
                    final String FillTagHeadStr = "<" + tag.tag + ">";
                    final String FillTagTailStr = "</" + tag.tag + ">";
                    StringBuilder temp = new StringBuilder();
                    int srcLen = src.length();
                    int lastPos = 0;

                    String strHtmlImg = "";
                    int startIdx = -1;
                    int endIdx = -1;

                    for (int i = 0; i < srcLen; i++) {
                        startIdx = -1;
                        endIdx = -1;
                        startIdx = src.indexOf(FillTagHeadStr, lastPos);
                        if (startIdx >= 0) {
                            endIdx = src.indexOf(FillTagTailStr, startIdx);
                        }
                        if (startIdx >= 0 && endIdx >= 0) {
                            MediaFillInfo info = new MediaFillInfo();
                            info.tag = tag.tag;
                            info.width = tag.width;
                            info.height = tag.height;
                            info.path = src.substring(startIdx + FillTagHeadStr.length(), endIdx);
                            info.id = fillId++;
                            // Unlike questionVideo, this case passes the raw width and height to
                            // the placeholder without density scaling.
                            strHtmlImg = Util.createNorFillCont(tag.width, tag.height, info.id, CUSTOM_FILL_GROUP_ID_MEDIA);
                            mMediaFillInfo.add(info);
                        }

                        if (endIdx < 0) {
                            temp.append(src.substring(lastPos));
                            break;
                        }
                        if (lastPos < srcLen) {
                            temp.append(src.substring(lastPos, startIdx));
                            temp.append(tag.prefix).append(strHtmlImg).append(tag.postfix);
                            lastPos = endIdx + FillTagTailStr.length();
                        }
                    }
                    // Offsets 16 and 17 are the lengths of "<videoStartTime>" and
                    // "</videoStartTime>". The value between them is kept, and the whole block is
                    // cut from the output.
                    if (src.contains("<videoStartTime>") && src.contains("</videoStartTime>")) {
                        int startIdx2 = temp.indexOf("<videoStartTime>");
                        int endIdx2 = temp.indexOf("</videoStartTime>");
                        videoStartTime = temp.substring(startIdx2 + 16, endIdx2);
                        temp = temp.replace(startIdx2, endIdx2 + 17, "");
                    }
                    src = temp.toString();
                }
                break;
                // Same handling as questionVideo, including the density-scaled placeholder size.
                case "PushFlash": {
                    final String FillTagHeadStr = "<" + tag.tag + ">";
                    final String FillTagTailStr = "</" + tag.tag + ">";
                    StringBuilder temp = new StringBuilder();
                    int srcLen = src.length();
                    int lastPos = 0;

                    String strHtmlImg = "";
                    int startIdx = -1;
                    int endIdx = -1;

                    for (int i = 0; i < srcLen; i++) {
                        startIdx = -1;
                        endIdx = -1;
                        startIdx = src.indexOf(FillTagHeadStr, lastPos);
                        if (startIdx >= 0) {
                            endIdx = src.indexOf(FillTagTailStr, startIdx);
                        }
                        if (startIdx >= 0 && endIdx >= 0) {
                            MediaFillInfo info = new MediaFillInfo();
                            info.tag = tag.tag;
                            info.width = tag.width;
                            info.height = tag.height;
                            info.path = src.substring(startIdx + FillTagHeadStr.length(), endIdx);
                            info.id = fillId++;
                            strHtmlImg = Util.createNorFillCont((int) (tag.width / metrics.density), (int) (tag.height / metrics.density), info.id, CUSTOM_FILL_GROUP_ID_MEDIA);
                            mMediaFillInfo.add(info);
                        }
                        if (endIdx < 0) {
                            temp.append(src.substring(lastPos));
                            break;
                        }
                        if (lastPos < srcLen) {
                            temp.append(src.substring(lastPos, startIdx));
                            temp.append(tag.prefix).append(strHtmlImg).append(tag.postfix);
                            lastPos = endIdx + FillTagTailStr.length();
                        }
                    }
                    src = temp.toString();
                }
                break;
                default: {
                    // Any other tag is matched in its self-closing form <tag src="..."/>, and the
                    // path is the src attribute value.
                    final String FillTagHeadStr = "<" + tag.tag + " src=\"";
                    final String FillTagTailStr = "\"/>";
                    StringBuilder temp = new StringBuilder();
                    int srcLen = src.length();
                    int lastPos = 0;

                    String strHtmlImg = "";
                    int startIdx = -1;
                    int endIdx = -1;

                    for (int i = 0; i < srcLen; i++) {
                        startIdx = -1;
                        endIdx = -1;
                        startIdx = src.indexOf(FillTagHeadStr, lastPos);
                        if (startIdx >= 0) {
                            endIdx = src.indexOf(FillTagTailStr, startIdx);
                        }
                        if (startIdx >= 0 && endIdx >= 0) {
                            MediaFillInfo info = new MediaFillInfo();
                            info.tag = tag.tag;
                            info.width = tag.width;
                            info.height = tag.height;
                            info.path = src.substring(startIdx + FillTagHeadStr.length(), endIdx);
                            info.id = fillId++;
                            // Raw tag size is used here, with no density scaling.
                            strHtmlImg = Util.createNorFillCont(tag.width, tag.height, info.id, CUSTOM_FILL_GROUP_ID_MEDIA);
                            mMediaFillInfo.add(info);
                        }

                        if (endIdx < 0) {
                            temp.append(src.substring(lastPos));
                            break;
                        }
                        if (lastPos < srcLen) {
                            temp.append(src.substring(lastPos, startIdx));
                            temp.append(tag.prefix).append(strHtmlImg).append(tag.postfix);
                            lastPos = endIdx + FillTagTailStr.length();
                        }
                    }
                    src = temp.toString();
                }
            }
        }
        return src;
    }

    public void draw(String src, MediaTagInfo[] tags, int tagCondWidth) {

        // Clearing first keeps ids from an earlier draw from matching this draw's fill positions.
        mMediaFillInfo.clear();
        src = coverMediaTag2(src, tags);

        mCustomView.reDrawComView(src, tagCondWidth);
        // The text view is added first so that media overlays added below sit above it.
        removeAllViews();
        addView(mCustomView);

        List<CustomFillComView.FillPosInfo> posList = mCustomView.getFillPosInfoListByGroup(CUSTOM_FILL_GROUP_ID_MEDIA);
        if (posList != null) {
            int posNum = posList.size();
            for (int i = 0; i < posNum; i++) {
                CustomFillComView.FillPosInfo pos = posList.get(i);
                // A position whose id has no recorded info is skipped without an overlay.
                final MediaFillInfo info = getMediaInfo(pos.id);
                if (info != null) {
                    View view = getTagView(info.tag);
                    // getTagView may return null; a plain Button then stands in so the media is
                    // still clickable.
                    if (view == null) {
                        view = new Button(mContext);
                    }
                    final String path = info.path;
                    final int itemId = pos.id;
                    final String tag = info.tag;
                    // path, itemId and tag are copied per item, but videoStartTime is read from
                    // the field at click time.
                    view.setOnClickListener(v -> {
                        if (mMediaViewListener != null) {
                            mMediaViewListener.onClick(path, videoStartTime, itemId, mComViewId, tag);
                        }
                    });
                    // Overlay size comes from the tag's unscaled width and height, placed at the
                    // position the text view reported.
                    AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(info.width, info.height, pos.x, pos.y);
                    addView(view, p);
                }
            }
        }
    }

    //tag对应的View
    public abstract View getTagView(String tag);


    /**
     * Linear search by id; returns null when nothing matches.
     */
    private MediaFillInfo getMediaInfo(int id) {
        for (int i = 0; i < mMediaFillInfo.size(); i++) {
            if (mMediaFillInfo.get(i).id == id) {
                return mMediaFillInfo.get(i);
            }
        }
        return null;
    }

    public void setMediaViewClickListener(IMediaViewClickListener l) {
        mMediaViewListener = l;
    }

    public void setTagGroupId(int groupId) {
        mCustomView.setTagGroupId(groupId);
    }

    public CustomFillComView getCustomFillComView() {
        return mCustomView;
    }

    public void setFontSize(int textSize) {
        if (mCustomView == null) {
            return;
        }
        mCustomView.setFontSize(textSize);
    }

    public void setLineSpace(int lineSpace) {
        if (mCustomView == null) {
            return;
        }
        mCustomView.setLineSpace(lineSpace);
    }

    public void setPaintColor(int paintColor) {
        if (mCustomView == null) {
            return;
        }
        mCustomView.setPaintColor(paintColor);
    }

    public interface IMediaViewClickListener {
        void onClick(String path,String videoStartTime, int fillId, int viewId, String tag);
    }

    public static class MediaFillInfo {
        public int x;
        public int y;
        public String tag;
        public String path;
        public int id;
        public int width;
        public int height;
    }

    /**
     * prefix and postfix are placed around each placeholder and default to empty, so they add
     * nothing unless set.
     */
    public static class MediaTagInfo {
        public String tag;
        public String prefix = "";
        public String postfix = "";
        public int width;
        public int height;
    }
}
