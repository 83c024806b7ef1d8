/*
 * Holds a spoken-text evaluation result: overall scores, source and result text, and a per-word
 * list of WordEvaluat entries, each with an optional WordResult. It travels between Android
 * components as a Parcelable and is stored as a JSON string. toJson writes the fields and the word
 * list, and parseJson rebuilds an instance from that string while tolerating missing keys. The
 * static helpers map an integer score to a letter grade, a step code or an HTML font tag, and
 * getColorByStep applied to getScoreAbc's code gives the same tag as getColorByScore for the same
 * score.
 */
package com.dortevio.uBuddyNew.parse;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortevio.uBuddyNew.server_eval.util.AILog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultText implements Parcelable {
    public String result;
    public String source;
    public float totalScore;
    public int fluency = 0;
    public int accuracy;
    public int integrity;
    public String sourceId;
    public String wordScore;

    /**
     * Per-word results; the no-argument constructor starts this list empty, while the Parcel
     * constructor takes whatever list the parcel holds.
     */
    public ArrayList<WordEvaluat> wordEvaluate;
    public String originalResult;

    public ResultText() {
        wordEvaluate = new ArrayList<>();
    }

    /**
     * Bypasses the no-argument constructor, so wordEvaluate is only what readFromParcel reads from
     * the parcel.
     */
    public ResultText(Parcel source) {
        readFromParcel(source);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getWordScore() {
        return wordScore;
    }

    public void setWordScore(String wordScore) {
        this.wordScore = wordScore;
    }

    public ArrayList<WordEvaluat> getWordEvaluate() {
        return wordEvaluate;
    }

    public void setWordEvaluate(ArrayList<WordEvaluat> wordEvaluate) {
        this.wordEvaluate = wordEvaluate;
    }

    public String getOriginalResult() {
        return originalResult;
    }

    public void setOriginalResult(String originalResult) {
        this.originalResult = originalResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.source);
        dest.writeFloat(this.totalScore);
        dest.writeInt(this.fluency);
        dest.writeInt(this.accuracy);
        dest.writeInt(this.integrity);
        dest.writeString(this.sourceId);
        dest.writeString(this.wordScore);
        dest.writeList(this.wordEvaluate);
        dest.writeString(this.originalResult);
    }

    public void readFromParcel(Parcel source) {
        this.setResult(source.readString());
        this.setSource(source.readString());
        this.setTotalScore(source.readFloat());
        this.setFluency(source.readInt());
        this.setAccuracy(source.readInt());
        this.setIntegrity(source.readInt());
        this.setSourceId(source.readString());
        this.setWordScore(source.readString());
        // Passing the WordEvaluat class loader lets the parcel rebuild the list's elements.
        this.wordEvaluate = source.readArrayList(WordEvaluat.class.getClassLoader());
        this.setOriginalResult(source.readString());
    }

    public static final Parcelable.Creator<ResultText> CREATOR = new Parcelable.Creator<ResultText>() {
        @Override
        public ResultText createFromParcel(Parcel source) {
            return new ResultText(source);
        }

        @Override
        public ResultText[] newArray(int size) {
            return new ResultText[size];
        }
    };

    /**
     * Letter grade by band: 54 or less gives D, 55 to 69 gives C, 70 to 84 gives B, and 85 or more
     * gives A. The bands cover every int, so the empty default is never returned; for example 84
     * gives B and 85 gives A.
     */
    public static String getScoreAbcStr(int totalScore) {
        String reStr = "";
        if (totalScore <= 54) {
            reStr = "D";
        } else if (totalScore >= 55 && totalScore <= 69) {
            reStr = "C";
        } else if (totalScore >= 70 && totalScore < 85) {
            reStr = "B";
        } else if (totalScore >= 85) {
            reStr = "A";
        }
        return reStr;
    }

    /**
     * Step code for the same bands as getScoreAbcStr: D is 2, C is 0, B is 1 and A is 4. These are
     * the codes getColorByStep accepts, so getColorByStep(getScoreAbc(60), s) wraps s in the
     * #888888 tag, just as getColorByScore(60, s) does.
     */
    public static int getScoreAbc(int totalScore) {
        int reInt = 0;
        if (totalScore <= 54) {
            reInt = 2;
        } else if (totalScore >= 55 && totalScore <= 69) {
            reInt = 0;
        } else if (totalScore >= 70 && totalScore < 85) {
            reInt = 1;
        } else if (totalScore >= 85) {
            reInt = 4;
        }
        return reInt;
    }

    /**
     * Wraps str in an HTML font tag whose color follows the same score bands as getScoreAbcStr;
     * for example a score of 90 gives the #07cf07 tag. The result is markup for an HTML renderer,
     * not plain text.
     */
    public static String getColorByScore(int totalScore, String str) {
        if (totalScore <= 54) {
            str = "<font color=\"#ff3c00\">" + str + "</font>";
        } else if (totalScore >= 55 && totalScore <= 69) {
            str = "<font color=\"#888888\">" + str + "</font>";
        } else if (totalScore >= 70 && totalScore < 85) {
            str = "<font color=\"#23b2e8\">" + str + "</font>";
        } else if (totalScore >= 85) {
            str = "<font color=\"#07cf07\">" + str + "</font>";
        }
        return str;
    }

    /**
     * Picks the color by a step code from getScoreAbc; any step other than 0, 1, 2 or 4 returns
     * str unwrapped.
     */
    public static String getColorByStep(int step, String str) {
        if (step == 0) {
            str = "<font color=\"#888888\">" + str + "</font>";
        } else if (step == 2) {
            str = "<font color=\"#ff3c00\">" + str + "</font>";
        } else if (step == 1) {
            str = "<font color=\"#23b2e8\">" + str + "</font>";
        } else if (step == 4) {
            str = "<font color=\"#07cf07\">" + str + "</font>";
        }
        return str;
    }

    /**
     * Serialises the fields and the word list into one JSON object string, and a null argument
     * gives "{}". Any exception is printed, and whatever was put before it is still returned, so
     * the string can be partial.
     */
    public static String toJson(ResultText resultText) {
        JSONObject rootObject = new JSONObject();
        try {
            if (resultText != null) {
                // With org.json, putting a null value removes the key, so null string fields are
                // absent from the output and parseJson leaves them null.
                rootObject.put("result", resultText.result);
                rootObject.put("source", resultText.source);
                // Written as a float. parseJson reads it back with getDouble, so the fraction
                // is kept.
                rootObject.put("totalScore", resultText.totalScore);
                rootObject.put("accuracy", resultText.accuracy);
                rootObject.put("integrity", resultText.integrity);
                rootObject.put("sourceId", resultText.sourceId);
                rootObject.put("wordScore", resultText.wordScore);
                rootObject.put("fluency", resultText.fluency);
                rootObject.put("originalResult", resultText.originalResult);
                AILog.i("LEM","resultText.wordScore=" + resultText.wordScore);
                AILog.i("LEM","resultText.wordEvaluate.size()=" + resultText.wordEvaluate.size());
                if (resultText.wordEvaluate != null) {
                    JSONArray array = new JSONArray();
                    // Each entry keeps wordIndex, wordEvaluat and word. Its nested result object
                    // is written only when the entry has a WordResult.
                    for (int i = 0; i < resultText.wordEvaluate.size(); i++) {
                        JSONObject wordObject = new JSONObject();
                        wordObject.put("wordIndex", resultText.wordEvaluate.get(i).wordIndex);
                        wordObject.put("wordEvaluat", resultText.wordEvaluate.get(i).wordEvaluat);
                        wordObject.put("word", resultText.wordEvaluate.get(i).word);
                        if (resultText.wordEvaluate.get(i).result != null) {
                            JSONObject wordResultObject = new JSONObject();
                            wordResultObject.put("wordName", resultText.wordEvaluate.get(i).result.wordName);
                            wordResultObject.put("wordScore", resultText.wordEvaluate.get(i).result.wordScore);
                            wordResultObject.put("toneref", resultText.wordEvaluate.get(i).result.toneref);
                            wordResultObject.put("stressref", resultText.wordEvaluate.get(i).result.stressref);
                            wordResultObject.put("stressscore", resultText.wordEvaluate.get(i).result.stressscore);
                            wordObject.put("result", wordResultObject);
                        }
                        array.put(wordObject);
                    }
                    rootObject.put("wordEvaluate", array);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AILog.i("LEM","rootObject.toString()=" + rootObject.toString());
        return rootObject.toString();
    }

    /**
     * Rebuilds a ResultText from a toJson-style string and always returns a non-null instance. A
     * null or empty string gives defaults with an empty word list. Malformed JSON or a value of
     * the wrong type is printed and stops parsing, and the fields read up to that point are kept.
     */
    public static ResultText parseJson(String jsonStr) {
        ResultText resultText = new ResultText();
        String toneref = "toneref";
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject rootObject = new JSONObject(jsonStr);
                // Every key is checked with has first, so a missing key keeps the field's default
                // instead of throwing.
                if (rootObject.has("accuracy")) {
                    resultText.accuracy = rootObject.getInt("accuracy");
                }
                if (rootObject.has("fluency")) {
                    resultText.fluency = rootObject.getInt("fluency");
                }
                if (rootObject.has("integrity")) {
                    resultText.integrity = rootObject.getInt("integrity");
                }
                if (rootObject.has("result")) {
                    resultText.result = rootObject.getString("result");
                }
                if (rootObject.has("source")) {
                    resultText.source = rootObject.getString("source");
                }
                if (rootObject.has("totalScore")) {
                    // getDouble keeps a fractional number, for example 92.6 stays 92.6.
                    resultText.totalScore = (float) rootObject.getDouble("totalScore");
                }
                // The top-level wordScore is read as a string, while each WordResult's wordScore
                // is read as an int.
                if (rootObject.has("wordScore")) {
                    resultText.wordScore = rootObject.getString("wordScore");
                }
                if (rootObject.has("sourceId")) {
                    resultText.sourceId = rootObject.getString("sourceId");
                }
                if (rootObject.has("originalResult")) {
                    resultText.originalResult  = rootObject.optString("originalResult");
                }
                JSONArray wordEvaluateObj = null;
                // getJSONArray throws if the value is not an array, which ends the parse with the
                // word list still empty.
                if (rootObject.has("wordEvaluate")) {
                    wordEvaluateObj = rootObject.getJSONArray("wordEvaluate");
                }
                // A missing wordEvaluate key keeps the empty list from the constructor; a present
                // array replaces that list completely.
                if (wordEvaluateObj != null) {
                    ArrayList<WordEvaluat> wordEvaluate = new ArrayList<>();
                    for (int i = 0; i < wordEvaluateObj.length(); i++) {
                        // A null or non-object element becomes an empty JSONObject. It still
                        // yields a WordEvaluat with default fields, so list positions stay aligned
                        // with the array.
                        JSONObject wordobj = wordEvaluateObj.optJSONObject(i);
                        if (wordobj == null) {
                            wordobj = new JSONObject();
                        }
                        WordEvaluat word = new WordEvaluat();
                        if (wordobj.has("word")) {
                            word.word = wordobj.getString("word");
                        }
                        if (wordobj.has("wordEvaluat")) {
                            word.wordEvaluat = wordobj.getInt("wordEvaluat");
                        }
                        if (wordobj.has("wordIndex")) {
                            word.wordIndex = wordobj.getInt("wordIndex");
                        }
                        JSONObject resultobj = null;
                        if (wordobj.has("result")) {
                            resultobj = wordobj.getJSONObject("result");
                        }
                        // A WordResult is created for every entry, so every parsed entry has a
                        // non-null result; without a result object it keeps default values.
                        WordResult result = new WordResult();
                        if (resultobj != null) {
                            if (resultobj.has("stressref")) {
                                result.stressref = resultobj.getInt("stressref");
                            }

                            if (resultobj.has("stressscore")) {
                                result.stressscore = resultobj.getInt("stressscore");
                            }

                            if (resultobj.has(toneref)) {
                                result.toneref = resultobj.getInt(toneref);
                            }

                            if (resultobj.has("tonescore")) {
                                result.tonescore = resultobj.getInt("tonescore");
                            }
                            if (resultobj.has("wordName")) {
                                result.wordName = resultobj.getString("wordName");
                            }

                            if (resultobj.has("wordScore")) {
                                result.wordScore = resultobj.getInt("wordScore");
                            }
                        }
                        word.result = result;
                        wordEvaluate.add(word);
                    }
                    resultText.wordEvaluate = wordEvaluate;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultText;
    }

    @Override
    public String toString() {
        return "ResultText{" +
                "result='" + result + '\'' +
                ", source='" + source + '\'' +
                ", totalScore=" + totalScore +
                ", fluency=" + fluency +
                ", accuracy=" + accuracy +
                ", integrity=" + integrity +
                ", sourceId='" + sourceId + '\'' +
                ", wordScore='" + wordScore + '\'' +
                ", wordEvaluate=" + wordEvaluate +
                '}';
    }
}
