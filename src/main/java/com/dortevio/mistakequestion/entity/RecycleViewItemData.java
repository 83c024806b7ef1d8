/*
 * Pairs any payload with an int row type; both are freely settable and nothing ties a type value
 * to the payload's class.
 */
package com.dortevio.mistakequestion.entity;

/**
 * 多种行的列表中的一项：行类型和该行的数据。
 */
public class RecycleViewItemData<T> {
    private T t;
    private int dataType;

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
