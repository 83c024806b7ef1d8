/*
 * Binds Java to a native reader for offline knowledge packages. Static native methods open or
 * check a package, and later calls pass an int handle to fetch knowledge points, catalogues, page
 * layouts, text, media bytes, search hits and micro-lesson questions. Most results carry int
 * addresses instead of data, and those addresses go back into further getters, so reading one item
 * is a chain of calls, each fed a value from the previous result. The nested classes only hold
 * public fields that the native code sets.
 */
package com.dortevio.knowledge.engine;

import java.util.ArrayList;

/**
 * Reader of the offline knowledge package (.zsdb) in libknowledge.so. All queries are static
 * native calls that take an int handle naming an opened package; a handle below 0 or a null result
 * means "no package". The nested result types are non-static inner classes, filled by the native
 * side, so building one in Java needs an enclosing KnowledgeEngine instance.
 */
public class KnowledgeEngine {

 // A missing native library is ignored here; calls into it fail later instead.
 static {
  // Only UnsatisfiedLinkError is caught; a SecurityException from loadLibrary would still fail
  // class initialisation.
  try
  {
    System.loadLibrary("knowledge"); } catch (UnsatisfiedLinkError e) {
  }
 }

 // ---- packages ----

 public static final native int initPackage(String packagePath);

 /**
  * Takes a subject instead of a path and returns an int handle; check it for a negative value
  * before passing it on.
  */
 public static final native int getHandleIndex(String subject);

 /**
  * Returns only yes or no for the path, length, subject and stage; no handle comes back, so
  * queries still need initPackage.
  */
 public static final native boolean isValidPackage(String packagePath, int length, String subject, String stage);

 /**
  * Every native method name, this spelling included, must match its exported symbol in the
  * library; renaming one on the Java side makes that call throw UnsatisfiedLinkError.
  */
 public static final native void destoryEngine(int handle);

 public static final native String getPackageId(int handle);

 public static final native Media_Info getMediaInfo(int handle);

 // ---- knowledge points ----

 public static final native Knowledge_attr getKnowledgeAttr(int handle, String knowledgeName, int mark);

 public static final native Knowledge_attr getKnowledgeAttrById(int handle, String knowledgeId);

 /**
  * Three routes to the same result type: by name with a mark, by id string, or by the int knowNo
  * that search results, Text_Info and Knowledge_RelationKnow also carry.
  */
 public static final native Knowledge_attr getKnowledgeAttrBy(int handle, int knowNo);

 public static final native Knowledge_attr[] getAllKnowledge(int handle);

 /**
  * Gives the count alone, without building the array that getAllKnowledge returns.
  */
 public static final native int getAllKnowledgeCount(int handle);

 public static final native Knowledge_Visible_Attr[] getAllVisibleKnowledge(int handle);

 public static final native Knowledge_Visible_Attr[] getVisibleKnowledge(int handle, int start, int page, int countPerPage);

 public static final native Knowledge_order_attr getKnowledgeOrderAttrByIndex(int handle, int index);

 /**
  * Looks up an int position by name, the kind of value getKnowledgeOrderAttrByIndex takes.
  */
 public static final native int getKnowledgeOrderIndex(int handle, String knowledgeName);

 public static final native Knowledge_OtherAttr getKnowOtherAttr(int handle, String knowledgeName);

 public static final native Knowledge_Relationship_new getRelationKnowNew(int handle, String knowledgeName);

 // ---- catalogues, pages and content ----

 public static final native CatalogIndexInfo getCatalogIndexInfo(int handle, int catalogAddr);

 public static final native CatalogIndexInfo getCatalogIndexInfo_1(int handle, int catalogAddr);

 public static final native CatalogContentInfo getCatalogContent(int handle, int contentAddr);

 public static final native Knowledge_PageIndex getPageIndex(int handle, int pageAddr);

 public static final native Knowledge_PageInfo_53 getPageInfo_53(int handle, int pageInfoAddr);

 /**
  * Unlike the _53 and _60 readers, this one also takes a page mark, so pass the pageMark and
  * nPageInfoAddr of the same Knowledge_PageIndex.
  */
 public static final native Knowledge_PageInfo_5051 getPageInfo_5051(int handle, int pageMark, int pageInfoAddr);

 public static final native Knowledge_PageInfo_60 getPageInfo_60(int handle, int pageInfoAddr);

 /**
  * Each of these readers turns one int address from a result into text, a file name or link data;
  * the getYzt readers below mirror them for micro-lesson content.
  */
 public static final native String getContent(int handle, int contentAddr);

 public static final native String getFileName(int handle, int fileAddr);

 public static final native String getLinkContent(int handle, int linkAddr);

 public static final native Knowledge_LinkContent_type6 getLinkContent_type6(int handle, int linkAddr);

 public static final native Knowledge_LinkContent_type12 getLinkContent_type12(int handle, int linkAddr);

