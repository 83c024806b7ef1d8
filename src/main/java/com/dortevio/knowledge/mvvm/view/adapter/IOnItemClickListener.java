/*
 * A callback that passes the data of a clicked item, of type T, to a listener.
 */
package com.dortevio.knowledge.mvvm.view.adapter;

public interface IOnItemClickListener <T>{
    void onItemListener(T data);
}
