/*
 * Reply bean for whether the seek bar may be dragged forward: a status string and a data object
 * whose flag, when true, forbids dragging.
 */
package com.dortevio.player.call.bean;

import com.selvotec.IBean;

/**
 * 进度条是否禁止向前拖动
 */
public class BeanPlayerDragAble implements IBean {
    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean dragForbidden;

        public boolean isDragForbidden() {
            return dragForbidden;
        }
    }
}
