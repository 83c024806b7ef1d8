package com.dortevio.DictEngine;
import android.content.Context;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class DictEngine {
    public static final String USBPATH;
    public static final String SDCARDPATH;

    /**
     * Looks up on-screen text and returns the layout built at the end. Returns null when the
     * filtered text is empty or the fallback dictionary cannot start.
     */
    public static int[] ScreenWordSearch(Context context, String screenStr, int age){
        boolean isEnglish = false;
        String noSpecialStr = dictTextfilter(screenStr);
        if(TextUtils.isEmpty(noSpecialStr)) return null;
        String smallStr = noSpecialStr.toLowerCase();
        int[] nDictID;
        int cmpMaxLetter;
        // Only the first character decides whether the English or the non-English dictionary list
        // is used.
        if(CheckEngAlpha(smallStr.charAt(0))){
            nDictID = new int[2];
            if(age == 2){
                nDictID[0] = 3;
                nDictID[1] = 4;
            }else{
                nDictID[0] = 3;
                nDictID[1] = 5;
            }
            cmpMaxLetter = 8;
            isEnglish = true;
        }else{
            nDictID = new int[2];
            if(age == 4){
                nDictID = new int[]{73, 71, 70};
            }else if(smallStr.length() == 1 && age == 3){
                nDictID[0] = 88;
                nDictID[1] = 70;
            }else{
                nDictID[0] = 88;
                nDictID[1] = 70;
            }
            cmpMaxLetter = 0;
        }
        int nOldDictID = DictGetMainEngine();
        int[][] nIndex = new int[nDictID.length][];
        int[][] nIndexEx = new int[nDictID.length][];
        int i = 0;
        boolean isFind = false;
        if(isEnglish){
            // first look for an exact match of the filtered word
            for(i = 0; i < nDictID.length; i++){
                if(DictStartUpMainEngineEx(context, nDictID[i])){
                    // The exact pass uses the filtered text in its original case. The lowercase
                    // form is used only in the pass after it.
                    nIndex[i] = DictSearchWordIndexForMovement(GetStringByteWithEncoding(noSpecialStr, "GBK"));
                    if(nIndex[i] != null && nIndex[i][0] == 0){
                        int bqIndex = DictOrderID2MainID(nIndex[i][1]);
                        String word = dictTextfilter(DictGetWordByIndex(bqIndex));
                        if(noSpecialStr.equals(word)){
                            isFind = true;
                            break;
                        }
                    }
                }
            }
            // No headword matched exactly, but any status-0 hit still counts as found. That skips
            // the lowercase pass below.
            if(!isFind){
                for(i = 0; i < nDictID.length; i++){
                    if(nIndex[i][0] == 0){
                        isFind = true;
                    }
                }
            }
        }
        if(!isFind){
            for(i = 0; i < nDictID.length; i++){
                if(DictStartUpMainEngineEx(context, nDictID[i])){
                    nIndex[i] = DictSearchWordIndexForMovement(GetStringByteWithEncoding(smallStr, "GBK"));
                    if(nIndex[i] != null && nIndex[i][0] == 0){
                        break;
                    }
                }
            }
        }
        // Reached only when no dictionary gave status 0. A status of 2 from the first dictionary
        // skips the apostrophe retry.
        if(isEnglish && i >= nDictID.length && nIndex[0][0] != 2){
            // retry with the part before the apostrophe
            int index = smallStr.indexOf("'");
            int spaceindex = smallStr.trim().indexOf(" ");
            // Only a single word whose apostrophe is not the first character is retried. For
            // example, "don't" is retried as "don".
            if(index > 0 && spaceindex < 0){
                String subWord = smallStr.substring(0, index);
                for(i = 0; i < nDictID.length; i++){
                    if(DictStartUpMainEngineEx(context, nDictID[i])){
                        nIndexEx[i] = DictSearchWordIndexForMovement(GetStringByteWithEncoding(subWord, "GBK"));
                        if(nIndexEx[i] != null && nIndexEx[i][0] == 0){
                            break;
                        }
                    }
                }
                // The stem results replace the full-word results only if a stem hit was found or
                // the first dictionary reports status 2 for the stem.
                if(i < nDictID.length || nIndexEx[0][0] == 2){
                    for(i = 0; i < nDictID.length; i++){
                        nIndex[i] = nIndexEx[i];
                    }
                }
            }
        }
        int[] info;
        // No dictionary stopped the loop, so the first dictionary is used as the fallback and must
        // be started again.
        if(i >= nDictID.length){
            i = 0;
            if(!DictStartUpMainEngine(context, nDictID[i])) return null;
            // Status 2 in dictionary 3 keeps nIndex[0][1] as the search returned it, without
            // converting it through DictOrderID2MainID.
            if(nDictID[i] == 3 && nIndex[i][0] == 2){
                info = new int[4];
                info[2] = 1;
            }else{
                // English text is cut to at most 8 characters, so "international" becomes
                // "internat".
                if(noSpecialStr.length() > cmpMaxLetter){
                    noSpecialStr = noSpecialStr.substring(0, cmpMaxLetter);
                }
                int[] sn = null;
                // Dictionary 88 takes its candidates from getSameWordIndex instead of
                // SameLetterCmp.
                if(nDictID[i] == 88){
                    sn = getSameWordIndex();
                }else{
                    SameLetterCmp(nDictID[i], nIndex[i][0], nIndex[i][1], noSpecialStr, 0);
                }
                if(sn != null){
                    nIndex[i][1] = DictOrderID2MainID(sn[0]);
                }else{
                    nIndex[i][1] = DictOrderID2MainID(nIndex[i][1]);
                }
                info = new int[4];
                info[2] = 1;
            }
        }else{
            int[] sn;
            if(nDictID[i] == 88){
                sn = getSameWordIndex();
            }else{
                sn = SameLetterCmp(nDictID[i], nIndex[i][0], nIndex[i][1], noSpecialStr, 0);
            }
            if(sn != null){
                nIndex[i][1] = DictOrderID2MainID(sn[0]);
                // Result layout: info[0] dictionary ID, info[1] search status, info[2] candidate
                // count, info[3..] main-table word IDs.
                info = new int[sn.length + 3];
                info[2] = sn.length;
                // Candidate IDs after the first go to info[4] onward; sn[0] is already in info[3].
                // Example: sn of length 3 gives info of length 6, with info[4] and info[5] mapped
                // from sn[1] and sn[2].
                for(int n = 1; n < info[2]; n++){
                    info[n + 3] = DictOrderID2MainID(sn[n]);
                }
            }else{
                nIndex[i][1] = DictOrderID2MainID(nIndex[i][1]);
                info = new int[4];
                info[2] = 1;
            }
        }
        info[0] = nDictID[i];
        info[1] = nIndex[i][0];
        info[3] = nIndex[i][1];
        if(!isEnglish){
            // Only non-English results are reordered by pinyin priority.
            info = sortByPinyinPriority(smallStr, info);
        }
        // Every dictionary opened here is released except the one that was main on entry. That one
        // stays loaded for the restore below.
        for(int k = 0; k < nDictID.length; k++){
            if(nOldDictID != nDictID[k]){
                DictEngineDestroy(nDictID[k], false);
            }
        }
        // -1 means no main engine was active on entry, so there is nothing to switch back to.
        if(nOldDictID != -1){
            DictMainEngineChange(nOldDictID);
        }
        return info;
    }

    /**
     * Works like ScreenWordSearch, but the text is not filtered, there is no exact-case pass and
     * no pinyin reordering.
     */
    public static int[] ScreenWordSearchWithBrackets(Context context, String screenStr, int age){
        boolean isEnglish = false;
        String noSpecialStr = screenStr;
        if(TextUtils.isEmpty(noSpecialStr)) return null;
        String smallStr = noSpecialStr.toLowerCase();
        int[] nDictID;
        int cmpMaxLetter;
        if(CheckEngAlpha(smallStr.charAt(0))){
            nDictID = new int[2];
            if(age == 2){
                nDictID[0] = 3;
                nDictID[1] = 4;
            }else{
                nDictID[0] = 3;
                nDictID[1] = 5;
            }
            cmpMaxLetter = 8;
            isEnglish = true;
        }else{
            nDictID = new int[2];
            if(age == 4){
                nDictID = new int[]{73, 71, 70};
            }else if(smallStr.length() == 1 && age == 3){
                nDictID[0] = 88;
                nDictID[1] = 70;
            }else{
                nDictID[0] = 88;
                nDictID[1] = 70;
            }
            cmpMaxLetter = 0;
        }
        int nOldDictID = DictGetMainEngine();
        int[][] nIndex = new int[nDictID.length][];
        int[][] nIndexEx = new int[nDictID.length][];
        int i;
        for(i = 0; i < nDictID.length; i++){
            if(DictStartUpMainEngineEx(context, nDictID[i])){
                nIndex[i] = DictSearchWordIndexForMovement(GetStringByteWithEncoding(smallStr, "GBK"));
                if(nIndex[i] != null && nIndex[i][0] == 0){
                    break;
                }
            }
        }
        if(isEnglish && i >= nDictID.length && nIndex[0][0] != 2){
            // retry with the part before the apostrophe
            int index = smallStr.indexOf("'");
            int spaceindex = smallStr.trim().indexOf(" ");
            if(index > 0 && spaceindex < 0){
                String subWord = smallStr.substring(0, index);
                for(i = 0; i < nDictID.length; i++){
                    if(DictStartUpMainEngineEx(context, nDictID[i])){
                        nIndexEx[i] = DictSearchWordIndexForMovement(GetStringByteWithEncoding(subWord, "GBK"));
                        if(nIndexEx[i] != null && nIndexEx[i][0] == 0){
                            break;
                        }
                    }
                }
                if(i < nDictID.length || nIndexEx[0][0] == 2){
                    for(i = 0; i < nDictID.length; i++){
                        nIndex[i] = nIndexEx[i];
                    }
                }
            }
        }
        int[] info;
        if(i >= nDictID.length){
            i = 0;
            if(!DictStartUpMainEngine(context, nDictID[i])) return null;
            if(nDictID[i] == 3 && nIndex[i][0] == 2){
                info = new int[4];
                info[2] = 1;
            }else{
                if(noSpecialStr.length() > cmpMaxLetter){
                    noSpecialStr = noSpecialStr.substring(0, cmpMaxLetter);
                }
                int[] sn = null;
                if(nDictID[i] == 88){
                    sn = getSameWordIndex();
                }else{
                    SameLetterCmp(nDictID[i], nIndex[i][0], nIndex[i][1], noSpecialStr, 0);
                }
                if(sn != null){
                    nIndex[i][1] = DictOrderID2MainID(sn[0]);
                }else{
                    nIndex[i][1] = DictOrderID2MainID(nIndex[i][1]);
                }
                info = new int[4];
                info[2] = 1;
            }
        }else{
            int[] sn;
            if(nDictID[i] == 88){
                sn = getSameWordIndex();
            }else{
                sn = SameLetterCmp(nDictID[i], nIndex[i][0], nIndex[i][1], noSpecialStr, 0);
            }
            if(sn != null){
                nIndex[i][1] = DictOrderID2MainID(sn[0]);
                info = new int[sn.length + 3];
                info[2] = sn.length;
                for(int n = 1; n < info[2]; n++){
                    info[n + 3] = DictOrderID2MainID(sn[n]);
                }
            }else{
                nIndex[i][1] = DictOrderID2MainID(nIndex[i][1]);
                info = new int[4];
                info[2] = 1;
            }
        }
        info[0] = nDictID[i];
        info[1] = nIndex[i][0];
        info[3] = nIndex[i][1];
        for(int k = 0; k < nDictID.length; k++){
            if(nOldDictID != nDictID[k]){
                DictEngineDestroy(nDictID[k], false);
            }
        }
        if(nOldDictID != -1){
            DictMainEngineChange(nOldDictID);
        }
        return info;
    }

    public static int[] wordSearchPrototypeEx(Context context, String wordStr, int dictId){
        int[] info = null;
        Log.v("hhw", "entry: wordSearchPrototypeEx dictId=" + dictId + " wordStr=" + wordStr);
        if(TextUtils.isEmpty(wordStr)) return info;
        int nOldDictID = DictGetMainEngine();
        // dictId is left loaded; only the previous main engine is restored.
        if(!DictStartUpMainEngine(context, dictId)) return info;
        info = DictSearchWordIndexByPrototypeEx(wordStr);
        if(nOldDictID != -1){
            DictMainEngineChange(nOldDictID);
        }
        return info;
    }

    public static int[] wordSearchPrototype(Context context, String wordStr, int dictId){
        Log.v("hhw", "entry: wordSearchPrototype3 dictId=" + dictId + " wordStr=" + wordStr);
        return wordSearchPrototype(context, wordStr, dictId, "GBK");
    }

    public static int[] wordSearchPrototype(Context context, String wordStr, int dictId, String encoding){
        int[] info = null;
        Log.v("hhw", "entry: wordSearchPrototype4 dictId=" + dictId + " wordStr=" + wordStr);
        if(TextUtils.isEmpty(wordStr)) return info;
        int nOldDictID = DictGetMainEngine();
        if(!DictStartUpMainEngine(context, dictId)) return info;
        info = DictSearchWordIndexByPrototype(GetStringByteWithEncoding(wordStr, encoding));
        if(nOldDictID != -1){
            DictMainEngineChange(nOldDictID);
        }
        return info;
    }

    /**
     * Opens the newest ppldata.bin found and returns its version, "0" if none.
     */
    public static String OpenPplBank(){
        String version = "0";
        String noahDataPath = "/noahdata/NoahDictData/";
        String[] dataPath = new String[5];
        dataPath[0] = USBPATH + "\u7efc\u5408" + File.separator;
        dataPath[1] = USBPATH;
        dataPath[2] = SDCARDPATH + "\u7efc\u5408" + File.separator;
        dataPath[3] = SDCARDPATH;
        dataPath[4] = noahDataPath;
        StringBuffer vers = new StringBuffer("0");
        StringBuffer tempvers = new StringBuffer();
        StringBuffer sbPath = new StringBuffer();
        // Locations are probed in this order: USB subfolder, USB root, SD subfolder, SD root, then
        // the fixed data folder.
        for(int i = 0; i < dataPath.length; i++){
            String path = dataPath[i] + "ppldata.bin";
            if(new File(path).exists() && PplBankInit(path)){
                tempvers.setLength(0);
                tempvers.append(GetPplBankVersion());
                PplBankDestroy();
                // Versions compare as strings, lexicographically. Because vers starts at "0", a
                // file is chosen only if it reports a greater version. On equal versions the
                // earlier path in the list wins.
                if(vers.toString().compareTo(tempvers.toString()) < 0){
                    vers.setLength(0);
                    vers.append(tempvers);
                    sbPath.setLength(0);
                    sbPath.append(path);
                }
            }
        }
        // Every probe above was destroyed, so the chosen file is opened again. It is left open for
        // the caller to close with ClosePplBank.
        if(sbPath.length() > 0 && PplBankInit(sbPath.toString())){
            version = vers.toString();
        }
        return version;
    }

    public static String GetPinYinFromPplBank(String text, int start, int end){
        String pinyin = null;
        // end is exclusive, so the span length is end - start. Returns null when the bank has no
        // entry.
        int size = end - start;
        String unicode = SearchPplBank(text, start, size);
        if(unicode != null){
            try{
                // The text is encoded as GBK, then decoded with the platform default charset.
                pinyin = new String(unicode.getBytes("GBK"));
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        return pinyin;
    }

    public static void ClosePplBank(){
        PplBankDestroy();
    }

    /**
     * Opens the bank only to read its version, then closes it again.
     */
    public static String GetLocalPplBankVersion(){
        String version = OpenPplBank();
        ClosePplBank();
        return version;
    }

    /**
     * @param dictId  = 3,5
     */
    public static String formatPhonetic(String phoneticStr, int dictId, int soundtype){
        if(TextUtils.isEmpty(phoneticStr)) return phoneticStr;
        if(dictId == 3 || dictId == 5){
            String tagEng="<font color=\"#1d75bc\">E </font>", tagUsa="<font color=\"#1d75bc\">M </font>", tagUsa2="<font color=\"#1d75bc\"> M </font>";
            int engtag=phoneticStr.indexOf(tagEng), usatag=phoneticStr.indexOf(tagUsa);
            // Falls back to the American tag variant that has a leading space.
            if(usatag < 0) usatag=phoneticStr.indexOf(tagUsa2);
            int showType = 0;
            if(showType == 1){
                if(engtag >= 0){
                    if(usatag > 0){
                        phoneticStr = phoneticStr.substring(0, usatag);
                    }
                }else{
                    phoneticStr = "";
                }
            }else if(showType == 2){
                if(usatag >= 0){
                    phoneticStr = phoneticStr.substring(usatag);
                }else{
                    phoneticStr = "";
                }
            }
            // Every capital E and M in the text is replaced, not only those inside the tags.
            phoneticStr = phoneticStr.replace("E", "<small>\u82f1</small>");
            phoneticStr = phoneticStr.replace("M", "<small>\u7f8e</small>");
        }
        return phoneticStr;
    }


    public static void setPhoneticToView(TextView tv, Object [] expObj, int dictId, int soundtype){
        // The line break is appended before any checks, so it is added even when no phonetic
        // follows.
        tv.append(Html.fromHtml("<br>"));
        if(tv == null || expObj == null) return;

        if(expObj.length < 2 || expObj[1] == null) return;

        // expObj[1] must hold the phonetic text as a String.
        String phoneticStr = (String)expObj[1];
        if(dictId == 3 || dictId == 5){
            String tagEng="<font color=\"#1d75bc\">E </font>", tagUsa="<font color=\"#1d75bc\">M </font>", tagUsa2="<font color=\"#1d75bc\"> M </font>";
            int engtag=phoneticStr.indexOf(tagEng), usatag=phoneticStr.indexOf(tagUsa);
            if(usatag < 0) usatag=phoneticStr.indexOf(tagUsa2);
            int showType = 0;
            if(showType == 1){
                if(engtag >= 0){
                    if(usatag > 0){
                        phoneticStr = phoneticStr.substring(0, usatag);
                    }
                }else{
                    phoneticStr = "";
                }
            }else if(showType == 2){
                if(usatag >= 0){
                    phoneticStr = phoneticStr.substring(usatag);
                }else{
                    phoneticStr = "";
                }
            }
            phoneticStr = phoneticStr.replace("E", "<small>\u82f1</small>");
            phoneticStr = phoneticStr.replace("M", "<small>\u7f8e</small>");
        }
        tv.append(Html.fromHtml(phoneticStr));
    }

    public static String[] splitPhoneticForEngAndUsa(String phoneticStr, int dictId){
        String [] phonetic = new String[2];
        if(phoneticStr == null) return phonetic;
        String tagEng="<font color=\"#1d75bc\">E </font>", tagUsa="<font color=\"#1d75bc\">M </font>", tagUsa2="<font color=\"#1d75bc\"> M </font>";
        String s = phoneticStr;
        s = s.replace(tagEng, "");
        s = s.replace(tagUsa, "");
        s = s.replace(tagUsa2, "");
        // Any remaining tags are removed; the non-greedy match strips each tag separately.
        s = s.replaceAll("<(.*?)>", "");

        // Other dictionaries get the stripped text in element 0, and element 1 stays null.
        if(dictId != 3 && dictId != 5 ){ //不处理
            phonetic[0] = s;
            return phonetic;
        }else{
            int engtag = s.indexOf("//");
            if (engtag == -1){
                engtag = s.indexOf("][");
            }
            // The split falls after the first character of "//" or "][". Example: "/a//b/" splits
            // into "/a/" and "/b/". With no separator, or one at index 0, the whole text is
            // British and the American part is null.
            if (engtag > 0 ){
                engtag++;
            }else{
                engtag = s.length();
            }
            int usatag = engtag ;
            String eng = null, usa = null;
            int lenEng = engtag, lenUsa= s.length()- engtag;
            if(lenEng > 0) eng = s.substring(0, lenEng);
            if(lenUsa > 0) usa = s.substring(usatag );
            phonetic[0] = eng;
            phonetic[1] = usa;
            return phonetic;
        }
    }

    /***
     * GetSoundFilename
     * @param wordIndex 单词index索引
     */
    public static boolean GetSoundFilename(int wordIndex,int nSoundMode){
        boolean isHaveSoundFileName = false;
        Object[] mp3name = DictGetSoundInfo(nSoundMode, wordIndex);
        // True only when the first element is a positive Integer and a name is present in the
        // second.
        if(mp3name != null && (Integer)mp3name[0] > 0 && mp3name[1] != null){
            isHaveSoundFileName = true;
        }else{
            isHaveSoundFileName = false;
        }
        return isHaveSoundFileName;
    }

    public static void addSoundIconToView(final TextView tvHeadWord, int indexNo, int dictId,final Html.ImageGetter imgGetter, boolean isDeformat){
        if(!addSoundIconToViewNoTTs(tvHeadWord, indexNo, dictId, imgGetter, isDeformat)){
            // The text-to-speech icon is never added for multi-dictionaries or for dictionaries
            // 74, 70 and 88.
            if(CheckMulDictID(dictId) || dictId == 74 || dictId == 70 || dictId == 88) return;
            addHeadWordImage("IMG_TTS_SPEAK", tvHeadWord, imgGetter);
        }
    }

    public static boolean addSoundIconToViewNoTTs(final TextView tvHeadWord, int indexNo, int dictId,final Html.ImageGetter imgGetter, boolean isDeformat){
        boolean bEngSound = false, bUsaSound = false;
        // Deformat entries query sound modes 7 and 8; others query modes 1 and 6.
        if(isDeformat){
            bEngSound = DictEngine.GetSoundFilename(indexNo, 7);
            bUsaSound = DictEngine.GetSoundFilename(indexNo, 8);
        }else{
            bEngSound = DictEngine.GetSoundFilename(indexNo, 1);
            bUsaSound = DictEngine.GetSoundFilename(indexNo, 6);
        }
        // These dictionaries always count as having the British sound.
        if(dictId == 73
                || dictId == 83
                || dictId == 84
                || dictId == 85){
            bEngSound = true;
        }

        // Two flags give two icons, one flag gives a single generic icon. Returns false when no
        // icon was added.
        if(bEngSound && bUsaSound){
            addHeadWordImage("IMG_EN_SPEAK", tvHeadWord, imgGetter);
            addHeadWordImage("IMG_AM_SPEAK", tvHeadWord, imgGetter);
            return true;
        }else if(bEngSound || bUsaSound){
            addHeadWordImage("IMG_SPEAK", tvHeadWord, imgGetter);
            return true;
        }
        return false;
    }

    /**
     * 检查资源是否存在
     * @param dirName  目录名称
     * @param fileName 文件名称
     * @return path 不存在时返回null
     */
    public static String checkedResource(String dirName,String fileName){
        if(TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileName)){
            return null;
        }
        String [] paths = new String[4];
        paths[0] = new StringBuilder().append(USBPATH).append(dirName).append(File.separator).append(fileName).toString();
        paths[1] = new StringBuilder().append(USBPATH).append(fileName).toString();
        paths[2] = new StringBuilder().append(SDCARDPATH).append(dirName).append(File.separator).append(fileName).toString();
        paths[3] = new StringBuilder().append(SDCARDPATH).append(fileName).toString();

        // The first existing path wins, USB before SD and the subfolder before the root.
        for(String path:paths){
            File f = new File(path);
            if(f.exists()){
                return path;
            }
        }
        return null;
    }

    public static boolean isHaveNewDictData(Context context, int dict){
        if(dict == 3
                || dict == 5
                || dict == 4
                || dict == 57
                || (dict >= 137 && dict <= 152)){
            return true;
        }
        return false;
    }

    public static String GetDeformatExplain(int dict, String schword){
        String defexp = "";
        // Only dictionary 3 has deformat explanations; any other returns an empty string.
        if(dict != 3) return defexp;
        if(TextUtils.isEmpty(schword)) return defexp;
        defexp = DictEngine.DictGetDefExplainByWord(schword);
        if(TextUtils.isEmpty(defexp)) return "";
        return "<font color=\"#FFB401\">\u4f18\u5b66\u6d3e\u66f2\u6298\u53d8\u5316\u91ca\u4e49</font><br>" + defexp;
    }

    /**
     * size is in dip; the result is the text width in pixels from the TextView's paint.
     */
    public static float calStrShowWidth(Context context, String text,float size) {
        if (text == null) {
            return 0;
        }
        float textPaintWidth = 0;
        final TextView tempTV = new TextView(context);
        tempTV.setText(text);
        tempTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        tempTV.measure(w, w);
        TextPaint textPaint = tempTV.getPaint();
        textPaintWidth = textPaint.measureText(text);
        return textPaintWidth;
    }
}
