/*
 * Printer settings screen built entirely in code. A radio pair picks printer type 0 or 1, which is
 * saved under printer_type in shared preferences, and a list shows the current printer followed by
 * history rows of the same type. For type 1, the search button runs a Bluetooth search through
 * GTXPrinterMgr and appends matching printers as rows. Tapping connect on a Bluetooth row connects
 * it, records it through DBUtil and rebuilds the list. Every type change and every successful
 * connection broadcasts ACTION_PRINT_SETTING_VALUE_CHANGE inside this package.
 */
package com.dortevio.mistakenote;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.print.PrinterInfo;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.printspooler.extinterface.ConnectPrints;
import com.dortevio.mistakenote.model.ConnectPrinterInfo;
import com.dortevio.mistakenote.printer.GTXPrinterMgr;
import com.dortevio.mistakenote.util.DBUtil;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.mistakenote.view.PrintersItemView;

import java.util.List;

/**
 * 打印机设置：选择打印机类型（0 为 A4 打印机，1 为蓝牙小打印机），显示已连接与连接过的打印机，
 * 搜索并连接蓝牙小打印机。类型改变或连上打印机时发送 com.dortevio.print_setting_value_change（extra printer_type）。
 * extra：fromPage（1 为从错题本首页或生字本打开）、sourceFrom（打印来源）。
 */
public class PrintPrinterSettingActivity extends BaseAllActivity {

    /**
     * Action of the in-package broadcast that carries the selected type in the printer_type extra.
     */
    public static final String ACTION_PRINT_SETTING_VALUE_CHANGE = "com.dortevio.print_setting_value_change";
    /**
     * Shared-preference key for the last chosen type; 0 is used when it is absent.
     */
    private static final String PREF_PRINTER_TYPE = "printer_type";

