/*
 * Prepares one print item for printing: it reads the item and print choices from the launching
 * intent, asks for storage and location permissions, then downloads the item's file as a PDF into
 * the external Download folder and passes it to Utils.doPrint once the download succeeds. Whether
 * permissions are granted or denied, init runs next; it records the item locally, starts the
 * download and, unless an A4 printer is connected and was the last one used, reconnects to the
 * last remembered printer. A broadcast about changed print settings swaps in the item stored for
 * the new printer type and style and downloads again without a new record. Dismissing the progress
 * dialog finishes the activity.
 */
package com.dortevio.mistakenote;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.printspooler.extinterface.ConnectPrints;
import com.dortevio.knowledge.R;
import com.dortevio.mistakenote.entity.ResultPrintRecord;
import com.dortevio.mistakenote.listener.DownloadListener;
import com.dortevio.mistakenote.model.ConnectPrinterInfo;
import com.dortevio.mistakenote.model.LocalPrintItem;
import com.dortevio.mistakenote.model.MyHandlerThread;
import com.dortevio.mistakenote.util.DBUtil;
import com.dortevio.mistakenote.util.ReflectUtil;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.noah_permissions.OnPermissionCallback;
import com.dortevio.noah_permissions.Permission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintPrepareActivity extends CommonActivity {
	protected static final String TAG = "dortevio.PrintPrepareActivity";

    private static final String DOWNLOAD_FOLDER = "Download";
	private String mFileName;
	private ParcelFileDescriptor mDescriptor ;
	private String mLocalPath ;
	protected int mChoosePrinterType;
	protected int mChoosePrintStyleValue;
	protected Context mContext;
	private PrintSettingValueBroadcastReceiver mPrintSettingValueReceiver;
	protected String mIds;
	protected String mFlags;
	protected int mSourceFrom;
	protected ResultPrintRecord.PrintRecord.PrintItem mItem;
	/**
	 * Items keyed by getMapKey, that is printer type and print style joined by a dash; type 0 with
	 * style 2 gives "0-2".
	 */
	protected Map<String, ResultPrintRecord.PrintRecord.PrintItem> mPrintItemMap; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		mContext = this;
		// Intent values must be read before the permission request, because init depends on mItem
		// and on the type and style that form the map key.
		getIntentValues(getIntent());
		invokePermissionLogic();
		registerReceiver();
	}

	private void invokePermissionLogic() {
		com.dortevio.noah_permissions.Permission.request(this, new OnPermissionCallback() {
			@Override
			public List<String> permissions() {
				List<String> pers = new ArrayList<>();
				pers.add(Manifest.permission.READ_EXTERNAL_STORAGE);
				pers.add(Manifest.permission.ACCESS_FINE_LOCATION);
				return pers;
			}

			@Override
			public void permissionsDenied() {
				Toast.makeText(mContext,"读取权限拒绝授予，请知悉哦~",Toast.LENGTH_LONG).show();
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

	protected void getIntentValues(Intent intent){
		// The item is cloned before it is kept; if cloning fails, mItem keeps its previous value,
		// which is null on first creation.
		ResultPrintRecord.PrintRecord.PrintItem temp= (ResultPrintRecord.PrintRecord.PrintItem)
				intent.getSerializableExtra("item");
		if (temp != null) {
			try {
				mItem = (ResultPrintRecord.PrintRecord.PrintItem) temp.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		// Missing extras fall back to style 0, printer type 0 and source 1.
		mChoosePrintStyleValue = intent.getIntExtra("choosePrintState", 0);
		mChoosePrinterType = intent.getIntExtra("printer_type", 0);
		mIds = intent.getStringExtra("questionCodeAndIds");
		mFlags = intent.getStringExtra("flags");
		mSourceFrom = intent.getIntExtra("sourceFrom", 1);
	}


	private void init() {
		mPrintItemMap = new HashMap<>();
		// The item is stored under the current key before the null and empty-URL check, so the map
		// has an entry even when nothing is downloaded.
		mPrintItemMap.put(getMapKey(), mItem);
		if (mItem == null || TextUtils.isEmpty(mItem.getFileUrl())) {
			return;
		}
		// Records the item locally and starts the download; the print step follows from the
		// download callback.
		updateData(true);

		ResultPrintRecord.PrintRecord.PrintItem tempItem = getMapValue();
		if (tempItem != null) {
			boolean isFastMode = false;
			Log.v("LEM", "isFastMode Utils.isPrinterConnected(mContext)=" + Utils.isPrinterConnected(mContext));
			// Fast mode only when an A4 printer is connected and the last connected printer was
			// A4; no reconnect is attempted then.
			if(Utils.isA4PrinterConnected(mContext) && Utils.lastConnectedPrinterIsA4(mContext)) {
				isFastMode = true ;
			}

			// Otherwise reconnect to the last connected printer
			if(!isFastMode) {
				ConnectPrinterInfo info = Utils.getLastConnectDevice(mContext);
				Log.v("LEM", "isFastMode info=" + info);
				if(info != null){
					Log.v("LEM", "isFastMode info.getPrinterBluetoothAddress()=" + info.getPrinterBluetoothAddress());
					Log.v("LEM", "isFastMode info.getPrinterMachineNumber()=" + info.getPrinterMachineNumber());
					if(!TextUtils.isEmpty(info.getPrinterMachineNumber())){
						// The printer id is built by reflection from this activity's component
						// name and the stored machine number, and only when that number is
						// non-empty.
						PrinterId printerId = (PrinterId)ReflectUtil.invokeConstructor(PrinterId.class,new Object[]{getComponentName(),info.getPrinterMachineNumber()});
						PrinterInfo.Builder builder = new PrinterInfo.Builder(printerId,info.getPrinterName(),PrinterInfo.STATUS_IDLE);
						PrinterInfo printer = builder.build();
						// Connection success does nothing here and failure is only logged, so
						// printing does not wait on this connection.
						ConnectPrints.getInstance(mContext).startConnectPrints(printer, new ConnectPrints.OnPrinterConnectListener() {
							@Override
							public void onConnectSuccess() {

							}

							@Override
							public void onConnectFail(int i, String s) {
								Log.e("LEM", "isFastMode A4 onConnectFail, code = " + i + "; s = " + s);
							}
						});
					}
				}

			}
		}
	}

	private String generateLocalPth(){
		if(mItem == null) {
			return null;
		}
		// Gives external storage root + "/Download/" + the generated file name.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+
				DOWNLOAD_FOLDER +"/" +  generateLocalFileName();
	}

	private String generateLocalFileName(){
		if(mItem == null) {
			return null;
		}
		// Slashes and backslashes become underscores so the name stays a single path segment.
		String str = Utils.getNullOrNil(mItem.getName())
				.replace('/', '_')
				.replace('\\', '_');
		// A 25-character name keeps its first 20 characters plus "…", then ".pdf" is appended; the
		// result is also cached in mFileName.
		if(str.length()>20){
			str = str.substring(0,20)+"…" ;
		}
		mFileName = str +  ".pdf" ;
		return mFileName ;
	}

	protected void updateData(boolean isNeedInsertData) {
		// Requires a non-null mItem, since the path and the download URL both come from it.
		mLocalPath = generateLocalPth();
		File file = new File(mLocalPath) ;
		if (isNeedInsertData) {
			mItem.setChoosePrintState(mChoosePrintStyleValue);
			mItem.setChoosePrinterType(mChoosePrinterType);
			insertLocalPrintRecord(mItem);
		}
		// An earlier file with the same name is deleted so the download writes a fresh copy.
		if(file.exists()){
			file.delete();
		}
		Utils.downloadFile(mContext, mItem.getFileUrl(), mLocalPath, new DownloadListener() {
			@Override
			public void onStart(String url) {
				showAnimDialog(R.drawable.print_anim_dialog, "正在生成文档...");
				mAnimDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

						finish();

					}
				});
			}

			@Override
			public void onSuccess(String url) {
				// Stopping the dialog and starting the print are posted to the main thread because
				// both touch the UI.
				MyHandlerThread.postToMainThread(() -> {
					stopAnimDialogAnim();
					jumpPrintActivity();
				});
			}

			@Override
			public void onFailure(String url) {
				// On failure only the animation is stopped; the dialog stays until the user
				// dismisses it, which finishes the activity.
				stopAnimDialogAnim();
			}
		});
	}

	protected String getMapKey() {
		return mChoosePrinterType + "-" + mChoosePrintStyleValue ;
	}

	private ResultPrintRecord.PrintRecord.PrintItem getMapValue() {
		if(mPrintItemMap == null) {
			return null ;
		}
		return mPrintItemMap.get(getMapKey());
	}

	private void registerReceiver() {
		mPrintSettingValueReceiver = new PrintSettingValueBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dortevio.print_setting_value_change");
		registerReceiver(mPrintSettingValueReceiver, filter);
	}

	private class PrintSettingValueBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mChoosePrintStyleValue = Utils.getIntValueFromSharedPref(mContext,"print_style",
					2);
			mChoosePrintStyleValue = 5 ;
			mChoosePrinterType = intent.getIntExtra("printer_type",0);
			// mItem becomes whatever the map holds for the new key, null when nothing was stored
			// for it; updateData(false) then downloads again without inserting a record.
			mItem = getMapValue();
			updateData(false);
		}

	}

	private void openRender() throws IOException {
        File file = new File(mLocalPath);

        // A missing file is not an error here; the method returns and mDescriptor keeps its
        // previous value.
        if (!file.exists()) {
           return ;
        }

        mDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
	}

	private void jumpPrintActivity() {
		try {
			openRender();
			// Recomputing the path also refreshes mFileName through generateLocalFileName.
			mLocalPath = generateLocalPth();
			Utils.doPrint(mContext,mLocalPath,generateLocalFileName());

		} catch (IOException e) {
			Toast.makeText(mContext, "打开pdf失败！", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void insertLocalPrintRecord(ResultPrintRecord.PrintRecord.PrintItem printItem) {
		if(printItem == null){
			return ;
		}
		LocalPrintItem localPrintItem = new LocalPrintItem();
		// Only the item id, as text, and its status go into the local database.
		localPrintItem.setPrintid(String.valueOf(printItem.getId()));
		localPrintItem.setStatus(printItem.getStatus());
		DBUtil.getInstance(this).insertItem(localPrintItem);
	}
}
