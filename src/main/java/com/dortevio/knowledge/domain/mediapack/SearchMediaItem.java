/*
 * A search result for a knowledge item named at construction; the caller sets the public subject
 * field afterwards. getContent pulls the item's overview text from the knowledge pack for that
 * subject and a stage. getKnowPosTarget packages the name and subject into a media position
 * target. The subject should be set before either method is used, because check only logs when it
 * is empty.
 */
package com.dortevio.knowledge.domain.mediapack;

import android.util.Log;

import com.dortevio.knowledge.domain.TextSoundInfoAdp;
import com.dortevio.knowledge.domain.search.KnowPosTarget_media;
import com.dortevio.knowledge.domain.search.KnowStartFace;
import com.dortevio.knowledge.domain.search.SearchInfo;
import com.dortevio.knowledge.engine.KnowledgeMediaEngine;
import com.dortevio.knowledge.ui.search.ItemTextUtil;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.knowledge.util.StrUtil;

import java.util.List;

/**
 * 检索的对象
 */
@Deprecated
public class SearchMediaItem implements SearchInfo{
    public String name;
    public String subject;
    private boolean flag_debug;

    public SearchMediaItem(String kname){
        this.name=kname;
        flag_debug=false;
    }


    @Override
    public String getTitle(){
        if(flag_debug){
            return name+"-----mediasearch";
        }else {
            return name;
        }
    }

    @Override
    public int getKno() {
        return -1;
    }

    @Override
    public String getContent(String stage){
        // An empty subject is only logged, so the pack lookup below still runs with it.
        check();
        // The pack is chosen by subject and the stage passed in, so the same name can give
        // different text per stage.
        PackKnowHelp pins = PackKnowHelp.getInstance(subject, stage);
        Log.d("media", "====name====" + name);
        List<TextSoundInfoAdp> ll = pins.getknowGaiShuByname(name);
        // A null from the pack means there is no overview entry, and the caller receives null
        // rather than empty text.
        if(ll==null){
            return null;
        }
        // Only the first overview entry is used, and removeGongText is applied to it before
        // returning.
        String ga = ItemTextUtil.removeGongText(ll.get(0).getText());

        if(flag_debug){
            return "内容：概述==="+ga;
        }else {
            return ga;
        }
    }

    private String ttCont(){
        if(singMedia!=null){
            return singMedia.toString();
        }else {
            return null;
        }
    }

    public KnowledgeMediaEngine.Knowledge_Media_Info singMedia;

    @Override
    public KnowStartFace getKnowPosTarget() {
        // A new target is built on each call, so it reflects the name and subject at that moment.
        KnowPosTarget_media k = new KnowPosTarget_media();
        k.knowName = name;
        k.mmsub = subject;
        return k;
    }


    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public int getSrcFrom() {
        return 33;
    }

    void check(){
        if(StrUtil.isEmpty(subject)){
            Log.e("know_error", " ====sub null error====");
        }
    }
}
