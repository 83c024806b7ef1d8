/*
 * Converts the knowledge-point names stored on a question (old names) into new names and writes
 * both onto a NoteItemData. The setName overloads funnel inward. The question overloads supply
 * stage, subject and names; the string-subject version parses the subject; the string-stage
 * version pairs each ";"-separated stage with a name. The int version performs the conversion
 * through com.dortevio.mistakequestion.utils.KnowledgeNameUtil. Each new name it records is also
 * stored in the static knowNameMap against its old name, shared across all calls.
 */
package com.dortevio.mistakenote.util;

import android.content.Context;
import android.util.Log;

import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.middleschoolsync.index.PaperContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeNameUtil {
    private static final String TAG = "KnowledgeNameUtil";

    /**
     * Keys are new names and values the old name each came from; a later conversion that yields
     * the same new name overwrites the earlier entry, and this class never removes entries.
     */
    public static Map<String, String> knowNameMap = new HashMap<>();

    public static void setName(NoteItemData data, PaperContent.SingleQuestion question) {
        // ApplicationGetter.get() supplies the Context because the question objects carry none.
        setName(data, ApplicationGetter.get(), question.eduStageId, question.subjectId, question.kws);
    }

    public static void setName(NoteItemData data, PaperContent.MultiQuestion question) {
        setName(data, ApplicationGetter.get(), question.eduStageId, question.subjectId, question.kws);
    }

    public static void setName(NoteItemData data, Context context, String eduStageId, String subjectId, String kpointName) {
        try {
            // A subject id that is null or not a number throws here; the catch then stores the raw
            // names as both old and new names, so the item is still filled.
            setName(data, context, eduStageId, Integer.valueOf(subjectId).intValue(), kpointName);
        } catch (Exception e) {
            e.printStackTrace();
            data.setKpointnameOld(kpointName);
            data.setKPointName(kpointName);
        }
    }

    /**
     * 知识点与学段均以;分隔，两者数量不一致时整体按单个学段处理
     *
     * @param data
     * @param context
     * @param eduStageIds
     * @param subjectId
     * @param kpointNames
     */
    public static void setName(NoteItemData data, Context context, String eduStageIds, int subjectId, String kpointNames) {
        try {
            String[] kpointNameArr = kpointNames.split(";");
            String[] eduStageIdArr = eduStageIds.split(";");
            // Example: names "A;B" with stages "2;3" are paired, so A converts under stage 2 and B
            // under stage 3. Names "A;B" with stage "2" differ in count, so all names convert
            // under stage 2. A stage string such as "2;3" with a different name count fails to
            // parse and falls back to the raw names.
            if (kpointNameArr.length != eduStageIdArr.length) {
                int eduStageId = Integer.valueOf(eduStageIds);
                setName(data, context, eduStageId, subjectId, kpointNames);
            } else {
                List<String> list_knowName = new ArrayList<>();
                for (int i = 0; i < kpointNameArr.length; ++i) {
                    int eduStageId = Integer.valueOf(eduStageIdArr[i]);
                    setName(data, context, eduStageId, subjectId, kpointNameArr[i]);
                    // Each inner setName call overwrites data.kpointname, so its result is read
                    // right away and merged, skipping names already collected and keeping
                    // first-seen order.
                    for (String kl : com.dortevio.mistakequestion.utils.KnowledgeNameUtil.toListByKnows(data.kpointname)) {
                        if (!list_knowName.contains(kl)) {
                            list_knowName.add(kl);
                        }
                    }
                }
                // Reset after the loop because each inner call left only its own piece in
                // kpointnameOld.
                data.setKpointnameOld(kpointNames);
                data.setKPointName(com.dortevio.mistakequestion.utils.KnowledgeNameUtil.toStrByList(list_knowName));
            }
        } catch (Exception e) {
            e.printStackTrace();
            data.setKpointnameOld(kpointNames);
            data.setKPointName(kpointNames);
        }
    }


    /**
     * 使用新的知识点查询创建时候好了知识点匹配的HashMap，匹配得到的结果不允许重复，
     *
     * @param data        待设置的题目数据，加的同时存储对应的kpointnameOld
     * @param context
     * @param eduStageId
     * @param subjectId
     * @param kpointNames 原始的试卷中的知识点
     */
    public static void setName(NoteItemData data, Context context, int eduStageId, int subjectId, String kpointNames) {
        // Set first so the old names are on the item even if the conversion below throws.
        data.setKpointnameOld(kpointNames);
        List<String> list_knowName = new ArrayList<>();
        List<String> listOldKnowName = com.dortevio.mistakequestion.utils.KnowledgeNameUtil.toListByKnows(kpointNames);
        //将当前数据中的旧知识点名，按照;逐一转成多条新知识名
        for (String oldKnowName : listOldKnowName) {
            String knowName = toNewNamess(context, eduStageId, subjectId, oldKnowName);
            List<String> listKnowName = com.dortevio.mistakequestion.utils.KnowledgeNameUtil.toListByKnows(knowName);
            for (String kl : listKnowName) {
                // Duplicates are dropped: when two old names map to the same new name, it appears
                // once, and only the first old name seen is stored for it in knowNameMap during
                // this call.
                if (!list_knowName.contains(kl)) {
                    list_knowName.add(kl);
                    // An empty old or new name skips the map entry, but the new name has already
                    // gone into the list.
                    if (Utils.isNullOrNil(oldKnowName) || Utils.isNullOrNil(kl)) {
                        continue;
                    } else {
                        Log.v(TAG, "put put put data.kpointnameOld = " + oldKnowName + "; data.kpointname = " + kl);
                    }
                    //注意新知识点，转换出来的整体可能有;，存的时候是不区分这些详细参数所以直接存进去的时候按单个存
                    knowNameMap.put(Utils.getNullOrNil(kl), Utils.getNullOrNil(oldKnowName));
                }
            }
        }

        String kpn = com.dortevio.mistakequestion.utils.KnowledgeNameUtil.toStrByList(list_knowName);
        data.setKPointName(kpn);
    }


    /**
     * The string-id and int-id variants both delegate to the mistakequestion utility's conversion,
     * passing the ids as given.
     */
    public static String toNewName(Context context, String eduStageId, String subjectId, String oldKnowName) {
        return com.dortevio.mistakequestion.utils.KnowledgeNameUtil.toNewKnowss(context, eduStageId, subjectId, oldKnowName);
    }

    public static String toNewNamess(Context context, int eduStageId, int subjectId, String oldKnowName) {
        return com.dortevio.mistakequestion.utils.KnowledgeNameUtil.toNewKnowss(context, eduStageId, subjectId, oldKnowName);
    }

    /**
     * Goes the reverse way of toNewNamess, mapping a new name back to old names through the same
     * utility.
     */
    public static String toOldNamess(Context context, int eduStageId, int subjectId, String newName) {
        return com.dortevio.mistakequestion.utils.KnowledgeNameUtil.toOldKnowss(context, eduStageId, subjectId, newName);
    }

}
