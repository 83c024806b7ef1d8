/*
 * Static helpers that find practice questions in a pack's question-bank file and return them
 * either as raw positions or as assembled PaperContent. Each method reads the bank path and offset
 * from the PackKnowHelp it is given, opens the readers it needs, and searches by text or formula
 * or looks up a paper by number. Where media is needed, a Knowledge reader is built from the
 * pack's three media addresses. Methods that open their own MiddleSchoolSyncIndex,
 * MiddleSchoolSearch or Knowledge call recyle on them before returning normally. Listing a paper's
 * subjective questions takes two passes: fetchPracDataByQzno collects the subjective positions,
 * then getSomeQustByIndex loads the question at each one.
 */
package com.dortevio.knowledge.domain.search.prac;

import android.util.Log;

import com.dortevio.knowledge.domain.page.prac.GetQustionFace;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.middleschoolsync.index.Knowledge;
import com.dortevio.middleschoolsync.index.MiddleSchoolSyncIndex;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.middleschoolsync.index.PaperContent.Question;
import com.dortevio.middleschoolsync.index.PaperData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PracLibHelp  {
    //此类实现，根据关键字搜索题库，得到结果
    //根据试卷号及根据key搜索出来的答案，得到完整的试卷内容
    //辅助类
    private static final String TAG = "PracLibHelp";

    public static void main(String[] args){

    }

    /**
     * Wraps the index array from a search; a null array counts as zero hits, so getCount is usable
     * without a null check.
     */
    public static class PracSearchObj{
        /**
         * Positions of the matching questions in the bank, stored by reference exactly as the
         * search returned them, so the array may be null.
         */
        int[] indexArr = null;
        public PracSearchObj(int[] array){
            indexArr = array;
        }
        public int getCount(){
            return indexArr != null ? indexArr.length : 0;
        }
        /**
         * 获得原始库文件中的指针。
         * @return
         */
        public int[] getQindex(){
            // Returns the stored reference itself, which may be null, so changes made by the
            // caller are also seen through this object.
            return indexArr;
        }
    }

    /**
     * 解析题库，获得试卷中主观题的序号
     * @param qzno
     * @return
     */
    public static GetQustionFace.PracData fetchPracDataByQzno(int qzno,PackKnowHelp pack, String cacheDir){
        // Without a pack there is no bank path or offset to read, so null is returned at once.
        if(pack == null){
            return null;
        }
        String binpath= pack.getBinPath();
        Log.v("justin","fetchPracDataByQzno binpath : "+binpath);
        File path = new File(binpath);
        // A missing file returns null before any reader is opened, so there is nothing to release.
        if(!path.exists()){
            return null;
        }
        int offset= pack.getQustlib();
        Log.d("gongs",binpath+"===========offset=="+offset);
        MiddleSchoolSyncIndex msi = new MiddleSchoolSyncIndex(binpath, offset);
        // The reader is released before returning null, so an invalid bank leaves no reader open.
        if(!msi.isValid()){
            msi.recyle();
            return null;
        }
        Log.d("exam","===qzno ======"+qzno);
        PaperData pd =  new PaperData(cacheDir,msi,qzno);
        int count = pd.getCount();
        int sum = 0;
        List<Integer> idli = new ArrayList<>();
        // Keeps every position flagged subjective; for example, count 5 with positions 1 and 3
        // subjective gives idli {1,3} and sum 2.
        for(int i=0;i<count;i++){
            if(pd.isSubjective(i)){
                idli.add(i);
                sum++;
            }
        }
        // Released once the scan is done, since only plain ints are used after this point.
        msi.recyle();

        int[] array = new int[idli.size()];
        for(int i=0;i<array.length;i++){
            array[i] = idli.get(i);
        }
        // sum always equals array.length, while count is the paper's total number of questions.
        return new GetQustionFace.PracData(sum,count,array);
    }
    //               ------根据试卷号，获得包含选择题在内的所有题。
    public static PaperContent fetchAllPracByQzno(int qzno, PackKnowHelp pack, String cacheDir){
        String binpath = pack.getBinPath();
        int offset = pack.getQustlib();
        // The paper number is scaled by 13 to give the address passed to PaperData; for example,
        // qzno 4 gives 52.
        int addr = qzno*13;
        KnowledgeEngine.Media_Info minfo= pack.getMediaLibData();
        int addrMediaIndex = minfo.mMediaIndex;
        int addrMediaName = minfo.mMediaName;
        int addrOther = minfo.mMediaContent;

        PaperContent pccc = PaperData.getPaperContentInKnowledge(cacheDir,addr, binpath,offset,
                addrMediaIndex,addrMediaName,addrOther);

        // The content or its quiz may be null; the result is returned unchanged for the caller to
        // check.
        if(pccc != null && pccc.quiz != null){
            Log.d("exam","===pccc.quiz.count ======"+pccc.quiz.count);
        }

        return pccc;
    }

    /**
     * Takes the same inputs as fetchAllPracByQzno, but looks up content by a formula string and
     * uses pathTmp as the cache directory.
     */
    public static PaperContent searchPracByGong(String pathTmp, String formula, PackKnowHelp pack){
        String binpath = pack.getBinPath();
        int offset = pack.getQustlib();
        KnowledgeEngine.Media_Info minfo= pack.getMediaLibData();
        int addrMediaIndex = minfo.mMediaIndex;
        int addrMediaName = minfo.mMediaName;
        int addrOther = minfo.mMediaContent;
        PaperContent pccc = PaperData.getPaperContentInKnowledge(pathTmp,formula,binpath,offset,
                addrMediaIndex,addrMediaName,addrOther);
        return pccc;
    }

    /**
     * Runs only the formula search and returns positions without building questions: null if the
     * bank is invalid, or a result with count 0 if the search gives null.
     */
    public static PracSearchObj searchPracByGong22(String pathTmp,String formula, PackKnowHelp pack){
        String binpath = pack.getBinPath();
        int offset = pack.getQustlib();
        Log.d("search","==parc=="+binpath+"===offset=="+offset);
        MiddleSchoolSearch msi = new MiddleSchoolSearch(binpath, offset);
        if(!msi.isValid()){
            // 查询的库文件不对
            msi.recyle();
            return null;
        }
        int[] indexs = msi.searchFromula(formula);
        PracSearchObj res = new PracSearchObj(indexs);
        msi.recyle();
        return res;
    }

    /**
     * Ignores the formula and always returns paper 1, using the fixed practice temp directory.
     */
    public static PaperContent searchPracByTextMock(String formula, PackKnowHelp pack) {
        int qzno = 1;
        String cachedir = KnowUtil.PATH_PRACTICE_TMP;
        return fetchAllPracByQzno(qzno,pack,cachedir);
    }

    /**
     * Unlike the other searches, an invalid bank throws a RuntimeException instead of returning
     * null, after both readers are released.
     */
    public static PaperContent searchPracByText(String textkey,PackKnowHelp pack, String pathTmp){
        String binpath = pack.getBinPath();
        int offset = pack.getQustlib();
        KnowledgeEngine.Media_Info minfo= pack.getMediaLibData();
        int addrMediaIndex = minfo.mMediaIndex;
        int addrMediaName = minfo.mMediaName;
        int addrOther = minfo.mMediaContent;
        Knowledge k = new Knowledge(binpath, addrMediaIndex, addrMediaName, addrOther);
        MiddleSchoolSearch msi = new MiddleSchoolSearch(binpath, offset);
        if(!msi.isValid()){
// 查询的库文件不对
            msi.recyle();
            k.recyle();
            throw new RuntimeException("子库不正确！");
        }

        PaperContent pccc = null;
        int[] indexs = msi.searchText(textkey);
        if (indexs != null) {
            Log.d("gongs","=====searchText======indexs=="+indexs.length);
            // The matched positions become full questions through the search reader and the
            // Knowledge media reader, so both must still be open here.
            PaperData pdd = new PaperData(pathTmp,msi,k);
            pccc = pdd.getPaperContentByQuestionIndex(indexs);
        }else{
            Log.w("gongs","=====searchPracText=====noresult==");
        }
        // Both readers are released whether or not anything matched; pccc stays null when the
        // search found nothing.
        msi.recyle();
        k.recyle();
        if(pccc != null&&pccc.quiz!=null){
            Log.w("gongs","PracLibHelp=====searchText===res=="+pccc.quiz.count);
        }

        return pccc;
    }

    /**
     * Same as searchPracByGong22 but runs a text search; pathTmp is not used.
     */
    public static PracSearchObj searchPracByText22(String textkey, PackKnowHelp pack, String pathTmp){
        String binpath = pack.getBinPath();
        int offset = pack.getQustlib();
        Log.d("search","==parc=="+binpath+"===offset=="+offset);
        MiddleSchoolSearch msi = new MiddleSchoolSearch(binpath, offset);
        if(!msi.isValid()){
            // 查询的库文件不对
            msi.recyle();
            return null;
        }
        int[] indexs = msi.searchText(textkey);
        PracSearchObj res = new PracSearchObj(indexs);
        msi.recyle();
        return res;
    }

    /**
     * Finds the subjective positions first, then loads each one and wraps the questions as a type
     * 1 paper whose count equals the number loaded.
     */
    public static PaperContent getAllSubjectiveQust(int qzno,PackKnowHelp pack,String cachedir){
        GetQustionFace.PracData pd = fetchPracDataByQzno(qzno, pack, cachedir);
        Log.d("know_debug", "===pd= "+pd);

        List<Question> qlist = getSomeQustByIndex(cachedir,qzno,pack, pd.getSubjectArr());
        PaperContent paper = new PaperContent();
        paper.type = 1;
        paper.quiz = new PaperContent.Quiz();
        paper.quiz.count = qlist.size();
        PaperContent.Question[] qarr = new Question[paper.quiz.count];
        for(int i=0;i<qlist.size();i++){
            qarr[i] = qlist.get(i);
        }
        paper.quiz.questions = qarr;
        return paper;
    }
    /**
     * Loads questions by position within paper qzNo, in indexArr order, through a PaperData bound
     * to that paper.
     */
    private static List<Question> getSomeQustByIndex(String pathTmp,int qzNo ,PackKnowHelp pack ,int[] indexArr) {
        List<Question> qlist = new ArrayList<Question>();
        String binpath = pack.getBinPath();
        MiddleSchoolSyncIndex msi = new MiddleSchoolSyncIndex(binpath, pack.getQustlib());
        KnowledgeEngine.Media_Info minfo = pack.getMediaLibData();
        int addrMediaIndex = minfo.mMediaIndex;
        int addrMediaName = minfo.mMediaName;
        int addrOther = minfo.mMediaContent;
        Knowledge k = new Knowledge(binpath, addrMediaIndex, addrMediaName, addrOther);
        PaperData pd = new PaperData(pathTmp, msi, qzNo, k);
        for (int i = 0; i < indexArr.length; i++) {
            Question qus = pd.getQuestion(indexArr[i]);
            qlist.add(qus);
        }
        msi.recyle();
        k.recyle();
        return qlist;
    }
    //根据index数组，获得相应所有的题目
    private static List<Question> getQustListByIndexArrInSearch(String pathTmp,PackKnowHelp pack ,int[] indexArr) {
        List<Question> qlist = new ArrayList<Question>();
        String binpath = pack.getBinPath();
        MiddleSchoolSyncIndex msi = new MiddleSchoolSyncIndex(binpath, pack.getQustlib());
        KnowledgeEngine.Media_Info minfo = pack.getMediaLibData();
        int addrMediaIndex = minfo.mMediaIndex;
        int addrMediaName = minfo.mMediaName;
        int addrOther = minfo.mMediaContent;
        Knowledge k = new Knowledge(binpath, addrMediaIndex, addrMediaName, addrOther);
        PaperData pd = new PaperData(pathTmp, msi, k);
        for (int i = 0; i < indexArr.length; i++) {
            Question qus = pd.transQuestion(indexArr[i]);
            qlist.add(qus);
        }
        msi.recyle();
        k.recyle();
        return qlist;
    }
    //根据index，获得相应题目，适用于知识库搜索
    public static Question getQustByIndexInSearch(String pathTmp,PackKnowHelp pack ,int index) {
        String binpath = pack.getBinPath();
        MiddleSchoolSyncIndex msi = new MiddleSchoolSyncIndex(binpath, pack.getQustlib());
        KnowledgeEngine.Media_Info minfo = pack.getMediaLibData();
        int addrMediaIndex = minfo.mMediaIndex;
        int addrMediaName = minfo.mMediaName;
        int addrOther = minfo.mMediaContent;
        Knowledge k = new Knowledge(binpath, addrMediaIndex, addrMediaName, addrOther);
        PaperData pd = new PaperData(pathTmp, msi, k);
        // The check runs after the readers are opened, so both are released before throwing.
        if(index<0){
            msi.recyle();
            k.recyle();
            throw new RuntimeException("参数错误");
        }
        Question qus = pd.transQuestion(index);
        msi.recyle();
        k.recyle();
        return qus;
    }

}