    /**
     * Either 0 or 1; it decides which current printer and which history rows refreshList shows,
     * and whether search runs at all.
     */
    private int mPrinterType;
    /**
     * Container that refreshList empties and refills; search results are appended to it.
     */
    private LinearLayout mListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrinterType = Utils.getIntValueFromSharedPref(this, PREF_PRINTER_TYPE, 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Utils.dp2px(this, 16);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("打印机设置");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(title);

        RadioGroup typeGroup = new RadioGroup(this);
        typeGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton a4 = new RadioButton(this);
        // Fixed framework ids let the change listener map the checked button back to a type
        // without keeping references to the buttons.
        a4.setId(android.R.id.button1);
        a4.setText("A4打印机");
        RadioButton small = new RadioButton(this);
        small.setId(android.R.id.button2);
        small.setText("小打印机");
        typeGroup.addView(a4);
        typeGroup.addView(small);
        // The check happens before the listener is attached, so restoring the saved type neither
        // rewrites the preference nor broadcasts.
        typeGroup.check(mPrinterType == 1 ? small.getId() : a4.getId());
        typeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any id other than the small-printer button counts as type 0.
            mPrinterType = checkedId == android.R.id.button2 ? 1 : 0;
            Utils.putKeyAndValueToSharePref(this, PREF_PRINTER_TYPE, mPrinterType);
            sendValueChange();
            // Rebuilding the list drops the rows an earlier search had found.
            refreshList();
        });
        root.addView(typeGroup);

        Button search = new Button(this);
        search.setText("搜索打印机");
        search.setOnClickListener(v -> searchPrinters());
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(this);
        mListLayout = new LinearLayout(this);
        mListLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mListLayout);
        // Zero height with weight 1 gives the list the space left under the controls and lets it
        // scroll.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
        refreshList();
    }

    /**
     * 已连接的打印机在前，其后是连接记录。
     */
    private void refreshList() {
        // Everything is removed first, including search results, so each call shows a fresh
        // current-plus-history view.
        mListLayout.removeAllViews();
        if (mPrinterType == 1) {
            BluetoothDevice device = GTXPrinterMgr.getInstance(this).getConnectDevice();
            if (device != null) {
                addRow(1, device);
            }
        } else {
            // getCurPrinters returns a plain Object; only a PrinterInfo is shown.
            Object printer = ConnectPrints.getInstance(this).getCurPrinters();
            if (printer instanceof PrinterInfo) {
                addRow(1, printer);
            }
        }
        List<ConnectPrinterInfo> history = DBUtil.getInstance(this).getConnectPrinterHistoryRecord();
        if (history != null) {
            for (ConnectPrinterInfo info : history) {
                // History holds both types; only records matching the selected type are listed.
                if (info.getPrinterType() == mPrinterType) {
                    addRow(3, info);
                }
            }
        }
        // Placeholder shown when there is neither a current printer nor any history; later search
        // rows are appended below it.
        if (mListLayout.getChildCount() == 0) {
            TextView none = new TextView(this);
            none.setGravity(Gravity.CENTER);
            none.setText("未连接设备");
            mListLayout.addView(none);
        }
    }

    /**
     * Row kind passed to PrintersItemView: 1 for the current printer, 2 for a search hit, 3 for a
     * history record.
     */
    private void addRow(int type, Object info) {
        PrintersItemView item = new PrintersItemView(this);
        item.setData(type, info);
        // Only the connect button does anything; taps on the device itself are ignored.
        item.setOnItemClickListener(new PrintersItemView.OnItemClickListener() {
            @Override
            public void onConnectClick(PrintersItemView view, Object obj) {
                connect(view, obj);
            }

            @Override
            public void onDeviceClick(Object obj) {
            }
        });
        mListLayout.addView(item);
    }

    private void searchPrinters() {
        // Search exists only for Bluetooth printers; for type 0 a not-found toast appears at once.
        if (mPrinterType != 1) {
            Toast.makeText(this, "未找到A4打印机", Toast.LENGTH_SHORT).show();
            return;
        }
        // The load dialog is hidden again by searchError or searchFinish.
        showLoadDialog("正在搜索打印机...");
        GTXPrinterMgr.getInstance(this).searchDevices(new GTXPrinterMgr.OnSearchListener() {
            @Override
            public void searchError(int errCode, String errMsg) {
                hideLoadDialog();
                Toast.makeText(PrintPrinterSettingActivity.this, "搜索失败：" + Utils.getNullOrNil(errMsg),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void searchItem(BluetoothDevice bluetoothDevice) {
                // Devices are filtered by name through isSmallPrinterType, so other nearby
                // Bluetooth devices never appear as rows.
                if (bluetoothDevice != null && GTXPrinterMgr.getInstance(PrintPrinterSettingActivity.this)
                        .isSmallPrinterType(bluetoothDevice.getName())) {
                    addRow(2, bluetoothDevice);
                }
            }

            @Override
            public void searchFinish(List<BluetoothDevice> list) {
                hideLoadDialog();
            }
        });
    }

    private void connect(final PrintersItemView view, Object obj) {
        // Anything other than a BluetoothDevice cannot be connected from here and only gets a
        // toast.
        if (!(obj instanceof BluetoothDevice)) {
            Toast.makeText(this, "无法连接该打印机", Toast.LENGTH_SHORT).show();
            return;
        }
        final BluetoothDevice device = (BluetoothDevice) obj;
        // Puts the row into its connecting state before the asynchronous call; the listener later
        // moves it to success or failure.
        view.onStartConnect();
        GTXPrinterMgr.connectDevice(new GTXPrinterMgr.OnConnectListener() {
            @Override
            public void onConnectSuccess() {
                view.onConnectSuccessful();
                // The device is written to the connection history before the broadcast and the
                // list refresh, so the rebuilt list already includes it.
                DBUtil.getInstance(PrintPrinterSettingActivity.this).insertOrUpdatePrinterConnectInfo(device, null, 1);
                sendValueChange();
                refreshList();
            }

            @Override
            public void onConnectFail(int errCode, String errMsg) {
                view.onConnectFail();
            }
        }, device);
    }

    private void sendValueChange() {
        Intent intent = new Intent(ACTION_PRINT_SETTING_VALUE_CHANGE);
        intent.putExtra("printer_type", mPrinterType);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
