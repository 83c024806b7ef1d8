/*
 * Bounded list that drops the oldest items (index 0) first once maxSize is reached. addToQueue,
 * addAllToQueue and getQueueSize lock on the instance, but the remove methods and getAllData do
 * not.
 */
package com.dortevio.aifinger.utils;

import java.util.ArrayList;
import java.util.List;

public class LimitQueue<T> {
    //队列长度
    private int maxSize = 100;
    private ArrayList<T> capital ;

    public LimitQueue(int size) {
        capital=new ArrayList<>();
        this.maxSize = size;
    }

    //添加元素
    public void addToQueue(T data) {
        synchronized (this) {
            // When full, the oldest item goes before the new one is appended; e.g. with max 3,
            // [a,b,c] plus d becomes [b,c,d].
            if (capital.size() < maxSize) {
                capital.add(data);
            } else {
                capital.remove(0);
                capital.add(data);
            }
        }
    }

    //移除data之前的元素
    public void removeAllFrontItem(T data){
        while(!capital.isEmpty()){
            // Matches by reference, not equals; if data is absent the loop empties the whole list.
            if(data==capital.get(0)){
                break;
            }else{
                capital.remove(0);
            }

        }
    }

    //移除索引为i之前的元素
    public void removeAllFrontItem(int i){
        // Removes the first i items; an i above the current size makes ArrayList.remove(0) throw
        // IndexOutOfBoundsException.
        for(int j=0;j<i;j++){
            capital.remove(0);
        }
    }

    //移除所有元素
    public void removeAll(){
        capital.clear();
    }
    
    public void removeItem(T data){
        // Removes the first element equal by equals; for a LimitQueue of Integer, an int argument
        // selects removeItem(int index) instead.
        capital.remove(data);
    }
    public void removeItem(int index){
        capital.remove(index);
    }

    //添加一组元素
    public void addAllToQueue(List<T> datas) {
        synchronized (this) {
            if (datas != null && datas.size() > 0) {
                int handleLength = datas.size();
                int capitalLength = capital.size();
                int surplusLength = maxSize - capitalLength;
                if (surplusLength >= handleLength) {
                    capital.addAll(datas);
                } else {
                    // For example, with max 5 and 4 items held, adding 3 removes the 2 oldest. A
                    // batch larger than maxSize empties the list and keeps only its newest maxSize items.
                    int removeLength = Math.min(handleLength - surplusLength, capitalLength);
                    for (int i = 0; i < removeLength; i++) {
                        capital.remove(0);
                    }
                    capital.addAll(datas.subList(Math.max(0, handleLength - maxSize), handleLength));
                }
            }
        }
    }

    //获取当前队列元素个数
    public int getQueueSize() {
        synchronized (this) {
            return capital.size();
        }
    }

    //获取队列所有数据
    public ArrayList<T> getAllData() {
        // The backing list itself is returned, so changes through it alter the queue without
        // locking.
        return capital;
    }
}
