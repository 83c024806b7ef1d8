/*
 * Exposes the mistake-note requests as static calls covering print records and PDFs, image
 * uploads, ask-mistake lists, wrong-topic queries and edits, new-word PDF records, review data,
 * and feature switches. Every method returns void, so a caller gets data only through the CallBack
 * it passes. That listener's type argument fixes the result type of the DortevioAPI built inside.
 * Nothing is checked or converted here: null, empty or out-of-range arguments reach DortevioAPI
 * exactly as given.
 */
package com.dortevio.mistakenote.api;

import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.entity.KnowledgeOrChapterItem;
import com.dortevio.mistakenote.entity.NoteData;
import com.dortevio.mistakenote.entity.NwResultPdf;
import com.dortevio.mistakenote.entity.ResultAskDetailList;
import com.dortevio.mistakenote.entity.ResultAskMistakeItem;
import com.dortevio.mistakenote.entity.ResultAskSwitch;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.mistakenote.entity.ResultImageInfo;
import com.dortevio.mistakenote.entity.ResultIntro;
import com.dortevio.mistakenote.entity.ResultNoteItemData;
import com.dortevio.mistakenote.entity.ResultOffQuestions;
import com.dortevio.mistakenote.entity.ResultPdf;
import com.dortevio.mistakenote.entity.ResultPrintRecord;
import com.dortevio.mistakenote.entity.ResultQuestionInfo;
import com.dortevio.mistakenote.entity.ResultReviewData;
import com.dortevio.mistakenote.entity.ResultSwith;
import com.dortevio.mistakenote.entity.ResultUploadImage;
import com.dortevio.mistakenote.entity.WrongResult;

import java.util.List;
import java.util.Map;

/**
 * Static entry point for mistake-note requests. Each method builds its own DortevioAPI and passes
 * every argument and the listener through unchanged, in the same order. No instance is reused, so
 * no state carries from one call to the next.
 */
public class API {

    private static final String TAG = "dortevio.API";

    /**
     * The DortevioAPI type argument matches the listener's ResultPrintRecord, so the compiler
     * rejects a listener of any other result type.
     */
    public static void getPrintRecordList(int userId, int type, int stage, CallBack<ResultPrintRecord> listener) {
        DortevioAPI<ResultPrintRecord> r = new DortevioAPI<>();
        r.getPrintRecordList(userId, type, stage, listener);
    }


    /**
     * Several ids travel as one String here, while deleteAskWrong takes a List<String>, so the
     * caller must supply the ids in whatever form DortevioAPI expects.
     */
    public static void deletePrintRecord(String printIds, CallBack<ResultBase> listener) {
        DortevioAPI<ResultBase> r = new DortevioAPI<>();
        r.deletePrintRecord(printIds, listener);
    }

    /**
     * baseStrList and imgNames are two separate lists, and nothing here checks that their sizes
     * match, so pairing them by index is left to the caller and DortevioAPI.
     */
    public static void uploadImagesBaseStr(List<String> baseStrList, List<String> imgNames, CallBack<ResultImageInfo> listener) {
        DortevioAPI<ResultImageInfo> r = new DortevioAPI<>();
        r.uploadImagesBaseStr(baseStrList, imgNames, listener);
    }

    /**
     * Eight arguments are forwarded by position; printStyle, choosePrintStyleValue and
     * otherCondition are all int, so swapping them still compiles, and callers must keep the
     * declared order.
     */
    public static void uploadWrongQuestionsAndGeneratePdf(String printIds, String imgpathOrKeys, int printStyle, int choosePrintStyleValue, String title, boolean isViewAnswer, int otherCondition, CallBack<ResultPdf> listener) {
        DortevioAPI<ResultPdf> r = new DortevioAPI<>();
        r.uploadWrongQuestionsAndGeneratePdf(printIds, imgpathOrKeys, printStyle, choosePrintStyleValue, title, isViewAnswer, otherCondition, listener);
    }

    /**
     * pageIndex and pageSize go through unvalidated, so zero or negative values reach DortevioAPI
     * unchanged.
     */
    public static void getAskMistakeListInfo(String uid, int pageIndex, int pageSize, CallBack<ResultAskMistakeItem> listener) {
        DortevioAPI<ResultAskMistakeItem> r = new DortevioAPI<>();
        r.getAskMistakeListInfo(uid, pageIndex, pageSize, listener);
    }

    public static void deleteAskWrong(String uid, List<String> entryIds, CallBack<ResultBase> listener) {
        DortevioAPI<ResultBase> r = new DortevioAPI<>();
        r.deleteAskWrong(uid, entryIds, listener);
    }

