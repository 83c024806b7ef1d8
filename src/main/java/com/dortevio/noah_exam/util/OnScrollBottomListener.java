package com.dortevio.noah_exam.util;

/**
 * Told when a question's scroll view reaches its bottom (true) or leaves it (false).
 */
public interface OnScrollBottomListener {
    void onScrollBottom(boolean isScrollBottom);
}
