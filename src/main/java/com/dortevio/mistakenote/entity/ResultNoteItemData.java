package com.dortevio.mistakenote.entity;

import android.text.TextUtils;

import com.dortevio.dbrelated.mistakenote.NoteItemData;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 错题列表（分页）的结果：value.list 为本页错题，value.totalPage 为总页数。
 */
public class ResultNoteItemData extends ResultBase {

    private NoteItemList value;

    public NoteItemList getValue() {
        return value;
    }

    public void setValue(NoteItemList value) {
        this.value = value;
    }

    public static class NoteItemList implements Serializable {
        private List<NoteItemData> list;
        private int totalPage;

        public List<NoteItemData> getList() {
            return list;
        }

        public void setList(List<NoteItemData> list) {
            // a mistake from the server is known by its question code, else its id (as
            // UserQuestionInfo.toNoteItemData keys it); callers handle a missing list
            for (NoteItemData item : list != null ? list : Collections.<NoteItemData>emptyList()) {
                item.key = TextUtils.isEmpty(item.questioncode) ? String.valueOf(item.questionid) : item.questioncode;
            }
            this.list = list;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}
