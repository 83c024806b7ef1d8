/*
 * Previews a generated print document and prints it on one of two printer kinds. Type 0 downloads
 * a PDF, renders its pages into a grid and hands the file to system printing. Type 1 loads an H5
 * page into a rotated WebView, captures it as a bitmap and sends it to a Bluetooth small printer
 * through GTXPrinterMgr. mPrintItemMap caches one print item per selection key, so a settings
 * broadcast either reuses a cached item or fetches a new one from the server. Startup restores or
 * reports the printer connection, and in fast mode a handler countdown presses the print button
 * once printing can start.
 */
package com.dortevio.mistakenote;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnDeviceStateListener;

import com.android.printspooler.extinterface.ConnectPrints;
import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.dialog.CustomDialog;
import com.dortevio.mistakenote.entity.NwResultPdf;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.mistakenote.entity.ResultPdf;
import com.dortevio.mistakenote.entity.ResultPrintRecord;
import com.dortevio.mistakenote.listener.DownloadListener;
import com.dortevio.mistakenote.model.ConnectPrinterInfo;
import com.dortevio.mistakenote.model.LocalPrintItem;
import com.dortevio.mistakenote.model.MyHandlerThread;
import com.dortevio.mistakenote.printer.GTXPrinterMgr;
import com.dortevio.mistakenote.util.DBUtil;
import com.dortevio.mistakenote.util.PrintNotificationManager;
import com.dortevio.mistakenote.util.ReflectUtil;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.noah_permissions.OnPermissionCallback;
import com.dortevio.noah_permissions.Permission;
import com.dortevio.tool.longshot.Screenshot;
import com.dortevio.tool.longshot.callback.ScreenshotListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * 展示pdf文档的Actity
 */
public class PrintPreviewActivity extends CommonActivity implements View.OnClickListener {

    private static final String SHARE_KEY_IS_FIRST_ENTER = "is_first_enter";
    /**
     * Folder under the external storage root that holds both downloaded PDFs and captured PNGs;
     * the same name appears in every "downloaded to" message, so changing it changes both the path
     * and the text.
     */
    private static final String DOWNLOAD_FOLDER = "Download";
    protected static final String TAG = "dortevio.PrintPreviewActivity";
    /**
     * Length limit passed to Utils.setTextViewWithMaxLength by showConnected, showNotConnected and
     * showSearching for the printer status label.
     */
    private static final int PRINT_INFO_MAX_LENGTH = 16;

    protected Context mContext;
    private RecyclerView mRecyclerView;
    private TextView mDownloadInfoTv;
    private ShowPdfAdapter mAdapter;
    /**
     * Renderer and its descriptor for the current PDF: openRender replaces both and closeRenderer
     * releases them. ShowPdfAdapter reads mRenderer for the page count and each page, so it must
     * be set before the adapter is attached again.
     */
    private PdfRenderer mRenderer;
    private ParcelFileDescriptor mDescriptor;
    private TextView mPrinterTv;

    private WebView mWebView;
    /**
     * Path of the current document, recomputed from mItem by generateLocalPth in updateData and
     * operate; A4 downloads are written here and small-printer screenshots are saved here.
     */
    private String mLocalPath;
    private ImageView mWebViewBgIv;
    private LinearLayout mWebViewLL;
    private TextView mRootTv;
    private TextView mTitleTv;
    private FrameLayout mEditLL;
    private ImageView mEditCompleteIv;
    private RelativeLayout mBottomSettingRL;
    private RelativeLayout mBottomRL;
    private Button mDownloadPrintBtn;

    private NotificationManager mNotificationManager;

    /**
     * Title sent to the server when a source-1 PDF is generated; it comes from the item's name, or
     * from the documentName extra only when no item was passed.
     */
    private String mDocumentName = "";
    private Dialog mPrintProgressDialog;//打印进度对话框
    private ImageView mPrintProgressIv;
    private TextView mPrintProgressTv;
    private PrintSettingValueBroadcastReceiver mPrintSettingValueReceiver;
    private BackReceiver mBackReceiver;
    private ImageView mMoveLeftIv;
    private ImageView mMoveUpIv;
    private Button mStartCollectBtn;

    //水平打印机在页面加载完后的页面宽和高
    private int mWebViewWidth;
    private int mWebViewHeight;
    private int mWebViewLLWidth;
    private int mWebViewLLHeight;
    /**
     * Used both as the container height before rotation and as the cap on the WebView height;
     * after the -90 degree rotation this height runs across the screen.
     */
    private static final int SMALL_PRINTER_MAX_SHOW_WIDTH = 1880;//小打印机最大显示宽度， 防止页面宽度过长导致显示不全

    //极速模式
    private boolean isFastMode = false;//是否是极速模式

    /**
     * Negative rotation turns mWebViewLL counter-clockwise; every caller first puts the pivot at
     * the top-left corner.
     */
    private static final int ROTATE_DEGREE = -90;

    //主页面传过来的各种参数
    protected int mSourceFrom;//数据来源, 1:错题本; 2:生词本; 3:挑题打印
    /**
     * The settings receiver reloads this from shared preferences (default 2) and forces 5 when
     * mSourceFrom is 3. It is part of the cache key and is sent to the server.
     */
    protected int mChoosePrintStyleValue;//选择打印风格
    protected int mChoosePrinterType;//选择打印机类型:0-a4; 1-小打印机
    private boolean mIsNeedSimilar = false;//是否需要同类题推荐
    private int mChooseSimilarCount = 3;//选择推荐题数量
    protected ResultPrintRecord.PrintRecord.PrintItem mItem;//列表项对象
    /**
     * Keys come from getMapKey, e.g. printer type 0, style 1, similar on, count 3 gives
     * "0-1-true-3". init seeds it with the incoming item, which may be null.
     */
    protected Map<String, ResultPrintRecord.PrintRecord.PrintItem> mPrintItemMap;//各个参数组合(key)对应的结果缓存集(value)

    /**
     * Question codes and flags from the intent; getDataFromNet for source 1 returns without a
     * request when either is empty.
     */
    protected String mIds;
    protected String mFlags;

    private String mQueryData;//生词本的入参
    private int mQueryDataItemCount;//生词本的入参题数
    /**
     * When true the collect button is shown, the connection area stays invisible after init, and
     * the back broadcast from the redo screen closes this activity.
     */
    private boolean mIsFromPrintRecord;//是否从打印记录界面进入此界面
    /**
     * Set as a side effect of generateLocalFileName; the download messages read it, so they must
     * run after a name was generated for the current item.
     */
    private String mFileName;
    /**
     * Set once a printer connection is confirmed; with isFastMode and isWebLoaded it decides
     * whether the auto-print countdown starts.
     */
    private boolean isPrinterConnect = false;
    /**
     * Counts small-printer connection failures; the MSG_CHECK_INIT_FLAG handler resets it before
     * each new connect attempt.
     */
    private int tryConnectCount = 0;
    /**
     * Latest "printer not connected" dialog; onResume and the connection callbacks dismiss it once
     * a printer is ready.
     */
    private Dialog connectDialog = null;
    /**
     * True between onResume and onPause; failed small-printer connections are retried or reported
     * only while it is true.
     */
    private boolean isResume = false;
    // Set when print was pressed before the A4 paper was fetched; the download then prints it.
    private boolean isPrintAfterDownload = false;

