/*
 * Stores and reads per-sentence evaluation records through a ContentResolver at CONTENT_URI, and
 * turns a ResultText into upload or score objects. Rows are looked up by user, book, page index
 * and segment index. Each row has two separate slots: recite_* columns for dataType 0 and read_*
 * columns for dataType 1. Title page and segment indices let getTitleEvaluationDataList gather
 * every sentence filed under one title. saveEvaluationData inserts or updates one slot,
 * getEvaluationData reads a row back into an EvaluationRecord, and deleteEvaluationData removes a
 * whole book. The two converters build an EvaluationResultLanvatiaOnline, call init on it, then
 * take its upload or score view.
 */
package com.dortevio.clickstudy.database;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dortevio.clickstudy.lanvatia.EvaluationResultLanvatiaOnline;
import com.dortevio.clickstudy.online.EvaluationBeatrate;
import com.dortevio.clickstudy.online.EvaluationUpload;
import com.dortevio.uBuddyNew.parse.ResultText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * desc ： 评测结果 辅助类
 */
public class TextEvaluation implements ITextEvaluation {

    /**
     * 保存测评数据到数据库，提交状态总是保存为未提交(0)
     *
     * @param context
     * @return
     */
    public static boolean saveEvaluationData(Context context, String userId, String bookId, int titlePageIndex,
                                             int titleSegmentIndex, int pageIndex, int segmentIndex,
                                             String resultData, String recordPath, int isSubmit, int dataType) {
        // A null context or resolver returns false and writes nothing, the same result an unknown
        // dataType gives.
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return false;
        }


        // The save time is formatted as year-month-day hour:minute:second on a 24-hour clock,
        // using the device default time zone. It is stored as text in the chosen slot's time
        // column.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = formatter.format(date);

        ContentValues values = new ContentValues();
        // Only the chosen slot's data, path, submit flag and time go into values, so the other
        // slot's columns are not part of the write. Any dataType other than 0 or 1 returns false
        // before any query runs.
        if (dataType == 0) {
            values.put("recite_data", resultData);
            values.put("recite_record_path", recordPath);
            values.put("recite_is_submit", 0);
            values.put("recite_time", dateTime);
        } else if (dataType == 1) {
            values.put("read_data", resultData);
            values.put("read_record_path", recordPath);
            values.put("read_is_submit", 0);
            values.put("read_time", dateTime);
        } else {
            return false;
        }

        // Every save sets version to 0 and rewrites the key and title columns, for new and
        // existing rows alike.
        values.put("version", 0);
        values.put("user_id", userId);
        values.put("book_id", bookId);
        values.put("title_page_index", titlePageIndex);
        values.put("title_segment_index", titleSegmentIndex);
        values.put("page_index", pageIndex);
        values.put("segment_index", segmentIndex);

