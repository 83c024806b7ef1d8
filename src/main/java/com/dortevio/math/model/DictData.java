/*
 * Holds one dictionary entry as four strings, each null until set.
 */
package com.dortevio.math.model;

import java.io.Serializable;

/**
 * One entry of a back-end dictionary (GET dict by type): label shown, value stored.
 */
public class DictData implements Serializable {
    private String dictCode;
    /**
     * dictLabel is the text shown to users, and dictValue is what gets stored and compared.
     */
    private String dictLabel;
    /**
     * TaskData.processType holds a dictValue from the workflow_process_type dictionary; for such
     * an entry, dictType names that dictionary.
     */
    private String dictValue;
    private String dictType;

    public String getDictCode() {
        return dictCode;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    public String getDictLabel() {
        return dictLabel;
    }

    public void setDictLabel(String dictLabel) {
        this.dictLabel = dictLabel;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }
}