    /**
     * Both this and getSimilarTopicSwitch deliver ResultSwith, while getMistakeSearchPermission
     * delivers ResultAskSwitch, so listeners for these are not interchangeable.
     */
    public static void getPrintSettingSwitch(String point, CallBack<ResultSwith> listener) {
        DortevioAPI<ResultSwith> r = new DortevioAPI<>();
        r.getPrintSettingSwitch(point, listener);
    }

    /**
     * The question ids are Long values here, matching the long id of getQuestionRecordByQuestionid
     * rather than the String codes of getQuestionRecordByQuestionCode.
     */
    public static void getAskSubjectList(String uid, List<Long> questionIds, CallBack<ResultAskDetailList> listener) {
        DortevioAPI<ResultAskDetailList> r = new DortevioAPI<>();
        r.getAskSubjectList(uid, questionIds, listener);
    }

    /**
     * isSub and isMistake are adjacent booleans, and classId and value are adjacent Strings, so
     * transposing either pair still compiles.
     */
    public static void updateMistakeRecord(String uid, boolean isSub, boolean isMistake, String classId, String value, CallBack<ResultBase> listener) {
        DortevioAPI<ResultBase> r = new DortevioAPI<>();
        r.updateMistakeRecord(uid, isSub, isMistake, classId, value, listener);
    }


    /**
     * This filter form expresses subject, mastery and type through boolean flags, with
     * knowledgePoint and chapter as plain Strings; all eleven arguments are forwarded in
     * declaration order.
     */
    public static void getWrongTopicList(int stageId, boolean isAllSubjects, String subject, boolean isAllMaster, boolean isMaster, String knowledgePoint, String chapter, boolean isAllType, int pageIndex, int pageSize, CallBack<ResultNoteItemData> listener) {
        DortevioAPI<ResultNoteItemData> r = new DortevioAPI<>();
        r.getWrongTopicList(stageId, isAllSubjects, subject, isAllMaster, isMaster, knowledgePoint, chapter, isAllType, pageIndex, pageSize, listener);
    }

    /**
     * This filter form replaces the flags with lists for mastery and source, adds a beginDate and
     * endDate range and an importMode, and takes knowledge points as KnowledgeOrChapterItem
     * objects; both forms fill a ResultNoteItemData listener.
     */
    public static void getWrongTopicListNew(int stageId, String subject, List<String> masterList, String beginDate, String endDate, List<String> fromList, List<KnowledgeOrChapterItem> knowledgePoint, String importMode, int pageIndex, int pageSize, CallBack<ResultNoteItemData> listener) {
        DortevioAPI<ResultNoteItemData> r = new DortevioAPI<>();
        r.getWrongTopicListNew(stageId, subject, masterList, beginDate, endDate, fromList, knowledgePoint, importMode, pageIndex, pageSize, listener);
    }

    /**
     * entriyIds and joinEntryIds are adjacent Strings, so their order must be kept; userId is an
     * int here, though other methods take a String uid.
     */
    public static void deleteWrongTopic(int userId, String entriyIds, String joinEntryIds, CallBack<ResultBase> listener) {
        DortevioAPI<ResultBase> r = new DortevioAPI<>();
        r.deleteWrongTopic(userId, entriyIds, joinEntryIds, listener);
    }


    /**
     * userId is a String here, unlike in deleteWrongTopic, and isUpLocal and imagePathOrKey are
     * forwarded as given alongside the NoteItemData record.
     */
    public static void updateWrongTopic(String userId, int stageId, boolean isUpLocal, String imagePathOrKey, NoteItemData data, CallBack<ResultBase> listener) {
        DortevioAPI<ResultBase> r = new DortevioAPI<>();
        r.updateWrongTopic(userId, stageId, isUpLocal, imagePathOrKey, data, listener);
    }

    /**
     * Takes the same arguments as updateWrongTopic plus a Map of extra String pairs, inserted just
     * before the listener.
     */
    public static void updateWrongTopicNew(String userId, int stageId, boolean isUpLocal, String imagePath, NoteItemData data, Map<String, String> map, CallBack<ResultBase> listener) {
        DortevioAPI<ResultBase> r = new DortevioAPI<>();
        r.updateWrongTopicNew(userId, stageId, isUpLocal, imagePath, data, map, listener);

    }

    public static void getQuestionRecordByQuestionid(long quesionid, CallBack<ResultQuestionInfo> listener) {
        DortevioAPI<ResultQuestionInfo> r = new DortevioAPI<>();
        r.getQuestionRecordByQuestionid(quesionid, listener);
    }

    public static void getQuestionRecordByQuestionCode(String quesionCode, CallBack<ResultQuestionInfo> listener) {
        DortevioAPI<ResultQuestionInfo> r = new DortevioAPI<>();
        r.getQuestionRecordByQuestionCode(quesionCode, listener);
    }


