/*
 * Decides whether a book id counts as supported for a subject. The book id is tested only when
 * needCheck is true and the grade id is 2. In that case it must be non-empty and, for subject ids
 * 1 to 3, it must also contain that subject's marker substring.
 */
package com.dortevio.knowledge.util;

import android.text.TextUtils;

public class BookSupportUtils {

    /**
     * Shortcut that always checks with grade id 2, so the empty-id and substring rules below
     * always apply.
     */
    public static boolean isSupportBook(int subjeId, String bookId) {
        return isSupportBook(true, 2, subjeId, bookId);
    }

    public static boolean isSupportBook(boolean needCheck, int gradeId, int subjeId, String bookId) {
        boolean isSupport = true;
        // Any other grade id, or needCheck false, returns true without reading bookId. Example:
        // subject 2 with "x-sam-1" gives true, subject 2 with "x-sac-1" gives false, and subject 4
        // with any non-empty id gives true.
        if (needCheck && gradeId == 2) {
            if (TextUtils.isEmpty(bookId)) {
                isSupport = false;
            } else {
                switch (subjeId) {
                    case 1:
                        if (!bookId.contains("sac")) {
                            isSupport = false;
                        }
                        break;
                    case 2:
                        if (!bookId.contains("sam")) {
                            isSupport = false;
                        }
                        break;
                    case 3:
                        if (!bookId.contains("sae")) {
                            isSupport = false;
                        }
                        break;
                }
            }
        }
        return isSupport;
    }
}
