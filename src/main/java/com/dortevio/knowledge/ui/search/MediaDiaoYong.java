/*
 * Declares one private method, toFlashPage, whose body is empty.
 */
package com.dortevio.knowledge.ui.search;

import android.view.View;

import com.dortevio.knowledge.domain.search.SearchInfo;

public class MediaDiaoYong {

    private void toFlashPage(SearchInfo item, View v) {
    }

}