    public static void getMistakeNoteIntro(CallBack<ResultIntro> listener) {
        DortevioAPI<ResultIntro> r = new DortevioAPI<>();
        r.getMistakeNoteIntro(listener);
    }

    /**
     * Filters use int switches for isGetAll and ready rather than booleans, plus lastId and page;
     * all nine values are forwarded in order.
     */
    public static void getMistakeListLimitByDate(int isGetAll, int phraseId, int lastId, String beginDate, String endDate, String keyword, int ready, int page, CallBack<ResultNoteItemData> listener) {
        DortevioAPI<ResultNoteItemData> r = new DortevioAPI<>();
        r.getMistakeListLimitByDate(isGetAll, phraseId, lastId, beginDate, endDate, keyword, ready, page, listener);
    }
    /**
     * The result type is NwResultPdf, which is distinct from the ResultPdf delivered by
     * uploadWrongQuestionsAndGeneratePdf.
     */
    public static void uploadNewWordInfoAndGeneratePdf(String beginDate, int printCount, int choosePrintStyleValue, CallBack<NwResultPdf> listener) {
        DortevioAPI<NwResultPdf> r = new DortevioAPI<>();
        r.uploadNewWordInfoAndGeneratePdf(beginDate, printCount,choosePrintStyleValue, listener);
    }

    /**
     * Shares ResultPrintRecord with getPrintRecordList, so one listener type can handle both
     * record lists.
     */
    public static void getNewWordPdfRecord(int userId,int stageId, CallBack<ResultPrintRecord> listener) {
        DortevioAPI<ResultPrintRecord> r = new DortevioAPI<>();
        r.getNewWordPdfRecord(userId,stageId, listener);
    }

    public static void deleteNewWordPdfRecord(String iDs, CallBack<ResultBase> listener) {
        DortevioAPI<ResultBase> r = new DortevioAPI<>();
        r.deleteNewWordPdfRecord(iDs, listener);
    }

    public static void getReviewData(String uid, int lastId, String from, String newWord, CallBack<ResultReviewData> listener){
        DortevioAPI<ResultReviewData> r = new DortevioAPI<>();
        r.getReviewData(uid,lastId,from,newWord,listener);
    }


    /**
     * printId is an int here, while deletePrintRecord takes its ids as a String.
     */
    public static void getWrongTopicListByPrintId(int printId, CallBack<ResultNoteItemData> listener) {
        DortevioAPI<ResultNoteItemData> r = new DortevioAPI<>();
        r.getWrongTopicListByPrintId(printId, listener);
    }

    /**
     * Unlike uploadIsRightResults, these WrongResult entries are sent along with a printId.
     */
    public static void uploadWrongResults(int printId, List<WrongResult> results, CallBack<ResultBase> listener) {
        DortevioAPI<ResultBase> r = new DortevioAPI<>();
        r.uploadWrongResults(printId, results, listener);
    }

    public static void getMistakeSearchPermission(CallBack<ResultAskSwitch> listener) {
        DortevioAPI<ResultAskSwitch> r = new DortevioAPI<>();
        r.getMistakeSearchPermission(listener);
    }

    public static void uploadIsRightResults(List<WrongResult> results, CallBack<ResultBase> listener) {
        DortevioAPI<ResultBase> r = new DortevioAPI<>();
        r.uploadIsRightResults(results, listener);
    }

    /**
     * The NoteData list is handed to DortevioAPI as given, with no filtering or emptiness check
     * here.
     */
    public static void correctAbnormalDatas(List<NoteData> mistakeData, CallBack<ResultBase> listener) {
        DortevioAPI<ResultBase> r = new DortevioAPI<>();
        r.correctAbnormalDatas(mistakeData, listener);
    }

    /**
     * Question codes are Strings, and an empty list is forwarded like any other list.
     */
    public static void getQuestionByCodes(List<String> codes, CallBack<ResultOffQuestions> listener) {
        DortevioAPI<ResultOffQuestions> r = new DortevioAPI<>();
        r.getQuestionByCodes(codes, listener);
    }

    public static void getSimilarTopicSwitch(String printType, CallBack<ResultSwith> listener) {
        DortevioAPI<ResultSwith> r = new DortevioAPI<>();
        r.getSimilarTopicSwitch(printType, listener);
    }

    /**
     * Takes a single file path, unlike uploadImagesBaseStr, which takes encoded strings with
     * names.
     */
    public static void uploadImage(String path, CallBack<ResultUploadImage> listener){
        DortevioAPI<ResultUploadImage> r = new DortevioAPI<>();
        r.uploadImage(path,listener);
    }
}