    //倒计时自动打印, 以及等待小打印机初始化完成后再连接
    private Handler mHandler = new Handler() {
        // Serves two messages on the main looper. MSG_COUNT_DOWN carries the remaining seconds in
        // arg1 and reschedules itself every second; starting from COUNT_SECOND 2 it shows 1s, then
        // 0s, and then clicks print about three seconds after startCountDown. MSG_CHECK_INIT_FLAG
        // carries the BluetoothDevice in obj and polls every two seconds until
        // GTXPrinterMgr.mGuGu_init_code is 1, then connects.
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_COUNT_DOWN) {
                int second = msg.arg1;
                // A tick already delivered is dropped once stopCountDown() has run, so editing or
                // pausing cancels auto printing.
                if (!stopCountDown) {
                    if (second > 0) {
                        Message mg = mHandler.obtainMessage(MSG_COUNT_DOWN);
                        mg.arg1 = second - 1;
                        // Removing pending ticks first keeps a single countdown chain alive even
                        // if startCountDown ran again meanwhile.
                        mHandler.removeMessages(MSG_COUNT_DOWN);
                        mHandler.sendMessageDelayed(mg, 1000);
                        // The small printer shows the remaining seconds in the animation dialog,
                        // A4 in the print button text.
                        if (mChoosePrinterType == 1) {
                            setAnimDialogText(mg.arg1 + "s后打印");
                        } else if (mChoosePrinterType == 0) {
                            mDownloadPrintBtn.setText(mg.arg1 + "s后打印");
                        }
                    } else {
                        // The small-printer countdown dialog is closed before the click so it is
                        // not left on screen when printing starts.
                        if (mChoosePrinterType == 1) {
                            hideAnimDialog();
                        }
                        // performClick goes through onClick, so the connection check and the cache
                        // lookup still run before anything prints.
                        mDownloadPrintBtn.performClick();
                    }
                }
            } else if (msg.what == MSG_CHECK_INIT_FLAG) {
                Log.v("LEM", " GTXPrinterMgr.mGuGu_init_code=====================" + GTXPrinterMgr.mGuGu_init_code);
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                // Connection waits for init code 1; tryConnectCount is reset so
                // connectSmallPrinter gets its full retry.
                if (GTXPrinterMgr.mGuGu_init_code == 1) {
                    tryConnectCount = 0;
                    connectSmallPrinter(device);
                } else {
                    Message msg1 = mHandler.obtainMessage(MSG_CHECK_INIT_FLAG);
                    msg1.obj = device;
                    msg1.what = MSG_CHECK_INIT_FLAG;
                    mHandler.removeMessages(MSG_CHECK_INIT_FLAG);
                    mHandler.sendMessageDelayed(msg1, 2000);
                }
            }
        }
    };


    /**
     * On every call, applies AutoSizeCompat's global density and then a width-based adaptation
     * with design size 1333 before returning the resources, so any layout or dimension read
     * through this activity uses the adapted metrics.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        AutoSizeCompat.autoConvertDensity(super.getResources(), 1333f, true);
        return res;
    }

    /**
     * Order matters: intent values are read before findViews, which shows the collect button from
     * mIsFromPrintRecord; init runs from the permission callback after the views exist; receivers
     * and listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf);

        Log.v(TAG, "ShowPdfActivity onCreate");

        mContext = this;

        //初始化变量
        getIntentValues(getIntent());

        //初始化view
        findViews();

        invokePermissionLogic();
        registerReceiver();
        addListener();
    }

    /**
     * Asks for storage and fine location; init runs on both grant and denial, so the preview
     * starts either way and only a toast marks the refusal.
     */
    private void invokePermissionLogic() {
        Permission.request(this, new OnPermissionCallback() {
            @Override
            public List<String> permissions() {
                List<String> pers = new ArrayList<>();
                pers.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                pers.add(Manifest.permission.ACCESS_FINE_LOCATION);
                return pers;
            }

            @Override
            public void permissionsDenied() {
                Toast.makeText(mContext, "读取权限拒绝授予，请知悉哦~", Toast.LENGTH_LONG).show();
                init();
            }

            @Override
            public void allPermissionsGranted() {
                init();
            }

            @Override
            public void onNoPermissions() {
            }
        });
    }

    /**
     * A reused instance re-reads every extra and runs init again, while receivers and listeners
     * stay from onCreate. init builds a new mPrintItemMap, so items cached for earlier selections
     * are no longer tracked.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.v(TAG, "onNewIntent");
        super.onNewIntent(intent);
        getIntentValues(intent);

        init();
    }

    //初始化变量
    protected void getIntentValues(Intent intent) {
        // Resets the loaded and connected flags so a new intent waits for its own page and
        // connection. The item is cloned; if cloning fails mItem and the document name keep their
        // previous values. Missing extras fall back to style 0, printer type 0, similar off with
        // count 0 and source 1.
        ResultPrintRecord.PrintRecord.PrintItem temp = (ResultPrintRecord.PrintRecord.PrintItem) intent.getSerializableExtra("item");
        isWebLoaded = false;
        isPrinterConnect = false;
        if (temp != null) {
            try {
                mItem = (ResultPrintRecord.PrintRecord.PrintItem) temp.clone();
                this.mDocumentName = Utils.getNullOrNil(mItem.getName());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        if (temp == null && intent.hasExtra("documentName")) {
            this.mDocumentName = Utils.getNullOrNil(intent.getStringExtra("documentName"));
        }
        mChoosePrintStyleValue = intent.getIntExtra("choosePrintState", 0);
        mChoosePrinterType = intent.getIntExtra("printer_type", 0);

        mIsNeedSimilar = intent.getBooleanExtra("needSimilar", false);
        mChooseSimilarCount = intent.getIntExtra("similarCount", 0);

        mIds = intent.getStringExtra("questionCodeAndIds");
        mFlags = intent.getStringExtra("flags");

        isFastMode = intent.getBooleanExtra("fastmode", false);
        mIsFromPrintRecord = intent.getBooleanExtra("is_from_print_record", false);
        this.mSourceFrom = intent.getIntExtra("sourceFrom", 1);

        //生词本
        mQueryData = intent.getStringExtra("queryData");
        mQueryDataItemCount = intent.getIntExtra("number", 0);
    }

    private void findViews() {

        mRootTv = findViewById(R.id.root_layout);
        mRecyclerView = findViewById(R.id.show_pdf_rv);
        mDownloadInfoTv = findViewById(R.id.show_pdf_download_info_tv);
        mPrinterTv = findViewById(R.id.show_pdf_printer_tv);

        mWebViewBgIv = findViewById(R.id.show_pdf_webview_bg);
        mWebView = findViewById(R.id.show_pdf_webview);
        mWebViewLL = findViewById(R.id.show_pdf_webview_ll);
        mTitleTv = findViewById(R.id.show_pdf_title_tv);
        mEditCompleteIv = findViewById(R.id.small_edit_done_iv);
        mEditLL = findViewById(R.id.show_pdf_edit_ll);
        mBottomSettingRL = findViewById(R.id.show_pdf_bottom_setting_rl);
        mBottomRL = findViewById(R.id.show_pdf_bottom_rl);
        mDownloadPrintBtn = findViewById(R.id.show_pdf_download_print_btn);
        mMoveLeftIv = findViewById(R.id.move_left_tip);
        mMoveUpIv = findViewById(R.id.move_up_tip);
        mStartCollectBtn = findViewById(R.id.show_pdf_collect_btn);

        // The collect button starts the redo action with the item id and is offered only for
        // entries opened from the print record list.
        if (mIsFromPrintRecord) {
            mStartCollectBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets layout sizes, builds the cache and the grid, and only when the item has a file URL
     * configures the WebView, shows the document and resolves the printer connection; without a
     * URL the rest is skipped.
     */
    private void init() {
        //给打印机模板背景界面设置高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRootTv.getLayoutParams();
        // Background spans the full screen height and the bottom bar is pinned 110 dp above the
        // bottom edge.
        params.height = Utils.getScreenHeight(this);

        //给底部请选择打印风格的背景设置位置
        params = (RelativeLayout.LayoutParams) mBottomRL.getLayoutParams();
        params.topMargin = Utils.getScreenHeight(this) - Utils.dp2px(mContext, 110);

        // The small-printer module is initialised for every source except 3, which hides the
        // connection state view instead.
        if (mSourceFrom != 3) {
            //初始化高速打印机模块
            GTXPrinterMgr.getInstance(this).init(GTXPrinterMgr.mIsInitAlready);
        } else {
            findViewById(R.id.connectstate).setVisibility(View.GONE);
        }

        //通知栏通知工具对象
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //保存第一次各个切换状态返回的item(pdf网址)到缓存中, 形如{打印机类型+打印风格标志位:打印项对象}, key-value键值对
        mPrintItemMap = new HashMap<>();
        // Seeded under the current key so getMapValue finds the incoming item; with no item the
        // stored value is null and getMapValue treats the key as uncached.
        mPrintItemMap.put(getMapKey(), mItem);

        mAdapter = new ShowPdfAdapter();
        // Three columns by default; openRender narrows this to the page count for one- or two-page
        // documents.
        GridLayoutManager gridManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(gridManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        //添加网页监听
        if (mItem != null && !TextUtils.isEmpty(mItem.getFileUrl())) {
            final WebSettings webSettings = mWebView.getSettings();

            //设置支持Javascript
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBlockNetworkImage(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setBlockNetworkImage(false);

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            mWebView.setSaveEnabled(true);
            webSettings.setDomStorageEnabled(true);

            // Order: type UI first (which starts the WebView load for type 1), then
            // updateData(true) downloads or opens the file and records the item locally, then the
            // edit controls are set.
            updateUIByPrinterType();
            updateData(true);
            updateEditUI(true);
            Log.v("LEM", "isFastMode mChoosePrinterType=" + mChoosePrinterType);
            if (getMapValue() != null) {
                Log.v("LEM", "isFastMode Utils.isPrinterConnected(mContext)=" + Utils.isPrinterConnected(mContext));
                // A printer counts as ready when an A4 printer is connected and was the last one
                // used; outside source 3 a connected small printer also counts. Example: source 3
                // with only a small printer connected gives false and starts a search.
                boolean flag = (Utils.isA4PrinterConnected(mContext) && Utils.lastConnectedPrinterIsA4(mContext)) ? true : false;
                if (mSourceFrom != 3) {
                    flag = Utils.isSmallPrinterConnected(mContext) || ((Utils.isA4PrinterConnected(mContext) && Utils.lastConnectedPrinterIsA4(mContext))) ? true : false;
                }
                if (flag) {//之前打印机连上了就没搜索了
                    Log.v("LEM", "isFastMode!!!!!!!!!!!!!!!!!!!!!");
                    if (mSourceFrom != 3) {
                        // The casts expect getConnnectedPrinter to return a BluetoothDevice when a
                        // small printer is connected and a PrinterInfo otherwise; spaces are
                        // removed from the name shown.
                        if (Utils.isSmallPrinterConnected(mContext)) {
                            BluetoothDevice device = (BluetoothDevice) Utils.getConnnectedPrinter(mContext);
                            String name = device.getName().replace(" ", "");
                            showConnected(name);
                        } else {
                            PrinterInfo printerInfo = (PrinterInfo) Utils.getConnnectedPrinter(mContext);
                            String name = printerInfo.getName().replace(" ", "");
                            showConnected(name);
                        }
                    } else {
                        PrinterInfo printerInfo = (PrinterInfo) Utils.getConnnectedPrinter(mContext);
                        String name = printerInfo.getName().replace(" ", "");
                        showConnected(name);

                    }


                    isPrinterConnect = true;
                    // A4 needs no page load, so fast mode counts down at once; the small printer
                    // waits for isWebLoaded, otherwise the WebView callback starts the countdown
                    // later.
                    if (isFastMode && (isWebLoaded || mChoosePrinterType == 0)) {
                        startCountDown();
                    }
                } else {//之前打印机没连上 ,开始搜索
                    showSearching();
                    // With no ready printer, the last-connected record picks the path: a Bluetooth
                    // address (outside source 3) looks for a bonded device, otherwise a machine
                    // number reconnects an A4 printer, otherwise the not-connected dialog is
                    // shown.
                    ConnectPrinterInfo info = Utils.getLastConnectDevice(mContext);
                    Log.v("LEM", "isFastMode info=" + info);
                    if (info != null) {
                        Log.v("LEM", "isFastMode info.getPrinterBluetoothAddress()=" + info.getPrinterBluetoothAddress());
                        Log.v("LEM", "isFastMode info.getPrinterMachineNumber()=" + info.getPrinterMachineNumber());
                        if (!TextUtils.isEmpty(info.getPrinterBluetoothAddress()) && mSourceFrom != 3) {
                            BluetoothDevice device = null;
                            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            Set<BluetoothDevice> pairedDevices =
                                    mBluetoothAdapter.getBondedDevices();

                            Log.v("LEM", "isFastMode pairedDevices.size()=" + pairedDevices.size());

                            // Only bonded devices are searched; a remembered printer that is no
                            // longer paired falls to the not-connected branch.
                            if (pairedDevices.size() > 0) {
                                for (Iterator<BluetoothDevice> it = pairedDevices
                                        .iterator(); it.hasNext(); ) {
                                    BluetoothDevice device1 = it.next();
                                    Log.v("LEM", "isFastMode device1.getAddress()=" + device1.getAddress());
                                    if (device1.getAddress().equals(info.getPrinterBluetoothAddress())) {
                                        device = device1;
                                        break;
                                    }
                                }

                            }
                            Log.v("LEM", "isFastMode device=" + device);
                            if (device != null) {
                                //开始连接
                                if (GTXPrinterMgr.mGuGu_init_code == 1) {
                                    // Both branches post the same first init check one second
                                    // later; the handler then keeps waiting until the module
                                    // reports init code 1 before connecting.
                                    Message msg = mHandler.obtainMessage(MSG_CHECK_INIT_FLAG);
                                    msg.obj = device;
                                    msg.what = MSG_CHECK_INIT_FLAG;
                                    mHandler.removeMessages(MSG_CHECK_INIT_FLAG);
                                    mHandler.sendMessageDelayed(msg, 1000);
                                } else {
                                    Message msg = mHandler.obtainMessage(MSG_CHECK_INIT_FLAG);
                                    msg.obj = device;
                                    msg.what = MSG_CHECK_INIT_FLAG;
                                    mHandler.removeMessages(MSG_CHECK_INIT_FLAG);
                                    mHandler.sendMessageDelayed(msg, 1000);
                                }
                            } else {//不在已配对的列表中，显示未连接，并弹框提示
                                showNotConnected();
                                showConnectPrinterDialog();
                            }
                        } else {
                            if (!TextUtils.isEmpty(info.getPrinterMachineNumber())) {
                                // The printer info is rebuilt from the stored machine number and
                                // name, marked idle, and passed to ConnectPrints; the PrinterId is
                                // created through ReflectUtil.invokeConstructor with this
                                // activity's component name.
                                final PrinterId printerId =
                                        (PrinterId) ReflectUtil.invokeConstructor(PrinterId.class,
                                                new Object[]{getComponentName(), info.getPrinterMachineNumber()});
                                PrinterInfo.Builder builder = new PrinterInfo.Builder(printerId,
                                        info.getPrinterName(), PrinterInfo.STATUS_IDLE);
                                final PrinterInfo printer = builder.build();
                                ConnectPrints.getInstance(mContext)
                                        .startConnectPrints(printer, new ConnectPrints.OnPrinterConnectListener() {//开始连接
                                            @Override
                                            public void onConnectSuccess() {
                                                Log.v(TAG, "连接成功");
                                                Log.v("LEM", "isFastMode A4 onConnectSuccess");
                                                showConnected(printer.getName().replace(" ", ""));
                                                if (connectDialog != null && connectDialog.isShowing()) {
                                                    connectDialog.dismiss();
                                                }
                                                isPrinterConnect = true;

                                                // Same fast-mode rule as the ready-printer branch:
                                                // A4 counts down at once, the small printer only
                                                // after the page has loaded.
                                                if (isFastMode && isPrinterConnect && (isWebLoaded || mChoosePrinterType == 0)) {
                                                    startCountDown();
                                                }
                                            }

                                            @Override
                                            public void onConnectFail(int i, String s) {
                                                Log.e(TAG, "onConnectFail, code = " + i + "; s = " + s);
                                                Log.e("LEM", "isFastMode A4 onConnectFail, code = " + i + "; s = " + s);
                                                showNotConnected();
                                                //弹框显示重新检测连接
                                                showConnectPrinterDialog();
                                            }
                                        });
                            } else {
                                showNotConnected();
                                showConnectPrinterDialog();
                            }
                        }

                    } else {
                        showNotConnected();
                        showConnectPrinterDialog();
                    }
                }
            } else {
                showNotConnected();
                showConnectPrinterDialog();
            }
            // Entries opened from the print record list keep the connection area invisible,
            // overriding what updateEditUI set earlier.
            if (mIsFromPrintRecord) {
                findViewById(R.id.connectstate).setVisibility(View.INVISIBLE);
            }
        }


    }

    /**
     * showConnected, showNotConnected and showSearching switch the same three views (status icon,
     * progress view and arrow); only showSearching also clears the label's compound drawables.
     */
    private void showConnected(String name) {
        Utils.setTextViewWithMaxLength(mPrinterTv, name, PRINT_INFO_MAX_LENGTH);
        findViewById(R.id.rightarrowtext).setVisibility(View.VISIBLE);
        findViewById(R.id.connectpro).setVisibility(View.INVISIBLE);
        findViewById(R.id.stateicon).setVisibility(View.VISIBLE);
        findViewById(R.id.stateicon).setBackgroundResource(R.drawable.icon_connect_yes);
    }

    private void showNotConnected() {
        Utils.setTextViewWithMaxLength(mPrinterTv, "未连接设备", PRINT_INFO_MAX_LENGTH);
        findViewById(R.id.rightarrowtext).setVisibility(View.VISIBLE);
        findViewById(R.id.connectpro).setVisibility(View.INVISIBLE);
        findViewById(R.id.stateicon).setVisibility(View.VISIBLE);
        findViewById(R.id.stateicon).setBackgroundResource(R.drawable.icon_connect_no);
    }

    private void showSearching() {
        Utils.setTextViewWithMaxLength(mPrinterTv, "打印机搜索中", PRINT_INFO_MAX_LENGTH);
        mPrinterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        findViewById(R.id.stateicon).setVisibility(View.GONE);
        findViewById(R.id.connectpro).setVisibility(View.VISIBLE);
        findViewById(R.id.rightarrowtext).setVisibility(View.INVISIBLE);
    }

    /**
     * On success it closes the connect dialog, shows the device name and may start the fast-mode
     * countdown, which here needs the page loaded. On failure it retries once while resumed: the
     * first failure makes tryConnectCount 1 and retries, the second makes it 2 and shows the
     * dialog. Failures while paused only raise the count.
     */
    private void connectSmallPrinter(final BluetoothDevice device) {
        Log.v(TAG, "connectSmallPrinter" + device.getAddress() + "---" + device.getName());
        GTXPrinterMgr.getInstance(mContext).connectDevice(new GTXPrinterMgr.OnConnectListener() {
            @Override
            public void onConnectSuccess() {
                Log.v(TAG, "onConnectSuccess");
                Log.v("LEM", "isFastMode onConnectSuccess name=" + device.getName());
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                showConnected(device.getName().replace(" ", ""));
                isPrinterConnect = true;
                Log.v("LEM", "connectSmallPrinter isFastMode=" + isFastMode + "---isPrinterConnect=" + isPrinterConnect + "---isWebLoaded=" + isWebLoaded);
                if (isFastMode && isPrinterConnect && isWebLoaded) {
                    startCountDown();
                }
            }

            @Override
            public void onConnectFail(int i, String s) {
                Log.v(TAG, "onConnectFail, i = " + i + "; s = " + s);
                Log.v("LEM", "isFastMode onConnectFail, i = " + i + "; s = " + s);
                tryConnectCount++;
                if (isResume) {
                    if (tryConnectCount < 2) {
                        connectSmallPrinter(device);
                    } else {
                        showNotConnected();
                        showConnectPrinterDialog();
                    }
                }
            }
        }, device);
    }

    /**
     * 生成文件保存路径
     * 参考Item对象属性及单打印项，生成: 错题_日期_时间_文件后缀, 生词_日期_时间_词数_文件后缀
     *
     * @return
     */
    private String generateLocalPth() {
        // A null item gives a null path; updateData and operate use the result directly, so both
        // need mItem set.
        if (mItem == null) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DOWNLOAD_FOLDER + "/" + generateLocalFileName();
    }

    private String generateLocalFileName() {
        if (mItem == null) {
            return null;
        }
        // Prefix by source: glossary for 2, exam_printing for 3, otherwise mistake_redo for A4
        // style 1, mistake_sticky_note for the small printer and mistakenote for the rest.
        String str = "mistakenote_";
        if (mSourceFrom == 2) {
            str = "glossary_";
        } else if (mSourceFrom == 3) {
            str = "exam_printing_";
        } else {
            if (mChoosePrinterType == 0 && mChoosePrintStyleValue == 1) {
                str = "mistake_redo_";
            } else if (mChoosePrinterType == 1) {
                str = "mistake_sticky_note_";
            }
        }
        // Source 3 uses the item name cut to 20 characters plus an ellipsis, e.g. a 25-character
        // name keeps its first 20. Other sources combine date, time and count, e.g. count 12 ends
        // in "_total_12.pdf", or "_total_12count.pdf" for the glossary.
        if (mSourceFrom == 3) {
            String name = Utils.getNullOrNil(mItem.getName());
            if (name.length() > 20) {
                name = name.substring(0, 20) + "…";
            }
            mFileName = name + "." + "pdf";
        } else {
            mFileName = str + mItem.getDate().replace("-", "_") + "_"
                    + Utils.getNullOrNil(mItem.getTime()).replace(":", "_") + "_total_" + mItem.getCount()
                    + ((mSourceFrom == 2) ? "count.pdf" : ".pdf");
        }
        // The small printer overrides either name with a PNG name built from the raw date and
        // time; the final replace turns ':', '/' and '\' into '_', so colons in the time still
        // give a usable file name.
        if (mChoosePrinterType == 1) {
            mFileName = str + mItem.getDate() + "_"
                    + Utils.getNullOrNil(mItem.getTime()) + "_total_" + mItem.getCount()
                    + ((mSourceFrom == 2) ? "count.png" : ".png");
        }
        mFileName = mFileName.replace(":", "_").replace("/", "_").replace("\\", "_");
        return mFileName;
    }

    /**
     * 获取并显示生成的pdf文件数据
     * 若已经下载过此文档, 则直接展示; 否则下载这个pdf文件到本地, 下载完毕后刷新界面
     */
    protected void updateData(boolean isNeedInsertData) {
        //这里首先判断是否已经下载过此本地文件，若已经下载过了，则不需要重新下载
        mLocalPath = generateLocalPth();
        // The path is recomputed first so openRender and operate read the file belonging to the
        // current item and key.
        File f = new File(mLocalPath);

        // Only fresh items are recorded locally: init and getDataFromNet pass true, while the
        // settings receiver passes false when it reuses a cached item.
        if (isNeedInsertData) {
            mItem.setChoosePrintState(mChoosePrintStyleValue);
            mItem.setChoosePrinterType(mChoosePrinterType);
            insertLocalPrintRecord(mItem);
        }

        // The small printer downloads nothing here: the page lives in the WebView and the PNG is
        // written on print, so an existing file only triggers the message.
        if (mChoosePrinterType == 1) {//小打印机
            if (f.exists()) {// 已经下载过了
                String downloadInfo = "\"" + mFileName + "\"" + "已下载至 本地磁盘/" + DOWNLOAD_FOLDER + " 文件夹中";
                setTextViewSizeAccordingToMaxLength(mDownloadInfoTv, downloadInfo);
                mDownloadInfoTv.setVisibility(View.VISIBLE);
            }
        } else {
            // Source 3 always deletes an existing file, so its document is downloaded again each
            // time.
            if (mSourceFrom == 3) {
                if (f.exists()) {
                    f.delete();
                }
            }
            if (f.exists()) {// 已经下载过了
                String downloadInfo = "\"" + mFileName + "\"" + "已下载至 本地磁盘/" + DOWNLOAD_FOLDER + " 文件夹中";
                setTextViewSizeAccordingToMaxLength(mDownloadInfoTv, downloadInfo);
                mDownloadInfoTv.setVisibility(View.VISIBLE);
                openPdf();
                // A print requested before the data arrived runs here once the file is open; the
                // flag is cleared first so it runs only once.
                if (isPrintAfterDownload) {
                    isPrintAfterDownload = false;
                    operate();
                }
            } else {
                showLoadDialog("正在加载");
                //下载pdf数据, 下载成功后, 更新UI
                Utils.downloadFile(mContext, mItem.getFileUrl(), mLocalPath, new DownloadListener() {
                    @Override
                    public void onStart(String localPath) {
                        Log.v(TAG, "onStart");
                    }

                    @Override
                    public void onSuccess(String localPath) {
                        Log.v(TAG, "onSuccess");
                        hideLoadDialog();
                        // UI updates, opening the PDF and a pending print are posted to the main
                        // thread from the download callback.
                        MyHandlerThread.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                String downloadInfo = "\"" + mFileName + "\"" + "已下载至 本地磁盘/" + DOWNLOAD_FOLDER + " 文件夹中";
                                setTextViewSizeAccordingToMaxLength(mDownloadInfoTv, downloadInfo);
                                mDownloadInfoTv.setVisibility(View.VISIBLE);
                                openPdf();
                                if (isPrintAfterDownload) {
                                    isPrintAfterDownload = false;
                                    operate();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String localPath) {
                        // On failure only the loading dialog is hidden, and the page grid stays
                        // empty. A print waiting for this download is dropped.
                        Log.v(TAG, "onFailure");
                        isPrintAfterDownload = false;
                        hideLoadDialog();
                    }
                });
            }
        }
    }

    /**
     * 设置每个textview显示时，字体大小不超过最大长度
     *
     * @param tv
     * @param str
     */
    private void setTextViewSizeAccordingToMaxLength(TextView tv, String str) {
        // Lowers the paint's text size by one pixel at a time and re-measures until the string
        // fits the view's max width, or 900 dp when no max width is set. The size is changed on
        // the paint directly. A null view or empty string is ignored.
        if (tv == null || Utils.isNullOrNil(str)) {
            return;
        }
        int maxLength = 0;
        if (tv.getMaxWidth() == 0) {
            maxLength = Utils.dp2px(mContext, 900);
        } else {
            maxLength = tv.getMaxWidth();
        }
        float textSize = tv.getTextSize();
        float textWidth = tv.getPaint().measureText(str);
        while (textWidth > maxLength) {
            textSize -= 1;
            tv.getPaint().setTextSize(textSize);
            textWidth = tv.getPaint().measureText(str);
        }
        tv.getPaint().setTextSize(textSize);
        tv.setText(str);
    }

    /**
     * 在mPrintItemMap中获取key
     *
     * @return
     */
    protected String getMapKey() {
        // Each of the four fields picks a separate cache slot; two selections share a key only
        // when all four match.
        return mChoosePrinterType + "-" + mChoosePrintStyleValue + "-" + mIsNeedSimilar + "-" + mChooseSimilarCount;
    }

    /**
     * 在mPrintItemMap中获取对应value
     *
     * @return
     */
    private ResultPrintRecord.PrintRecord.PrintItem getMapValue() {
        if (mPrintItemMap == null) {
            return null;
        }

        return mPrintItemMap.get(getMapKey());
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        //打印设置数值变化广播接收器，用于在打印风格，目标打印机发生变化时的接收
        mPrintSettingValueReceiver = new PrintSettingValueBroadcastReceiver();
        // The settings receiver reacts to printer type or style changes; the back receiver reacts
        // to returning from the redo screen. Both are unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dortevio.print_setting_value_change");
        registerReceiver(mPrintSettingValueReceiver, filter);

        //从重做错题界面返回到此界面的广播
        mBackReceiver = new BackReceiver();
        IntentFilter filter1 = new IntentFilter("com.dortevio.back_from_redo_wrong_question_result");
        registerReceiver(mBackReceiver, filter1);
    }


    /**
     * Base handling runs first; then the selection becomes the small printer without reloading the
     * preview.
     */
    @Override
    protected void smallPrinterConnectSuccess() {
        super.smallPrinterConnectSuccess();
        mChoosePrinterType = 1;
    }


    /**
     * Marks the activity resumed so connection retries may continue, and closes the connect dialog
     * if a printer became ready while away, using the same ready rule as init.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        isResume = true;
        if (connectDialog != null && connectDialog.isShowing()) {//连接dialog还没消失时
            boolean flag = (Utils.isA4PrinterConnected(mContext) && Utils.lastConnectedPrinterIsA4(mContext)) ? true : false;
            if (mSourceFrom != 3) {
                flag = (Utils.isSmallPrinterConnected(mContext) || ((Utils.isA4PrinterConnected(mContext) && Utils.lastConnectedPrinterIsA4(mContext)))) ? true : false;
            }
            if (flag) {//连上了就dismiss
                connectDialog.dismiss();
            }
        }
    }

    /**
     * 打印机还没有连接时，弹框提示去连接
     */
    private void showConnectPrinterDialog() {

        // Source 3 never shows the dialog. Each call creates a new dialog and stores it in
        // connectDialog after hiding the animation dialog; "go connect" opens the printer settings
        // with the source passed on.
        if (mSourceFrom == 3) {
            return;
        }
        final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setContentView(R.layout.print_custom_dialog_2);
        builder.setMessage(R.string.printer_not_connected);
        hideAnimDialog();
        builder.setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.print_go_connect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, PrintPrinterSettingActivity.class);
                intent.putExtra("sourceFrom", mSourceFrom);
                startActivity(intent);
            }
        });
        connectDialog = builder.create();
        connectDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = connectDialog.getWindow().getAttributes();
        // Size is 460 by 303 scaled by the screen density.
        params.width = (int) (460 * Utils.getDensity(mContext));
        params.height = (int) (303 * Utils.getDensity(mContext));
        connectDialog.getWindow().setAttributes(params);
        connectDialog.setCanceledOnTouchOutside(false);

        connectDialog.show();
    }

    /**
     * An open failure only shows a toast; the grid keeps its previous content.
     */
    private void openPdf() {
        try {
            openRender();
        } catch (IOException e) {
            Toast.makeText(mContext, "打开pdf失败！", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns when the file is missing. The old renderer and descriptor are closed before new ones
     * open, so one file stays open at a time. Setting the adapter again makes the grid re-read the
     * page count; one or two pages reduce the column count to match, e.g. two pages give two
     * columns.
     */
    private void openRender() throws IOException {
        File file = new File(mLocalPath);
        if (!file.exists()) {
            return;
        }
        closeRenderer();
        mRenderer = null;
        mDescriptor = null;
        mDescriptor = ParcelFileDescriptor
                .open(file, ParcelFileDescriptor.MODE_READ_WRITE);

        if (mDescriptor != null) {
            mRenderer = new PdfRenderer(mDescriptor);
        }

        mRecyclerView.setAdapter(mAdapter);

        if (mRenderer != null) {
            int count = mRenderer.getPageCount();
            if (count < 3) {
                GridLayoutManager gridManager = new GridLayoutManager(mContext, count);
                mRecyclerView.setLayoutManager(gridManager);
            }
        }
    }

    /**
     * Set 100 ms after the WebView reports progress 100 and reset by getIntentValues;
     * small-printer fast mode waits for it.
     */
    private boolean isWebLoaded = false;

    /**
     * Pending connection checks and the countdown are cancelled so nothing connects or prints
     * while away; stopCountDown also resets the button text.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.v("LEM", "ShowPdfActivity onPause");
        isResume = false;
        mHandler.removeMessages(MSG_CHECK_INIT_FLAG);
        stopCountDown();
    }

    /**
     * Release order: PDF renderer, settings receiver, WebView after it is detached from its
     * parent, back receiver, then deleteNotNewestRecords before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        Log.v(TAG, "ShowPdfActivity onDestroy");

        try {
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mPrintSettingValueReceiver != null) {
            unregisterReceiver(mPrintSettingValueReceiver);
            mPrintSettingValueReceiver = null;
        }

        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebViewLL.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        if (mBackReceiver != null) {
            unregisterReceiver(mBackReceiver);
        }

        deleteNotNewestRecords();

        super.onDestroy();
    }

    /**
     * 将排序后除第一条以外的打印记录都删除
     */
    private void deleteNotNewestRecords() {
        // Returns with one or no cached item. Otherwise items are sorted by their own ordering,
        // the first is kept and the ids of the rest are joined with commas, e.g. later items with
        // ids 7 and 9 give "7,9" after the trailing comma is cut. One request deletes them on the
        // server and results are only logged.
        List<ResultPrintRecord.PrintRecord.PrintItem> items = new ArrayList<>(mPrintItemMap.values());
        if (items.size() <= 1) {
            return;
        }
        Collections.sort(items);
        String[] idsArray = new String[items.size()];
        String ids = "";
        for (int i = 1; i < items.size(); i++) {
            ResultPrintRecord.PrintRecord.PrintItem item = items.get(i);
            if (item != null) {
                ids += item.getId() + ",";
                idsArray[i] = String.valueOf(item.getId());
            }
        }
        ids = ids.substring(0, ids.length() - 1);

        //删除旧的打印记录
        API.deletePrintRecord(ids, new CallBack<ResultBase>() {

            @Override
            public void prepare() {

            }

            @Override
            public void success(ResultBase t) {
                Log.v(TAG, "deletePrintRecords success");
            }

            @Override
            public void failure(AppException e) {
                Log.e(TAG, "deletePrintRecord failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
                e.printStackTrace();
            }

            @Override
            public void end() {

            }
        });
    }

    /**
     * close renderer and descriptor
     * @throws IOException
     */
    private void closeRenderer() throws IOException {
        // Closes the renderer before its descriptor; the fields are not cleared here, so
        // openRender nulls them itself after closing.
        if (null != mRenderer) {
            mRenderer.close();
        }

        if (null != mDescriptor) {
            mDescriptor.close();
        }
    }

    private void addListener() {
        findViewById(R.id.show_pdf_scan_code_print_btn).setOnClickListener(this);
        mDownloadPrintBtn.setOnClickListener(this);
        findViewById(R.id.show_pdf_back_iv).setOnClickListener(this);
        mPrinterTv.setOnClickListener(this);
        Log.v("LEM", "showpdfactivity addListener ");


        //设置监听
        GTX.setDeviceStateListener(new OnDeviceStateListener() {

            /**
             * 蓝牙连接状态, 5时提示连接失败
             * @param connectState
             */
            @Override
            public void onBlueToothStateChanged(int connectState) {
                // UI work is posted to the main thread. State 5 shows a connection failure dialog
                // unless the activity is finishing, then refreshes the printer label for the
                // current type.
                Log.v(TAG, "onBlueToothStateChanged, connectState = " + connectState);
                MyHandlerThread.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (connectState == 5 && !PrintPreviewActivity.this.isFinishing()) {
                            Utils.showMsgDialog(PrintPreviewActivity.this, getResources()
                                    .getString(R.string.blue_printer_connect_fail));

                            //失败后，恢复成未连接
                            updatePrintInfoUI(mChoosePrinterType);
                        }
                    }
                });
            }

            /**
             * 设备的状态，如低电量
             * @param batteryState
             * @param paperState
             *            0-正常; 1-缺纸或已开盖; 2-温度过高; 3-缺纸并且温度过高
             */
            @Override
            public void onPrinterStateChanged(int batteryState, final int paperState,
                                              String fwVersion) {
                Log.v(TAG, "onPrinterStateChanged, batteryState = " + batteryState + "; paperState = " + paperState);
                MyHandlerThread.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        //缺纸提示
                        switch (paperState) {
                            case 0:
                                break;
                            // Paper states 1 and 3 also close the printing progress dialog; state
                            // 2 only warns.
                            case 1:
                                Utils.showMsgDialog(PrintPreviewActivity.this, "打印机缺纸或已开盖！");
                                hidePrintingProgressDialog();
                                break;
                            case 2:
                                Toast.makeText(mContext, "打印机温度过高！", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(mContext, "打印机缺纸并且温度过高！", Toast.LENGTH_SHORT).show();
                                hidePrintingProgressDialog();
                                break;
                            default:
                                break;
                        }

                        // Battery alerts appear only for raw values up to 0x49, which
                        // getRealBatteryValue maps to 20, 15 or 10; 10 uses the "below" wording,
                        // e.g. 0x47 reads as below 10%.
                        if (batteryState <= 0x49) {
                            int battery = getRealBatteryValue(batteryState);
                            if (battery == 10) {
                                Utils.showMsgDialog(PrintPreviewActivity.this, "打印机剩余电量低于" + battery +
                                        "%\n请及时充电");
                            } else {
                                Utils.showMsgDialog(PrintPreviewActivity.this, "打印机剩余电量" + battery +
                                        "%\n请及时充电");
                            }
                        }
                    }
                });
            }
        });

        // Long presses are consumed, so the WebView's own long-press handling does not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.v(TAG, "onProgressChanged, newProgress = " + newProgress);
                // At 100 the work waits 100 ms, then marks the page loaded, starts the fast-mode
                // countdown if a printer is connected or else hides the processing dialog, and for
                // the small printer enables printing and lays out the rotated preview.
                if (newProgress == 100) {
                    MyHandlerThread.postToMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isWebLoaded = true;
                            Log.v("LEM", "WebClient onPageFinished isFastMode=" + isFastMode + "---isPrinterConnect=" + isPrinterConnect + "---isWebLoaded=" + isWebLoaded);

                            if (isFastMode && (isPrinterConnect && isWebLoaded)) {
                                startCountDown();
                            } else {
                                if (mChoosePrinterType == 1) {
                                    hideAnimDialog();
                                }
                            }


                            if (mChoosePrinterType == 1) {
                                mDownloadPrintBtn.setEnabled(true);
                                mWebViewWidth = mWebView.getWidth();
                                mWebViewHeight = mWebView.getHeight();

                                mWebViewLLWidth = mWebViewLL.getWidth();
                                mWebViewLLHeight = mWebViewLL.getHeight();

                                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mWebViewLL.getLayoutParams();

                                Log.v(TAG, "onProgressChanged, mChoosePrinterType = " + mChoosePrinterType +
                                        "; mWebViewWidth = " + mWebViewWidth + "; mWebviewHeight = " + mWebViewHeight
                                        + "; ll.width = " + mWebViewLLWidth + "; ll.height = " + mWebViewLLHeight);

                                // The container height is forced to 1880 only after it has a
                                // measured width.
                                if (mWebViewLLWidth != 0) {
                                    ll.height = SMALL_PRINTER_MAX_SHOW_WIDTH;
                                    mWebViewLL.setLayoutParams(ll);
                                }

                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
                                // The WebView height is capped at 1880 when it exceeds 1880 and is
                                // at least the container width; shorter pages keep their height.
                                if ((mWebViewHeight >= mWebViewLLWidth || mWebViewHeight == 0) && mWebViewHeight > SMALL_PRINTER_MAX_SHOW_WIDTH) {
                                    lp.height = SMALL_PRINTER_MAX_SHOW_WIDTH;
                                    mWebView.setLayoutParams(lp);
                                }

                                // Rotating -90 degrees about the top-left corner swings the
                                // container upward by its width; translating it down by that width
                                // plus 25 px brings it back into view with a 25 px gap.
                                mWebViewLL.setPivotX(0);
                                mWebViewLL.setPivotY(0);
                                mWebViewLL.setRotation(ROTATE_DEGREE);
                                mWebViewLL.setTranslationY(mWebViewLLWidth + 25);
                            }
                        }
                    }, 100);


                }

                super.onProgressChanged(view, newProgress);
            }
        });

        // For type 1 the first layout applies the same sizing and rotation and then removes the
        // listener; for type 0 it stays registered and only records the sizes.
        mWebViewLL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mWebViewLLWidth = mWebViewLL.getWidth();
                mWebViewLLHeight = mWebViewLL.getHeight();
                mWebViewHeight = mWebView.getHeight();

                Log.v(TAG, "onGlobalLayout, mWebViewLLWidth = " + mWebViewLLWidth
                        + "; mWebViewLLHeight = " + mWebViewLLHeight
                        + "; mWebViewHeight = " + mWebViewHeight);

                if (mChoosePrinterType == 1) {
                    mDownloadPrintBtn.setEnabled(true);

                    //设置高度后再旋转-90°
                    RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mWebViewLL.getLayoutParams();
                    ll.height = SMALL_PRINTER_MAX_SHOW_WIDTH;
                    mWebViewLL.setLayoutParams(ll);

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWebView.getLayoutParams();

                    if ((mWebViewHeight >= mWebViewLLWidth || mWebViewHeight == 0) && mWebViewHeight > SMALL_PRINTER_MAX_SHOW_WIDTH) {
                        lp.height = SMALL_PRINTER_MAX_SHOW_WIDTH;
                        mWebView.setLayoutParams(lp);
                    }

                    mWebViewLL.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    mWebViewLL.setPivotX(0);
                    mWebViewLL.setPivotY(0);
                    mWebViewLL.setRotation(ROTATE_DEGREE);
                    mWebViewLL.setTranslationY(mWebViewLLWidth + 25);
                }

            }
        });

        //顶部栏编辑按钮
        findViewById(R.id.smalledit).setOnClickListener(new View.OnClickListener() {
            // Entering or leaving edit mode cancels any running countdown, so the page is not
            // printed during editing.
            @Override
            public void onClick(View v) {
                stopCountDown();
                updateEditUI(false);
            }
        });

        //顶部栏编辑完成按钮
        mEditCompleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCountDown();
                updateEditUI(true);
            }
        });

        //字体大小选择
        RadioGroup radioGroup = findViewById(R.id.show_pdf_bottom_setting_rg);
        // Font size is changed inside the page by calling vm.setFontSize with -1, 0 or 1.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.show_pdf_fontsize_small_rb) {
                    invokeH5Method("vm.setFontSize(-1)");
                } else if (checkedId == R.id.show_pdf_fontsize_middle_rb) {
                    invokeH5Method("vm.setFontSize(0)");
                } else if (checkedId == R.id.show_pdf_fontsize_big_rb) {
                    invokeH5Method("vm.setFontSize(1)");
                }
            }
        });

        //采集打印题
        mStartCollectBtn.setOnClickListener(new View.OnClickListener() {

            // Starts the redo screen by action with this record's id, so mItem must be set.
            public void onClick(View v) {
                Intent intent = new Intent("com.dortevio.action.redo_wrong_question");
                intent.putExtra("id", mItem.getId());
                startActivity(intent);
            }
        });

    }

    /**
     * 小打印机的电量数值换算
     *
     * @param battery
     * @return
     */
    private int getRealBatteryValue(int battery) {
        // Maps the raw level: 0x51 and above give 100; 0x49 to 0x50 give battery*10-710, so 0x49
        // (73) gives 20 and 0x50 (80) gives 90; 0x48 gives 15; 0x47 and below give 10.
        int realBattery = 100;
        if (battery >= 0x51) {
            realBattery = 100;
        } else if (battery >= 0x49) {
            realBattery = battery * 10 - 710;
        } else if (battery == 0x48) {
            realBattery = 15;
        } else if (battery <= 0x47) {
            realBattery = 10;
        }
        return realBattery;
    }

    /**
     * Message codes for mHandler; removing by code before each send keeps at most one pending
     * message of each kind.
     */
    private static final int MSG_COUNT_DOWN = 1;
    private static final int MSG_CHECK_INIT_FLAG = 2;
    /**
     * Start value for the countdown; with one-second ticks down to 0, printing begins about three
     * seconds after startCountDown.
     */
    private static final int COUNT_SECOND = 2;

    /**
     * Sets the flag before removing ticks so a tick already being handled also stops, and restores
     * the A4 button label.
     */
    private void stopCountDown() {
        stopCountDown = true;
        mHandler.removeMessages(MSG_COUNT_DOWN);
        mDownloadPrintBtn.setText("开始打印");
    }

    /**
     * Checked by every countdown tick; only startCountDown clears it.
     */
    private boolean stopCountDown = false;

    /**
     * Clears the stop flag and restarts the tick chain from COUNT_SECOND. For the small printer it
     * reuses an open animation dialog, stopping its animation, or opens one with the two-second
     * text; for A4 the button text changes only at the first tick.
     */
    private void startCountDown() {
        Log.v("LEM", "startCountDown");
        stopCountDown = false;
        Message mg = mHandler.obtainMessage(MSG_COUNT_DOWN);
        mg.arg1 = COUNT_SECOND;
        mHandler.removeMessages(MSG_COUNT_DOWN);
        mHandler.sendMessageDelayed(mg, 1000);
        if (mChoosePrinterType == 1) {
            if (mAnimDialog != null && mAnimDialog.isShowing()) {
                stopAnimDialogAnim();
                setAnimDialogText(COUNT_SECOND + "s后打印");
            } else {
                showAnimDialog(R.drawable.print_dialog_anim_10, COUNT_SECOND + "s后打印");
            }
        }
    }

    /**
     * Runs the expression in the page and ignores the result; callers pass vm.* calls such as
     * "vm.setFontSize(1)".
     */
    private void invokeH5Method(String jsMethodNameWithParams) {
        mWebView.evaluateJavascript("javascript:" + jsMethodNameWithParams, null);
    }

    /**
     * 调用js更新编辑状态
     *
     * @param isShowEdit 是否展现编辑状态
     */
    protected void updateEditUI(boolean isShowEdit) {

        // A4 has no edit mode. true shows the preview state with the edit button and bottom bar;
        // false shows editing with the done button and font-size settings. The page receives -1
        // for preview and 1 for editing through both vm toggle calls.
        if (mChoosePrinterType == 0) {
            return;
        }
        if (isShowEdit) {//展示编辑
            mTitleTv.setText(R.string.print_preview);
            mEditLL.setVisibility(View.VISIBLE);
            mEditCompleteIv.setVisibility(View.GONE);
            findViewById(R.id.connectstate).setVisibility(View.VISIBLE);
            mBottomRL.setVisibility(View.VISIBLE);
            mBottomSettingRL.setVisibility(View.INVISIBLE);
        } else {
            mTitleTv.setText(R.string.print_edit_topic);
            mEditLL.setVisibility(View.VISIBLE);
            mEditCompleteIv.setVisibility(View.VISIBLE);
            findViewById(R.id.connectstate).setVisibility(View.INVISIBLE);
            mBottomRL.setVisibility(View.INVISIBLE);
            mBottomSettingRL.setVisibility(View.VISIBLE);
        }
        int a = isShowEdit ? -1 : 1;
        invokeH5Method("vm.toggleRotateIco(" + a + ")");
        invokeH5Method("vm.toggleResizeIco(" + a + ")");
    }

    /**
     * In fast mode the wrong-topic activity is started by action before closing; choosing a
     * printer manually turns fast mode off, so that path then closes normally.
     */
    @Override
    public void finish() {
        Log.v("LEM", "ShowPdfActivity finish");
        if (isFastMode) {
            Intent it = new Intent("android.intent.action.wrongTopicActivity");
            startActivity(it);
        }
        super.finish();

    }

    /**
     * Fast mode goes through finish so the same redirect happens on back.
     */
    @Override
    public void onBackPressed() {
        if (isFastMode) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /***
     * 根据打印机类型刷新ui
     */
    protected void updateUIByPrinterType() {
        // Type 0 shows the PDF grid and hides the WebView parts. Type 1 starts loading the item
        // URL, disables printing until the page callbacks enable it, and shows the processing
        // dialog that the load callback or countdown later hides. Other type values change
        // nothing.
        if (mChoosePrinterType == 0) {
            mRootTv.setBackgroundResource(R.drawable.print_a4_preview_bg);
            mRecyclerView.setVisibility(View.VISIBLE);
            mWebViewBgIv.setVisibility(View.GONE);
            mWebViewLL.setVisibility(View.GONE);
            mEditLL.setVisibility(View.GONE);
            mMoveLeftIv.setVisibility(View.GONE);
            mMoveUpIv.setVisibility(View.VISIBLE);
        } else if (mChoosePrinterType == 1) {
            mRootTv.setBackgroundResource(R.drawable.print_preview_bg);
            mEditLL.setVisibility(View.VISIBLE);
            Log.v(TAG, "url = " + mItem.getFileUrl());
            mWebView.loadUrl(mItem.getFileUrl());
            mDownloadPrintBtn.setEnabled(false);
            mRecyclerView.setVisibility(View.GONE);
            mWebViewBgIv.setVisibility(View.VISIBLE);
            mWebViewLL.setVisibility(View.VISIBLE);
            mBottomRL.setBackground(null);
            mMoveLeftIv.setVisibility(View.VISIBLE);
            mMoveUpIv.setVisibility(View.GONE);
            showAnimDialog(R.drawable.print_anim_dialog, "正在处理文档...");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_pdf_scan_code_print_btn) {
        } else if (v.getId() == R.id.show_pdf_download_print_btn) {
            // Outside source 3 a connected printer is required; otherwise the connect dialog opens
            // and nothing prints.
            if (mSourceFrom != 3 && !Utils.isPrinterConnected(mContext)) {//打印机还没有连接
                showConnectPrinterDialog();
                return;
            }

            // If nothing is cached for the current key, the item is fetched first and printing
            // continues in onContinue; the A4 paper is printed once updateData has downloaded it.
            if (getMapValue() == null) {//网络获取数据
                getDataFromNet(true, new Listener() {
                    @Override
                    public void onContinue() {
                        if (mChoosePrinterType == 0) {
                            isPrintAfterDownload = true;
                        } else {
                            operate();
                        }
                    }
                });
            } else {//本地已有数据
                operate();
            }

        } else if (v.getId() == R.id.show_pdf_back_iv) {//返回按钮了
            finish();
        } else if (v.getId() == R.id.show_pdf_printer_tv) {//切换打印机了
            // Choosing a printer manually turns off fast mode, so later connections or page loads
            // do not start the countdown.
            isFastMode = false;
            Intent intent = new Intent(mContext, PrintPrinterSettingActivity.class);
            intent.putExtra("sourceFrom", mSourceFrom);
            // The glossary source also passes fromPage 1 to the settings screen.
            if (mSourceFrom == 2) {//生词本
                intent.putExtra("fromPage", 1);
            }
            startActivity(intent);
        }
    }

    /**
     * A4 hands the downloaded file and its name to Utils.doPrint. The small printer first
     * stretches the WebView to its content height times scale, e.g. content 2000 at scale 1.5
     * gives 3000 px, then after 500 ms shows progress and a notification, sets the height back to
     * WRAP_CONTENT and captures the WebView; the bitmap is saved as the PNG and passed to
     * printSmall.
     */
    private void operate() {
        mLocalPath = generateLocalPth();
        if (mChoosePrinterType == 0) {//A4打印机,调用系统打印
            Utils.doPrint(mContext, mLocalPath, generateLocalFileName());
        } else if (mChoosePrinterType == 1) {//小打印机，截图后打印图片
            printBpMap.clear();
            printIndex1 = 0;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
            // A zero width or height in the layout params means the page is not ready, so the user
            // is asked to wait.
            if (lp.width * lp.height == 0) {
                Toast.makeText(mContext, "网页加载完毕后再点击打印哦", Toast.LENGTH_LONG).show();
                return;
            }
            int a = mWebView.getContentHeight();
            float scale = mWebView.getScale();
            lp.height = (int) (a * scale);

            Log.v(TAG, "params.height = " + lp.height);
            mWebView.setLayoutParams(lp);
            MyHandlerThread.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    showPrintingProgressDialog();

                    //发送打印通知
                    PrintNotificationManager.showNotification(mContext, GTXPrinterMgr.getInstance(mContext).getConnectDevice(), "正在打印...", mNotificationManager);

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    mWebView.setLayoutParams(lp);
                    Screenshot screenshot = new Screenshot.Builder(PrintPreviewActivity.this)
                            .setTarget(mWebView)
                            .setScreenshotListener(new ScreenshotListener() {
                                @Override
                                public void onSuccess(Bitmap bitmap, boolean b) {
                                    Log.e("LEM", "operate onSuccess bitmap=" + bitmap);
                                    Utils.saveBitmap(bitmap, mLocalPath);

                                    String downloadInfo = "\"" + mFileName + "\"" + "已下载至 本地磁盘/" + DOWNLOAD_FOLDER + " 文件夹中";
                                    setTextViewSizeAccordingToMaxLength(mDownloadInfoTv, downloadInfo);
                                    mDownloadInfoTv.setText(downloadInfo);
                                    mDownloadInfoTv.setVisibility(View.VISIBLE);

                                    printSmall(bitmap);
                                }

                                @Override
                                public void onProgress(Bitmap bitmap) {
                                    Log.e("LEM", "operate onProgress");
                                }

                                @Override
                                public void onFail(int i, String s) {
                                    Log.e("LEM", "operate onFail");
                                    Log.e("MainActivity", "onFail = " + s);
                                }

                                @Override
                                public void onPreStart() {
                                    Log.e("LEM", "operate onPreStart");
                                    Log.e("MainActivity", "onPreStart");
                                }
                            }).build();
                    screenshot.start();
                }
            }, 500);

        }
    }

    /**
     * Extra bitmaps by index for printSmall; operate clears it before each job.
     */
    private HashMap<Integer, Bitmap> printBpMap = new HashMap<>();
    private int printIndex = 0;
    private int printIndex1 = 0;

    /**
     * Marks printing active and calls cancelDisconnectDeviceMsg before sending the bitmap. On
     * success the job ends when printIndex reaches printBpMap.size()-1; with an empty map that is
     * -1, so a single bitmap ends it at once. The item is then recorded with status 1, the dialog
     * shows success, the notification goes after 2 s and the dialog after 3 s; otherwise the next
     * indexed bitmap is printed. On failure the error is toasted, a disconnect is scheduled and
     * the dialog closes after 2 s.
     */
    private void printSmall(final Bitmap bitmap) {

        mIsSmallPrinterPrinting = true;

        cancelDisconnectDeviceMsg();

        GTXPrinterMgr.getInstance(mContext).printBitmap(new GTXPrinterMgr.OnPrintListener() {
            @Override
            public void onPrintSucess() {
                Log.v(TAG, "onPrintSuccess");
                if (printIndex >= printBpMap.size() - 1) {
                    mIsSmallPrinterPrinting = false;//打印结束

                    //释放与打印机的连接
                    sendDisconnectDeviceMsg();

                    //保存最近打印成功的记录
                    mItem.setStatus(1);
                    mItem.setChoosePrintState(mChoosePrintStyleValue);
                    mItem.setChoosePrinterType(mChoosePrinterType);
                    insertLocalPrintRecord(mItem);
                    try {
                        mPrintProgressTv.setText("打印成功");
                        startPrintDoneAnim();

                        //刷新打印通知
                        PrintNotificationManager.showNotification(mContext, GTXPrinterMgr.getInstance(mContext).getConnectDevice(), "打印成功", mNotificationManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    MyHandlerThread.postToMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PrintNotificationManager.cancelNotify(mNotificationManager);
                        }
                    }, 2000);

                    MyHandlerThread.postToMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //打印结束后隐藏对话框
                            hidePrintingProgressDialog();
                        }
                    }, 3000);

                } else {
                    printIndex++;
                    Bitmap bp = printBpMap.get(printIndex);
                    if (bp != null) {
                        printSmall(bp);
                    } else {
                        Log.v("LEM", "printSmall bp=null printIndex=" + printIndex);
                    }
                }
            }

            @Override
            public void onPrintFail(int code, String errormsg) {
                Log.v(TAG, "onPrintFail, code = " + code + "; errormsg = " + errormsg);

                mIsSmallPrinterPrinting = false;//打印结束

                Toast.makeText(mContext, errormsg, Toast.LENGTH_LONG).show();

                //释放与打印机的连接
                sendDisconnectDeviceMsg();

                try {
                    mPrintProgressTv.setText("打印失败");

                    //刷新打印通知
                    PrintNotificationManager.showNotification(mContext, GTXPrinterMgr.getInstance(mContext).getConnectDevice(), "打印失败", mNotificationManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //延迟一会再隐藏
                MyHandlerThread.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hidePrintingProgressDialog();
                    }
                }, 2000);
            }
        }, bitmap);

    }

    /**
     * 隐藏打印进度弹框
     */
    private void hidePrintingProgressDialog() {
        // Skipped while finishing; the animation is stopped before the dialog is dismissed.
        if (isFinishing()) {
            return;
        }

        if (mPrintProgressDialog != null && mPrintProgressDialog.isShowing()) {
            stopPrintAnim();
            mPrintProgressDialog.dismiss();
        }
    }


    /**
     * 开始准备打印动画
     */
    private void startPrintAnim() {
        // Only AnimationDrawable images animate; start and stop check isRunning, so repeated calls
        // do nothing extra.
        if (mPrintProgressIv == null) {
            return;
        }

        Drawable drawable = mPrintProgressIv.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animDrawable = (AnimationDrawable) drawable;
            if (!animDrawable.isRunning()) {
                animDrawable.start();
            }
        }
    }

    /**
     * 停止准备打印动画
     */
    private void stopPrintAnim() {
        if (mPrintProgressIv == null) {
            return;
        }

        Drawable drawable = mPrintProgressIv.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animDrawable = (AnimationDrawable) drawable;
            if (animDrawable.isRunning()) {
                animDrawable.stop();
            }
        }
    }

    /**
     * Only while the progress dialog is showing, the image switches to the done animation and
     * restarts it.
     */
    private void startPrintDoneAnim() {
        if (isFinishing()) {
            return;
        }

        if (mPrintProgressDialog != null && mPrintProgressDialog.isShowing()) {
            if (mPrintProgressDialog != null && mPrintProgressDialog.isShowing()) {
                if (mPrintProgressIv != null) {
                    stopPrintAnim();
                    mPrintProgressIv.setImageResource(R.drawable.print_done_anim);
                    startPrintAnim();
                }
            }
        }
    }

    /**
     * 展示打印进度对话框
     */
    private void showPrintingProgressDialog() {
        // Builds a new 407 dp square dialog on each call and rebinds mPrintProgressIv and
        // mPrintProgressTv to it, so later success or failure text goes to the newest dialog. Back
        // may cancel it; touches outside do not.
        if (isFinishing()) {
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.layout_print_progress, null);
        mPrintProgressDialog = new Dialog(mContext, R.style.print_custom_dialog);
        mPrintProgressIv = view.findViewById(R.id.print_progress_iv);
        startPrintAnim();
        mPrintProgressTv = view.findViewById(R.id.print_progress_tv);

        view.findViewById(R.id.print_progress_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mPrintProgressDialog.setContentView(view);
        mPrintProgressDialog.setCanceledOnTouchOutside(false);
        mPrintProgressDialog.setCancelable(true);

        WindowManager.LayoutParams params = mPrintProgressDialog.getWindow().getAttributes();
        //设置对话框的宽高
        params.width = Utils.dp2px(mContext, 407);
        params.height = Utils.dp2px(mContext, 407);
        mPrintProgressDialog.getWindow().setAttributes(params);
        mPrintProgressDialog.setCanceledOnTouchOutside(false);
        mPrintProgressDialog.show();
    }

    /**
     * 将某条items转为LocalPrintRecord插入到本地表中
     *
     * @param Item
     */
    private void insertLocalPrintRecord(ResultPrintRecord.PrintRecord.PrintItem Item) {
        // Only the id, as a string, and the status are stored locally; null input is ignored.
        if (Item == null) {
            return;
        }

        LocalPrintItem item = new LocalPrintItem();
        item.setPrintid(String.valueOf(Item.getId()));
        item.setStatus(Item.getStatus());

        DBUtil.getInstance(this).insertItem(item);
    }

    /**
     * 根据打印机类型刷新打印机标志信息UI
     */
    private void updatePrintInfoUI(int choosePrinterType) {
        // Type 1 needs a connected device that GTXPrinterMgr accepts as a small printer; type 0
        // needs a current ConnectPrints printer. Every other case, including other type values,
        // shows not connected.
        boolean flag = false;

        if (choosePrinterType == 1) {
            BluetoothDevice device = GTXPrinterMgr.getInstance(mContext).getConnectDevice();
            if (device != null && GTXPrinterMgr.getInstance(mContext).isSmallPrinterType(device.getName())) {
                String name = device.getName().replace(" ", "");
                showConnected(name);
                flag = true;
            }
        }
        if (choosePrinterType == 0) {
            PrinterInfo printerInfo = (PrinterInfo) ConnectPrints.getInstance(mContext).getCurPrinters();
            if (printerInfo != null) {
                String name = printerInfo.getName().replace(" ", "");
                showConnected(name);
                flag = true;
            }
        }

        Log.v("dortevio.PrintPreviewActivity", "flag = " + flag);
        if (!flag) {
            showNotConnected();
        }
    }


    //获取网络数据的回调listener接口
    public interface Listener {
        /**
         * 获取数据成功
         */
        void onContinue();
    }

    /**
     * 通过网络获取各种所需的数据, 包括错题集合, 生词集合
     */
    public void getDataFromNet(boolean isShowLoadingDialog, final Listener listener) {
        //网络数据
        if (mSourceFrom == 1) {

            // Source 1 needs both ids and flags; without them it returns with no request, no
            // dialog and no callback. Sources other than 1 and 2 do nothing at all.
            if (Utils.isNullOrNil(mIds) || Utils.isNullOrNil(mFlags)) {
                return;
            }
            if (isShowLoadingDialog) {
                showLoadDialog("正在获取数据中...");
            }
            API.uploadWrongQuestionsAndGeneratePdf(mIds, mFlags, mChoosePrintStyleValue, mChoosePrinterType, mDocumentName, mIsNeedSimilar,
                    mChooseSimilarCount, new CallBack<ResultPdf>() {

                        @Override
                        public void prepare() {

                        }

                        @Override
                        public void success(ResultPdf t) {
                            // A response without a pdf section is ignored and mItem stays
                            // unchanged; end still hides the dialog.
                            if (t != null && t.getValue() != null && t.getValue().getPdf() != null) {
                                Log.v(TAG, "uploadWrongQuestionsAndGeneratePdf success");
                                ResultPdf.PdfInfo info = t.getValue().getPdf();
                                // A new item replaces mItem; type 1 stores the H5 URL and type 0
                                // the PDF URL, matching the printer type in its cache key.
                                mItem = new ResultPrintRecord.PrintRecord.PrintItem();
                                mItem.setId(info.getId());
                                if (mChoosePrinterType == 1) {
                                    mItem.setFileUrl(info.getH5Url());
                                } else if (mChoosePrinterType == 0) {
                                    mItem.setFileUrl(info.getPdfUrl());
                                }
                                mItem.setCount(info.getCount());
                                mItem.setDate(info.getDate());
                                mItem.setTime(info.getTime());
                                mItem.setChoosePrintState(mChoosePrintStyleValue);
                                mItem.setChoosePrinterType(mChoosePrinterType);
                                mItem.setNeedSimilar(mIsNeedSimilar ? 1 : 0);
                                mItem.setSimilarCount(mChooseSimilarCount);
                                mItem.setQuestioncodes(mIds);
                                mItem.setFlags(mFlags);

                                // The old server record under the same key is deleted before the
                                // new item takes its slot.
                                deleteSameKeyRecord();
                                mPrintItemMap.put(getMapKey(), mItem);

                                // onContinue runs before updateData, so an A4 print request sets
                                // isPrintAfterDownload before the file is opened or downloaded,
                                // and updateData then carries it out.
                                if (listener != null) {
                                    listener.onContinue();
                                }
                                //显示文档

                                updateData(true);
                                updateUIByPrinterType();
                                updateEditUI(true);

                                sendPrintRecordListChangeBroadcast();
                            }
                        }

                        @Override
                        public void failure(AppException e) {
                            Log.e(TAG, "uploadWrongQuestionsAndGeneratePdf failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
                            e.printStackTrace();

                            // The error toast appears only when a dialog was shown; the silent
                            // fetch from the settings receiver fails quietly.
                            if (isShowLoadingDialog) {
                                Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void end() {
                            if (isShowLoadingDialog) {
                                hideLoadDialog();
                            }
                        }
                    });

        } else if (mSourceFrom == 2) {
            if (isShowLoadingDialog) {
                showLoadDialog("正在获取数据中...");
            }
            // Same flow as source 1, but it sends the query data and item count, sets no
            // similar-question fields and does not delete an older record under the key.
            API.uploadNewWordInfoAndGeneratePdf(mQueryData, mQueryDataItemCount, mChoosePrinterType,
                    new CallBack<NwResultPdf>() {

                        @Override
                        public void prepare() {

                        }

                        @Override
                        public void success(NwResultPdf resultPdf) throws RemoteException {
                            Log.v("justin", resultPdf.toString());
                            if (resultPdf != null && resultPdf.getValue() != null && resultPdf.getValue().getResult() != null) {
                                Log.v(TAG, "uploadWrongQuestionsAndGeneratePdf success");
                                NwResultPdf.PdfInfo info = resultPdf.getValue().getResult();
                                mItem = new ResultPrintRecord.PrintRecord.PrintItem();
                                mItem.setId(info.getId());

                                if (mChoosePrinterType == 1) {
                                    mItem.setFileUrl(info.getH5Url());
                                } else if (mChoosePrinterType == 0) {
                                    mItem.setFileUrl(info.getFile_url());
                                }
                                mItem.setCount(info.getCount());
                                mItem.setDate(info.getDate());
                                mItem.setTime(info.getTime());
                                mItem.setChoosePrintState(mChoosePrintStyleValue);
                                mItem.setChoosePrinterType(mChoosePrinterType);
                                mItem.setQuestioncodes(mIds);
                                mItem.setFlags(mFlags);

                                mPrintItemMap.put(getMapKey(), mItem);

                                if (listener != null) {
                                    listener.onContinue();
                                }
                                //显示文档

                                updateData(true);
                                updateUIByPrinterType();
                                updateEditUI(true);

                                sendPrintRecordListChangeBroadcast();
                            }
                        }

                        @Override
                        public void failure(AppException e) throws RemoteException {
                            Log.e(TAG, "uploadNewWordInfoAndGeneratePdf failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
                            if (isShowLoadingDialog) {
                                Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void end() {
                            if (isShowLoadingDialog) {
                                hideLoadDialog();
                            }
                        }
                    });
        }


    }

    /**
     * 获取新数据后，生成了新的mItem，应删除mPrintItemMap中的同key旧数据.
     */
    private void deleteSameKeyRecord() {
        // Must run before the new item is put, since it reads the old item under the same key. The
        // deletion goes to the server, and success also broadcasts a record list change.
        ResultPrintRecord.PrintRecord.PrintItem item = mPrintItemMap.get(getMapKey());
        if (item == null) {
            return;
        }
        //删除同类型打印项中的item记录
        API.deletePrintRecord("" + item.getId(), new CallBack<ResultBase>() {

            @Override
            public void prepare() {

            }

            @Override
            public void success(ResultBase t) {
                Log.v(TAG, "deletePrintRecord success");
                sendPrintRecordListChangeBroadcast();
            }

            @Override
            public void failure(AppException e) {
                Log.e(TAG, "deletePrintRecord failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
                e.printStackTrace();
            }

            @Override
            public void end() {

            }
        });
    }

    /**
     * 打印记录列表发生变化时发此广播,需要更新列表
     */
    protected void sendPrintRecordListChangeBroadcast() {
        // Limited to this app's package, so only its own receivers get the refresh.
        Intent intent = new Intent("com.dortevio.print_record_list_change");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Adapter for a {@link RecyclerView} that shows pages rendered by {@link PdfRenderer}.
     */
    class ShowPdfAdapter extends RecyclerView.Adapter<ShowPdfAdapter.MyViewHolder> {

        /**
         * View holder for a {@link ImageView} showing a page rendered by {@link PdfRenderer}.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView photoView;

            public MyViewHolder(View itemView) {
                super(itemView);

                photoView = itemView.findViewById(R.id.item_show_pdf_iv);
            }

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_show_pdf, viewGroup, false);
            MyViewHolder myViewHolder = new MyViewHolder(v);
            return myViewHolder;
        }

        /**
         * Renders one page into an ARGB_8888 bitmap sized by Utils.generatePdfSize, sizes the
         * image to match and sets the grid height to one page plus 15 dp. The page is closed at
         * the end because PdfRenderer keeps only one page open at a time.
         */
        @Override
        public void onBindViewHolder(MyViewHolder viewHolder, int position) {

            final ImageView pvPdf = viewHolder.photoView;

            // Use `openPage` to open a specific page in PDF.
            PdfRenderer.Page page = mRenderer.openPage(position);

            int[] size = Utils.generatePdfSize(PrintPreviewActivity.this);

            if (size == null || size.length != 2) {
                return;
            }

            int width = size[0];
            int height = size[1];

            Log.v(TAG, "width = " + width + "; height = " + height);

            // Important: the destination bitmap must be ARGB (not RGB).
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Here, we render the page onto the Bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            // Display the page.
            pvPdf.setImageBitmap(bitmap);

            //防止图片占满屏幕
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pvPdf.getLayoutParams();
            params.width = width;
            params.height = height;
            pvPdf.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params1.height = (height + Utils.dp2px(15.0F));
            mRecyclerView.setLayoutParams(params1);
            Log.v(TAG, "onBindViewHolder, position = " + position + "; bitmap = " + bitmap);

            page.close();
        }

        @Override
        public int getItemCount() {
            // Zero until a renderer exists, so the grid stays empty before the first open and
            // after a failed download.
            if (mRenderer == null) {
                return 0;
            }
            return mRenderer.getPageCount();
        }

    }


    /**
     * 打印风格或目标打印机变化的广播接收器
     * <p>
     * 更新打印机信息, 找到对应mItem;
     * 如果有item记录, 则直接更新界面展示; 如果没有item记录, 则调用getDataFromNet
     */
    private class PrintSettingValueBroadcastReceiver extends BroadcastReceiver {

        /**
         * Style comes from shared preferences (default 2, forced to 5 for source 3) and printer
         * type from the intent (default 0). mItem becomes the cached value for the new key; with
         * none it is fetched silently with no follow-up print, otherwise the cached item is shown
         * again with updateData(false) so no second local record is written.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("dortevio.PrintPreviewActivity", "onReceive222222");
            //更改打印风格和目标打印机
            mChoosePrintStyleValue = Utils.getIntValueFromSharedPref(mContext, "print_style", 2);

            if (mSourceFrom == 3) {
                mChoosePrintStyleValue = 5;
            }

            mChoosePrinterType = intent.getIntExtra("printer_type", 0);
            Log.v(TAG, "mChoosePrinterType = " + mChoosePrinterType + "; mChoosePrintStyleValue = " + mChoosePrintStyleValue);

            //更新界面上目标打印机信息
            updatePrintInfoUI(mChoosePrinterType);

            //找到对应mItem
            mItem = getMapValue();

            //选择条件变化后要显示连接状态
            findViewById(R.id.connectstate).setVisibility(View.VISIBLE);

            if (mItem == null) {
                getDataFromNet(false, null);

            } else {
                //如果有item记录, 则直接更新界面展示
                updateUIByPrinterType();
                updateData(false);
                updateEditUI(true);
            }
        }
    }

    /**
     * 从重做错题界面返回后收到此广播进行的操作
     */
    private class BackReceiver extends BroadcastReceiver {

        /**
         * Returning from the redo screen refreshes the record list; entries opened from the record
         * list also close this activity.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            sendPrintRecordListChangeBroadcast();

            if (mIsFromPrintRecord) {
                finish();
            }
        }
    }
}
