/*
 * Searches a character-position index for a query and returns the numbers of the questions whose
 * text contains it. searchText splits the query on spaces and calls searchAtomText for each term.
 * searchAtomText encodes a term as GBK, turns each one- or two-byte character into a table slot,
 * reads that slot's position list from the index, and hands the lists to getListResult.
 * getListResult chains the lists into runs of consecutive positions, and getQuestionIndexs maps
 * the surviving positions to question numbers through the text-content ranges. The text field is
 * shared state: searchAtomText sets it before getListResult slices it.
 */
package com.dortevio.knowledge.domain.search.prac;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.ChildLibs;
import com.dortevio.middleschoolsync.index.MiddleSchoolSyncIndex;
import com.dortevio.middleschoolsync.index.PosInfo;
import com.dortevio.middleschoolsync.index.TextContentPosition;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MiddleSchoolSearch extends MiddleSchoolSyncIndex {
    /**
     * Tag passed to PrintLog with every message from the two log helpers.
     */
    private final static String tag = "MiddleSchoolSearch";

    /**
     * Term being searched, set by searchAtomText. getListResult reads it by character, so it must
     * be set before a multi-character term is searched.
     */
    private String text;

    public MiddleSchoolSearch(String path, int offset) {
        super(path, offset);
    }

    public MiddleSchoolSearch(String path) {
        super(path);
    }

    /**
     * Masks the signed byte to its unsigned value 0..255, so lead and trail bytes compare
     * correctly against 128; for example byte -80 becomes 176.
     */
    @Override
    protected int byte2Int(byte value) {
        return 0x00 | (value & 0xFF);
    }

    /**
     * Splits GBK bytes into character keys: a byte below 128 forms a one-element key, and any
     * other byte starts a two-element key with the byte after it. Returns null for null input and
     * an empty list for empty input. For bytes {97, 176, 161} the result is [97], [176, 161].
     */
    @Override
    protected ArrayList<int[]> getListPos(byte[] data) {
        ArrayList<int[]> list = null;

        if (data != null) {
            list = new ArrayList<int[]>();
            int i = 0;
            int value = 0;

            while (i < data.length) {
                value = byte2Int(data[i]);
                if (value < 128) {
                    int[] key = {value};
                    list.add(key);
                    i++;
                } else {
                    //array min num is 2
                    int[] key = new int[2];
                    key[0] = value;
                    i++;
                    // A lead byte with no trail byte ends the scan, and its half-filled key is not
                    // added.
                    if (i >= data.length) {
                        break;
                    }
                    value = byte2Int(data[i]);
                    key[1] = value;
                    i++;
                    list.add(key);
                }
            }
            return list;
        }

        return list;
    }

    /**
     * Turns per-character position lists, in query order, into matching text positions. With one
     * list its positions are returned unchanged. With several, each start position is extended
     * while the next characters sit at position+1, +2 and so on, and the longest runs from each
     * start character are kept, keyed by the matching substring of text. Returns an empty list,
     * never null, when the input is null or empty.
     */
    private ArrayList<Integer> getListResult(ArrayList<int[]> listPosIndex) {
        ArrayList<Integer> listResult = new ArrayList<Integer>();
        boolean debug = false;

        if (debug && listPosIndex != null) {
            for (int i = 0; i < listPosIndex.size(); i++) {
                int[] values = listPosIndex.get(i);
                log(0, i + " ==>" + Arrays.toString(values));
                log(0, i + " ==>" + values.length);
            }
        }

        if (listPosIndex != null && !listPosIndex.isEmpty()) {
            int len = listPosIndex.size();
            // A one-character term needs no chaining, so every position of that character is a
            // match.
            if (len == 1) {
                int[] positions = listPosIndex.get(0);
                if (positions != null) {
                    int length = positions.length;
                    for (int i = 0; i < length; i++) {
                        int pos = positions[i];
                        listResult.add(pos);
                    }
                }
            } else if (len > 1) {
                int index = 0;

                log(2, "will need merge the result!");
                // Maps each matched substring of text to the positions where its longest run
                // starts. Insertion order is kept, and each substring is stored once, by the first
                // start character that produces it.
                LinkedHashMap<String, ArrayList<Integer>> mapItem = new LinkedHashMap<String, ArrayList<Integer>>();

                boolean isFuzzySearch = true;
                boolean opti = false;
                log(" text = " + text + " isFuzzySearch = " + isFuzzySearch + " opti = " + opti +
                        " listPosIndex.size() = " + listPosIndex.size());

                while (index < listPosIndex.size()) {
                    int[] posIndex = listPosIndex.get(index);

                    if (posIndex != null && posIndex.length > 0) {
                        if (isFuzzySearch) {
                            ArrayList<Integer> listResultItem = new ArrayList<Integer>();
                            int max = 0;
                            LinkedHashMap<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();

                            // The look-ahead covers only the lists after the current one, up to
                            // the end of the list.
                            int range = listPosIndex.size();
                            int indexStart = index + 1;

                            if (opti) {
                                int start = index;
                                int end = start + 1;
                                boolean find = false;
                                for (; end <= text.length(); end++) {
                                    find = false;
                                    String tmp = text.substring(start, end);
                                    Iterator<String> iterator = mapItem.keySet().iterator();

                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        if (key.equals(tmp)) {
                                            find = true;
                                            break;
                                        }
                                    }

                                    if (!find) {
                                        break;
                                    }
                                }

                                if (end > text.length() && find) {
                                    log(2, "continue");
                                    index++;
                                    continue;
                                }

                                indexStart = end;
                            }

                            // For each start position, walks the following lists while each holds
                            // the next consecutive position; j stops at the first list that
                            // misses, or at the end. Example: text "ab", lists [[3,10],[4,20]],
                            // index 0: position 3 finds 4 in the next list, so j reaches 2 and the
                            // run is 2; position 10 does not find 11, so its run is 1.
                            for (int p = 0; p < posIndex.length; p++) {
                                int pos = posIndex[p] + 1;
                                int j;

                                for (j = indexStart; j < range; j++) {
                                    int[] tmp = listPosIndex.get(j);
                                    // isHaveValue is a binary search, so every position list must
                                    // be sorted ascending.
                                    boolean find = isHaveValue(pos, tmp);

                                    if (!find) {
                                        break;
                                    }
                                    pos++;
                                }

                                // A run length is j - index, counting the start character. map
                                // records start p whenever its run ties or beats the best so far,
                                // so earlier entries may hold shorter runs, which are filtered out
                                // below.
                                if ((j - index) >= max) {
                                    max = j - index;
                                    map.put(p, max);
                                }
                            }


                            // One-character runs are not kept, so in a multi-character term a
                            // character that never joins a neighbour adds no positions. In the
                            // example, index 0 gives max 2, textSearch "ab" and positions [3]; at
                            // index 1 no list follows, max is 1 and nothing is stored.
                            if (max > 1) {
                                // Slices text by list index, so list i must stand for character i
                                // of text.
                                String textSearch = text.substring(index, index + max);
                                // A substring already found from an earlier start is skipped, so
                                // its positions are not added twice.
                                if (!mapItem.containsKey(textSearch)) {

                                    log(3, " max = " + max + " index = " + index + " return textSearch = " + textSearch);
                                    //just remains the max
                                    Iterator<Integer> iterator = map.keySet().iterator();
                                    // Iterator.remove drops the shorter runs during iteration
                                    // without a ConcurrentModificationException.
                                    while (iterator.hasNext()) {
                                        Integer key = iterator.next();
                                        Integer value = map.get(key);
                                        //remove < max
                                        if (value < max) {
                                            iterator.remove();
                                        }
                                    }

                                    // The remaining keys are indexes into posIndex, in ascending
                                    // order of p, so the stored positions keep the list's order.
                                    iterator = map.keySet().iterator();
                                    while (iterator.hasNext()) {
                                        Integer key = iterator.next();
                                        listResultItem.add(posIndex[key]);
                                    }

                                    mapItem.put(textSearch, listResultItem);
                                }
                            }


                            index++;

                        } else {
                            for (int p = 0; p < posIndex.length; p++) {
                                int pos = posIndex[p] + 1;
                                boolean find = false;

                                for (int j = index + 1; j < listPosIndex.size(); j++) {
                                    find = false;
                                    int[] tmp = listPosIndex.get(j);

                                    if (tmp != null) {
                                        for (int k : tmp) {
                                            if (k == pos) {
                                                find = true;
                                                pos++;
                                                break;
                                            }
                                        }
                                    }

                                    if (!find) {
                                        break;
                                    }
                                }

                                if (find) {
                                    listResult.add(posIndex[p]);
                                }
                            }
                            index++;
                        }
                    } else {
                        index++;
                    }
                }

                if (isFuzzySearch) {
                    //order by key length
                    ArrayList<Map.Entry<String, ArrayList<Integer>>> l =
                            new ArrayList<Map.Entry<String, ArrayList<Integer>>>(mapItem.entrySet());
                    // Longer matched substrings come first, so positions of the fullest matches
                    // lead the result. Collections.sort is stable, so keys of equal length keep
                    // the order they were found in.
                    Collections.sort(l, new Comparator<Map.Entry<String, ArrayList<Integer>>>() {
                        public int compare(Map.Entry<String, ArrayList<Integer>> lhs, Map.Entry<String, ArrayList<Integer>> rhs) {
                            String lkey = lhs.getKey();
                            String rkey = rhs.getKey();
                            //longest key first
                            return rkey.length() - lkey.length();
                        }
                    });

                    Iterator<Map.Entry<String, ArrayList<Integer>>> iterator = l.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ArrayList<Integer>> entry = iterator.next();
                        String key = entry.getKey();
                        ArrayList<Integer> value = entry.getValue();
                        boolean dbug = true;
                        if (dbug) {
                            log(" key = " + key + " value.size() = " + value.size());
                        }

                        if (value != null) {
                            // A position can appear under more than one key; repeated question
                            // numbers are removed later by getQuestionIndexs.
                            for (Integer integer : value) {
                                listResult.add(integer);
                            }
                        }
                    }
                }
            }
        }
        log(" listResult.size() = " + listResult.size());
        return listResult;
    }

    /**
     * Looks up one term. Each character key becomes a table slot, the slot's address is resolved
     * through getPosInfoAddr and offset by the question-key base of the child libraries, and the
     * PosInfo found there supplies that character's position list. If GBK encoding is unavailable,
     * data stays null, no lists are built and the method returns getQuestionIndexs(null), which is
     * null.
     */
    @Override
    public int[] searchAtomText(String text) {
        // Also replaces the full query that searchText stored with the current term.
        this.text = text;
        ChildLibs libs = getChildLibs();
        int[] posIDs = null;

        if (text != null) {
            //检索内容对应的字节数据
            byte[] data = null;

            try {
                // GBK writes ASCII as one byte below 128 and other characters as two bytes with a
                // lead byte of 128 or more, which is the split getListPos relies on.
                data = text.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ArrayList<int[]> listPosInfo = null;

            ArrayList<int[]> listPos = getListPos(data);
            boolean debug = false;

            if (debug && listPos != null) {
                for (int i = 0; i < listPos.size(); i++) {
                    log(0, " i = " + i);
                    int[] pos = listPos.get(i);
                    for (int j = 0; j < pos.length; j++) {
                        log(" j = " + j + " pos:" + pos[j]);
                    }
                }
            }

            if (listPos != null) {
                listPosInfo = new ArrayList<int[]>();

                for (int[] key : listPos) {
                    if (key != null) {
                        int len = key.length;
                        int tableIndex = 0;

                        // One-byte keys map straight to slots 0..127.
                        if (len == 1) {
                            tableIndex = key[0];    //一个字节的为英文
                        } else if (len == 2) {
                            //两个字节的为中文
                            tableIndex = (key[0] - 0x80) * 0xc0 + key[1] - 0x40;
                            // Two-byte keys are placed after the 128 one-byte slots. For key {176,
                            // 161} the slot is (176 - 128) * 192 + 161 - 64 = 9313, and adding 128
                            // gives 9441.
                            tableIndex += 0x80;
                        }

                        if (tableIndex >= 0) {
                            int addr = getPosInfoAddr(tableIndex);
                            PosInfo posInfo =
                                    getPosInfoByAddr(libs.getAddrQuestionKey() + addr);
                            // A missing PosInfo adds a null entry, so the list keeps one entry per
                            // character of the term.
                            listPosInfo.add(posInfo != null ? posInfo.getPosIndex() : null);
                        }
                    }
                }
            }

            //remove error item
            if (listPosInfo != null) {
                for (Iterator<int[]> iterator = listPosInfo.iterator(); iterator.hasNext(); ) {
                    int[] posInfo = iterator.next();
                    if (posInfo == null || posInfo.length <= 0) {
                        iterator.remove();
                        break;
                    }
                }
            }

            // An empty merge result leaves posIDs null.
            ArrayList<Integer> listPosID = getListResult(listPosInfo);

            if (listPosID != null) {
                int len = listPosID.size();
                if (len > 0) {
                    posIDs = new int[len];
                    for (int i = 0; i < len; i++) {
                        posIDs[i] = listPosID.get(i);
                    }
                }
            }
        }

        // Converts text positions to question numbers; the result is null when no position
        // matched.
        return getQuestionIndexs(posIDs);
    }

    /**
     * Maps each text position to the question whose content range holds it and drops positions
     * outside every range. Repeated question numbers are removed while first-seen order is kept,
     * so the order follows the positions from getListResult. Returns null for null input, a
     * missing TextContentPosition or no matches.
     */
    @Override
    public int[] getQuestionIndexs(int[] posIndexs) {
        int[] value = null;

        if (posIndexs != null) {
            TextContentPosition textContentPosition = getTextContentPosition();
            ArrayList<Integer> list = new ArrayList<Integer>();

            if (textContentPosition != null) {
                for (int posIndex : posIndexs) {
                    int id = getID(posIndex, textContentPosition.getIndex(), textContentPosition.getEnd());
                    if (id >= 0) {
                        list.add(id);
                    }
                }

                //remove same item
                ArrayList<Integer> listQs = new ArrayList<Integer>();

                // indexOf makes this dedupe quadratic in the number of matches, but it preserves
                // first-seen order.
                for (Integer qIndex : list) {
                    if (listQs.indexOf(qIndex) == -1) {
                        listQs.add(qIndex);
                    }
                }

                boolean sortByQuestionIndex = false;
                if (sortByQuestionIndex) {
                    //ascending order by question index
                    Comparator<Integer> c = new Comparator<Integer>() {

                        @Override
                        public int compare(Integer lhs, Integer rhs) {
                            return lhs - rhs;
                        }
                    };
                    Collections.sort(listQs, c);
                }

                int size = listQs.size();
                if (size > 0) {
                    value = new int[size];
                    for (int i = 0; i < size; i++) {
                        value[i] = listQs.get(i);
                    }

                    return value;
                }
            }

        }

        return value;
    }

    /**
     * Linear scan over ascending start offsets: range i is [index[i], index[i+1]), and the last
     * range ends at end. Example: index [0, 50, 120], end 200: value 60 gives 1, and value 200
     * gives -1. Returns -1 for a null array or a value outside every range.
     */
    public int getID(int value, int[] index, int end) {
        int id = -1;

        if (index != null) {
            int size = index.length;

            for (int i = 0; i < size; i++) {
                int s = index[i];
                int e;
                if (i == size - 1) {
                    e = end;
                } else {
                    e = index[i + 1];
                }


                if (value >= s && value < e) {
                    id = i;
                    break;
                }
            }
        }

        return id;
    }

    /**
     * Stores the untrimmed query, then searches each space-separated term and
     * merges the results in first-seen order. Repeated spaces give empty terms, which are skipped.
     * Returns null for null input or when no term matches.
     */
    @Override
    public int[] searchText(String text) {
        // Each searchAtomText call below overwrites this with its own term.
        this.text = text;

        if (text != null) {
            text = text.trim();
            // An empty trimmed query also goes this way, finds no keys and yields null.
            if (!text.contains(" ")) {
                //single word
                return searchAtomText(text);
            } else {
                //拆分检索词
                String[] atomTexts = text.split(" ");

                if (atomTexts != null) {
                    ArrayList<int[]> listResult = new ArrayList<int[]>();

                    // A term with no match adds a null array, which the merge below ignores.
                    for (String string : atomTexts) {
                        if (string != null && !string.isEmpty()) {
                            listResult.add(searchAtomText(string));
                        }
                    }

                    int[] results = null;
                    if (listResult.size() > 0) {
                        ArrayList<Integer> indexlist = new ArrayList<Integer>();
                        indexlist.clear();

                        // Takes the union of term results in term order, keeping each question
                        // number once, so a question matching any term is returned; results [3, 5]
                        // and [5, 8] merge to [3, 5, 8].
                        for (int[] tmpValues : listResult) {
                            if (tmpValues != null) {
                                for (int j : tmpValues) {
                                    //去掉相同内容
                                    if (!indexlist.contains(j)) {
                                        indexlist.add(j);
                                    }
                                }
                            }
                        }

                        int size = indexlist.size();
                        if (size > 0) {
                            Integer[] list = new Integer[size];
                            indexlist.toArray(list);

                            size = list.length;
                            results = new int[size];

                            for (int i = 0; i < size; i++) {
                                results[i] = list[i];
                            }
                        }
                    }

                    return results;
                }
            }
        }

        return null;
    }

    /**
     * Binary search for value in an ascending array; returns false for null or empty arrays. For
     * values [4, 20] and value 4, the first middle is index 0, which matches.
     */
    private boolean isHaveValue(int value, int[] values) {
        boolean find = false;

        if (values != null) {
            int low = 0;
            int high = values.length - 1;

            if (low > high) {
                return find;
            }

            while (low <= high) {
                int middle = (high + low) / 2;
                int cmpValue = values[middle] - value;

                if (cmpValue == 0) {
                    return true;
                } else if (cmpValue < 0) {
                    low = middle + 1;
                } else {
                    high = middle - 1;
                }
            }
        }

        return find;
    }

    /**
     * Forwards to PrintLog with the class tag; the one-argument form uses level 1.
     */
    private static void log(int level, String msg) {
        PrintLog.printLog(tag, msg, level);
    }

    private static void log(String msg) {
        log(1, msg);
    }
}
