/*
 * Holds one reading result: Chinese and English text, accuracy, fluency, integrity and overall
 * scores, page and segment numbers, sound times, a user sound file and a list of per-word entries.
 * Getters and setters keep the snake_case field names, for example getPage_index. Unlike most of
 * the other beans here it is not Serializable, and nothing in it derives or checks a value.
 */
package com.dortevio.knowledge.mvvm.bean;

import java.util.List;

public class ReadBean {

  /**
   * The scores are plain ints with no range enforced here; any score that is never set reads 0.
   */
  private int accuracy;
  private String ch_content;
  private String en_content;
  private int fluency;
  private int integrity;
  private int page_index;
  private int record_type;
  private String result;
  private int score;
  private int segment_no;
  private boolean share;
  /**
   * Two sound-time ints are stored side by side; no unit or relation between them is applied here.
   */
  private int standard_sound_time;
  private String user_sound_file;
  private int user_sound_time;
  /**
   * Null until setVerbatim is called; after that, getVerbatim returns that same list object, not a
   * copy.
   */
  private List<VerbatimDTO> verbatim;

  public int getAccuracy() {
    return accuracy;
  }

  public void setAccuracy(int accuracy) {
    this.accuracy = accuracy;
  }

  public String getCh_content() {
    return ch_content;
  }

  public void setCh_content(String ch_content) {
    this.ch_content = ch_content;
  }

  public String getEn_content() {
    return en_content;
  }

  public void setEn_content(String en_content) {
    this.en_content = en_content;
  }

  public int getFluency() {
    return fluency;
  }

  public void setFluency(int fluency) {
    this.fluency = fluency;
  }

  public int getIntegrity() {
    return integrity;
  }

  public void setIntegrity(int integrity) {
    this.integrity = integrity;
  }

  public int getPage_index() {
    return page_index;
  }

  public void setPage_index(int page_index) {
    this.page_index = page_index;
  }

  public int getRecord_type() {
    return record_type;
  }

  public void setRecord_type(int record_type) {
    this.record_type = record_type;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public int getScore() {
    return score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public int getSegment_no() {
    return segment_no;
  }

  public void setSegment_no(int segment_no) {
    this.segment_no = segment_no;
  }

  public boolean isShare() {
    return share;
  }

  public void setShare(boolean share) {
    this.share = share;
  }

  public int getStandard_sound_time() {
    return standard_sound_time;
  }

  public void setStandard_sound_time(int standard_sound_time) {
    this.standard_sound_time = standard_sound_time;
  }

  public String getUser_sound_file() {
    return user_sound_file;
  }

  public void setUser_sound_file(String user_sound_file) {
    this.user_sound_file = user_sound_file;
  }

  public int getUser_sound_time() {
    return user_sound_time;
  }

  public void setUser_sound_time(int user_sound_time) {
    this.user_sound_time = user_sound_time;
  }

  public List<VerbatimDTO> getVerbatim() {
    return verbatim;
  }

  public void setVerbatim(List<VerbatimDTO> verbatim) {
    this.verbatim = verbatim;
  }

  /**
   * Static nested, so it can be created without a ReadBean. Each entry holds one word with its
   * position, a correctness flag, a score, and paired reference and score ints for stress and
   * tone.
   */
  public static class VerbatimDTO {

    private boolean correct;
    private int position;
    private int score;
    /**
     * The ref and score ints are stored as given; nothing here compares them.
     */
    private int stressref;
    private int stressscore;
    private int toneref;
    private int tonescore;
    private String word;

    public boolean isCorrect() {
      return correct;
    }

    public void setCorrect(boolean correct) {
      this.correct = correct;
    }

    public int getPosition() {
      return position;
    }

    public void setPosition(int position) {
      this.position = position;
    }

    public int getScore() {
      return score;
    }

    public void setScore(int score) {
      this.score = score;
    }

    public int getStressref() {
      return stressref;
    }

    public void setStressref(int stressref) {
      this.stressref = stressref;
    }

    public int getStressscore() {
      return stressscore;
    }

    public void setStressscore(int stressscore) {
      this.stressscore = stressscore;
    }

    public int getToneref() {
      return toneref;
    }

    public void setToneref(int toneref) {
      this.toneref = toneref;
    }

    public int getTonescore() {
      return tonescore;
    }

    public void setTonescore(int tonescore) {
      this.tonescore = tonescore;
    }

    public String getWord() {
      return word;
    }

    public void setWord(String word) {
      this.word = word;
    }
  }
}