 /**
  * Looks media up by file name, not by address; getFileName yields such a name from a file
  * address, and the bytes come back whole in ptFileData.
  */
 public static final native Knowledge_Media getMediaData(int handle, String fileName);

 public static final native Text_Info getTextInfo(int handle, int textNo);

 public static final native int getQuesAbsAddr(int handle);

 // ---- search ----

 public static final native Knowledge_Search_Result search(int handle, String keyWord);

 /**
  * Formula search, whose result lists text numbers only, while search returns knowNo and textNo
  * pairs.
  */
 public static final native Knowledge_SearchGs_ResultItem search_gs(int handle, String keyWord);

 /**
  * Needs no handle, so it works with no package open; it returns bytes, leaving the choice of
  * charset to the caller.
  */
 public static final native byte[] convertGongStr(String formula);

 public static final native boolean isExistInNotTestLibByName(int handle, String knowledgeName);

 // ---- micro-lessons (yzt) ----

 public static final native boolean hasYztByName(int handle, String knowledgeName);

 public static final native boolean hasYztById(int handle, String knowledgeId);

 public static final native Knowledge_Search_Result yzt_search(int handle, String keyWord);

 public static final native Knowledge_SearchGs_ResultItem yzt_search_gs(int handle, String keyWord);

 public static final native ArrayList<String> getYztNameList(int handle);

 /**
  * Returns java.util.ArrayList instances built by the native code, rather than arrays as most
  * other lookups do.
  */
 public static final native ArrayList<TtExamInfo> getYztExamInfoListByName(int handle, String knowledgeName);

 public static final native ArrayList<TtExamInfo> getYztExamInfoListById(int handle, String knowledgeId);

 public static final native String getYztContent(int handle, int contentAddr);

 public static final native String getYztFileName(int handle, int fileAddr);

 public static final native String getYztLinkContent(int handle, int linkAddr);

 public static final native Knowledge_LinkContent_type6 getYztLinkContent_type6(int handle, int linkAddr);

 public static final native Knowledge_LinkContent_type12 getYztLinkContent_type12(int handle, int linkAddr);

 public static final native NormalQuestion getYztNormalQuestionData(int handle, int quesAddr);

 /**
  * A question set comes back as TtQuestion, whose normalQuestionList holds ordinary NormalQuestion
  * items.
  */
 public static final native TtQuestion getYztTtQuestionData(int handle, int quesAddr);

 public static final native Knowledge_PageInfo_60 getYztPageInfoDataByName(int handle, String knowledgeName);

 public static final native Tt_Text_Info getYztTextInfo(int handle, int textNo);

 // ---- practice papers, looked up by the engine from the subject's package ----

 public final native PaperInfo getPaperInfoById(String knowledgeId, String subject, String stage);

 /**
  * These two are instance methods, unlike every other native here, so they need a KnowledgeEngine
  * object but no handle; PaperInfo names its package as a string instead.
  */
 public final native PaperInfo getPaperInfoByName(String knowledgeName, String subject, String stage);

 // ---- result types ----

 public class Knowledge_attr {
   /**
    * Fields are public and non-final because the native code sets them after construction; JNI
    * finds fields by name and type, so renaming or retyping any field in these classes breaks the
    * fill.
    */
   public String pKnowledgeId;
   public String pKnowledgeName;
   public int nCatalogInfoAddr;
   public int nKnowledgeGrade;
   public int nKnowledgeWeight;

   public Knowledge_attr() {
   }
 }

 public class Knowledge_Visible_Attr {
   public String pKnowledgeId;
   public String pKnowledgeName;

   public Knowledge_Visible_Attr() {
   }
 }

 public class Knowledge_order_attr {
   public String pKnowledgeId;
   public String pKnowledgeName;

   public Knowledge_order_attr() {
   }
 }

 public class Knowledge_OtherAttr {
   public String[] pRequireList;
   public String[] pWrongList;
   public String[] pQtPercentList;

   public Knowledge_OtherAttr() {
   }
 }

 public class Knowledge_Relationship_new {
   public int nRelationKnowNum;
   public Knowledge_RelationKnow[] pRelationKnowArray;

   public Knowledge_Relationship_new() {
   }
 }

 public class Knowledge_RelationKnow {
   public int nKnowNo;
   public int nMark;

   public Knowledge_RelationKnow() {
   }
 }

 public class CatalogIndexInfo {
   /**
    * An int ending in Addr is a position inside a package and means something only with the handle
    * of the call that returned it.
    */
   public int nPreCatalogIndexAddr;
   public int nCatalogNum;
   public CatalogInfo[] pCatalogInfoList;

   public CatalogIndexInfo() {
   }
 }

 public class CatalogInfo {
   public int mark;
   public int nKnowledgeNum;
   public int nCatalogContentAddr;
   public int nNextInfoAddr;

   public CatalogInfo() {
   }
 }

