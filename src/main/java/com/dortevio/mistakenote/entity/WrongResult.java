/*
 * Stores a record id and an int result for each question, optionally with its NoteItemData.
 * Instances are equal and hash alike when their recordId strings match, whatever their value or
 * note item.
 */
package com.dortevio.mistakenote.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.dortevio.dbrelated.mistakenote.NoteItemData;

import java.io.Serializable;
import java.util.Objects;

/**
 * 描述: 错题列表接口返回结果数据对象
 *      ps: 只用于存放要上传的题目id与做题结果的持久化.
 *          其中判对判错为自定义规则：
 *          2:代表对, 1:代表错,默认值为零.
 */
public class WrongResult implements Serializable {

    public final static int VALUE_NONE = 0;
    public final static int VALUE_WRONG = 1;
    public final static int VALUE_RIGHT = 2;

    /**
     * fastjson skips this field when writing JSON, so the output holds only recordId and value.
     */
    @JSONField(serialize = false)
    private NoteItemData noteItemData;
    private String recordId;
    private int value;

    public NoteItemData getNoteItemData() {
        return noteItemData;
    }

    public void setNoteItemData(NoteItemData noteItemData) {
        this.noteItemData = noteItemData;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getValue() {
        return value;
    }

    /**
     * Stores any int without checking it against the three constants.
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * 重写比较方法,通过题目id判断
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WrongResult) {
            WrongResult otherWrongResult = (WrongResult)obj;
            // Objects.equals treats two null recordIds as equal, so all instances without an id
            // match each other.
            return Objects.equals(recordId, otherWrongResult.getRecordId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(recordId);
    }
}
