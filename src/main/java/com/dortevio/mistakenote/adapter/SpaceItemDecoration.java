/*
 * Pass-through subclass that forwards the left, top, right and bottom spacing in pixels to the
 * knowledge module's decoration, keeping that behaviour under this package.
 */
package com.dortevio.mistakenote.adapter;

/**
 * 每一项四周的间距（像素）：与 com.dortevio.knowledge.detail.adapter.SpaceItemDecoration 的四参数形式为同一个，
 * getItemOffsets 由父类提供。
 */
public class SpaceItemDecoration extends com.dortevio.knowledge.detail.adapter.SpaceItemDecoration {

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
