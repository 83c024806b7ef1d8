/*
 * Keeps one process-wide SQLiteDatabase, opened through PrintSQLiteHelper, and exposes
 * table-specific helpers over it. The t_print helpers insert, update, list and delete print
 * records keyed by printid. The printer_connect helpers record which printers were connected and
 * when, and return the three most recent. Callers get the instance through getInstance, every
 * helper reads the same mDb field, and most helpers return early or return a fallback when mDb was
 * never opened.
 */
package com.dortevio.mistakenote.util;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.print.PrinterInfo;
import android.text.TextUtils;

import com.dortevio.mistakenote.model.ConnectPrinterInfo;
import com.dortevio.mistakenote.model.LocalPrintItem;
import com.dortevio.mistakenote.model.PrintSQLiteHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DBUtil {
    /**
     * Created on the first getInstance call; later calls ignore their Context argument and return
     * this same instance.
     */
    private static DBUtil mInstance = null;

    /**
     * Stays null when the constructor gets a null Context, which is what the null checks in the
     * helpers guard against.
     */
    private SQLiteDatabase mDb;

    private DBUtil(Context c) {
        WeakReference<Context> w = new WeakReference<Context>(c);
        if (w.get() != null) {
            PrintSQLiteHelper mDBOpenHelper = new PrintSQLiteHelper(w.get());
            // getWritableDatabase opens or creates the database, running the helper's schema
            // creation or upgrade the first time.
            mDb = mDBOpenHelper.getWritableDatabase();
        }
    }

    public static DBUtil getInstance(Context c) {
        if (mInstance == null) {
            mInstance = new DBUtil(c);
        }
        return mInstance;
    }

    /**
     * Uses CONFLICT_REPLACE, so a row that clashes with a unique constraint is deleted and
     * reinserted instead of failing. Returns -1 when no database is open, the new row id on
     * success, and 0 if the insert throws.
     */
    public long insertItem(LocalPrintItem item) {
        if (mDb == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("printid", item.getPrintid());
        values.put("status", item.getStatus());
        long id = 0;
        try {
            id = mDb.insertWithOnConflict("t_print", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public void updateItem(LocalPrintItem item) {
        if (mDb == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("printid", item.getPrintid());
        values.put("status", item.getStatus());

        // Rewrites every row whose printid matches; when none matches, nothing is inserted, so new
        // records must go through insertItem.
        mDb.update("t_print", values, "printid = ?", new String[]{item.getPrintid()});
    }

    /**
     * Returns null, not an empty list, when no database is open; otherwise returns every t_print
     * row in the cursor's default order, each mapped to a LocalPrintItem.
     */
    public List<LocalPrintItem> getAllItems() {
        if (mDb == null) {
            return null;
        }

        Cursor cursor = mDb.query("t_print", null, null, null, null, null, null);
        List<LocalPrintItem> result = new ArrayList<LocalPrintItem>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalPrintItem item = new LocalPrintItem();
                item.setId(cursor.getInt(cursor.getColumnIndex("id")));
                item.setPrintid(cursor.getString(cursor
                        .getColumnIndex("printid")));
                item.setStatus(cursor.getInt(cursor
                        .getColumnIndex("status")));
                result.add(item);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * 批量插入t_print的Record
     *
     * @param list 待插入的数据
     */
    public void insertOrUpdateDataBatch(List<ContentValues> list) {
        if (mDb != null) {
            // One transaction commits all inserts together, and setTransactionSuccessful before
            // endTransaction is what makes endTransaction commit instead of roll back. Plain
            // insert is used, so a row that violates a constraint makes insert return -1 rather
            // than replace the existing row.
            mDb.beginTransaction();
            for (ContentValues cv : list) {
                mDb.insert("t_print", null, cv);
            }
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
        }
    }

    public List<ConnectPrinterInfo> getConnectPrinterHistoryRecord() {
        String orderBy = "printer_connect_time desc";
        Cursor cursor = mDb.query("printer_connect", null, null, null, null, null, orderBy);
        List<ConnectPrinterInfo> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ConnectPrinterInfo connectPrinterInfo = new ConnectPrinterInfo();
                connectPrinterInfo.setPrinterType(cursor.getInt(cursor.getColumnIndex("printer_type")));
                connectPrinterInfo.setPrinterName(cursor.getString(cursor.getColumnIndex("printer_name")));
                connectPrinterInfo.setPrinterConectTime(cursor.getLong(cursor.getColumnIndex("printer_connect_time")));
                connectPrinterInfo.setPrinterMachineNumber(Utils.getNullOrNil(cursor.getString(cursor.getColumnIndex("printer_machine_number"))));
                connectPrinterInfo.setPrinterBluetoothAddress(Utils.getNullOrNil(cursor.getString(cursor.getColumnIndex("printer_bluetooth_address"))));
                list.add(connectPrinterInfo);
            }
            cursor.close();
        }
        // 按连接时间倒序，未连接过的(时间为0)排在最后
        Collections.sort(list, new Comparator<ConnectPrinterInfo>() {
            @Override
            public int compare(ConnectPrinterInfo lhs, ConnectPrinterInfo rhs) {
                if (rhs.getPrinterConectTime() == 0 && lhs.getPrinterConectTime() != 0) {
                    return -1;
                } else if (rhs.getPrinterConectTime() != 0 && lhs.getPrinterConectTime() == 0) {
                    return 1;
                }
                return Long.compare(rhs.getPrinterConectTime(), lhs.getPrinterConectTime());
            }
        });
        // Only the first three entries after sorting are returned; shorter lists come back as they
        // are.
        if (list.size() > 3) {
            List<ConnectPrinterInfo> temp = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                temp.add(list.get(i));
            }
            return temp;
        } else {
            return list;
        }
    }

    public void insertOrUpdatePrinterConnectInfo(BluetoothDevice bluetoothDevice, PrinterInfo printerInfo, int printerType) {
        // Only type 0, keyed by the PrinterInfo local id, and type 1, keyed by the Bluetooth
        // address, are stored. Any other type, or a null object for the chosen type, returns
        // without touching the table.
        if (printerType != 0 && printerType != 1) {
            return;
        }

        if (printerType == 0 && printerInfo == null) {
            return;
        } else if (printerType == 1 && bluetoothDevice == null) {
            return;
        }
        String condition;
        String conditionArg;
        if (printerType == 0) {
            condition = "printer_machine_number = ?";
            conditionArg = printerInfo.getId().getLocalId();
        } else if (printerType == 1) {
            condition = "printer_bluetooth_address = ?";
            conditionArg = bluetoothDevice.getAddress();
        } else {
            condition = "";
            conditionArg = null;
        }
        // Example: type 1 gives "printer_type= 1 and printer_bluetooth_address = ?", with the
        // address bound as the single argument.
        String conditionFinal = "printer_type= " + printerType + " and " + condition;
        String[] conditionArgs = new String[]{conditionArg};
        Cursor cursor = mDb.query("printer_connect", null, conditionFinal, conditionArgs, null, null, null);
        // With no matching row, a new one is inserted with name, key and current time. A matching
        // row only gets its connect time refreshed, so its name keeps the value first stored.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("printer_type", printerType);
            values.put("printer_connect_time", System.currentTimeMillis());
            String printerName = "";
            if (printerType == 0) {
                printerName = printerInfo.getName();
                values.put("printer_machine_number", printerInfo.getId().getLocalId());
            } else if (printerType == 1) {
                printerName = bluetoothDevice.getName();
                values.put("printer_bluetooth_address", bluetoothDevice.getAddress());
            }
            values.put("printer_name", printerName);
            mDb.insert("printer_connect", null, values);
        } else {
            //已经存在, update
            ContentValues values = new ContentValues();
            values.put("printer_connect_time", System.currentTimeMillis());
            mDb.update("printer_connect", values, conditionFinal, conditionArgs);
            cursor.close();
        }
    }

    public void deleteBatchItems(String[] originIdArray) {
        if (mDb != null) {
            // Example: three ids give "?, ?, ?", so each id is bound as its own argument instead
            // of being pasted into the SQL.
            String placeholders = TextUtils.join(", ", Collections.nCopies(originIdArray.length, "?"));
            mDb.execSQL(String.format("DELETE FROM t_print WHERE printid IN (%s);", placeholders), originIdArray);
        }
    }
}
