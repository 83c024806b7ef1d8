/*
 * Binds mistake-note items to the rows of a RecyclerView list and tracks which rows the user has
 * selected for deleting or printing. For each row, convert reads its NoteItemData and parses the
 * JSON data field to choose how the question is drawn: a downloaded picture, pinyin text, a
 * rendered formula bitmap, or HTML text. It then fills in the knowledge points, mastery squares,
 * source, time and match flags. Row views carry tags that the click listeners read back, so each
 * listener acts on the item and check box of the tapped row. mSelectList is shared state: check
 * box clicks change it, convert reads it to set each check box, and the OperateListener is told
 * when the selection changes or a delete is tapped.
 */
package com.dortevio.mistakenote.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridato.flexiblerichtextview.FlexibleRichTextView;
import com.bridato.flexiblerichtextview.FlexibleRichTextViewExt;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.knowledge.R;
import com.dortevio.midtesting_widget.entity.WordEntity;
import com.dortevio.midtesting_widget.subview.SoundView;
import com.dortevio.midtesting_widget.utils.DipUtil;
import com.dortevio.midtesting_widget.utils.DownloadListener;
import com.dortevio.midtesting_widget.utils.DownloadUtils;
import com.dortevio.midtesting_widget.utils.ImgStringUtil;
import com.dortevio.midtesting_widget.utils.QuestionUtils;
import com.dortevio.mistakenote.LookQuestionActivity;
import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.mistakenote.util.QuestionTextFilter;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.mistakenote.view.MyWebView;
import com.dortevio.mistakenote.view.RoundImageView;
import com.dortevio.mistakenote.view.Squares;
import com.dortevio.network.Util;
import com.dortevio.primaryexam.PaperView;
import com.dortevio.textview.Html;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.usercenter.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WrongTopicAdapter extends OneDataSourceForRecyclerAdapter<NoteItemData, BaseViewHolder> {

    private static final String TAG = "dortevio.WrongTopicAdapter";

    /**
     * Upper limit on selected rows, enforced by mCheckboxListener only while the print state is
     * on.
     */
    private static final int MAX_SELECT_TOPIC_COUNT = 30;

    /**
     * Values passed to OperateListener.select to say which mode the selection change happened in.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_PRINT = 2;

    /**
     * Items currently checked. convert sets every row's check box from membership in this list, so
     * a recycled row always shows the right state after a rebind.
     */
    private List<NoteItemData> mSelectList = new ArrayList<>();

    private Context mContext;
    /**
     * Controls check box visibility only. The delete and print flags below decide what taps do and
     * whether the print limit applies.
     */
    private boolean mIsShowCheckbox;
    private boolean mIsDeleteState;
    private boolean mIsPrintState;

    /**
     * These hold the views of whichever row convert bound most recently. Each bind overwrites
     * them.
     */
    private LinearLayout mKnowledgePointLL;
    private TextView knowledgePointTv;
    private TextView knowledgePointTv2;
    private TextView knowledgePointTv3;
    /**
     * Maps an image address to the ImageView last bound to it. A finished download looks up its
     * target here, so the image lands in the view that most recently asked for that address.
     */
    private Map<String, ImageView> mUrlImageMap;
    private String mAskSwitchFlag;
    private OperateListener mOperateListener;

    public WrongTopicAdapter(int layoutResId, final Context context) {
        super(layoutResId);

        mContext = context;
        mUrlImageMap = new HashMap<>();
    }

    /**
     * Rebinds all rows so each check box picks up the new visibility and the dictation pen symbol
     * is hidden or shown in step with it.
     */
    public void setIsShowCheckbox(boolean isShow) {
        mIsShowCheckbox = isShow;

        notifyDataSetChanged();
    }

    /**
     * Only stored. The new mode takes effect on the next tap, because the listeners read this flag
     * when they run.
     */
    public void setIsDeleteState(boolean isDeleteState) {
        mIsDeleteState = isDeleteState;
    }

    public void setIsPrintState(boolean isPrintState) {
        mIsPrintState = isPrintState;
    }

    public void setOperateListener(OperateListener listener) {
        mOperateListener = listener;
    }

    /**
     * Clears first so items already selected are not added twice, then adds every item in the data
     * list.
     */
    public void selectAll() {
        cancelAll();

        mSelectList.addAll(mData);
        notifyDataSetChanged();
    }

    public void cancelAll() {
        mSelectList.clear();
        notifyDataSetChanged();
    }

    /**
     * The item is removed from the selection before it leaves the data list, because the lookup by
     * index needs the data list still intact.
     */
    @Override
    public void remove(int index) {
        mSelectList.remove(mData.get(index));
        mData.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public void remove(NoteItemData element) {
        mSelectList.remove(element);
        mData.remove(element);
        notifyDataSetChanged();
    }

    public void setAskSwitchFlag(String askSwitchFlag) {
        mAskSwitchFlag = askSwitchFlag;
    }

    /**
     * Replaces the data list and drops any selection, because selected items may no longer be in
     * the new list.
     */
    public void setSourceList(List<NoteItemData> list) {
        mData = list;

        mSelectList.clear();

        notifyDataSetChanged();
    }

    /**
     * The given list is stored as is, not copied, so the caller and the adapter share it: changes
     * made through either reference show up in the other.
     */
    public void setSelectList(List<NoteItemData> list) {
        mSelectList = list;

        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteItemData item) {

        final NoteItemData info = mData.get(helper.getAdapterPosition());

        ConstraintLayout cl = helper.getView(R.id.item_wrong_topic_self_cl);
        // 标题
        SoundView questionTag = helper.getView(R.id.item_wrong_topic_name_tv);
        TextView knowledgeLabelTv = helper.getView(R.id.item_wrong_topic_knowledge_point_label_tv);
        mKnowledgePointLL = helper.getView(R.id.item_wrong_topic_knowledge_point_ll);
        knowledgePointTv = helper.getView(R.id.item_wrong_topic_knowledge_point_tv);
        knowledgePointTv2 = helper.getView(R.id.item_wrong_topic_knowledge_point_tv2);
        knowledgePointTv3 = helper.getView(R.id.item_wrong_topic_knowledge_point_tv3);
        RelativeLayout ivRl = helper.getView(R.id.item_wrong_topic_iv_rl);
        RoundImageView iv = helper.getView(R.id.item_wrong_topic_iv);
        ImageView formulaIv = helper.getView(R.id.item_wrong_topic_formula_iv);
        FlexibleRichTextView formulaFtv = helper.getView(R.id.item_wrong_topic_formula_ftv);
        // Rounds the picture corners by 10 dp, converted to pixels for the current screen density.
        iv.setBorderRadius(DipUtil.dp2px(mContext, 10));

        final CheckBox cb = helper.getView(R.id.item_wrong_topic_cb);
        TextView latestFlagTv = helper.getView(R.id.item_wrong_topic_latest_flag_tv);
        TextView masterTv = helper.getView(R.id.item_wrong_topic_master_tv);
        TextView sourceTv = helper.getView(R.id.item_wrong_topic_source_tv);
        TextView timeTv = helper.getView(R.id.item_wrong_topic_time_tv);
        TextView deleteTv = helper.getView(R.id.item_wrong_topic_delete_tv);
        TextView matchFlag = helper.getView(R.id.item_wrong_topic_match_flag_tv);
        //相似度
        TextView matchSimilar = helper.getView(R.id.item_wrong_topic_match_similar_tv);

        //匹配原题是否显示
        RelativeLayout matchDummyQRl = helper.getView(R.id.item_wrong_topic_homework_check_match_rl);
        //匹配原题区域的webview
        MyWebView wv = helper.getView(R.id.item_wrong_topic_homework_check_match_webview);
        PaperView ps = helper.getView(R.id.item_wrong_topic_homework_check_match_paperview);
        //对错题数量
        TextView rightCountTv = helper.getView(R.id.item_wrong_topic_right_count_tv);
        TextView wrongCountTv = helper.getView(R.id.item_wrong_topic_wrong_count_tv);

        //已掌握图标
        Squares masterFs = helper.getView(R.id.item_wrong_topic_master_symbol_fs);
        //听写小笔符号
        ImageView dictationarySymbolIv = helper.getView(R.id.item_wrong_topic_dictationary_pen_symbol_iv);

        // The matched original-question area starts hidden on every bind and nothing later in this
        // method shows it.
        matchDummyQRl.setVisibility(View.GONE);

        //原题来源模块
        LinearLayout moduleLL = helper.getView(R.id.item_wrong_topic_module_ll);
        TextView moduleTv = helper.getView(R.id.item_wrong_topic_module_tv);

        if (info != null) {
            String source = "";
            // Only mistake type 0 fills the question body, counts, knowledge points and mastery.
            // The shared fields after this block are set for every type.
            if (info.mistakeType == 0) {
                //错误题
                //显示题目布局
                cl.setVisibility(View.VISIBLE);

                //显示对错次数
                rightCountTv.setText("" + info.rightCount);
                wrongCountTv.setText("" + info.wrongCount);

                // An empty source marks the item as a user-made question. The item itself is
                // changed, so later code and other screens see the custom addType.
                source = Utils.getNullOrNil(info.source);
                boolean isImgSourceQuestionCustom = false;
                if (source.equals("")) {
                    //自定义题目
                    source = "";
                    info.source = "";
                    info.addType = "type_custom";
                }

                mKnowledgePointLL.setVisibility(View.VISIBLE);
                // A stored literal "null" is treated the same as no knowledge point, and the whole
                // knowledge area is hidden.
                if (!Utils.isNullOrNil(info.kpointname) && !info.kpointname.equals("null")) {
                    //显示知识点
                    ArrayList<String> knows = getKnowlege(info.kpointname);
                    if (knows.size() > 0) {
                        // The first point always gets text and tags. The tags (item, index, check
                        // box, point name) are what mKnowledgeClickListener reads back. A lone
                        // point may use 300 dp of width; when there are two or more, each is
                        // capped at 150 dp so two fit side by side.
                        knowledgePointTv.setText(Html.fromHtml(knows.get(0)));
                        knowledgePointTv.setTag(info);
                        knowledgePointTv.setTag(R.id.entry_tag_index, 0);
                        knowledgePointTv.setTag(R.id.entry_tag_item, cb);
                        knowledgePointTv.setTag(R.id.entry_tag_item1, knows.get(0));
                        knowledgePointTv.setOnClickListener(mKnowledgeClickListener);
                        if (knows.size() == 1) {
                            knowledgePointTv.setMaxWidth(DipUtil.dp2px(mContext, 300));
                        } else {
                            knowledgePointTv.setMaxWidth(DipUtil.dp2px(mContext, 150));
                        }
                        if (knows.size() > 1) {
                            knowledgePointTv2.setText(Html.fromHtml(knows.get(1)));
                            knowledgePointTv2.setVisibility(View.VISIBLE);
                            knowledgePointTv2.setTag(info);
                            knowledgePointTv2.setTag(R.id.entry_tag_item, cb);
                            knowledgePointTv2.setTag(R.id.entry_tag_index, 1);
                            knowledgePointTv2.setTag(R.id.entry_tag_item1, knows.get(1));
                            knowledgePointTv2.setOnClickListener(mKnowledgeClickListener);
                        } else {
                            knowledgePointTv2.setVisibility(View.GONE);
                        }
                        // A third point is never given text here. Its view is only made visible
                        // when more than two points exist.
                        if (knows.size() > 2) {
                            knowledgePointTv3.setVisibility(View.VISIBLE);
                        } else {
                            knowledgePointTv3.setVisibility(View.GONE);
                        }
                    } else {
                        knowledgePointTv.setText(Html.fromHtml(knows.get(0)));
                        knowledgePointTv.setTag(info);
                        knowledgePointTv.setTag(R.id.entry_tag_item, cb);
                        knowledgePointTv.setTag(R.id.entry_tag_index, 0);
                        knowledgePointTv.setTag(R.id.entry_tag_item1, knows.get(0));
                        knowledgePointTv.setOnClickListener(mKnowledgeClickListener);
                    }
                } else {
                    mKnowledgePointLL.setVisibility(View.GONE);
                }

                // A row is drawn as a picture only when the source counts as custom and the data
                // holds image information.
                if (Utils.isCustomQuestionType(source) && Utils.isContainsImgInfo(info.data)) {
                    isImgSourceQuestionCustom = true;
                }
                if (isImgSourceQuestionCustom) {// 图片自定义题目
                    // Row height is fixed at 255 dp for both picture and text rows, so the list
                    // keeps a uniform row size.
                    helper.getConvertView().getLayoutParams().height = DipUtil.dp2px(mContext, 255);
                    if (isImgSourceQuestionCustom) {
                        questionTag.setVisibility(View.GONE);
                        ivRl.setVisibility(View.VISIBLE);
                        iv.setVisibility(View.VISIBLE);
                        formulaIv.setVisibility(View.GONE);
                        formulaFtv.setVisibility(View.GONE);

                        info.addType = "type_custom";
                        String dataStr = info.data;
                        JSONObject dataJson = null;
                        try {
                            // The question HTML sits two levels deep: data is a JSON object whose
                            // "content" value is itself a JSON string holding "question". Any
                            // parse failure is caught below and leaves the picture empty.
                            dataJson = new JSONObject(dataStr);
                            if (dataJson.has("content")) {
                                String contentStr = dataJson.optString("content");
                                JSONObject contentJson = new JSONObject(contentStr);
                                String questionStr = contentJson.optString("question");
                                if (questionStr.length() > 0) {
                                    // Extracts the address from the first img tag. For input <img
                                    // src="U"/>, the text before "/>" is <img src="U", removing
                                    // the prefix leaves U", and dropping the last character leaves
                                    // U. For <img src="U" />, the trailing space goes first and
                                    // the quote check on the next line then drops the quote.
                                    String url = questionStr.split("/>")[0];
                                    String url1 = url.replace("<img src=\"", "");
                                    url1 = url1.substring(0, url1.length() - 1);
                                    if (url1.endsWith("\"")) {
                                        url1 = url1.substring(0, url1.length() - 1);
                                    }
                                    if (url1.startsWith("http:") || url1.startsWith("https:")) {
                                        if (url1.contains("")) {
                                            // Each address maps to a fixed local file path, so an
                                            // image downloaded once is read from disk on later
                                            // binds.
                                            String downloadPath = ImgStringUtil.createDownloadSoundPath(mContext, url1, false);
                                            mUrlImageMap.put(url1, iv);
                                            File file = new File(downloadPath);
                                            if (file.exists()) {
                                                iv.setImageBitmap(Utils.getBitmapFromLocalPath(downloadPath));
                                            } else {
                                                // The callback may run off the main thread. It finds
                                                // the target view through mUrlImageMap and posts the
                                                // bitmap update to that view, so the UI is only
                                                // touched on the main thread.
                                                DownloadUtils.nativeDownloadFile(url1, downloadPath, new DownloadListener() {
                                                    @Override
                                                    public void onStart(String part) {

                                                    }

                                                    @Override
                                                    public void onSuccess(String part) {
                                                        ImageView imageView = mUrlImageMap.get(part);
                                                        if (imageView != null) {
                                                            String downloadPath = ImgStringUtil.createDownloadSoundPath(mContext, part, false);
                                                            imageView.post(() -> imageView.setImageBitmap(Utils.getBitmapFromLocalPath(downloadPath)));
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String part) {

                                                    }
                                                });
                                            }
                                        } else {
                                            Glide.with(mContext).load(url1).into(iv);
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ivRl.setVisibility(View.GONE);
                    questionTag.setVisibility(View.GONE);
                    questionTag.setVisibility(View.VISIBLE);
                    // Text rows start from the item's own intro and question fields. The JSON
                    // content only fills in whichever of them is empty.
                    String intro = info.intro;
                    String question = info.question;
                    String codetype = null;
                    try {
                        JSONObject dataJson = null;
                        String dataStr = info.data;
                        dataJson = new JSONObject(dataStr);
                        if (dataJson.has("content")) {
                            String contentStr = dataJson.optString("content");
                            JSONObject contentJson = new JSONObject(contentStr);
                            String questionStr = contentJson.optString("question");
                            String introStr = contentJson.optString("intro");
                            // The question type is read from "codetype" in the content, then from
                            // "type", and from the top-level "codetype" when there is no content.
                            // On a parse error it stays null.
                            if (contentJson.has("codetype")) {
                                codetype = contentJson.optString("codetype");
                            } else if (contentJson.has("type")) {
                                codetype = contentJson.optString("type");
                            }
                            if (Utils.isNullOrNil(intro) && !Utils.isNullOrNil(introStr)) {
                                intro = introStr;
                            }
                            if (Utils.isNullOrNil(question) && !Utils.isNullOrNil(questionStr)) {
                                question = questionStr;
                            }
                        } else {
                            codetype = dataJson.optString("codetype");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String name;
                    if (!Utils.isNullOrNil(question)) {
                        name = question;
                    } else {
                        name = intro;
                    }

                    // For codetypes 32, 33, 48 and 49 only the intro is shown when one exists.
                    // Without an intro, 32 and 33 show nothing, while 48 and 49 keep the question
                    // text after cleanup. Every other type shows the intro and question joined, or
                    // whichever of them is present.
                    int type = Utils.getInt(codetype);
                    if (type == 33 || type == 32 || type == 49 || type == 48) {
                        if (!Utils.isNullOrNil(intro)) {
                            name = intro;
                        } else {
                            if (type == 33 || type == 32) {
                                name = "";
                            } else {
                                name = name.replace("", "").replace("", "").replace("&&", "");
                            }
                        }

                    } else {
                        if (Utils.isNullOrNil(intro)) {
                            name = question;
                        } else {
                            if (Utils.isNullOrNil(question)) {
                                name = intro;
                            } else {
                                name = intro + "" + question;
                            }
                        }
                    }

                    name = ImgStringUtil.getReplaceStr(name);

                    if (!Utils.isNullOrNil(name)) {
                        if (name.contains("") || name.contains("")) {
                            name = ImgStringUtil.getReplaceStr(name);
                        }
                    }

                    // The text is filtered according to the question type before the display form
                    // is chosen below.
                    name = QuestionTextFilter.getFilterText(codetype, name);

                    // Text is shown in one of four ways, chosen in this order: pinyin in the
                    // SoundView, an HTML body rendered as a formula bitmap, a $$-delimited formula
                    // in the rich text view, or plain HTML text.
                    if (QuestionUtils.isContainPinyin(name)) {
                        String newName = name.replace("", "\n");//替换成换行符
                        //包含拼音
                        List<List<WordEntity>> list = QuestionUtils.generateHanziAndPinyinList(newName);
                        // The pinyin layout is only applied when the helper returns exactly two
                        // lists, the characters first and the pinyin second. Otherwise the
                        // SoundView keeps its previous content.
                        if (list != null && list.size() == 2) {
                            List<WordEntity> hanziList = list.get(0);
                            List<WordEntity> pinyinList = list.get(1);
                            questionTag.setHanziAndPinyinList(hanziList, pinyinList);
                            questionTag.setVisibleFlag(View.GONE, View.VISIBLE);
                            questionTag.getPtv().setTextSize(DipUtil.dp2px(mContext, 20));
                        }
                    } else if (name.startsWith("<html>")) {
                        questionTag.setVisibility(View.GONE);
                        ivRl.setVisibility(View.VISIBLE);
                        iv.setVisibility(View.GONE);
                        formulaIv.setVisibility(View.VISIBLE);

                        // Only the body element is kept and its dollar signs are removed. The
                        // result is wrapped as a large black LaTeX text block between $$ markers
                        // and drawn to a bitmap off screen.
                        String bodyContent = ImgStringUtil.getTargetLabelContentInHtmlStr(name, "body");
                        name = bodyContent.replace("$", "");
                        name = "\\Huge{\\textrm{\\textcolor{0,0,0}{" + name + "}}}";
                        name = "$$" + name + "$$";

                        FlexibleRichTextViewExt frt = new FlexibleRichTextViewExt(mContext);
                        Bitmap bitmap = frt.getBitmap(name);

                        formulaIv.setImageBitmap(bitmap);
                    } else if (name.startsWith("$$") && name.endsWith("$$")) {
                        questionTag.setVisibility(View.GONE);
                        ivRl.setVisibility(View.VISIBLE);
                        iv.setVisibility(View.GONE);
                        formulaFtv.setVisibility(View.VISIBLE);
                        formulaFtv.setTextSize(Utils.dp2px(mContext, 20));

                        formulaFtv.setText(name);
                    } else {
                        questionTag.setText(Html.fromHtml(name));
                        questionTag.setVisibleFlag(View.VISIBLE, View.GONE);
                    }
                    // These styles are applied on every text path, capping the question at three
                    // lines and ending it with an ellipsis.
                    questionTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    questionTag.setMaxLine(3);
                    questionTag.setLineSpacing(DipUtil.dp2px(mContext, 3), 1.2f);
                    questionTag.setEllipsize(TextUtils.TruncateAt.END);
                    helper.getConvertView().getLayoutParams().height = DipUtil.dp2px(mContext, 255);
                }

                //判断是否显示原题来源
                NoteItemData.Module module = info.getModule();
                // When the item has a source module, its name is shown and the module is tagged on
                // the view for moduleClickListener.
                if (module != null) {
                    moduleLL.setVisibility(View.VISIBLE);
                    moduleTv.setText(Utils.getNullOrNil(info.getModule().getModuleName()));
                    moduleTv.setTag(info.getModule());
                    moduleTv.setOnClickListener(moduleClickListener);
                } else {
                    moduleLL.setVisibility(View.GONE);
                }

                // The row's position and check box are stored on the whole item area for
                // mListViewItemClickListener. The position becomes the index passed to the
                // question viewer.
                cl.setTag(R.id.entry_tag_index, helper.getAdapterPosition());
                cl.setTag(R.id.entry_tag_item, cb);
                cl.setOnClickListener(mListViewItemClickListener);

                long diff = Utils.getTimeDifferenceMills(new Date(), Utils.parseDate(info.dbupdatedate));

                // Items updated within the last 5 × 60 × 1000 = 300000 ms, that is five minutes,
                // get the newest flag. INVISIBLE rather than GONE keeps the layout from shifting.
                if (diff <= 5 * 60 * 1000) {
                    latestFlagTv.setVisibility(View.VISIBLE);
                } else {
                    latestFlagTv.setVisibility(View.INVISIBLE);
                }
                //设置掌握程度
                if (Utils.getNullOrNil(info.masterLevel).equals("0")) {
                    masterTv.setText(R.string.mastery_not_understand);
                    masterFs.setBackgroundColorList(new int[]{
                            mContext.getResources().getColor(R.color.print_commonbg),
                            mContext.getResources().getColor(R.color.print_commonbg),
                            mContext.getResources().getColor(R.color.print_commonbg)});
                } else if (Utils.getNullOrNil(info.masterLevel).equals("1")) {
                    masterTv.setText(R.string.mastery_understand_little);
                    masterFs.setBackgroundColorList(new int[]{
                            mContext.getResources().getColor(R.color.print_color_5CE695),
                            mContext.getResources().getColor(R.color.print_commonbg),
                            mContext.getResources().getColor(R.color.print_commonbg)});
                } else if (Utils.getNullOrNil(info.masterLevel).equals("2")) {
                    masterTv.setText(R.string.mastery_basically_understand);
                    masterFs.setBackgroundColorList(new int[]{
                            mContext.getResources().getColor(R.color.print_color_5CE695),
                            mContext.getResources().getColor(R.color.print_color_5CE695),
                            mContext.getResources().getColor(R.color.print_commonbg)});
                } else if (Utils.getNullOrNil(info.masterLevel).equals("3")) {
                    masterTv.setText(R.string.mastery_absolute_understand);
                    masterFs.setBackgroundColorList(new int[]{
                            mContext.getResources().getColor(R.color.print_color_5CE695),
                            mContext.getResources().getColor(R.color.print_color_5CE695),
                            mContext.getResources().getColor(R.color.print_color_5CE695)});
                } else if (Utils.isNullOrNil(info.masterLevel)) {
                    masterTv.setText(R.string.mastery_not_understand);
                    masterFs.setBackgroundColorList(new int[]{
                            mContext.getResources().getColor(R.color.print_commonbg),
                            mContext.getResources().getColor(R.color.print_commonbg),
                            mContext.getResources().getColor(R.color.print_commonbg)});
                }
                // The similarity text is shown only when the global switch is on and the item has
                // a value.
                if (Resource.mIsShowSimilarity && !TextUtils.isEmpty(info.originalQuestionSimilar)) {
                    matchSimilar.setVisibility(View.VISIBLE);
                    matchSimilar.setText(info.originalQuestionSimilar);
                } else {
                    matchSimilar.setVisibility(View.GONE);
                }
            } else {
                int type = info.mistakeType;
            }

            sourceTv.setText(Utils.getNullOrNil(info.source) + "");
            // An empty source keeps its space in the layout, hidden with INVISIBLE.
            if (Utils.isNullOrNil(info.source)) {
                sourceTv.setVisibility(View.INVISIBLE);
            } else {
                sourceTv.setVisibility(View.VISIBLE);
                sourceTv.setText(info.source + "");
            }

            String timeStr = Utils.getFormatTime(info.dbupdatedate, "yyyy-MM-dd HH:mm");

            timeTv.setText(timeStr);

            cb.setVisibility(mIsShowCheckbox ? View.VISIBLE : View.GONE);

            // The check state comes from mSelectList, not from the view. This also undoes a
            // checked box that mCheckboxListener rejected, once notifyDataSetChanged rebinds the
            // row.
            if (mSelectList.contains(info)) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }

            // The dictation pen symbol never shows while check boxes are visible. Otherwise it
            // shows only when the source equals the dictation pen string resource.
            if (mIsShowCheckbox) {
                dictationarySymbolIv.setVisibility(View.GONE);
            } else {
                if (Utils.getNullOrNil(item.source).equals(mContext.getResources().getString(R.string.dictationary_pen))) {
                    dictationarySymbolIv.setVisibility(View.VISIBLE);
                } else {
                    dictationarySymbolIv.setVisibility(View.GONE);
                }
            }

            // The "matched original question" flag needs a nonzero original question id, and the
            // item must not be limited to showing only the original image.
            if (item.originalQuestionid != 0 && !Utils.getNullOrNil(item.onlyShowOriginImg).equals("1")) {
                if (!TextUtils.isEmpty(info.source) && (info.source.equals("") || info.source.equals(""))) {
                    matchFlag.setVisibility(View.GONE);
                } else {
                    matchFlag.setVisibility(View.VISIBLE);
                    matchFlag.setText("已匹配到原题");
                }
            } else {
                matchFlag.setVisibility(View.GONE);
            }

            // Delete and check box views are tagged with the item itself, which their listeners
            // check before acting.
            deleteTv.setTag(info);
            deleteTv.setOnClickListener(mDeleteClickListener);
            cb.setTag(info);
            cb.setOnClickListener(mCheckboxListener);
        }
    }

    /**
     * Splits the knowledge point string into display names. Splitting "A;B" on semicolons gives A
     * and B. A second split is handled the same way and appends its pieces after those. When
     * neither split yields more than one piece, the whole string is returned as the only entry, so
     * the list is never empty.
     */
    private ArrayList<String> getKnowlege(String know) {
        ArrayList<String> knows = new ArrayList<>();
        String[] strAry = know.split(";");
        String[] strAry2 = know.split("");
        if (strAry != null && strAry.length > 1) {
            // 遍历每个字符串数组
            for (int i = 0; i < strAry.length; i++) {
                knows.add(strAry[i]);
            }
        }

        if (strAry2 != null && strAry2.length > 1) {
            // 遍历每个字符串数组
            for (int i = 0; i < strAry2.length; i++) {
                knows.add(strAry2[i]);
            }
        }
        if (knows.size() == 0) {
            knows.add(know);
        }
        return knows;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Checks that all four tags set in convert are present and of the expected type, and silently
     * ignores the tap otherwise.
     */
    private View.OnClickListener mKnowledgeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null || !(v.getTag() instanceof NoteItemData)) {
                return;
            }
            if (v.getTag(R.id.entry_tag_item) == null || !(v.getTag(R.id.entry_tag_item) instanceof CheckBox)) {
                return;
            }
            if (v.getTag(R.id.entry_tag_index) == null || !(v.getTag(R.id.entry_tag_index) instanceof Integer)) {
                return;
            }
            if (v.getTag(R.id.entry_tag_item1) == null || !(v.getTag(R.id.entry_tag_item1) instanceof String)) {
                return;
            }
            final CheckBox cb = (CheckBox) v.getTag(R.id.entry_tag_item);
            // In delete or print mode the tap toggles the row's check box instead. performClick
            // also runs mCheckboxListener, so the selection stays in step.
            if (mIsDeleteState || mIsPrintState) {
                cb.performClick();
                return;
            }

            final NoteItemData item = (NoteItemData) v.getTag();
            if (item.source.equals("")) {
                return;
            }
            final UserInfo info = new UserInfo(mContext);
            int index = (Integer) v.getTag(R.id.entry_tag_index);
            int phraseid = 0;
            // A phase id that is a single integer applies to all points. Otherwise it is split on
            // semicolons and the entry at the point's index is used. For example, "2;3" with index
            // 1 gives 3, and a missing entry leaves 0.
            if (Utils.isIntType(item.phaseid)) {
                phraseid = Utils.getInt(item.phaseid);
            } else {
                String[] arr = Utils.getNullOrNil(item.phaseid).split(";");
                if (arr != null && arr.length > index) {
                    phraseid = Utils.getInt(arr[index]);
                }
            }

            final String str = (String) v.getTag(R.id.entry_tag_item1);

            if (str == null || str.length() == 0) {
                return;
            }
            // Opens the knowledge screen by implicit action. The subject name falls back to one
            // derived from the subject id. needUpdate is true only when this point is the item's
            // entire knowledge string.
            Intent it = new Intent();
            it.setAction("com.dortevio.know.out.action.knowledge");
            it.putExtra("knowname", str);
            Log.v("", "WrongTopicAdapter str=" + str);
            if (TextUtils.isEmpty(item.subject)) {
                it.putExtra("subject", SubjectUtils.subjecIdToChinese(item.subjectid));
            } else {
                it.putExtra("subject", item.subject);
            }
            if (Utils.getNullOrNil(item.kpointname).equals(str)) {
                it.putExtra("needUpdate", true);
            } else {
                it.putExtra("needUpdate", false);
            }
            it.putExtra("studyphase", Util.getXueDuanText(mContext, phraseid));
            mContext.startActivity(it);
        }
    };

    /**
     * Opens the question viewer at the row's position, unless delete or print mode turns the tap
     * into a check box toggle. A failure to start the screen is caught and logged rather than
     * crashing the list.
     */
    private View.OnClickListener mListViewItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag(R.id.entry_tag_index) == null || !(v.getTag(R.id.entry_tag_index) instanceof Integer))
                return;
            int position = (int) v.getTag(R.id.entry_tag_index);

            if (v.getTag(R.id.entry_tag_item) == null || !(v.getTag(R.id.entry_tag_item) instanceof CheckBox))
                return;
            CheckBox cb = (CheckBox) v.getTag(R.id.entry_tag_item);

            if (mIsDeleteState || mIsPrintState) {
                cb.performClick();
                return;
            }

            try {
                Intent intent = new Intent(mContext, LookQuestionActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("ask_switch_flag", mAskSwitchFlag);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only forwards the tagged item to the OperateListener. Removing it from the data is left to
     * the listener, for example through remove.
     */
    private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getTag() == null || !(v.getTag() instanceof NoteItemData)) {
                return;
            }

            NoteItemData info = (NoteItemData) v.getTag();

            if (mOperateListener != null) {
                mOperateListener.delete(info);
            }
        }
    };

    /**
     * Starts the exercise screen for the tagged module, passing its id as a string along with its
     * name.
     */
    private View.OnClickListener moduleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null) {
                return;
            }

            NoteItemData.Module module = (NoteItemData.Module) view.getTag();

            Intent intent = new Intent("com.dortevio.maththinking.DoExerciseActivity");
            intent.putExtra("moduleid", String.valueOf(module.getModuleId()));
            intent.putExtra("modulename", module.getModuleName());
            mContext.startActivity(intent);
        }
    };

    /**
     * The check box has already toggled itself when this runs, so isChecked is the new state.
     */
    private View.OnClickListener mCheckboxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getTag() == null || !(v.getTag() instanceof NoteItemData) || !(v instanceof CheckBox)) {
                return;
            }

            CheckBox cb = (CheckBox) v;
            NoteItemData item = (NoteItemData) v.getTag();

            // 打印时最多选择30道题
            if (!cb.isChecked() || !mIsPrintState || mSelectList.size() < MAX_SELECT_TOPIC_COUNT) {//打印时，选满30道题后，点击可以取消
                // The contains checks keep the list free of duplicates and ignore states that
                // already match.
                if (!mSelectList.contains(item) && cb.isChecked()) {
                    mSelectList.add(item);
                } else if (mSelectList.contains(item) && !cb.isChecked()) {
                    mSelectList.remove(item);
                }

                if (mOperateListener == null) {
                    return;
                }
                int type;
                // Delete mode takes precedence if both flags are set. The values match
                // TYPE_DELETE, TYPE_PRINT and TYPE_NONE.
                if (mIsDeleteState) {
                    type = 1;
                } else if (mIsPrintState) {
                    type = 2;
                } else {
                    type = 0;
                }

                mOperateListener.select(type);
            } else {
                Toast.makeText(mContext, "最多只能选择30道题哦", Toast.LENGTH_LONG).show();
                //判断是否需要取消
                if (mSelectList.size() > MAX_SELECT_TOPIC_COUNT) {
                    mSelectList.remove(item);
                    cb.setChecked(false);
                }
                if (mOperateListener != null) {
                    mOperateListener.select(TYPE_PRINT);
                }
                notifyDataSetChanged();
                return;
            }
        }
    };

    /**
     * Returns the live list, not a copy. Changes made by the caller affect the check boxes on the
     * next rebind.
     */
    public List<NoteItemData> getSelectList() {
        return mSelectList;
    }

    /**
     * Callbacks to the host screen. select receives one of the TYPE constants after the selection
     * changes, and delete receives the item whose delete button was tapped.
     */
    public interface OperateListener {

        void select(int type);

        void delete(NoteItemData item);
    }
}
