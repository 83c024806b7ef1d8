/*
 * Parses a JSON array of subtitle lines, each with a time range, Chinese and English text and an
 * index number. It sorts the lines by index number and finds the line covering a playback time in
 * milliseconds. find remembers the last hit and its index, so sequential playback usually resolves
 * with one or two checks before it falls back to a binary search.
 */
package com.dortevio.teachingvideo.widgets.videosubtitle;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSubtitleData {
    private List<SubtitleLine> mSubtitleLineList = new ArrayList<SubtitleLine>();
    private SubtitleLine mSubtitleLine;
    private int mLastIndex = -1;

    public void setData(String subtitleJsonStr) {
        // An empty string clears all lines and the search cache.
        if (TextUtils.isEmpty(subtitleJsonStr)) {
            mSubtitleLineList.clear();
            mSubtitleLine = null;
            mLastIndex = -1;
            return;
        }
        JSONArray mJsonArray;
        try {
            mJsonArray = new JSONArray(subtitleJsonStr);
            int length = mJsonArray.length();

            // Parsed lines are appended to the lines already held, and the cached line and index
            // are kept.
            for (int i = 0; i < length; i++) {

                JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                SubtitleLine line = new SubtitleLine();
                // optString yields an empty string for a missing key, so getSubtitle never appends
                // null for these fields.
                line.setTime(mJsonObject.optString("time"));
                line.setChn(mJsonObject.optString("chn"));
                line.setEng(mJsonObject.optString("eng"));
                line.setIndexno(mJsonObject.optInt("indexno"));
                line.refreshStartEndTime();
                mSubtitleLineList.add(line);
            }
            // Sorts by indexno. The binary search in find relies on start times also rising in
            // this order.
            Collections.sort(mSubtitleLineList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<SubtitleLine> getLineList() {
        return mSubtitleLineList;
    }

    public SubtitleLine find(int timeMilliseconds) {
        // First checks the line found last time, which covers repeated calls within one subtitle.
        if (isInSubtitleLine(mSubtitleLine, timeMilliseconds)) {
            return mSubtitleLine;
        }

        // Next checks the following line, which covers playback moving forward by one line.
        if (isInSubtitleLine(mLastIndex + 1, timeMilliseconds)) {
            mSubtitleLine = mSubtitleLineList.get(mLastIndex + 1);
        } else {
            // Otherwise it searches the whole list as the half-open range [0, size).
            mSubtitleLine = midDivFind(0, mSubtitleLineList.size(), timeMilliseconds);
        }
        if (mSubtitleLine != null) {
            // indexOf finds the first equal line, so mLastIndex points the next call at the
            // neighbouring line.
            mLastIndex = mSubtitleLineList.indexOf(mSubtitleLine);
        }
        return mSubtitleLine;
    }

    private boolean isInSubtitleLine(int index, int time) {
        if (index < 0 || index >= mSubtitleLineList.size()) {
            return false;
        }
        return isInSubtitleLine(mSubtitleLineList.get(index), time);
    }

    private boolean isInSubtitleLine(SubtitleLine line, int time) {
        return line != null && line.getStartTime() <= time && line.getEndTime() >= time;
    }

    private SubtitleLine midDivFind(int startIndex, int endIndex, int time) {
        // A one-element range returns that line only if it covers the time.
        if (Math.abs(endIndex - startIndex) == 1) {
            if (isInSubtitleLine(mSubtitleLineList.get(startIndex), time)) {
                return mSubtitleLineList.get(startIndex);
            } else {
                return null;
            }
        }

        int index = (startIndex + endIndex) / 2;
        // This is reached only for an empty range, such as an empty list giving (0 + 0) / 2 = 0,
        // and returns no match.
        if (index == endIndex) {
            return null;
        }
        SubtitleLine line = mSubtitleLineList.get(index);
        if (line.getStartTime() > time) {
            return midDivFind(startIndex, index, time);
        } else if (line.getEndTime() < time) {
            return midDivFind(index + 1, endIndex, time);
        } else {
            return mSubtitleLineList.get(index);
        }
    }

    public static class Value {
        private String time;
        private String chn;
        private String eng;
        private int indexno;

        public Value() {
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }

        public void setChn(String chn) {
            this.chn = chn;
        }

        public String getChn() {
            return chn;
        }

        public void setEng(String eng) {
            this.eng = eng;
        }

        public String getEng() {
            return eng;
        }

        public void setIndexno(int indexno) {
            this.indexno = indexno;
        }

        public int getIndexno() {
            return indexno;
        }

        @Override
        public String toString() {
            return "Value{" +
                   "time='" + time + '\'' +
                   ", chn='" + chn + '\'' +
                   ", eng='" + eng + '\'' +
                   ", indexno=" + indexno +
                   '}';
        }
    }

    public static class SubtitleLine extends Value implements Comparable<SubtitleLine> {
        private int mStartTime = -1, mEndTime = -1;

        public String getSubtitle(int language) {
            // LANG_NONE returns an empty string at once.
            if (language == IVideoSubtitleView.LANG_NONE) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            // English comes before Chinese, each followed by a newline. LANG_CHN_ENG therefore
            // yields "eng\nchn".
            if ((language & IVideoSubtitleView.LANG_ENG) > 0) {
                text.append(getEng()).append("\n");
            }
            if ((language & IVideoSubtitleView.LANG_CHN) > 0) {
                text.append(getChn()).append("\n");
            }
            // A value with neither bit set, such as 4, falls back to the Chinese text.
            if (text.length() == 0) {
                text.append(getChn()).append("\n");
            }
            // Removes the one trailing newline; the builder always has at least one character
            // here.
            text.delete(text.length() - 1, text.length());
            return text.toString();
        }

        void refreshStartEndTime() {
            parseTime(getTime());
        }

        private int getStartTime() {
            return mStartTime;
        }

        private int getEndTime() {
            return mEndTime;
        }

        private void parseTime(String timeStr) {
            if (timeStr == null) {
                return;
            }
            // Expects "start-->end", for example "00:01.0-->00:03.5", which gives 1000 and 3500.
            // Any other shape leaves both times at −1.
            String[] timeStrs = timeStr.split("-->");
            if (timeStrs.length != 2) {
                return;
            }
            mStartTime = timeStr2SecondFloat(timeStrs[0]);
            mEndTime = timeStr2SecondFloat(timeStrs[1]);

            // If either side fails to parse, both times reset to −1, so a line never has just one
            // valid bound.
            if (mStartTime == -1 || mEndTime == -1) {
                mStartTime = mEndTime = -1;
            }
        }

        @Override
        public String toString() {
            return "SubtitleLine{" +
                   "mStartTime=" + mStartTime +
                   ", mEndTime=" + mEndTime +
                   "}" + super.toString();
        }

        @Override
        public int compareTo(SubtitleLine another) {
            // Orders lines by ascending indexno.
            return this.getIndexno() - another.getIndexno();
        }
    }

    /**
     * Parses "minutes:seconds" with a fractional seconds part into whole milliseconds; for
     * example, "01:02.5" gives 62.5 seconds, returned as 62500. Anything without exactly one
     * colon, or with non-numeric parts, returns −1.
     */
    private static int timeStr2SecondFloat(String timeStr) {
        String[] _strs = timeStr.split(":");
        if (_strs.length != 2) {
            return -1;
        }
        float returnValue = 0;
        try {
            returnValue += Float.parseFloat(_strs[0]) * 60;
            returnValue += Float.parseFloat(_strs[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
        return (int) (returnValue * 1000);
    }
}