        // The lookup leaves out the title indices, so saving an existing sentence files it under
        // whatever title indices are passed this time.
        String selection = "user_id = ? and book_id = ? and page_index = ? and segment_index = ?";
        String[] selectionArgs = {userId, bookId, String.valueOf(pageIndex), String.valueOf(segmentIndex)};
        Cursor cursor = contentResolver.query(CONTENT_URI, null, selection, selectionArgs, null);
        // A null cursor is handled like no match and leads to an insert.
        if (cursor == null) {
            contentResolver.insert(CONTENT_URI, values);
        } else {
            // When several rows match, only the first row the provider returns is updated,
            // selected by its _id.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_id");
                int id = cursor.getInt(columnIndex);
                contentResolver.update(CONTENT_URI, values, "_id = " + id, null);
            } else {
                contentResolver.insert(CONTENT_URI, values);
            }
            cursor.close();
        }

        // True means a write was issued; the row count from update and the Uri from insert are not
        // checked.
        return true;
    }

    /**
     * 保存测评数据到数据库
     *
     * @param context
     * @param bean
     * @return
     */
    public static boolean saveEvaluationData(Context context, EvaluationRecord bean) {

        // Takes the data and record path of the slot named by dataType from the bean and
        // delegates. Null input and dataType values other than 0 or 1 return false.
        if (context == null || bean == null) {
            return false;
        }

        if (bean.getDataType() == 0) {// 背诵
            boolean saveEvaluationData = saveEvaluationData(context, bean.getUserId(), bean.getBookId(),
                    bean.getTitlePageIndex(), bean.getTitleSegmentIndex(),
                    bean.getPageIndex(), bean.getSegmentIndex(), bean.getReciteData(),
                    bean.getReciteRecordPath(), bean.getReadIsSubmit(), bean.getDataType());
            return saveEvaluationData;
        } else if (bean.getDataType() == 1) {// 朗读
            boolean saveEvaluationData = saveEvaluationData(context, bean.getUserId(), bean.getBookId(),
                    bean.getTitlePageIndex(), bean.getTitleSegmentIndex(),
                    bean.getPageIndex(), bean.getSegmentIndex(), bean.getReadData(),
                    bean.getReadRecordPath(), bean.getReadIsSubmit(), bean.getDataType());
            return saveEvaluationData;
        } else {
            return false;
        }
    }

    /**
     * 删除评测数据库中所有bookId的数据
     *
     * @param book_id
     * @param context
     */
    public static void deleteEvaluationData(String book_id, Context context) {

        // Matches on book_id only, so every user's rows for that book are removed. The number of
        // deleted rows is logged at error level.
        String where = "book_id = ?";
        String[] whereArgs = {String.valueOf(book_id)};
        ContentResolver resolver = context.getContentResolver();
        int delete = resolver.delete(CONTENT_URI, where, whereArgs);
        Log.e("devuser", "删除行数：" + delete);
    }

    /**
     * 获取评测数据
     *
     * @param context
     * @param userId
     * @param bookId
     * @param pageIndex
     * @param segmentIndex
     * @return
     */
    public static EvaluationRecord getEvaluationData(Context context, String userId, String bookId, int pageIndex, int segmentIndex) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return null;
        }
        // The query goes through an unstable client, which is null when no provider is found for
        // CONTENT_URI. Every return after this point releases it.
        ContentProviderClient providerClient = contentResolver.acquireUnstableContentProviderClient(CONTENT_URI);
        if (providerClient == null) {
            return null;
        }

        EvaluationRecord bean = null;
        Cursor cursor = null;
        String selection = "user_id = ? and book_id = ? and page_index = ? and segment_index = ?";
        String[] selectionArgs = {userId, bookId, String.valueOf(pageIndex), String.valueOf(segmentIndex)};
        boolean bCursor = false;
        // Any exception thrown by the query gives null after the client is released.
        try {
            cursor = providerClient.query(CONTENT_URI, null, selection, selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (bCursor) {
                cursor.close();
            }
            providerClient.release();
            return null;
        }
        if (cursor == null) {
            providerClient.release();
            return null;
        }
        // Only the first matching row is read. With no match, bean stays null, so a null result
        // can mean either not found or failed.
        if (cursor.moveToFirst()) {
            bean = new EvaluationRecord();
            // Each column position is looked up by name, so the mapping does not depend on the
            // provider's column order. Both slots are copied, whichever dataType the row was saved
            // with.
            int columnIndex = cursor.getColumnIndex("_id");
            bean.setId(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex("version");
            bean.setVersion(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex("user_id");
            bean.setUserId(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("book_id");
            bean.setBookId(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("title_page_index");
            bean.setTitlePageIndex(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex("title_segment_index");
            bean.setTitleSegmentIndex(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex("page_index");
            bean.setPageIndex(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex("segment_index");
            bean.setSegmentIndex(cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndex("read_data");
            bean.setReadData(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("read_record_path");
            bean.setReadRecordPath(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("read_is_submit");
            bean.setReadIsSubmit(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex("read_time");
            bean.setReadTime(cursor.getString(columnIndex));

            columnIndex = cursor.getColumnIndex("recite_data");
            bean.setReciteData(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("recite_record_path");
            bean.setReciteRecordPath(cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("recite_is_submit");
            bean.setReciteIsSubmit(cursor.getInt(columnIndex));
            columnIndex = cursor.getColumnIndex("recite_time");
            bean.setReciteTime(cursor.getString(columnIndex));
        }

        cursor.close();
        providerClient.release();
        return bean;
    }

    /**
     * 获取题目中评测的数据列表
     *
     * @param context
     * @param userId
     * @param bookId
     * @param titlePageIndex
     * @param titleSegmentIndex
     * @return
     */
    public static List<EvaluationRecord> getTitleEvaluationDataList(Context context, String userId, String bookId, int titlePageIndex, int titleSegmentIndex) {
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return null;
        }
        ContentProviderClient providerClient = contentResolver.acquireUnstableContentProviderClient(CONTENT_URI);
        if (providerClient == null) {
            return null;
        }

        Cursor cursor = null;
        List<EvaluationRecord> list = new ArrayList<>();
        // Selects by title page and title segment instead of sentence indices, returning every
        // saved sentence filed under one title for this user and book.
        String selection = "user_id = ? and book_id = ? and title_page_index = ? and title_segment_index = ?";
        String[] selectionArgs = {userId, bookId, String.valueOf(titlePageIndex), String.valueOf(titleSegmentIndex)};
        boolean bCursor = false;
        try {
            cursor = providerClient.query(CONTENT_URI, null, selection, selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
            if (bCursor) {
                cursor.close();
            }
            providerClient.release();
            return null;
        }
        if (cursor == null) {
            providerClient.release();
            return null;
        }
        // No match leaves the list empty, so callers get an empty list, not null. Null is returned
        // only for a missing context, resolver or provider, or when the query fails.
        if (cursor.moveToFirst()) {
            do {
                // Each row is mapped column by column as in getEvaluationData. Rows keep the order
                // the provider returns, since no sort order is passed.
                EvaluationRecord evaluationRecord = new EvaluationRecord();
                int columnIndex = cursor.getColumnIndex("_id");
                evaluationRecord.setId(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("version");
                evaluationRecord.setVersion(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("user_id");
                evaluationRecord.setUserId(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("book_id");
                evaluationRecord.setBookId(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("title_page_index");
                evaluationRecord.setTitlePageIndex(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("title_segment_index");
                evaluationRecord.setTitleSegmentIndex(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("page_index");
                evaluationRecord.setPageIndex(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("segment_index");
                evaluationRecord.setSegmentIndex(cursor.getInt(columnIndex));

                columnIndex = cursor.getColumnIndex("read_data");
                evaluationRecord.setReadData(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("read_record_path");
                evaluationRecord.setReadRecordPath(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("read_is_submit");
                evaluationRecord.setReadIsSubmit(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("read_time");
                evaluationRecord.setReadTime(cursor.getString(columnIndex));

                columnIndex = cursor.getColumnIndex("recite_data");
                evaluationRecord.setReciteData(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("recite_record_path");
                evaluationRecord.setReciteRecordPath(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("recite_is_submit");
                evaluationRecord.setReciteIsSubmit(cursor.getInt(columnIndex));
                columnIndex = cursor.getColumnIndex("recite_time");
                evaluationRecord.setReciteTime(cursor.getString(columnIndex));

                list.add(evaluationRecord);
            } while (cursor.moveToNext());
        }

        cursor.close();
        providerClient.release();

        return list;
    }

    /**
     * Builds a new converter from the recognition result, record path and record time. It then
     * passes page, segment and both texts through init, and only after that asks for the upload
     * view.
     */
    public static EvaluationUpload toEvaluationUpload(ResultText resultText,
                                                      String recordPath, int recordTime,
                                                      String enText, String chText, int pageIndex, int segmentIndex) {
        EvaluationUpload evaluationUpload = null;
        EvaluationResultLanvatiaOnline evaluationResultLanvatiaOnline = new EvaluationResultLanvatiaOnline(resultText, recordPath, recordTime);
        evaluationResultLanvatiaOnline.init(pageIndex, segmentIndex, enText, chText);
        evaluationUpload = evaluationResultLanvatiaOnline.getEvaluationUpload();
        return evaluationUpload;
    }

    /**
     * Same steps as toEvaluationUpload, but ends by asking for the score-only view.
     */
    public static EvaluationBeatrate toEvaluationBeatrate(ResultText resultText,
                                                          String recordPath, int recordTime,
                                                          String enText, String chText, int pageIndex, int segmentIndex) {
        EvaluationBeatrate evaluationBeatrate = null;
        EvaluationResultLanvatiaOnline evaluationResultLanvatiaOnline = new EvaluationResultLanvatiaOnline(resultText, recordPath, recordTime);
        evaluationResultLanvatiaOnline.init(pageIndex, segmentIndex, enText, chText);
        evaluationBeatrate = evaluationResultLanvatiaOnline.getEvaluationBeatrate();
        return evaluationBeatrate;
    }


}
