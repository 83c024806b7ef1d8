/*
 * Names the practice table's content URI and its resource-id, content-path and type columns.
 */
package com.dortevio.midtesting.database;

import android.net.Uri;

public interface InterfacePractice {
    
    String KEY_PRACTICE_RESID = "resid";
    String KEY_PRACTICE_PATH = "content_path";
    String KEY_PRACTICE_TYPE = "type";
    
    Uri CONTENT_URI_PRACTICE = Uri.parse("content://com.jacp.provider.demo.common/practice");
}
