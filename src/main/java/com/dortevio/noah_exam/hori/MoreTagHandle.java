/*
 * Renders one tagged section of a paper into a parent view group and fetches the images it refers
 * to. createTagContentView parses the JSON payload. filter then rewrites each {{...}} token into
 * an img tag pointing at the download cache and records file name to decrypted URL in urlMap. For
 * the 生词 tag the content becomes a two-column grid of word cards; otherwise it is drawn as rich
 * media and tagged with its own text. addTagContent then downloads the URLs in urlMap. When the
 * count of finished files reaches the map size, a main-thread callback redraws the matching
 * children in place. urlMap lives as long as the instance and is shared by all its calls.
 */
package com.dortevio.noah_exam.hori;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.exam.net.CodeUtil;
import com.dortevio.exam.net.DownLoadUtil;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.HandlerUtil;
import com.dortevio.knowledge.R;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.primaryexam.PaperView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class MoreTagHandle {

    private String tag;
    private Context context;
    private ViewGroup parentView;
    private PaperView.NewWordBookListener newWordBookListener;

    public MoreTagHandle(Context context, ViewGroup parentView, String tag, PaperView.NewWordBookListener newWordBookListener) {
        this.context = context;
        this.parentView = parentView;
        this.tag = tag;
        this.newWordBookListener = newWordBookListener;
    }

    /**
     * Width from the last createTagContentView call, reused by the download callback so a redrawn
     * view keeps the same width.
     */
    private int mWith;

    /**
     * data must be JSON with a "content" string; a parse error or missing key throws before any
     * view is added and is only printed.
     */
    public void createTagContentView(String data, int width) {
        try {
            mWith = width;
            JSONObject jsonObject = new JSONObject(data);
            String content = jsonObject.getString("content");
            String introStr = filter(content, TAG_IMG_L, TAG_IMG_R);
            if ("生词".equals(tag)) {
                createNewWordView(introStr);
            } else {

                // For 译文 with subject "english", a source note is appended after blank lines
                // before drawing, so the stored data tag and the downloaded-content match both
                // include it.
                if (tag.equals("译文")){
                    String subject = jsonObject.optString("subject");
                    if (!TextUtils.isEmpty(subject) && "english".equals(subject)){
                        introStr = introStr + "\n\n\n\n    --译文来源于有道在线翻译，仅供参考。";
                    }

                }

                InstanceRichMediaComView mMediaView = new InstanceRichMediaComView(context, 8000);
                mMediaView.draw(introStr, width);
                // The download callback finds this view again by comparing this tag with the
                // string it gets back, so it must be exactly the text passed to addTagContent.
                mMediaView.setTag(R.id.data, introStr);
                parentView.addView(mMediaView);
            }
            // Passing true for downloadRes fetches every entry in urlMap, including files already
            // cached; for 生词 no child carries a data tag, so the callback redraws nothing.
            addTagContent(introStr, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createNewWordView(String content) {

        // Each line is one card, e.g. "<生词>apple</生词><音标>x</音标><词性>n.</词性><解释>y</解释>" gives word
        // apple, phonetic x and explanation "n. y".
        String[] newWordArray = content.split("\n");

        GridLayout layout1 = new GridLayout(context);
        layout1.setColumnCount(2);
        layout1.setOrientation(GridLayout.HORIZONTAL);
        for (String newWord : newWordArray) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_new_word, layout1, false);
            final ImageView btn_add_new_word = (ImageView) view.findViewById(R.id.btn_add_new_word);
            TextView tv_word = (TextView) view.findViewById(R.id.tv_word);
            final String word = filterNewWord(newWord, "<生词>", "</生词>");
            tv_word.setText(word);
            final LinearLayout ll_phonetic = (LinearLayout) view.findViewById(R.id.ll_phonetic);
            final String phonetic = filterNewWord(newWord, "<音标>", "</音标>");
            // Stays null when there is no phonetic; the phonetic row is kept hidden in that case
            // anyway when the card is revealed.
            String phoneticHandle = null;
            if (!TextUtils.isEmpty(phonetic)) {
                phoneticHandle = "<center>" + phonetic + "</center>";
            }
            InstanceRichMediaComView mMediaView = new InstanceRichMediaComView(context, 8000);
            mMediaView.setFontSize(DipUtil.dp2px(context, 16));
            mMediaView.setLineSpace(DipUtil.dp2px(context, 16));
            mMediaView.setPaintColor(Color.parseColor("#666666"));
            mMediaView.draw(phoneticHandle, DipUtil.dp2px(context, 220));
            LinearLayout.LayoutParams paramsPhonetic = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtil.dp2px(context, 40));
            ll_phonetic.addView(mMediaView, paramsPhonetic);

            final TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
            List<String> partOfSpeechList = filterMultiNewWord(newWord, "<词性>", "</词性>");
            List<String> explainList = filterMultiNewWord(newWord, "<解释>", "</解释>");

            // Part of speech i is paired with explanation i; e.g. parts [n., v.] and explanations
            // [a, b, c] give "n. a\nv. b\nc", and parts beyond the explanation count are dropped.
            StringBuilder sb = new StringBuilder("");
            if (explainList != null && !explainList.isEmpty()) {
                int size = explainList.size();
                for (int i = 0; i < size; i++) {
                    if (i < partOfSpeechList.size()) {
                        sb.append(partOfSpeechList.get(i));
                        sb.append(" ");
                    }
                    sb.append(explainList.get(i));
                    if (size > 1 && i != size - 1) {
                        sb.append("\n");
                    }
                }
            }
            final String explain=sb.toString();
            tv_explain.setText(explain);

            final LinearLayout layout_know = (LinearLayout) view.findViewById(R.id.layout_know);
            final TextView btn_unknow = (TextView) view.findViewById(R.id.btn_unknow);
            final TextView btn_know = (TextView) view.findViewById(R.id.btn_know);
            if (newWordBookListener != null) {
                // A yellow star means queryLevel reports the word as already in the book; with no
                // listener the star is hidden and its click does nothing.
                btn_add_new_word.setImageResource(newWordBookListener.queryLevel(word) > 0 ? R.drawable.ne_star_yellow : R.drawable.ne_star_grey);
            } else {
                btn_add_new_word.setVisibility(View.GONE);
            }
            btn_add_new_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newWordBookListener != null) {
                        if (newWordBookListener.queryLevel(word) > 0) {
                            int isSuccess = newWordBookListener.deleteWord(word);
                            // Only a result of 1 from deleteWord turns the star grey, while adding
                            // treats 1 or 3 as success.
                            if (isSuccess == 1) {
                                ((ImageView) v).setImageResource(R.drawable.ne_star_grey);
                            }
                        } else {
                            int isSuccess = newWordBookListener.addWord(word, phonetic, explain);
                            if (isSuccess == 1||isSuccess == 3) {
                                ((ImageView) v).setImageResource(R.drawable.ne_star_yellow);
                            }
                        }
                    }
                }
            });
            // Adds the word to the book, updates the star on the same outcomes as the star click,
            // then reveals the card by running btn_know's handler.
            btn_unknow.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (newWordBookListener != null) {
                        int isSuccess = newWordBookListener.addWord(word, phonetic, explain);
                        if (isSuccess == 1||isSuccess == 3) {
                            btn_add_new_word.setImageResource(R.drawable.ne_star_yellow);
                        }
                    }
                    btn_know.callOnClick();
                }
            });
            btn_know.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    // Reveal hides the button row and shows the phonetic and explanation only when
                    // they are non-empty.
                    layout_know.setVisibility(View.GONE);
                    ll_phonetic.setVisibility(TextUtils.isEmpty(phonetic) ? View.GONE : View.VISIBLE);
                    tv_explain.setVisibility(!TextUtils.isEmpty(explain) ? View.VISIBLE : View.GONE);
                }
            });


            // Cards start with only the word and the two buttons visible.
            tv_explain.setVisibility(View.GONE);
            ll_phonetic.setVisibility(View.GONE);
            layout_know.setVisibility(View.VISIBLE);


            // Fixed 220 x 150 dp cards; the phonetic view above is drawn for the same 220 dp
            // width.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = DipUtil.dp2px(context, 220);
            params.height = DipUtil.dp2px(context, 150);
            params.leftMargin = DipUtil.dp2px(context, 10);
            params.rightMargin = DipUtil.dp2px(context, 10);
            params.bottomMargin = DipUtil.dp2px(context, 19);
            layout1.addView(view, params);
        }
        parentView.addView(layout1);
    }

    /**
     * Repeatedly replaces the text between the first tagLeft and the first tagRight until either
     * is missing; if tagRight comes first, substring throws and the loop stops. Example:
     * "a{{p/Q}}b" keeps "Q" (after the last '/'), decrypts it, and if that gives ".../pic.png" the
     * result is "a<img src=\"" + CACHEPATH + "pic.png\"/>b".
     */
    private String filter(String response, String tagLeft, String tagRight) {

        while (response.contains(tagLeft) && response.contains(tagRight)) {
            String tmpLeft; // 左边
            String tmpRight; // 右边
            String tmpCenter; // 居中
            try {
                tmpLeft = response.substring(0, response.indexOf(tagLeft));
                tmpRight = response.substring(response.indexOf(tagRight) + tagRight.length());
                tmpCenter = response.substring(response.indexOf(tagLeft) + tagLeft.length(),
                        response.indexOf(tagRight));
            } catch (Exception e) {
                break;
            }
            // 判断URL地址有没有/分割
            int indexOfDiv = tmpCenter.lastIndexOf("/") + 1;
            if (indexOfDiv > 0) {
                // 有/分割，去尾部 字符串
                tmpCenter = tmpCenter.substring(indexOfDiv);
            }
            // A token that fails to decrypt is removed from the text entirely, with nothing
            // recorded in urlMap.
            try {
                tmpCenter = this.decryptUrl(tmpCenter);
            } catch (Exception e) {
                e.printStackTrace();
                response = tmpLeft + tmpRight;
                continue;
            }
            String fileName = "";
            try {
                // With no '/', lastIndexOf gives -1 and the whole decrypted URL becomes the file
                // name.
                fileName = tmpCenter.substring(tmpCenter.lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A URL seen before reuses the key it was first stored under, so repeated images add
            // no new entries.
            if (urlMap.containsValue(tmpCenter)) {
                Iterator<Map.Entry<String, String>> it = urlMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    if (value.equalsIgnoreCase(tmpCenter)) {
                        fileName = key;
                        break;
                    }
                }
            } else {
                urlMap.put(fileName, tmpCenter);
            }

            tmpCenter = fileName;
            if (tagLeft.equalsIgnoreCase(TAG_IMG_L)) {
                tmpCenter = "<img src=\"" + DownLoadUtil.CACHEPATH + tmpCenter + "\"/>";
            }
            response = tmpLeft + tmpCenter + tmpRight;
        }
        return response;
    }


    /**
     * Returns the text between the first tagLeft and the first tagRight, or "" when either is
     * absent or the closing tag comes first.
     */
    private String filterNewWord(String response, String tagLeft, String tagRight) {
        String tmpCenter = "";
        if (response.contains(tagLeft) && response.contains(tagRight)) {
            try {
                tmpCenter = response.substring(response.indexOf(tagLeft) + tagLeft.length(), response.indexOf(tagRight));
            } catch (Exception e) {
            }
        }
        return tmpCenter;
    }

    /**
     * Collects every tagLeft...tagRight pair in order, searching for each closing tag only after
     * its opening tag and continuing on the text after it.
     */
    private List<String> filterMultiNewWord(String response, String tagLeft, String tagRight) {
        List<String> list = new ArrayList<String>();
        String strTemp = response;
        while (!TextUtils.isEmpty(strTemp) && strTemp.contains(tagLeft) && strTemp.indexOf(tagRight, strTemp.indexOf(tagLeft) + tagLeft.length()) != -1) {
            try {
                int end = strTemp.indexOf(tagRight, strTemp.indexOf(tagLeft) + tagLeft.length());
                String tmpCenter = strTemp.substring(strTemp.indexOf(tagLeft) + tagLeft.length(), end);
                list.add(tmpCenter);
                strTemp = strTemp.substring(end + tagRight.length());
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * File name to decrypted URL; filled by filter and read by addTagContent to decide what to
     * download.
     */
    public HashMap<String, String> urlMap = new HashMap<String, String>();
    /**
     * Only this left tag makes filter emit an img tag; other tags are replaced by the bare file
     * name.
     */
    private final static String TAG_IMG_L = "{{";

    private final static String TAG_IMG_R = "}}";

    /**
     * Decrypts a token with a fixed key through CodeUtil; any exception goes to filter, which
     * drops the token.
     */
    private String decryptUrl(String source) throws Exception {
        return CodeUtil.decrypt(source, "URL_DECRYPT_KEY_PLACEHOLDER");
    }


    /**
     * Checks the same cache directory that filter writes into img src paths.
     */
    public boolean hasDownload(String fileName) {
        String parentPath = DownLoadUtil.CACHEPATH;
        File file = new File(parentPath, fileName);
        return file.exists();
    }

    /**
     * A null or empty map reports completion at once on the calling thread with the same data;
     * otherwise one OnFinishListener counts completions for the whole map.
     */
    public void downloadRes(String data, HashMap<String, String> downUrlMap, final OnDownloadResFinishListener l) {
        if (downUrlMap == null || downUrlMap.isEmpty()) {
            if (l != null) {
                l.onDownloadResFinish(data);
            }
            return;
        }

        OnFinishListener onFinishListener = new OnFinishListener(data, downUrlMap, l);
        DownLoadUtil downLoadUtil = new DownLoadUtil();
        downLoadUtil.downloadMulti(downUrlMap, onFinishListener);
    }

    /**
     * true downloads the whole map; false with downloadIfNeed downloads only files not yet cached;
     * false with false does nothing, which is how the finish callback re-enters without starting
     * another download.
     */
    private void addTagContent(String data, boolean downloadRes, boolean downloadIfNeed) {
        if (!urlMap.isEmpty()) {

            if (downloadRes) {
                downloadRes(data, urlMap, mOnDownloadResFinishListener);
            } else if (downloadIfNeed) {
                HashMap<String, String> tempMap = new HashMap<String, String>();
                for (String fileName : urlMap.keySet()) {
                    if (!hasDownload(fileName)) {
                        tempMap.put(fileName, urlMap.get(fileName));
                    }
                }
                downloadRes(data, tempMap, mOnDownloadResFinishListener);
            }
        }
    }

    /**
     * Replaces each child whose data tag equals the downloaded content with a freshly drawn view
     * at the same index, so the images now in the cache get drawn. The new view carries no data
     * tag, so a later callback with the same data will not replace it again.
     */
    private OnDownloadResFinishListener mOnDownloadResFinishListener = new OnDownloadResFinishListener() {

        @Override
        public void onDownloadResFinish(String data) {
            if (data == null) {
                return;
            }
            addTagContent(data, false, false);
            for (int i = 0; i < parentView.getChildCount(); i++) {
                View view = parentView.getChildAt(i);
                if (data.equals(view.getTag(R.id.data))) {
                    parentView.removeView(view);
                    InstanceRichMediaComView mMediaView = new InstanceRichMediaComView(context, 8000);
                    mMediaView.draw(data, mWith);
                    parentView.addView(mMediaView, i);
                }
            }
        }
    };

    public interface OnDownloadResFinishListener {
        public void onDownloadResFinish(String data);
    }

    /**
     * Counts per-file completions with an AtomicInteger so concurrent downFinish calls are not
     * lost.
     */
    private class OnFinishListener implements DownLoadUtil.OnFinishListener {
        AtomicInteger finishCount = new AtomicInteger();
        String data;
        private Map<String, String> downUrlMap;
        OnDownloadResFinishListener listener;

        public OnFinishListener(String data, Map<String, String> downUrlMap, OnDownloadResFinishListener l) {
            this.data = data;
            this.downUrlMap = downUrlMap;
            this.listener = l;
        }

        @Override
        public void downFinish() {
            // Once the count reaches the number of requested files, the result is posted to the
            // main thread, where the callback touches views.
            if (finishCount.incrementAndGet() >= downUrlMap.size() && listener != null) {
                HandlerUtil.getMainH().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadResFinish(data);
                    }
                });
            }
        }

        /**
         * Completion is judged only by the per-file count, so this callback is left empty.
         */
        @Override
        public void downAllFinish() {
        }
    }
}
