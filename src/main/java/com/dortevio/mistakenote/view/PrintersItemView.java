/*
 * Shows one row of a printer list that can describe a Bluetooth device, an android.print
 * PrinterInfo or a stored ConnectPrinterInfo. setData picks which controls show from the row type.
 * It fills the text and icon from the object's class and wires the connect button, arrow and
 * updatefw view to the registered OnItemClickListener. The caller then drives the connect button
 * through onStartConnect, followed by onConnectSuccessful or onConnectFail. showNone turns the row
 * into a single message line instead of a device.
 */
package com.dortevio.mistakenote.view;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.print.PrinterInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.dialog.CustomDialog;
import com.dortevio.mistakenote.model.ConnectPrinterInfo;
import com.dortevio.mistakenote.util.Utils;

public class PrintersItemView extends RelativeLayout {

    /**
     * Row types accepted by setData; any other value leaves the button and arrow visibility as
     * they were.
     */
    private static final int TYPE_CONNECTED = 1;

    private static final int TYPE_CONNECTABLE = 2;

    private static final int TYPE_HISTROY = 3;

    private Context mContext;

    private ImageView symbolIv = null;

    private TextView nameTv = null;

    private TextView extraTv = null;

    private Button connectBtn = null;

    private ProgressBar progress = null;

    private ImageView arrowIv;

    /**
     * Object last passed to setData, returned by getDeviceInfo and handed to the listener
     * callbacks.
     */
    private Object deviceInfo;

    private ImageView spliteImage;

    public Object getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * onConnectClick comes from the connect button of Bluetooth and PrinterInfo rows;
     * onDeviceClick comes from the arrow or the updatefw view.
     */
    public interface OnItemClickListener {
        public void onConnectClick(PrintersItemView view, Object info);

        public void onDeviceClick(Object info);

    }

    public PrintersItemView(Context context) {
        this(context, null);
    }

