/*
 * Exposes a native library's package, media, picture and search lookups to Java as static JNI
 * methods, and declares the inner classes those methods return. Most lookups take an int handle,
 * and some results carry int fields (nMediaAddr, nSearchMediaInfoAddr) of the same type that
 * getPicData and getSearchKnowInfo accept. The library is loaded once, when the class is first
 * initialized, so after a failed load each native call fails with UnsatisfiedLinkError.
 */
package com.dortevio.knowledge.engine;

public class KnowledgeMediaEngine {

 // A missing native library is ignored here; calls into it fail later instead.
 static {
  try
  {
    // The name is mapped to a platform file name, such as libknowledgemedia.so on Linux, and
    // looked up on java.library.path.
    System.loadLibrary("knowledgemedia"); } catch (UnsatisfiedLinkError e) {
  }
 }

 /**
  * Each method binds by JNI naming rules to a native function named from this class and method.
  */
 public static final native int getHandleIndex(String packagePath);

 public static final native int initPackage(String packagePath);

 public static final native boolean isValidPackage(String packagePath, int mark, String id, String version);

 public static final native Knowledge_HeadInfo getKnowledgeHeadInfo(int handle);

 public static final native Knowledge_Media getKnowledgeMediaInfo(int handle, String knowledgeId);

 public static final native Knowledge_Media getKnowInfo(int handle, int knowIndex);

 public static final native Knowledge_Pic getPicData(int handle, int picAddr);

 public static final native void destoryEngine(int handle);

 public static final native Knowledge_SearchMedia getSearchInfo(int handle, String searchText);

 public static final native Knowledge_SearchMediaInfo getSearchKnowInfo(int handle, int searchMediaAddr);

 /**
  * These inner classes are not static, so creating one from Java needs an enclosing
  * KnowledgeMediaEngine instance; the native methods build and return them.
  */
 public class Knowledge_Media
 {
   public String ptKnowledgeID;
   public String ptKnowledgeName;
   public int nMediaCount;
   public KnowledgeMediaEngine.Knowledge_Media_Info[] ptKnowledgeMediaInfoList;

   public Knowledge_Media()
   {
   }
 }

 public class Knowledge_Media_Info
 {
   public static final int MARK_VIDEO = 1;
   public static final int MARK_FLASH = 2;
   public String ptMediaID;
   public String ptMediaName;
   public String ptMediaTime;
   public String ptMediaKeywords;
   public String ptFilePath;
   public int nMediaAddr;
   public int mediaMark;
   public int sourceMark;

   public Knowledge_Media_Info()
   {
   }

   /**
    * Null fields are joined as the text "null", so a partly filled object still prints without
    * throwing.
    */
   public String toString()
   {
     return "---" + this.ptMediaName + ",==mark==" + this.mediaMark + ",====nMediaAddr_pic==" + this.nMediaAddr + ",ptMediaID--" + this.ptMediaID + ",===ptMediaKeywords===" + this.ptMediaKeywords + ",----ptMediaTime==" + this.ptMediaTime;
   }
 }

 public class Knowledge_SearchMediaInfo
 {
   public KnowledgeMediaEngine.Knowledge_KnowInfo[] ptKnowList;
   public int nKnowCount;

   public Knowledge_SearchMediaInfo()
   {
   }
 }

 public class Knowledge_KnowInfo {
   public int nKnowIndoNo;
   public int nKnowNo;

   public Knowledge_KnowInfo() {
   }
 }

 public class Knowledge_SearchMedia {
   public String ptSearchText;
   public int nMediaCount;
   public KnowledgeMediaEngine.Knowledge_SearchMedia_Info[] ptSearchMediaInfoList;

   public Knowledge_SearchMedia() {
   }
 }

 public class Knowledge_SearchMedia_Info {
   public int contentMark;
   public int nSearchMediaInfoAddr;

   public Knowledge_SearchMedia_Info() {
   }
 }

 public class Knowledge_Pic {
   public int nPicLen;
   public byte[] picData;
   public int nMark;

   public Knowledge_Pic() {
   }
 }

 public class Knowledge_HeadInfo {
   public String id;
   public String mark;
   public long version_11;

   public Knowledge_HeadInfo() {
   }
 }
}
