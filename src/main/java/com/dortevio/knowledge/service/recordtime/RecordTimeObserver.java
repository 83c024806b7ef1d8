/*
 * Receives each tick's time value, as a decimal string, from RecordTimeFactory.
 */
package com.dortevio.knowledge.service.recordtime;

/**
 * @des 用于记录时间
 */
public interface RecordTimeObserver {
    void upDateTime(String timeStr);
}