    public PrintersItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance has its layout inflated and its
     * children looked up before any other method runs.
     */
    public PrintersItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * The type only decides whether the connect button and arrow show, while the texts, icon and
     * click handling follow obj's runtime class. Handlers are created again on each call, so
     * rebinding a reused row replaces the earlier ones.
     */
    public void setData(int type, final Object obj) {

        deviceInfo = obj;
        // Connected rows hide the connect button, and only Bluetooth devices get the arrow that
        // leads to onDeviceClick.
        if (type == TYPE_CONNECTED) { // 已连打印机设备
            connectBtn.setVisibility(View.GONE);
            if (obj instanceof BluetoothDevice) {
                arrowIv.setVisibility(View.VISIBLE);
            } else { // 机身编号打印机
                arrowIv.setVisibility(View.GONE);
            }
        } else if (type == TYPE_CONNECTABLE || type == TYPE_HISTROY) {
            connectBtn.setVisibility(View.VISIBLE);
            arrowIv.setVisibility(View.GONE);
        }
        if (obj instanceof BluetoothDevice) {
            BluetoothDevice item = (BluetoothDevice) obj;
            Log.v("LEM", "setData item.getAddress()=" + item.getAddress());
            String hash = null;
            // Takes the last 8 characters and drops the colons, so AA:BB:CC:DD:EE:FF gives
            // DD:EE:FF and then DDEEFF; the result is only written to the log.
            if (item.getAddress().length() > 7) {
                String substr = item.getAddress()
                        .substring(item.getAddress().length() - 8, item.getAddress().length() - 0).replace(":", "");
                Log.v("LEM", "setData substr=" + substr);
                hash = Utils.bytesToHexString2(substr);
            } else {
                hash = item.getAddress();
                hash = hash.replace(":", "");
            }
            Log.v("LEM", "setData hash=" + hash);

            nameTv.setText(Utils.getNullOrNil(item.getName()));
            extraTv.setText("蓝牙地址：" + item.getAddress());

            connectBtn.setTag(item);
            connectBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The listener is read at click time, so setOnItemClickListener may be called
                    // before or after setData.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onConnectClick(PrintersItemView.this, obj);
                    }
                }
            });
            symbolIv.setImageResource(R.drawable.ic_small_printer);
        } else if (obj instanceof PrinterInfo) { // A4打印机
            PrinterInfo info = (PrinterInfo) obj;
            nameTv.setText(Utils.getNullOrNil(info.getName()));
            extraTv.setText("机身编号：" + info.getId().getLocalId());
            symbolIv.setImageResource(R.drawable.ic_a4_printer);
            connectBtn.setTag(info);
            connectBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onConnectClick(PrintersItemView.this, obj);
                    }
                }
            });
        } else if (obj instanceof ConnectPrinterInfo) { // 历史已连接的机身编号和蓝牙打印机
            ConnectPrinterInfo item = (ConnectPrinterInfo) obj;
            if (item != null) {
                nameTv.setText(Utils.getNullOrNil(item.getPrinterName()));// 打印机名称
                // These rows never call the listener: the button only opens a message dialog, and
                // no tag is set, so the button keeps any tag left by an earlier binding.
                connectBtn.setTextColor(mContext.getResources().getColor(R.color.print_gray));

                int printerType = item.getPrinterType(); // 打印机类型
                // 0 means a machine-number connection and 1 a Bluetooth one; any other value
                // leaves the extra text and icon from the previous binding.
                if (printerType == 0) { // 通过机身编号连接的打印机
                    extraTv.setText("机身编号：" + item.getPrinterMachineNumber());// 机身号
                    symbolIv.setImageResource(R.drawable.ic_a4_printer);// 设置A4打印机图标
                } else if (printerType == 1) { // 通过蓝牙连接的打印机
                    extraTv.setText("蓝牙地址：" + item.getPrinterBluetoothAddress());// 蓝牙地址
                    symbolIv.setImageResource(R.drawable.ic_small_printer);// 设置小打印机图标
                }

                connectBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) { // 点击连接按钮,弹框提示(当前打印机被其他设备连接或打印机未开机)
                        showMsgDialog("当前打印机被其他设备连接或打印机未开机");
                    }
                });
            }
        }

        // Arrow and updatefw are wired for every object class; the arrow shows only for connected
        // Bluetooth rows, and updatefw visibility is set through showUpdateTis.
        arrowIv.setTag(obj);
        arrowIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDeviceClick(obj);
                }
            }
        });

        findViewById(R.id.updatefw).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDeviceClick(obj);
                }
            }
        });
    }

    // 弹出信息框
    private void showMsgDialog(String msg) {
        // Builds a single-button dialog whose button only dismisses it; touching outside does not
        // close it, but the back key does.
        Dialog dialog = null;
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);
        customBuilder.setContentView(R.layout.print_custom_dialog_2);
        customBuilder.setMessage(msg);
        customBuilder.setNeutralButton(R.string.print_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();//仅关闭对话框，什么都不做
            }
        });

        dialog = customBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();//获取对话框参数
        // Width is 560 multiplied by Utils.getDensity, so a factor of 2.0 gives a window 1120
        // pixels wide.
        params.width = (int) (560*Utils.getDensity(mContext));//对话框设定宽度为560dp
        dialog.getWindow().setAttributes(params); //重新设置参数

        dialog.show();
    }

    /**
     * Call when a connection attempt begins; the button is disabled and swapped for the progress
     * bar so it cannot be tapped again meanwhile.
     */
    public void onStartConnect() {
        connectBtn.setEnabled(false);
        connectBtn.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * The button stays disabled from onStartConnect, so after success it shows the success text
     * but cannot be tapped.
     */
    public void onConnectSuccessful() {
        connectBtn.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        connectBtn.setText(R.string.connect_success);
    }

    /**
     * Re-enables the button so the user can retry; its text is left unchanged.
     */
    public void onConnectFail() {
        connectBtn.setEnabled(true);
        connectBtn.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Replaces the device content with the nofound message; setData never makes the icon or info
     * block visible again, so the row stays in this mode after later bindings.
     */
    public void showNone(String str) {
        this.symbolIv.setVisibility(View.GONE);
        findViewById(R.id.info).setVisibility(View.GONE);
        this.connectBtn.setVisibility(View.GONE);
        this.arrowIv.setVisibility(View.GONE);
        this.progress.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.nofound)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.nofound)).setText(str);
    }

    /**
     * The typeface is set in both branches, so a reused row does not keep an earlier bold style.
     */
    public void showNone(String str, int color, boolean bold) {

        this.showNone(str);

        TextView text = (TextView) this.findViewById(R.id.nofound);
        text.setTextColor(color);

        if (bold) {
            text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Nothing in this class shows the separator again once it is hidden.
     */
    public void hideSplite() {
        spliteImage.setVisibility(View.GONE);
    }

    /** initlize the view */
    private void init() {
        // Attaches the layout directly under this view, so findViewById here and in findView
        // searches the inflated children.
        LayoutInflater.from(mContext).inflate(R.layout.item_show_printer, this, true);
        findView();
    }

    private void findView() {
        symbolIv = (ImageView) findViewById(R.id.item_show_print_iv);
        nameTv = (TextView) findViewById(R.id.item_show_print_name_tv);
        extraTv = (TextView) findViewById(R.id.item_show_print_extra_tv);
        connectBtn = (Button) findViewById(R.id.item_show_printer_connect_btn);
        arrowIv = (ImageView) findViewById(R.id.item_show_printer_arrow_iv);
        progress = (ProgressBar) findViewById(R.id.connectpro);
        spliteImage = (ImageView) this.findViewById(R.id.splite);
    }

    public void showUpdateTis(boolean show) {
        if (show) {
            findViewById(R.id.updatefw).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.updatefw).setVisibility(View.GONE);
        }
    }

    /**
     * A single listener slot: a later call replaces the earlier listener, and null turns the
     * callbacks off.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener ls) {
        this.mOnItemClickListener = ls;
    }

}
