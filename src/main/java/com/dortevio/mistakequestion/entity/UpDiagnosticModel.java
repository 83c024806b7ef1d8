/*
 * Holds one mutable record made of a question code, an original question id, a user id, a list of
 * kpoint names, an image URL, an originalQuestionSimilar value, a xueduanId and a bookid. Three
 * constructors fill progressively more of these fields and leave the rest null. Getters and
 * setters read and replace each field directly, with no checks or conversion.
 */
package com.dortevio.mistakequestion.entity;

import java.util.List;

public class UpDiagnosticModel {
      private  String questioncode ;
      private  String originalQuestionid;
      private  String userId;
      /**
       * The constructors and the setter store the caller's list reference, not a copy. Later
       * changes the caller makes to that list are therefore visible through this object.
       */
      private  List<String> kpointNames;
      private  String imgUrl;
      private  String originalQuestionSimilar;
      private String xueduanId;
      private  String bookid;

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getXueduanId() {
        return xueduanId;
    }

    public void setXueduanId(String xueduanId) {
        this.xueduanId = xueduanId;
    }

    public String getOriginalQuestionSimilar() {
        return originalQuestionSimilar;
    }

    public void setOriginalQuestionSimilar(String originalQuestionSimilar) {
        this.originalQuestionSimilar = originalQuestionSimilar;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getKpointNames() {
        return kpointNames;
    }

    public void setKpointNames(List<String> kpointNames) {
        this.kpointNames = kpointNames;
    }

    public String getQuestioncode() {
        return questioncode;
    }

    public void setQuestioncode(String questioncode) {
        this.questioncode = questioncode;
    }

    public String getOriginalQuestionid() {
        return originalQuestionid;
    }

    public void setOriginalQuestionid(String originalQuestionid) {
        this.originalQuestionid = originalQuestionid;
    }
    /**
     * Second getter/setter pair for the same userId field as getUserId/setUserId, differing only
     * in letter case. Either pair reads or overwrites the one stored value, so the last write
     * through either pair wins.
     */
    public String getUserid() {
        return userId;
    }

    public void setUserid(String userid) {
        this.userId = userid;
    }
      
      /**
       * Six-argument form: xueduanId and bookid stay null until their setters are called.
       */
      public UpDiagnosticModel( String questioncode,String originalQuestionid ,String userId,List<String>list,String imgUrl,String originalQuestionSimilar){
          this.questioncode=questioncode;
          this.originalQuestionid=originalQuestionid;
          this.userId=userId;
          this.kpointNames=list;
          this.imgUrl=imgUrl;
          this.originalQuestionSimilar=originalQuestionSimilar;
      }


    /**
     * Seven-argument form: it sets everything except bookid, which stays null until setBookid is
     * called.
     */
    public UpDiagnosticModel( String questioncode,String originalQuestionid ,String userId,List<String>list,String imgUrl,String originalQuestionSimilar,String xueduanId){
        this.questioncode=questioncode;
        this.originalQuestionid=originalQuestionid;
        this.userId=userId;
        this.kpointNames=list;
        this.imgUrl=imgUrl;
        this.originalQuestionSimilar=originalQuestionSimilar;
        this.xueduanId=xueduanId;
    }

    /**
     * Eight-argument form: it sets every field, and the argument order matches the shorter
     * constructors with bookid appended last.
     */
    public UpDiagnosticModel( String questioncode,String originalQuestionid ,String userId,List<String>list,String imgUrl,String originalQuestionSimilar,String xueduanId,String bookid){
        this.questioncode=questioncode;
        this.originalQuestionid=originalQuestionid;
        this.userId=userId;
        this.kpointNames=list;
        this.imgUrl=imgUrl;
        this.originalQuestionSimilar=originalQuestionSimilar;
        this.xueduanId=xueduanId;
        this.bookid=bookid;
    }
}