 public class CatalogContentInfo {
   public String pCatalogContent;
   public int cTypesettingTag;

   public CatalogContentInfo() {
   }
 }

 public class Knowledge_PageIndex {
   public int pageMark;
   public int nPageInfoAddr;

   public Knowledge_PageIndex() {
   }
 }

 /** One example (title, stem, answer, parse), each with its sound. */
 public class Knowledge_ExampleInfo {
   public int nTitleAddr;
   public int nTitleSoundAddr;
   public int nStemAddr;
   public int nStemSoundAddr;
   public int nAnswerAddr;
   public int nAnswerSoundAddr;
   public int nParseAddr;
   public int nParseSoundAddr;

   public Knowledge_ExampleInfo() {
   }
 }

 /** One content piece with its sound. */
 public class Knowledge_ContentInfo {
   public int nContentAddr;
   public int nContentSoundAddr;

   public Knowledge_ContentInfo() {
   }
 }

 public class Knowledge_PageInfo_53 {
   public int nExampleCount;
   /**
    * Shares its field name with the other page types but holds Knowledge_ExampleInfo items, not
    * content pieces.
    */
   public Knowledge_ExampleInfo[] pKnowledgeContentInfo;

   public Knowledge_PageInfo_53() {
   }
 }

 public class Knowledge_PageInfo_5051 {
   public int nContentPiece;
   public Knowledge_ContentInfo[] pKnowledgeContentInfo;

   public Knowledge_PageInfo_5051() {
   }
 }

 public class Knowledge_PageInfo_60 {
   public int nContentPiece;
   /**
    * Adds a paper number and question address beside the content pieces, the same pair that
    * PaperInfo carries as mPaperNo and mQuesAddr.
    */
   public int nPaperNo;
   public int nQuesAddr;
   public Knowledge_ContentInfo[] pKnowledgeContentInfo;

   public Knowledge_PageInfo_60() {
   }
 }

 public class Knowledge_LinkContent_type6 {
   public int nPicCount;
   public int nPicWidth;
   public int nPicHeight;
   /**
    * One int address per picture, while nPicWidth and nPicHeight are single values shared by all
    * of them.
    */
   public int[] pPicAddr;

   public Knowledge_LinkContent_type6() {
   }
 }

 public class Knowledge_LinkContent_type12 {
   public String ptSwfFileName;
   public String ptBackgroundPic;
   public int nSwfWidth;
   public int nSwfHeight;

   public Knowledge_LinkContent_type12() {
   }
 }

 public class Knowledge_Media {
   public byte[] ptFileData;

   public Knowledge_Media() {
   }
 }

 public class Media_Info {
   public int mMediaIndex;
   public int mMediaName;
   public int mMediaContent;

   public Media_Info() {
   }
 }

 public class Text_Info {
   public String ptKnowName;
   public int textType;
   public int knowNo;
   public int catalogNo;
   public int exampleNo;

   public Text_Info() {
   }
 }

 public class Tt_Text_Info {
   public String ptKnowName;
   public int textType;
   public int knowNo;
   /**
    * Same layout as Text_Info, except that taotiNo stands where catalogNo does.
    */
   public int taotiNo;
   public int exampleNo;

   public Tt_Text_Info() {
   }
 }

 public class Knowledge_Search_Result {
   public int nSearchCount;
   public Knowledge_Search_ResultItem[] pSearchItemList;

   public Knowledge_Search_Result() {
   }
 }

 public class Knowledge_Search_ResultItem {
   public int knowNo;
   /**
    * knowNo and textNo are the numbers that getKnowledgeAttrBy and getTextInfo take.
    */
   public int textNo;

   public Knowledge_Search_ResultItem() {
   }
 }

 /** Formula search: pSearchItemList holds the matching text numbers. */
 public class Knowledge_SearchGs_ResultItem {
   public int nSearchCount;
   public int[] pSearchItemList;

   public Knowledge_SearchGs_ResultItem() {
   }
 }

 /** A question's texts, each with the sound data read from the media package. */
 public class NormalQuestion {
   public String title;
   /**
    * Each sound arrives as raw bytes beside its text, so a question with four sounds holds all of
    * them in memory at once.
    */
   public byte[] titleSound;
   public String stem;
   public byte[] stemSound;
   public String answer;
   public byte[] answerSound;
   public String parse;
   public byte[] parseSound;

   public NormalQuestion() {
   }
 }

 public class TtQuestion {
   public String title;
   public String stem;
   public NormalQuestion[] normalQuestionList;

   public TtQuestion() {
   }
 }

 /** One micro-lesson exercise: mark 1 is a normal question, 2 a question set. */
 public class TtExamInfo {
   public int mark;
   public int nExamContentInfoAddr;

   public TtExamInfo() {
   }
 }

 public class PaperInfo {
   public String mPackage;
   public int mPaperNo;
   public int mQuesAddr;

   public PaperInfo() {
   }
 }
}
