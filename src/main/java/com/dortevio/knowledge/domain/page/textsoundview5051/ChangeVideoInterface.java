/*
 * Callback that tells an implementer to update a video mark, identified by an int tag.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

public interface ChangeVideoInterface {
    /**
     * 通知修改状态
     */
    void changeVideoMark(int tag);
}
