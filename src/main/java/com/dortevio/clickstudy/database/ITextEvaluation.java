/*
 * Declares the content provider authority, the evaluation table's name and URIs, its column names
 * and the evaluation type codes that EvaluationRecord and the table's readers and writers share.
 * It holds constants only.
 */
package com.dortevio.clickstudy.database;

import android.net.Uri;
import android.provider.BaseColumns;

public interface ITextEvaluation extends BaseColumns {

    String AUTHORITY = "com.dortevio.clickstudy.EvaluationContentProvider";
    Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    String NAME_TABLE_EVALUATION = "table_evaluation";

    /**
     * Resolves to the authority URI with table_evaluation appended as one path segment, which
     * addresses the whole table.
     */
    Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, NAME_TABLE_EVALUATION);

    // 类型，背诵
    int TYPE_RECITE = 0;

    // 类型，朗读
    int TYPE_READ = 1;

    //类型，生字
    int TYPE_SIGHTWORD= 2;

    /**
     * Equals the _ID name inherited from BaseColumns, which Android cursor adapters expect as the
     * row key column.
     */
    String NAME_COUNT_ID = "_id";

    // 版本号
    String NAME_COUNT_VERSION = "version";

    // 用户ID
    String NAME_COUNT_USER_ID = "user_id";

    // 书本ID
    String NAME_COUNT_BOOK_ID = "book_id";

    // 段落的页码
    String NAME_COUNT_PAGE_INDEX = "page_index";

    // 段落的段落
    String NAME_COUNT_SEGMENT_INDEX = "segment_index";

    // 朗读测评结果
    String NAME_COUNT_READ_DATA = "read_data";

    // 朗读录音路径
    String NAME_COUNT_READ_RECORD_PATH = "read_record_path";

    // 是否上传成功
    String NAME_COUNT_READ_IS_SUBMIT = "read_is_submit";

    // 读保存操作的时间
    String NAME_COUNT_READ_TIME = "read_time";

    // 背诵测评结果
    String NAME_COUNT_RECITE_DATA = "recite_data";

    // 背诵录音路径
    String NAME_COUNT_RECITE_RECORD_PATH = "recite_record_path";

    // 是否上传成功
    String NAME_COUNT_RECITE_IS_SUBMIT = "recite_is_submit";

    // 背诵保存操作的时间
    String NAME_COUNT_RECITE_TIME = "recite_time";

    String NAME_COUNT_TITLE_PAGE_INDEX = "title_page_index";// 标题的页码

    String NAME_COUNT_TITLE_SEGMENT_INDEX = "title_segment_index";// 标题的段落
}
