/*
 * A file browser activity that lists storage volumes and folder contents and works in one of three
 * modes: plain browsing with copy, move, rename, delete and create, picking files to return to the
 * caller, or choosing a save path to return. onCreate reads the launch extras, inflates the layout
 * for the mode and registers a storage broadcast receiver. Registering runs
 * updateExternalStorageState, which calls getFileDir; getFileDir fills four parallel lists (names,
 * paths, size texts, selection flags) and installs a new FileListAdapter. File operations are
 * confirmed in dialogs and then run synchronously through initProcMsg and procMsg, which leave a
 * result code in m_filedealFlag for the caller to turn into a toast. curentTitle and lst_filePath
 * hold the folder on screen, and filenameBak carries the destination name into copyFile and
 * copyDir.
 */
package com.dortevio.application.filemanager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.knowledge.R;
import com.dortevio.system.HelpFactory;
import com.dortevio.system.NEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own long-click listener for the list rows and as the click listener for the
 * toolbar buttons, which onClick dispatches by view id.
 */
public  class FileExplorer extends ListActivity   implements AdapterView.OnItemLongClickListener, View.OnClickListener
{

	protected static final int MENU_HELP = 0x02;
	protected static final int MENU_ADD = Menu.FIRST;
    protected static final int MENU_EXIT = 0x03;
    protected static final int MENU_SELALL = 0x04;
    protected static final int MENU_RESELALL = 0x05;
    protected static final int MENU_STICK = 0x06;
    /**
     * Begins as the application context; onCreate swaps it for the context of a separate resource
     * package, and every string, string array, layout and drawable here is read through it.
     */
    private Context mResContext = null;
    /**
     * Character limit for names typed into the create dialog; the rename dialog raises it to the
     * current name's length when that name is longer.
     */
    public final int m_edtxt_maxlen = 30;
    public final int m_TimerDelay = 1;

    /**
     * Launching intent, kept so onCancelBtnClick can hand it back with RESULT_CANCELED; it is only
     * set in save and add modes.
     */
    public Intent interIntent;
    public Bundle  interBundle;
    /**
     * Full path chosen in save mode, returned to the caller under the key "strSaveName".
     */
    public String strSaveName;
    private CheckBox cb_open;
    private CheckBox cb_zoom;

    private TextView new_textView;
    private RadioGroup radioGroup;
    private RadioButton  rb_dir;
    private RadioButton  rb_file;
    private EditText myEditText;
    private View myView;
    private View m_FileView;
    private TextView path_edit;
	/**
	 * OK and Cancel are only looked up in add mode, so they stay null in the other modes;
	 * onKeyDown checks for that.
	 */
	private Button btn_ok;
	private Button btn_save;
	private Button btn_edit;
	private Button btn_cancel;
	
	/**
	 * Created by initProgressDialog and dismissed by the handler when it receives MSG_HANDLE_DONE,
	 * or MSG_HANDLE_BEGIN once no operation is running.
	 */
	private ProgressDialog  m_progressDialog=null;
    /**
     * Result code of the last file operation: 0 for success and 1 to 6 as in the MSG_HANDLE_RET_*
     * constants. Callers read it right after initProcMsg returns.
     */
    public int m_filedealFlag = 0;
    /**
     * initProcMsg sets this to true just before procMsg runs, and procMsg sets it back to false
     * when it ends; the handler keeps re-sending MSG_HANDLE_BEGIN while it is true.
     */
    public Boolean m_isThreadRuning = false;

    /**
     * items, paths, sizes and selects are parallel: index i in each one describes the same row.
     * getFileDir rebuilds all four together, and the adapter and click handlers index them by list
     * position.
     */
    private List<String> items = null;
    private List<String> paths = null;
    private List<String> sizes = null;
    private List<Boolean> selects;
    /**
     * Paths collected for the caller in add mode. onCreate may replace it with the caller's own
     * list from the "fileList" extra.
     */
    public List<String> fileList = null;
    /**
     * An empty value means no filtering; anything else is handed to FileExplorerFilter when a
     * folder is listed.
     */
    public String nameFilters = "";
    /**
     * Marker path for the virtual root that lists the storage volumes, not a folder that is read
     * from disk. onBackBtnClick compares the shown folder against it.
     */
    private String systemPath = "/storage/";
    /**
     * onCreate sets it to the virtual root, setDir may point it at a caller-supplied folder, and
     * updateExternalStorageState chooses the folder to show from it.
     */
    public String rootPath = "/storage/";
    private String systemInterRootPath = "/";
    private String systemExterRootPath = "/storage/extsd";
	/**
	 * getFileDir builds the volume list only when it is given exactly this string, trailing slash
	 * included.
	 */
	public static final String  SYSTEM_PATH="/storage/";
	public static final String INTERNAL_STORAGE_U = "/storage/sdcard";
	public static final String EXTERNAL_STORAGE_SD = "/storage/extsd";
	/**
	 * Not final: updateExternalStorageState overwrites it with the third storage volume's path,
	 * and since it is static every instance sees the change.
	 */
	public static String EXTERNAL_STORAGE_U = "/storage/usbhost";
	/**
	 * Copied from the static value once, when the object is created; updateExternalStorageState
	 * later sets it again or clears it.
	 */
	private String systemExterUaPath = EXTERNAL_STORAGE_U;
	private String systemExterUbPath = "/storage/usbhost";
	/**
	 * Holds the absolute path of the folder on screen, not the text shown as the title. getFileDir
	 * sets it last, and it is the paste target for copy and move.
	 */
	private String curentTitle = "";
    /**
     * Mode that decides the layout, the click behaviour and the result returned; onCreate reads it
     * once.
     */
    private eState eCurentState = eState.eNormalFlag;

    private int m_selItem = -1;
    private int id = 0;

	/**
	 * Registered by startWatchingExternalStorage and unregistered in onDestroy.
	 */
	public BroadcastReceiver m_ExternalStorageReceiver ;
	
	/**
	 * cpyFlag and moveFlag record which paste is pending after the long-press menu; picking copy
	 * or move clears the other one, and onStickBtnClick clears both after use.
	 */
	private boolean moveFlag = false;
	private boolean cpyFlag = false;
	/**
	 * Never reassigned in the code shown, so onItemLongClick ignores a long press on any row that
	 * is selected.
	 */
	private boolean mulFlag = true;	
	public  boolean selAllFlag = false;
	/**
	 * Passed to every FileListAdapter built in getFileDir; onCreate resets it to 0.
	 */
	private int isZoom = 0;
	/**
	 * Absolute path of the source remembered for a pending copy or move; onStickBtnClick empties
	 * it after pasting.
	 */
	public String cpy_filePath = "";
	/**
	 * Same value as curentTitle after each listing. Save mode and the create dialog use it as the
	 * parent folder of a new name.
	 */
	public String lst_filePath = "";
	/**
	 * Name given to the destination by copyFile and copyDir. copyDir overwrites it with each
	 * child's name while it recurses and then restores it from filenameOldBak.
	 */
	public String filenameBak = "";
	public String filenameOldBak = "";
	
    /**
     * procMsg receives only an operation id, so initProcMsg stores the source and destination here
     * for it to read.
     */
    public String oldDealFileDir = "";
    public String newDealFileDir = "";
	
    /**
	 * 权限相关
	 */
	public static final String AUTHORITY = "com.dortevio.pmc.provider";
	/**
	 * Base URI of the provider queried by hasRegist; CONTENT_URI adds the table segment.
	 */
	public static final Uri AUTHORITY_URI = Uri.parse("content://"+ AUTHORITY);
	public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "remotecontrol");
	
	/**
	 * Availability and writability flags for each volume. onCreate sets the internal pair and
	 * updateExternalStorageState sets the rest; getFileDir lists a volume at the virtual root only
	 * when its available flag is true.
	 */
	private boolean m_ExternalStorageAvailable = false;
	private boolean m_ExternalStorageWriteable = false;
	private boolean m_InternalStorageAvailable = false;
	private boolean m_InternalStorageWriteable = false;		
	private boolean m_ExternalUaAvailable = false;
	private boolean m_ExternalUaWriteable = false;
	private boolean m_ExternalUbAvailable = false;
	private boolean m_ExternalUbWriteable = false;	
	private boolean m_FirstInflag = true;
	/**
	 * True while the volume list is on screen. onItemLongClick then ignores long presses, so
	 * volume roots cannot be renamed, moved or deleted from there.
	 */
	private boolean m_isRootFlag = true;
	/**
	 * When false (from the "booleanSetMulsel" extra), setSelectItem clears every other row, so at
	 * most one file is selected.
	 */
	private boolean m_mulSelflag = true;
	/**
	 * Filled by getInternalSize and getExternalSize from FileUtil disk queries.
	 */
	private long m_InternalTotalSize = 0;
	private long m_ExternalTotalSize = 0;
	private long m_InternalAvaiSize = 0;
	private long m_ExternalAvaiSize = 0;
	
    /**
     * Created in onCreate on the main thread. It routes operation ids to procMsg and runs the
     * BEGIN/DONE progress messages.
     */
    private Handler m_Handler=null;
    /**
     * Rebuilt by initProcMsg for each operation; the handler removes it from the queue when a run
     * ends.
     */
    private Runnable m_runnable=null;
    /**
     * Semicolon-separated list of the extensions allowed in save mode, read from the "extension"
     * extra; mdefExtension is appended when the typed path has no dot.
     */
    private String mextension = "";
    private String mdefExtension = "";
    private StorageManager mStorageManager = null;

            
    /**
     * Operation ids used both as Message.what and as procMsg cases. Values 1 to 6 never equal
     * MSG_HANDLE_BEGIN (0) or MSG_HANDLE_DONE (7), so the handler passes them on to procMsg.
     */
    protected static final int DEALMSG_ID_COPYFILE = 1;
    protected static final int DEALMSG_ID_COPYDIR = 2;
    protected static final int DEALMSG_ID_MOVDIR = 3;
    protected static final int DEALMSG_ID_MOVFILE = 4;
    protected static final int DEALMSG_ID_DELFILE = 5;
    protected static final int DEALMSG_ID_DELDIR = 6;

        // 返回信息定义
    protected static final int MSG_HANDLE_RET_SUCCESS = 0;
    /**
     * These codes match the values copyFile, copyDir, moveFile, moveDir, delFile and delDir
     * return, and proctoastMessage uses them directly as indexes into its message array.
     */
    protected static final int MSG_HANDLE_RET_SRCNOTEXIST = 1;
    protected static final int MSG_HANDLE_RET_SRCREADONLY = 2;
    protected static final int MSG_HANDLE_RET_DSTREADONLY = 3;
    protected static final int MSG_HANDLE_RET_NOSPACE = 4;
    protected static final int MSG_HANDLE_RET_NAMEERRO = 5;
    protected static final int MSG_HANDLE_RET_FAIL = 6;
    protected static final int MSG_HANDLE_DONE = 7;
    
    /**
     * Shares the value 0 with MSG_HANDLE_RET_SUCCESS, but the two belong to different spaces:
     * message ids here and result codes there.
     */
    protected static final int MSG_HANDLE_BEGIN = 0;


    
	//对修改相关的数据库操作
	private void updateFileDB(File f)
	{
		String type = FileUtil.getMIMEType(f, true);
		
		Log.i("FileExplorer","updateFileDB type is "+type+" f path is "+f.getAbsolutePath());
		if( f != null && f.exists() )
		{
			// A folder is never scanned itself; the recursion below reaches each regular file
			// beneath it and sends one scan broadcast per file.
			if ( f.isDirectory() ) 
			{
				File[] files = f.listFiles();
				for (int i = 0; i < files.length; i++) 
				{
					if ( files[i].isDirectory() )
					{
						updateFileDB(files[i]);
					}
					else
					{
						Intent mpintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri
								.parse("file://" + files[i].getAbsolutePath()));
						mpintent.putExtra("flushandstop", false);
						sendBroadcast(mpintent);
					}
				}
			}
			else
			{
				Intent mpintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri
						.parse("file://" + f.getAbsolutePath()));
				mpintent.putExtra("flushandstop", false);
				sendBroadcast(mpintent);
			}
		}
	}
	
    //对删除相关的数据库操作
	private void deleteFileDB(File f)
	{
		// Clears media-store rows for f, or for every file under f when it is a folder, removing
		// the row whose _data column equals the file's absolute path. Only the path is used, so it
		// also works after the file is gone from disk.
		if ( f != null ) 
		{
			if ( f.isDirectory() ) 
			{
				File[] files = f.listFiles();
				for (int i = 0; i < files.length; i++) 
				{
					if ( files[i].isDirectory() )
					{
						deleteFileDB(files[i]);
					}
					else
					{
						String type = FileUtil.getMIMEType(files[i], true);
						Log.i("FileExplorer","deleteFileDB1 type is "+type+" f path is "+files[i].getAbsolutePath());
						//delete record in the media database
						String mWhereClause = "_data = ?";
						// Passing the path as a bound argument keeps quotes or other special
						// characters in file names from breaking the where clause.
						String[] whereArgs = new String[] { files[i].getAbsolutePath() };
						// The table is chosen from the MIME type, with the wildcard and bare forms
						// both accepted; any other type leaves the media store unchanged.
						if ( type.compareTo("audio/*") == 0 || type.compareTo("audio") == 0) 
						{
							getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mWhereClause, whereArgs);
							
						} else if ( type.compareTo("video/*") == 0 || type.compareTo("video") == 0) {
							getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mWhereClause, whereArgs);
							
						} else if ( type.compareTo("image/*") == 0  || type.compareTo("image") == 0) {
							getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mWhereClause, whereArgs);
						}
					}
				}			
			}
			else
			{
				// Same lookup as the loop above, used when f is a single file.
				String type = FileUtil.getMIMEType(f, true);
				Log.i("FileExplorer","deleteFileDB2 type is "+type+" f path is "+f.getAbsolutePath());
				
				String mWhereClause = "_data = ?";
				String[] whereArgs = new String[] { f.getAbsolutePath() };
				if ( type.compareTo("audio/*") == 0 || type.compareTo("audio") == 0) 
				{
					getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mWhereClause, whereArgs);
					
				} else if ( type.compareTo("video/*") == 0 || type.compareTo("video") == 0) {
					getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mWhereClause, whereArgs);
					
				} else if ( type.compareTo("image/*") == 0 || type.compareTo("image") == 0) {
					getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mWhereClause, whereArgs);
				}
			}
		}
	}
    

    /**
     * Shows a progress dialog and posts runnable on m_Handler after 10 ms, so m_Handler must
     * already have been created in onCreate.
     */
    private void initProgressDialog(Runnable runnable)
    {
    	Log.v("initProgressDialog", "initProgressDialog");
    	m_progressDialog = new ProgressDialog(this);
    	m_progressDialog.setMessage("Progress..");
    	
    	m_progressDialog.show();
    	
    	m_Handler.postDelayed(runnable, 10);
 
    }
    
    
    // ***** Now we register broadcast receivers to monitor the change of
    // external storage and deal with it properly ******//
	@Override
	protected void onDestroy() 
	{
		// Stop listening for changes to the external storage
		if ( m_ExternalStorageReceiver != null )
			unregisterReceiver(m_ExternalStorageReceiver);

		// super.onDestroy runs after the receiver is removed, so the receiver is never left
		// registered on a destroyed activity.
		super.onDestroy();
	}

    /**
     * onCreate reads the state once to inflate the layout and set up the mode, so a change only
     * has full effect if it is made before onCreate runs.
     */
    public void setFileExpState(eState estate)
    {
        eCurentState = estate;
    }

       

    /**
     * Leaves rootPath unchanged for an empty, missing or non-folder path; a null argument would
     * throw at the length check.
     */
    public void setDir(String dirStr){
        Log.i("FileExplorer","setDir "+dirStr);
        if (dirStr.length() <= 0)
            return;

        File file = new File(dirStr);

        if (!file.exists())
            return;

        if (!file.isDirectory())
            return;

        //default path
        rootPath = dirStr;
    }

    /**
     * An empty filter is ignored, so whatever filter was set before stays in effect.
     */
    public void setNameFilter(String nameFilter) {
        if (nameFilter.length() <= 0)
            return;

        nameFilters = nameFilter;
    }

    /**
     * Selects or clears only files and leaves folder rows untouched. Example: rows [dir, a.txt,
     * b.txt] with flag true end up with selects [false, true, true]. An empty list returns before
     * selAllFlag is changed.
     */
    public void setSelectAll(boolean flag) {

        int num = items.size();
        if (num <= 0)
            return;

        File file;

        selAllFlag = flag;
        for (int i = 0; i < num; i++) {
            file = new File(paths.get(i));
            if (!file.isDirectory())
            {
                //selected
                selects.set(i, selAllFlag);
            }
        }
        ((FileListAdapter)this.getListAdapter()).notifyDataSetChanged();
    }

    /**
     * In single-select mode every other row is cleared first, so selecting row 2 after row 0
     * leaves row 2 as the only selected row.
     */
    public void setSelectItem(int position,boolean flag) {

        if (!m_mulSelflag){
            int num = items.size();
            if (num <= 0)
                return;

            for (int i = 0; i < num; i++) {
                if (position != i){
                    //un-select
                    selects.set(i, false);
                }
            }
        }

        selects.set(position, flag);
        ((FileListAdapter)this.getListAdapter()).notifyDataSetChanged();
    }


    //// function for menu /////
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Log.v("onCreateOptionsMenu", "getFileDir");
        super.onCreateOptionsMenu(menu);
		return true; 
        }


    //菜单函数
    @Override
    public boolean onOptionsItemSelected(MenuItem Item)
    {
        super.onOptionsItemSelected(Item);
        return true; 
    }


    /**
     * stopWatchingExternalStorage does nothing here; the receiver is removed in onDestroy, which
     * finish leads to.
     */
    protected void exitFileExplore()
    {
        stopWatchingExternalStorage();
        finish();
    }
    protected void showHelp()
    {
        HelpFactory.help(this);
    }



    /*****back on kay events *****/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		Log.i( "filemanager", "filemanager" );
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if ( onBackBtnClick() )
                return true;
            else
                return super.onKeyDown(keyCode, event);
        }
        else if ( (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) )
        {
            if ( btn_ok == null || btn_cancel == null )
                return super.onKeyDown(keyCode, event);

            if ( btn_ok.isFocused() )
            {
                btn_cancel.requestFocus();
            }
            else
                btn_ok.requestFocus();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }




    /**
     * Returns true when back stayed inside the browser. At the virtual root, save and add modes
     * cancel with a result and normal mode returns false. A volume root goes up to the volume
     * list, and any other folder goes to its parent. Example: /storage/extsd/music goes to
     * /storage/extsd, and back from there shows the volume list.
     */
    public boolean onBackBtnClick() {

        String temp = curentTitle.toString();
        File file = new File(temp);
        // Leaving a folder resets select-all, so the next select-all press in the new folder
        // selects rather than clears.
        selAllFlag = false;
        if (temp.compareTo(systemPath) == 0) 
        {
			Log.i( "onBackBtnClick", "filemanager onback 1" );
            if ((eCurentState == eState.eSaveFlag)
                    || (eCurentState == eState.eAddFlag)) {
                onCancelBtnClick();
                
                return true;
            } else {
                 return false;
            }
        }

        if (temp.compareTo(systemInterRootPath) == 0 || temp.compareTo(systemExterRootPath)==0) 
        {
		Log.i( "onBackBtnClick", "filemanager onback 2" );
            getFileDir(systemPath);
            return true;
        }
	Log.i( "onBackBtnClick", "filemanager onback 3" );	

	// A parent of /mnt or /mnt/ is replaced by the file-system root, which getFileDir lists as an
	// ordinary folder because "/" is not the virtual-root marker.
	if( (file.getParent() != null) && (file.getParent().compareTo("/mnt") == 0 || file.getParent().compareTo("/mnt/") == 0) )
		getFileDir("/"); 
	else
         	getFileDir(file.getParent());

        return true;
    }




    //on cancel button clicked, finish activity
    public void onCancelBtnClick() {
        // Hands back the launching intent unchanged; in normal mode interIntent is still null.
        setResult(RESULT_CANCELED,interIntent);
        finish();
    }


    //// function for button ///////
    //on ok button clicked, collect the selected paths into filelist
    public void onOkBtnClick() {

        int num = items.size();
        if (num <= 0)
            return;

        for (int i = 0; i < num; i++) {

            if ( selects.get(i) == true) {
                fileList.add(paths.get(i).toString());
            }
        }
    }




	@Override
	public void onCreate(Bundle icicle) 
	{
	    System.out.println("base onCreate");				
		// The theme has to be set before super.onCreate and setContentView for the window to use
		// it.
		setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);				
		super.onCreate(icicle);
        StorageManager mStorageManager=(StorageManager) this.getSystemService(Context.STORAGE_SERVICE);
        // 全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The "extension" and "defextension" extras feed the extension checks in save mode and may
        // be absent (null).
        Bundle bundle = getIntent().getExtras();
        mextension = bundle.getString("extension");
        mdefExtension = bundle.getString("defextension");
		mResContext = FileExplorer.this.getApplicationContext(); 
		m_FirstInflag = true;
		
		// Created before any listing or file operation, since initProcMsg and initProgressDialog
		// post to it.
		m_Handler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				
				// DONE ends a run: the progress dialog is dismissed and any queued operation
				// runnable is dropped.
				if (msg.what == MSG_HANDLE_DONE) 
				{
					if(m_progressDialog != null)
					{
						m_progressDialog.dismiss();
					}
					
					m_Handler.removeCallbacks(m_runnable);					
				}
				else if (msg.what == MSG_HANDLE_BEGIN) 
				{
					// BEGIN polls: while an operation is marked running it re-sends itself, and
					// once procMsg clears the flag it dismisses the dialog and drops the runnable.
					if (m_isThreadRuning == false) 
					{
						if(m_progressDialog != null)
						{
							m_progressDialog.dismiss();
							
						}
						
						m_Handler.removeCallbacks(m_runnable);			
					} 
					else
					{
						
						Message message = new Message();
						message.what = MSG_HANDLE_BEGIN;
						// 发送信息
						if (m_Handler != null) 
						{
							m_Handler.sendMessage(message);
						}
						
					}
				} 
				else
				{
					// Any other id (the operation ids 1 to 6) runs the matching file operation on
					// the main thread.
					Log.v("handleMessage..msg.what", String.valueOf(msg.what) );
					procMsg(msg.what);
				}

			}
		};
		
		
		// If the resource package is missing, the stack trace is printed and mResContext stays the
		// application context, which then supplies every resource.
		try {
			mResContext = mResContext.createPackageContext("com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Each mode inflates its own layout from the resource context, so views such as the name
		// field exist only in the layout of their mode.
		switch (eCurentState) {
		case eNormalFlag:
			m_FileView = LayoutInflater.from(mResContext).inflate(R.id.BallScaleRippleMultiple, null);
			break;
		case eAddFlag:
			m_FileView = LayoutInflater.from(mResContext).inflate(R.id.BallPulse, null);
			break;
		case eSaveFlag:
			m_FileView = LayoutInflater.from(mResContext).inflate(R.id.BallZigZag, null);
			break;
		}

		

		setContentView(m_FileView);


		isZoom = 0; 

		// rootPath is set twice, and only the second value stays: it ends as the virtual root.
		// systemInterRootPath becomes the absolute form of the internal storage path.
		rootPath = INTERNAL_STORAGE_U;
		File rootfile = new File(INTERNAL_STORAGE_U);
		systemInterRootPath = rootfile.getAbsolutePath();
		rootPath = systemPath;
		m_InternalStorageAvailable = false;
		m_InternalStorageWriteable =false;
		// The internal volume counts as available only when it exists and is readable; writability
		// is tracked separately and is what updateExternalStorageState checks.
		if (rootfile.exists())
		{
			if(rootfile.canRead())
				m_InternalStorageAvailable = true;
			if(rootfile.canWrite())		
				m_InternalStorageWriteable = true;
		}

        // Save mode reads the start folder and name filter from the extras and wires the save
        // button to build and check the final path.
        if ( eCurentState == eState.eSaveFlag ) {
            interIntent = getIntent();
            interBundle = interIntent.getExtras();

            if (interBundle.containsKey("")) 
            {
                String dirStrTmp = interBundle.getString("");
                // A start folder of File.separator is turned into the virtual root, so asking for
                // the file-system root opens the volume list instead.
                if( dirStrTmp != null && dirStrTmp.equals( File.separator )  )
                    dirStrTmp = SYSTEM_PATH;

                setDir(dirStrTmp);
            }

            if (interBundle.containsKey("nameFilters")) {
                String strFilterTmp = interBundle.getString("nameFilters");
                setNameFilter(strFilterTmp);
            }

            // Name field for the file to save; long-press is turned off, and the field is
            // prefilled with a default name from the resource context.
            path_edit = (EditText)m_FileView.findViewById(R.dimen.custom_fill_math_y);
            path_edit.setLongClickable ( false);
	
            String defaultname=mResContext.getResources().getString(2131361823);
            path_edit.setText(defaultname.subSequence(0, defaultname.length()));
            btn_save = (Button) m_FileView.findViewById(R.dimen.design_fab_elevation);
	
            // Builds the path as shown folder + "/" + typed name, rejects names with forbidden
            // characters and existing files, checks the extension, and on success finishes with
            // RESULT_OK and "strSaveName".
            View.OnClickListener listener_save = new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    String temp=lst_filePath;
                    if (!lst_filePath.endsWith("/"))
                    {
                        temp +="/";
                    }
                    String inputName = path_edit.getText().toString();
		   		
                    if ((!filenameValidate(inputName)))
                    {
                        String codeStr=FileExplorer.this.mResContext.getResources().getString(2131361862);
        			codeStr+="\n/\\.*Ⅰ<>:?\"'"; 
                        Toast.makeText( FileExplorer.this, codeStr, Toast.LENGTH_SHORT).show();
                        return;
                    }		   	
                    temp += inputName;
                    String ex ="";

                    // The last dot is searched in the whole path, not just the name, so a dot in a
                    // folder name counts. Example: /storage/a.b/report gives ".b/report", and no
                    // default extension is added.
                    int start = temp.lastIndexOf(".");
                    if(start>=0)
                        ex = temp.substring( start);
                    // With no dot at all, mdefExtension is appended. Example: folder
                    // /storage/extsd, input report, default ".txt" gives
                    // /storage/extsd/report.txt.
                    if(ex ==null || ex.compareTo("")==0)
                    {
				    			Log.i("FileExplorer","ex is "+ex+" mdefExtension is "+mdefExtension);
                        if(mdefExtension!=null)
                        temp +=mdefExtension;
                    }
		    	
				Log.i("FileExplorer","temp is "+temp);	
                    File file = new File(temp);
                    // Saving never overwrites: an existing path only shows a toast, and the dialog
                    // stays open.
                    if( file.exists())
                    {
                        Toast.makeText(FileExplorer.this, FileExplorer.this.mResContext.getResources().getString(2131361863), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        start = temp.lastIndexOf(".");
                        ex = (start >= 0) ? temp.substring( start) : "";
                        // With an extension list such as ".txt;.log", the path's extension is
                        // compared case-insensitively with each trimmed entry, so "Report.TXT"
                        // matches ".txt".
                        if (mextension != null && mextension.compareTo("") != 0)
                        {
						Log.i("FileExplorer","mextension is "+mextension);						
                            String[] s = mextension.split( ";" );
                            if ( !temp.contains( "."))
                            {
                                Toast.makeText(FileExplorer.this, FileExplorer.this.mResContext.getResources().getString(2131361880), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
						Log.i("FileExplorer","ex is "+ex);							
                                boolean isOk = false;
                                if (s != null && s.length > 0)
                                {
							Log.i("FileExplorer","s.length is "+s.length);										
                                    for (int i = 0; i < s.length; i++)
                                    {
							Log.i("FileExplorer","ex.toLowerCase() is "+ex.toLowerCase()+" s[i].toLowerCase().trim() is "+s[i].toLowerCase().trim());									
                                        if (ex.toLowerCase().compareTo(s[i].toLowerCase().trim()) == 0)
                                        {
									Log.i("FileExplorer","isOk");										
                                            isOk = true;
                                            break;
                                        }
                                    }
                                }
                                else if (ex.toLowerCase().compareTo(mextension.toLowerCase().trim()) == 0)
                                {
							Log.i("FileExplorer","isOk 2");										
                                    isOk = true;
                                }
                                if (isOk)
                                {
                                    strSaveName = temp;
                                    Intent intent =new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("strSaveName", strSaveName);
                                    intent.putExtras(bundle);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                                else
                                {
                                    Toast.makeText(FileExplorer.this, FileExplorer.this.mResContext.getResources().getString(2131361880), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else if ( temp.contains( "."))
                        {
                            strSaveName = temp;
                            Intent intent =new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("strSaveName", strSaveName);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        else
                        {
                            Toast.makeText(FileExplorer.this, FileExplorer.this.mResContext.getResources().getString(2131361880), Toast.LENGTH_SHORT).show();
                        }
                    }
				  	
                }
			
            };
            btn_save.setOnClickListener(listener_save);
        }
        else if ( eCurentState == eState.eAddFlag ) 
        {
            // Add mode starts with an empty list, which the caller's "fileList" extra may replace;
            // "booleanSetMulsel" chooses single or multiple selection.
            fileList = new ArrayList<String>();
            interIntent = getIntent();
            interBundle = interIntent.getExtras();

            if (interBundle.containsKey("")) 
            {
                String dirStrTmp = interBundle.getString("");
					Log.v("dirStrTmp", dirStrTmp );
                if( dirStrTmp != null && dirStrTmp.equals( File.separator )  )
                    dirStrTmp = SYSTEM_PATH;

                setDir(dirStrTmp);
            }

            if (interBundle.containsKey("nameFilters")) {
                String strFilterTmp = interBundle.getString("nameFilters");
                setNameFilter(strFilterTmp);
            }
            
            if (interBundle.containsKey("fileList")) {
                fileList = interBundle.getStringArrayList("fileList");
            }
            
            if (interBundle.containsKey("booleanSetMulsel")) {
                m_mulSelflag= interBundle.getBoolean("booleanSetMulsel");
            }

            btn_ok = (Button) m_FileView.findViewById(R.dimen.countpic_typebtn_w);
            View.OnClickListener listener_okBtn = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onOkBtnClick();

                    // An empty selection shows a toast and keeps the activity open rather than
                    // returning an empty result.
                    if (fileList.isEmpty()) 
                    {
                        Toast.makeText(FileExplorer.this, FileExplorer.this.mResContext.getResources().getString(2131361866),Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle bundle =new Bundle();

                    if (!fileList.isEmpty()) 
                    {
                        bundle.putStringArrayList("fileList", (ArrayList<String>)fileList);
                    }

                    intent.putExtras(bundle); 

                    setResult(RESULT_OK, intent);

                    finish();
                }
            
            };
            btn_ok.setOnClickListener(listener_okBtn);
            btn_cancel = (Button) m_FileView.findViewById(io.noties.markwon.R.dimen.abc_disabled_alpha_material_light);
            View.OnClickListener listener_cancelBtn = new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    onCancelBtnClick();
                }

            };
            btn_cancel.setOnClickListener(listener_cancelBtn);
        }

        // The long-press listener is attached in every mode; onItemLongClick itself ignores long
        // presses in save mode.
        getListView().setOnItemLongClickListener(this);

		Log.v("oncreate","33");
		// Both buttons are made focusable so the D-pad handling in onKeyDown can move focus
		// between them.
		if ( btn_ok != null )
		{
			btn_ok.setFocusable(true);
		}
		if (btn_cancel != null )
		{          
			btn_cancel.setFocusable(true);
		}

		// Registered last because registering runs the first listing, which needs mResContext, the
		// handler and, in save mode, path_edit to be ready.
		startWatchingExternalStorage();

	}



    /**
     * Each press reverses the current select-all state.
     */
    protected void onSelallBtnClick() {

        setSelectAll(!selAllFlag);
    }

    /**
     * Pastes the remembered source into the shown folder by copy or move. Both flags and the
     * source path are cleared right after the confirm dialog is opened; the dialog keeps its own
     * reference to the source, so clearing them does not affect it.
     */
    protected void onStickBtnClick() {

	
        if (cpyFlag && cpy_filePath.length()>0) {
            File file = new File(cpy_filePath);
		copyFileOrDir(file);
            cpyFlag = false;
	    }
	    else if (moveFlag && cpy_filePath.length()>0)  {

            File file = new File(cpy_filePath);
            moveFileOrDir(file);
            moveFlag = false;
        }
        else
        {
            moveFlag = false;
            cpyFlag = false;
        }

        cpy_filePath = "";
    }

	      

//list item  when clicked, get path and to compare is file or directory

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {


        // In add mode every row click empties fileList, so onOkBtnClick later collects only the
        // rows selected at that moment.
        if (eCurentState == eState.eAddFlag)
        {
            selAllFlag = false;
            if (!fileList.isEmpty()) 
            {
                fileList.clear();
            }
        }
        File file = new File(paths.get(position));
        // Normal mode opens files and enters folders. The other modes enter folders too, but a
        // file click toggles its selection in add mode or fills the name field in save mode.
        if (eCurentState==eState.eNormalFlag)
        {
            fileOrDirHandle(file,"short");
        }
        else
        {
            if (file.isDirectory())
            {
                //folder clicked
                fileOrDirHandle(file,"short");
            }
            else
            {
                //文件    //file clicked
                if (eCurentState == eState.eAddFlag)
                {
                    //multi selection check/uncheck the item
                    Boolean flag = selects.get(position);
                    setSelectItem(position, !flag);

                } else {
                    //eSaveFlag state: put the clicked file name into the name field
                    path_edit = (EditText) m_FileView.findViewById(R.dimen.custom_fill_math_y);
                    // Only the part after the last slash goes into the name field. Example:
                    // /storage/extsd/a.txt gives a.txt.
                    String tmpstr = paths.get(position);
                    int pos = tmpstr.lastIndexOf("/");
                    if (pos != -1)
                    {
                        tmpstr = tmpstr.substring(pos+1);
                    }

                    path_edit.setText(tmpstr, TextView.BufferType.EDITABLE);
                 }
            }

        }


    }


    public void setNoTitle() {
		// A window feature must be requested before setContentView, so this only takes effect when
		// called before onCreate sets the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}


	//list item long clicked, get path and to compare is file or directory
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {

	 // Ignored in save mode, on selected rows and at the virtual root. Returning true consumes the
	 // press, so no row click follows.
	 if ((mulFlag && (selects.get(position) == true)) || eCurentState == eState.eSaveFlag)
                return true;

	   // As with a short click, add mode clears selections collected so far before the press is
	   // handled.
	   if (eCurentState == eState.eAddFlag) 
	   {
                selAllFlag = false;
                if (!fileList.isEmpty()) 
                {
                    fileList.clear();
                }
            }

            if(this.m_isRootFlag)
            	return true;
		
		File file = new File(paths.get(position));

		fileOrDirHandle(file,"long");

		return true;
	}


	/**
	 * Changes the dialog's window attributes and returns them; the caller applies them with
	 * setAttributes, as fileOrDirHandle does after show.
	 */
	public static WindowManager.LayoutParams setAlertDialogPosition(AlertDialog dialog, int x,int y,int w,int h) 
	{
		WindowManager.LayoutParams lp =dialog.getWindow().getAttributes();
		lp.x = x;// 新位置X坐标
		lp.y = y;// 新位置Y坐标
		lp.width = w;// 宽度
		lp.height = h;// 高度
		return lp;
	}


    //short / long click folder handle
    private void fileOrDirHandle(final File file, String flag)
    {
        DialogInterface.OnClickListener listener_list = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichItem) 
            {
                // the list outside normal state only has the edit and delete entries
                int which = whichItem;
                // Outside normal mode the menu only holds rename and delete, so indexes are
                // shifted by 2 to line up with the full menu: item 0 becomes 2 (rename) and item 1
                // becomes 3 (delete).
                if (eCurentState != eState.eNormalFlag) 
                {
                    which = which + 2;
                }

                // Copy and move only remember the source path and the pending mode; nothing is
                // copied until the paste button runs onStickBtnClick.
                if (which == 0) 
                {
                    if (eCurentState != eState.eNormalFlag) 
                    {
                        return;
                    }
                    cpy_filePath = file.getAbsolutePath();
                    cpyFlag = true;
                    moveFlag = false;
                    
                } 
                else if (which ==1) 
                {
                    if (eCurentState != eState.eNormalFlag) 
                    {
                        return;
                    }
                    cpy_filePath = file.getAbsolutePath();
                    cpyFlag = false;
                    moveFlag = true;
                } 
                else if (which == 2) 
                {
                    //edit
                    modifyFileOrDir(file);
                } 
                else if (which == 3) 
                {
                    //delete
                    delFileOrDir(file);
                }
            }
        };

        if (flag.equals("long")) 
        {
            String[] list_filename;

            // The menu list depends on the mode and on whether a copy or move is waiting to be
            // pasted.
            if (eCurentState != eState.eNormalFlag)
            {
                list_filename = mResContext.getResources().getStringArray(com.google.android.material.R.animator.mtrl_btn_unelevated_state_list_anim);
            } else if (cpyFlag || moveFlag){
                list_filename = mResContext.getResources().getStringArray(com.google.android.material.R.animator.mtrl_chip_state_list_anim);
            }else {
                list_filename = mResContext.getResources().getStringArray(com.google.android.material.R.animator.mtrl_btn_state_list_anim);
            }

            AlertDialog alertDialog = new AlertDialog.Builder
                    (new ContextThemeWrapper(this, io.noties.markwon.R.interpolator.btn_checkbox_checked_mtrl_animation_interpolator_0))
                    .setTitle(file.getName())
                    .setItems(list_filename, listener_list)
                    .setIcon(mResContext.getResources().getDrawable(R.color.button_focus))
                    .setPositiveButton(mResContext.getResources().getString(2131361828), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).create();

            alertDialog.show();
            // The position is applied after show, once the dialog window exists: offset 20,150
            // with a size of 500 by 400 pixels.
            alertDialog.getWindow().setAttributes(setAlertDialogPosition(alertDialog, 20, 150, 500, 400));
            
        } 
        else 
        {
            if ( file.isDirectory()) 
            {
                //short click a folder
                getFileDir(file.getPath());
            } 
            else
            {
                openFile(file);
            }
        }
    }

	


    /**
     *
     * Initialize the external or internal storage state information
     *
     */
    public void updateExternalStorageState() 
    {
	Log.i("FileExplorer","updateExternalStorageState");
        String state = NEnvironment.getInternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) 
        {
            // We can read and write the media
            m_ExternalStorageWriteable = true;
            m_ExternalStorageAvailable = true;
	        File externalfile = new File(EXTERNAL_STORAGE_SD); 
	        systemExterRootPath  = externalfile.getAbsolutePath();
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
        {
            // We can only read the media
            m_ExternalStorageAvailable = true;
            m_ExternalStorageWriteable = false;
	        File externalfile = new File(EXTERNAL_STORAGE_SD); 
	        systemExterRootPath = externalfile.getAbsolutePath();
        }
        else 
        {
            // Something else is wrong. It may be one of many other
            // states, but all we need to know is we can neither read nor write
            m_ExternalStorageWriteable = false;
            m_ExternalStorageAvailable = false;
			systemExterRootPath = "" ;
        }

		state = Environment.getExternalStorageState(new File(EXTERNAL_STORAGE_U));
		StorageManager storageManager =(StorageManager) getSystemService(Context.STORAGE_SERVICE);
		StorageVolume[] volumes = storageManager.getVolumeList();
		// When the storage manager reports at least three volumes, the third one's state and path
		// replace the values for the first USB volume, and the static path field is updated with
		// it.
		if (volumes!=null && volumes.length >=3) {
		    state=volumes[2].getState();
		    EXTERNAL_STORAGE_U=volumes[2].getPath();
        }
		System.out.println("U盘状态"+state);
        if (Environment.MEDIA_MOUNTED.equals(state)) 
        {
            // We can read and write the media
            m_ExternalUaWriteable = true;
            m_ExternalUaAvailable = true;
	        File externalfile = new File(EXTERNAL_STORAGE_U); 
	        systemExterUaPath  = externalfile.getAbsolutePath();
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
        {
            // We can only read the media
            m_ExternalUaAvailable = true;
            m_ExternalUaWriteable = false;
	        File externalfile = new File(EXTERNAL_STORAGE_U); 
	        systemExterUaPath = externalfile.getAbsolutePath();
        }
        else 
        {
            // Something else is wrong. It may be one of many other
            // states, but all we need to know is we can neither read nor write
            m_ExternalUaWriteable = false;
            m_ExternalUaAvailable = false;
		systemExterUaPath = "" ;
        }

	   state = Environment.getExternalStorageState(new File("/mnt/usbhost2"));
        if (Environment.MEDIA_MOUNTED.equals(state)) 
        {
            // We can read and write the media
            m_ExternalUbWriteable = true;
            m_ExternalUbAvailable = true;
	        File externalfile = new File("/mnt/usbhost2"); 
	        systemExterUbPath  = externalfile.getAbsolutePath();
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
        {
            // We can only read the media
            m_ExternalUbAvailable = true;
            m_ExternalUbWriteable = false;
	        File externalfile = new File("/mnt/usbhost2"); 
	        systemExterUbPath = externalfile.getAbsolutePath();
        }
        else 
        {
            // Something else is wrong. It may be one of many other
            // states, but all we need to know is we can neither read nor write
            m_ExternalUbWriteable = false;
            m_ExternalUbAvailable = false;
		systemExterUbPath = "" ;
        }


         // rootPath is shown only when it lies under a volume that has just become unavailable and
         // that volume is not the SD card or internal storage; in every other case the volume list
         // is shown.
         if( (rootPath.startsWith(systemExterRootPath) && !m_ExternalStorageAvailable) || (rootPath.startsWith(systemInterRootPath)&& !m_InternalStorageWriteable) ||
         	(rootPath.startsWith(systemExterUaPath)  && !m_ExternalUaAvailable) || (rootPath.startsWith( systemExterUbPath) && !m_ExternalUbAvailable)    )
         {
         		Log.i("FileExplorer","rootPath is "+rootPath+" systemExterRootPath is "+systemExterRootPath);
		if ((rootPath.startsWith("/storage/extsd")&&!m_ExternalStorageAvailable)|| (rootPath.startsWith(systemInterRootPath)&&!m_InternalStorageWriteable ))
		{
         		Log.i("FileExplorer","updateExternalStorageState 1");
		   getFileDir(systemPath);
		}
		else
		{
                   Log.i("FileExplorer","updateExternalStorageState 2");
		   getFileDir(rootPath);
		}
         }
        else
        {
                   Log.i("FileExplorer","updateExternalStorageState 3");
		   getFileDir(systemPath);
        }

        // Cleared after the first refresh; onCreate sets it back to true.
        m_FirstInflag = false;
    }

    
    /**
     * Registers for mount, unmount, share, removal and bad-removal broadcasts, then does the first
     * refresh at once. Each broadcast refreshes the volume state and lists the folder that was on
     * screen again.
     */
    void startWatchingExternalStorage()
    {
        m_ExternalStorageReceiver = new BroadcastReceiver() 
        {

            @Override
            public void onReceive(Context context, Intent intent) 
            {
            	    String actionStr = intent.getAction();
            	    Log.v("actionStr", actionStr);
	           if (actionStr.equals( Intent.ACTION_MEDIA_SHARED)||actionStr.equals(Intent.ACTION_MEDIA_REMOVED) || actionStr.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) 
	           {
	           	
                        // The shown folder is saved before the refresh, because
                        // updateExternalStorageState lists another folder and overwrites
                        // curentTitle.
                        String filepath = curentTitle;
                        updateExternalStorageState();
			// After a removal, folders under this path are not listed again, so the refresh's own
			// choice of folder stays on screen.
			if(! filepath.startsWith("/storage/sdcard/tflash") )
			{
	                        getFileDir(filepath);
			}
		   }
		   else
		   {

	                Log.i( "test", "Storage: "+intent.getData());

	                String filepath = curentTitle;
	                updateExternalStorageState();
	                getFileDir(filepath);
		   }

          }
      };


      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
      filter.addAction(Intent.ACTION_MEDIA_SHARED);
      filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
      filter.addAction(Intent.ACTION_MEDIA_REMOVED);
      filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
      // Media broadcasts carry a file URI, so the filter has to name the file scheme or none of
      // these actions would match.
      filter.addDataScheme("file");
      registerReceiver(m_ExternalStorageReceiver, filter);
      updateExternalStorageState();
    }
    
    void stopWatchingExternalStorage()
    {
    }

    /**
     * get file/dir under dir
     */
    public void getFileDir(String filePath)
    {
        Log.i("FileExplorer","getFileDir "+filePath);
        items = new ArrayList<String>();
        paths = new ArrayList<String>();
        sizes = new ArrayList<String>();
        selects = new ArrayList<Boolean>();
        File f = new File(filePath);

        File[] files;

        String title = "";
        Boolean b=false;
        Boolean isPathFlag = false;
	
        // Only the exact virtual-root string leads here; "/storage" without the trailing slash is
        // listed as a real folder.
        if(SYSTEM_PATH.compareTo(filePath) == 0)
        {
       	 m_isRootFlag = true;
			
		 if(m_InternalStorageAvailable)
		 {
         			 items.add(systemInterRootPath);
            		     paths.add(systemInterRootPath);
                		 sizes.add("");
                     	        selects.add(b);
		 }
		// Set at the virtual root whether or not any volume was added; it tells the adapter that
		// the rows are volume roots.
		isPathFlag = true;
	   if(m_ExternalStorageAvailable)
       		 {
         			 items.add(systemExterRootPath);
            		     paths.add(systemExterRootPath);
                		 sizes.add("");
                     	        selects.add(b);
		 }
			isPathFlag = true;
	   if(m_ExternalUaAvailable)
       		 {
       		 	    Log.i("FileExplorer","m_ExternalUaAvailable");
         			 items.add(systemExterUaPath);
            		     paths.add(systemExterUaPath);
                		 sizes.add("");
                     	        selects.add(b);
		 }
			isPathFlag = true;
	   if(m_ExternalUbAvailable)
	   {
       		 	  Log.i("FileExplorer","m_ExternalUbAvailable");
         			 items.add(systemExterUbPath);
            		     paths.add(systemExterUbPath);
                		 sizes.add("");
                     	        selects.add(b);
	   }
	   	isPathFlag = true;
				
        	title =   mResContext.getResources().getString(2131361848);

				// At the virtual root there is no folder to save into, so the name field is
				// disabled there and enabled again in any real folder.
				if(eCurentState == eState.eSaveFlag)
				{	
			            path_edit.setEnabled(false);
				}

        }
        else
        {
           f.list();
				if(eCurentState == eState.eSaveFlag)
				{	
			            path_edit.setEnabled(true);
				}
				
        	m_isRootFlag = false;
            if (nameFilters.length() > 0)
            {
               FileExplorerFilter filter =  new FileExplorerFilter(nameFilters);
               files = f.listFiles(filter);
            }
            else
            {
               files = f.listFiles();
            }

            // listFiles returns null for an unreadable or missing folder, and the folder then
            // shows an empty list.
            if ( files != null)
            {

			 // Two passes put folders before files, each keeping listFiles order. Example: [b.txt,
			 // music, a.txt] shows music, b.txt, a.txt.
			 for (int i = 0; i < files.length; i++)
            				 {

                				File file = files[i];

		                if (file.isDirectory())
		                {
		                    items.add(file.getName());
		                    paths.add(file.getPath());
		                    sizes.add("");
		                    selects.add(b);
		                }

            			}

            		for (int i = 0; i < files.length; i++)
            		{

                				File file = files[i];

		                if ( file.isFile())
		                {
		                    items.add(file.getName());
		                    paths.add(file.getPath());
				    		// Files get a size text from FileUtil, while folder rows keep an empty
				    		// string.
				    		String strLenMsg = FileUtil.fileSizeMsg(file);
				    
		                    sizes.add(strLenMsg);
		                    selects.add(b);
		                }

            			}
            }
			String titleUsb = mResContext.getResources().getString(2131361833);
			String titleSd = mResContext.getResources().getString(2131361831);
			String titleUa = mResContext.getResources().getString(2131361835);
			String titleUb = mResContext.getResources().getString(2131361836);
	
			Log.i("FileExplorer","filePath is "+filePath+" systemInterRootPath is "+systemInterRootPath+" systemExterRootPath is "+systemExterRootPath);
			// The two scsi paths sit under the internal storage path, so they are tested first.
			// Example: /storage/sdcard/scsi_sda1/x gives the first USB label followed by /x. A
			// path that matches none of the prefixes gets an empty title.
			if( filePath.startsWith( EXTERNAL_STORAGE_SD))
			{
               	 Log.i("getFile","filePath.startsWith(systemExterRootPath) systemExterRootPath is "+systemExterRootPath);
               	 title = titleSd+filePath.substring(EXTERNAL_STORAGE_SD.length());
			}
			else if(filePath.startsWith("/storage/sdcard/scsi_sda1"))
			{
               
			title = titleUa + filePath.substring("/storage/sdcard/scsi_sda1".length());
			
			}
			else if(filePath.startsWith("/storage/sdcard/scsi_sdb1"))
			{
               
			title = titleUb + filePath.substring("/storage/sdcard/scsi_sdb1".length());
			
			}
			else if( filePath.startsWith( INTERNAL_STORAGE_U))
			{
               Log.i("getFile","filePath.startsWith(systemInterRootPath) systemInterRootPath is "+systemInterRootPath);
					
	            title = titleUsb+filePath.substring(INTERNAL_STORAGE_U.length());
			}	
        }
			
			// 1 in add mode and 0 otherwise; it is the last argument of the adapter.
			int flag = 0;

		   if ( eCurentState == eState.eAddFlag )
			{	
				flag = 1;
			}
			

            setTitle(title.subSequence(0, title.length()));
            setListAdapter(new FileListAdapter(this, isPathFlag, this.systemInterRootPath, this.systemExterRootPath, items, paths, sizes, selects, isZoom,flag));

            // Both fields are updated only after the adapter is set, so back, paste and save use
            // the folder now on screen.
            lst_filePath = filePath;
			curentTitle = filePath;

    }
    /**
     * Turns a path into a label for dialog messages by replacing the internal or SD root with its
     * name; any other path gives an empty string.
     */
    private String procName(String filePath)
    {
		String title = "";
		String titleUsb = mResContext.getResources().getString(2131361833);
		String titleSd = mResContext.getResources().getString(2131361831);
		Log.i("FileExplorer","procName filePath is "+filePath+" systemInterRootPath is "+systemInterRootPath+" systemExterRootPath is "+systemExterRootPath);
		if( filePath.startsWith(systemInterRootPath))
		{
               title = titleUsb+filePath.substring(systemInterRootPath.length());
		}
		else if( filePath.startsWith(systemExterRootPath))
		{
               title = titleSd+filePath.substring(systemExterRootPath.length());
		}

		return title;

    }

    //create new dir or file
    private void newDirOrFile()
    {

        AlertDialog nameDialog = new AlertDialog.Builder
                (new ContextThemeWrapper(this, io.noties.markwon.R.interpolator.btn_checkbox_checked_mtrl_animation_interpolator_0))
                .create();
        LayoutInflater factory = LayoutInflater.from(this);

        myView = factory.inflate(mResContext.getResources().getLayout(R.id.BallScaleRipple), null);

        new_textView = (TextView) myView.findViewById(R.dimen.checkpwd_padding);
        rb_dir = (RadioButton)myView.findViewById(R.dimen.checkpwd_subtitle_top);
        rb_file = (RadioButton)myView.findViewById(R.id.new_file);
        radioGroup =(RadioGroup)myView.findViewById(R.dimen.check_error_point_width);
        myEditText = (EditText)myView.findViewById(R.dimen.check_error_point_diff_width);
        // Typed names are limited to m_edtxt_maxlen characters.
        myEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(m_edtxt_maxlen) });

        nameDialog.setView(myView);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_file.getId()) {

                    new_textView.setText(mResContext.getResources().getString(2131361822));
                } else if (checkedId == rb_dir.getId()) {

                    new_textView.setText(mResContext.getResources().getString(2131361821));
                }

            }
        });

        nameDialog.setButton(mResContext.getResources().getString(2131361842), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                int checkedId = radioGroup
                        .getCheckedRadioButtonId();
                final String newName = myEditText.getText().toString();
                // Joined with "/" even when the shown folder already ends with one; File collapses
                // the double slash.
                final String newPath = lst_filePath + "/" + newName;
                final File f_new = new File(newPath);

                // 包含以下字符都不合法
                if ((!filenameValidate(newName)))
                {
                    String codeStr=FileExplorer.this.mResContext.getResources().getString(2131361862);
					codeStr+="\n/\\.*Ⅰ<>:?\"'"; 

                    Toast.makeText( FileExplorer.this, codeStr, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The existence check happens before the confirm dialog, so an existing name never
                // reaches the create step.
                if (f_new.exists())
                {

                       Toast.makeText( FileExplorer.this,
                               FileExplorer.this.mResContext.getResources().getString(2131361882)+"'"+newName+"'"+
                               FileExplorer.this.mResContext.getResources().getString(2131361881),
                                    Toast.LENGTH_LONG).show();
                }
                else
                {

                        AlertDialog.Builder builder = new AlertDialog.Builder
                                (new ContextThemeWrapper(FileExplorer.this, io.noties.markwon.R.interpolator.btn_checkbox_checked_mtrl_animation_interpolator_0))
                                .setTitle(FileExplorer.this.mResContext.getResources().getString(2131361852)).setIcon(FileExplorer.this.mResContext.getResources().getDrawable(R.color.base_pro_ask_test16)
                                );
                        builder.setMessage(FileExplorer.this.mResContext.getResources().getString(2131361838)+
								((checkedId == rb_dir.getId()) ?
										FileExplorer.this.mResContext.getResources().getString(2131361818)
										:FileExplorer.this.mResContext.getResources().getString(2131361820))
								+"'"+newName+"'"+FileExplorer.this.mResContext.getResources().getString(2131361858));
                        builder.setPositiveButton(FileExplorer.this.mResContext.getResources().getString(2131361842),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {
                                        // The radio choice is read when the first OK is pressed.
                                        // Any choice other than the folder button, including none
                                        // at all (-1), creates a file.
                                        if(checkedId == rb_dir.getId())
                                        {
				if(!FileUtil.checkDirPath(newPath))
				{
				Toast.makeText(FileExplorer.this,
            	FileExplorer.this.mResContext.getResources().getString(2131361879),
										Toast.LENGTH_SHORT).show();
				}
				else
				{
                                            if (f_new.mkdirs()) {
                                                Toast.makeText(FileExplorer.this,
										FileExplorer.this.mResContext.getResources().getString(2131361855),
										Toast.LENGTH_SHORT).show();
                                                // The parent of the new item is the shown folder, so
                                                // it is listed again with the new row.
                                                getFileDir(f_new.getParent());
	                                            } else
	                                            {
	                                                Toast.makeText(FileExplorer.this,
											FileExplorer.this.mResContext.getResources().getString(2131361860),
											Toast.LENGTH_SHORT).show();
	                                            }
				}
                                        }
                                        else
                                        {
				if(!FileUtil.checkFilePath(newPath))
				{
				Toast.makeText(FileExplorer.this,
            	FileExplorer.this.mResContext.getResources().getString(2131361879),
										Toast.LENGTH_SHORT).show();
				}
				else
				{
                                            if (newFile(f_new)) {
										Toast.makeText(FileExplorer.this,
										FileExplorer.this.mResContext.getResources().getString(2131361855),
										Toast.LENGTH_SHORT).show();
                                                getFileDir(f_new.getParent());
                                            } else
                                            {
                                                Toast.makeText(FileExplorer.this,
											FileExplorer.this.mResContext.getResources().getString(2131361860),
											Toast.LENGTH_SHORT).show();
                                            }
				}
                                        }
                                    }
                                })
                                .setNegativeButton(FileExplorer.this.mResContext.getResources().getString(2131361828),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                            }
                                        })
                                .show();
                    }
            }
        });
        nameDialog.setButton2( mResContext.getResources().getString(2131361828),
                new DialogInterface.OnClickListener() 
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });

        nameDialog.show();
    }

    /**
     * Rejects a name that contains any of ten characters: / \ | < > : * " ' ?. Dots are allowed,
     * so a.txt and .x pass, and an empty name passes too.
     */
    private Boolean filenameValidate( String filename )
    {
        Boolean  valid = true;
        if (filename.contains( "/" )
                || filename.contains( "\\" )
                || filename.contains( "|" )
                || filename.contains( "<" )
                || filename.contains( ">" )
                || filename.contains( ":" )
                || filename.contains( "*" )
                || filename.contains( "\"" )
                || filename.contains( "'" )
                || filename.contains( "?" ))
            valid = false;
        return valid;
    }

    //file or dir renamed
    //f : src
    private void modifyFileOrDir(File f)
    {

		final File f_old = f;

        LinearLayout myViewLayou =new LinearLayout(mResContext);
        LinearLayout mytextLayou = new LinearLayout(mResContext);
        mytextLayou.setGravity(Gravity.CENTER_VERTICAL);
        mytextLayou.setOrientation( LinearLayout.HORIZONTAL);
        ImageView img=new ImageView(mResContext);
        img.setImageResource(R.color.base_text_color_9c8966);
        img.setPadding(10, 2, 0, 0);


        myViewLayou.setOrientation( LinearLayout.VERTICAL);
        TextView mytextView =new TextView(mResContext);
        mytextView.setTextSize(18);
        mytextView.setText( mResContext.getResources().getString(2131361843));
        mytextView.setTextColor(Color.rgb(0, 0, 0));
        mytextLayou.addView(img);
        mytextLayou.addView(mytextView);
        myEditText = new EditText(mResContext);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200,ViewGroup.LayoutParams.WRAP_CONTENT);   //宽度200px，高度自适应
        params.setMargins(5,2,0,2);//四个参数顺序：左上右下（单位px）
        myEditText.setLayoutParams(params);
        myEditText.setTextColor(Color.rgb(0, 0, 0));

        myViewLayou.addView(mytextLayou);
        myViewLayou.addView(myEditText);

        myView = myViewLayou;



        String tmpStr = f_old.getName();
        // The limit is never shorter than the current name, so the prefilled text is not cut.
        // Example: a 40-character name allows 40 characters instead of 30.
        if ( tmpStr.length() > m_edtxt_maxlen )
        {
            myEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter( tmpStr.length()) });
        }
        else
        {
            myEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(m_edtxt_maxlen) });
        }
        myEditText.setText(tmpStr);
        myEditText.selectAll();

        DialogInterface.OnClickListener listenerFileEdit = ( new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                final String modName = myEditText.getText().toString();
                final String pFile = f_old.getParentFile().getPath();
                final String newPath = pFile + File.separator + modName;
                final File f_new = new File(newPath);

                // 包含以下字符都不合法
                if ((!filenameValidate(modName)))
                {
                    String codeStr=FileExplorer.this.mResContext.getResources().getString(2131361862);
             			codeStr+="\n/\\*Ⅰ<>:?\"'"; 
                    Toast.makeText( FileExplorer.this, codeStr, Toast.LENGTH_SHORT).show();
                    return;
                }
                //重命名的名字已经存在   //new file already exists
                if ( f_new.exists() ) {
                    // An existing target that has the same name as the source gets the "unchanged"
                    // message instead of the "already exists" one.
                    if ( !modName.equals( f_old.getName() ) ) {
                        //file already named
                        Toast.makeText( FileExplorer.this,
                                FileExplorer.this.mResContext.getResources().getString(2131361874)+
                                        "'"+modName+"'"+
                                        FileExplorer.this.mResContext.getResources().getString(
                                                2131361881),
                            Toast.LENGTH_SHORT).show();
                    } else {
                        //修改前后名字都一样
                        Toast.makeText( FileExplorer.this,
                                FileExplorer.this.mResContext.getResources().getString( 2131361872 ),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //confirm if change filename
                    new AlertDialog.Builder
                            (new ContextThemeWrapper(FileExplorer.this, io.noties.markwon.R.interpolator.btn_checkbox_checked_mtrl_animation_interpolator_0))
                            .setTitle
                                    ( mResContext.getResources().getString( 2131361852 ) )
                            .setIcon
                                    ( mResContext.getResources().getDrawable( R.color.base_pro_ask_test16 ) )
                            .setMessage(
                            mResContext.getResources().getString(2131361839) +
                            (f_old.isDirectory() ?
                             mResContext.getResources().getString(
                                     2131361818) : mResContext
							.getResources()
					.getString(
							2131361820))
					+ f_old.getName() + "'"
							+ mResContext.getResources().getString(2131361871)
                            + "'" + modName + "'"
					+ mResContext.getResources().getString(2131361858))
					.setPositiveButton( mResContext.getResources().getString( 2131361842 ), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
                                    int which) 
						{
						    if ( f_old.isDirectory() )
						    {
                                //dir confirm
                                if ( !FileUtil.checkDirPath(newPath) )
                                {
                                    Toast.makeText( FileExplorer.this,
                                                    FileExplorer.this.mResContext.getResources().getString( 2131361879),
                                                    Toast.LENGTH_SHORT).show();
                                    return;
                                }


                                // Writability is checked on the item itself, not on its parent
                                // folder; a read-only folder gets the read-only message from
                                // proctoastMessage(2).
                                if ( !f_old.canWrite())
                                {
                                    //不能重命名
                                    Toast.makeText( FileExplorer.this, proctoastMessage(2),
                                    Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    if(f_old.renameTo(f_new))   //修改成功    //success
						    	{
						    		Toast.makeText( FileExplorer.this,
						    			FileExplorer.this.mResContext.getResources().getString(2131361867),
						    			Toast.LENGTH_SHORT).show();
						    		
							    	//refresh filemanager listview
							    	getFileDir(pFile);
							    	
									// After a rename the new path is scanned and the old path's
									// media rows are removed; this happens after the list has been
									// refreshed.
									updateFileDB(f_new);
										deleteFileDB(f_old);
						    	}
						    	else//修改失败   //rename fail
						    	{
                                    // When the rename fails, the old path is scanned again so its
                                    // media records stay current.
                                    updateFileDB(f_old);
						    		Toast.makeText( FileExplorer.this,
							    		FileExplorer.this.mResContext.getResources().getString(2131361860),
							    		Toast.LENGTH_SHORT).show();
						    	}
                                }
						    }
                            //File confirm
						    else
						    {
						    	if ( !FileUtil.checkFilePath( newPath ) )
							    {
								    Toast.makeText( FileExplorer.this,
									    FileExplorer.this.mResContext.getResources().getString(2131361879),
									    Toast.LENGTH_SHORT).show();
								    return;
							    }

		                    //not allow rename
		                    if ( !f_old.canWrite() )
		                    {
		                    	Toast.makeText( FileExplorer.this,
		    						FileExplorer.this.mResContext.getResources().getString(2131361860),
		    						Toast.LENGTH_SHORT).show();
		                    }
		                    else
		                    {
		                    	if(f_old.renameTo(f_new))//修改成功
			                    {
			                    	Toast.makeText( FileExplorer.this,
			        					FileExplorer.this.mResContext.getResources().getString(2131361867),
			        					Toast.LENGTH_SHORT).show();
			                    	//refresh file list
			                    	getFileDir(pFile);
									updateFileDB(f_new);
										deleteFileDB(f_old);
			                    }
			                    else//修改失败                    //rename fail
			                    {
			                    	Toast.makeText( FileExplorer.this,
			        					FileExplorer.this.mResContext.getResources().getString(2131361860),
			        					Toast.LENGTH_SHORT).show();
			                    }
		                    }
				        }
				    }
	                    }
	            )
						.setNegativeButton( mResContext.getResources().getString( 2131361828 ),
	 						new DialogInterface.OnClickListener()
	 						{
	 							//rename cancel
	 							@Override
	 							public void onClick(DialogInterface dialog, int which)
	 							{
	 							}
	 						} )
	 				.show();
	            }
	        }
	    } );
	    AlertDialog renameDialog = new AlertDialog.Builder
                (new ContextThemeWrapper(this, io.noties.markwon.R.interpolator.btn_checkbox_checked_mtrl_animation_interpolator_0))
                .create();
	    renameDialog.setView( myView );
	    renameDialog.setButton( mResContext.getResources().getString( 2131361842 ), listenerFileEdit );
        renameDialog.setButton2( mResContext.getResources().getString( 2131361828 ),
   	             new DialogInterface.OnClickListener()
   	             {
   	            	 @Override
   	            	 public void onClick(DialogInterface dialog, int which)
   	            	 {
   	                 }
   	             });
   	     renameDialog.show();
    }


    //file or dir pasted
    //f : src file/dir, the current folder is the destination folder
    public void copyFileOrDir(File f)
    {
		final File f_old = f;
        filenameBak = "";
        // Preset to the generic failure code; procMsg overwrites it on every run.
        m_filedealFlag = 6;

        
        String oldname;
        String new_path = curentTitle.toString();
        oldname = f_old.getName();  //it is file name, no path!
        
        if (!new_path.endsWith(File.separator))
        {
            new_path =  new_path + File.separator;
        }

        String newfilePath = new_path + oldname;

        filenameBak = oldname;

        // Refuses to paste a folder into itself or into one of its subfolders. Example: source
        // /storage/sdcard/a pasted in /storage/sdcard/a/b gives /storage/sdcard/a/b/a, which
        // lies under the source path.
        if(!f_old.getAbsolutePath().equals(newfilePath) && newfilePath.startsWith(f_old.getAbsolutePath() + File.separator))
        {            
            return;
        }
        
        // pasting into the source folder: pick a free name and copy without asking
        if (f_old.getAbsolutePath().compareTo(newfilePath) == 0)
        {            
            // Tries the prefix + "_(n)_" + the name for n = 1, 2, 3 and so on, and the first name
            // not taken wins. Example: with _(1)_x.txt taken, x.txt is copied as prefix_(2)_x.txt.
            int pnt = 1;
            while(true)
            {
                filenameBak = mResContext.getResources().getString( 2131361841 ) +
                        "_(" + pnt + ")_" + oldname;
                String tmpfilePath = new_path + filenameBak;
                File f_test = new File(tmpfilePath);
                if (!f_test.exists())
                {
                    newfilePath = tmpfilePath;
                    // Saved so copyDir can restore filenameBak to this new name after recursing.
                    filenameOldBak = filenameBak;
                    break;
                }
                pnt++;
            }

            File f_copy = new File(newfilePath);
            if (f_old.isDirectory())
            {
                if (FileUtil.checkDirPath(f_copy.getPath()))
                {
                    // initProcMsg runs the copy before it returns, so m_filedealFlag already holds
                    // the result when it is checked on the next line. The destination is passed as
                    // a folder, and the name comes from filenameBak.
                    initProcMsg(DEALMSG_ID_COPYDIR, f_old.getPath(), f_copy.getParent());
                    if (m_filedealFlag == 0)
                    {
                        Toast.makeText(this, mResContext.getResources().getString(2131361854), Toast.LENGTH_SHORT).show();
                        getFileDir(f_copy.getParent());
                    }
                    else
                    {
                        Toast.makeText(this, proctoastMessage(m_filedealFlag), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(this, mResContext.getResources().getString(2131361868), Toast.LENGTH_SHORT).show();
                }
            }
            else if (FileUtil.checkFilePath(f_copy.getPath()))
            {
                initProcMsg(DEALMSG_ID_COPYFILE, f_old.getPath(), f_copy.getParent());
                if (m_filedealFlag == 0)
                {
                    Toast.makeText(this, mResContext.getResources().getString(2131361854), Toast.LENGTH_SHORT).show();
                    getFileDir(f_copy.getParent());
                }
                else
                {
                    Toast.makeText(this, proctoastMessage(m_filedealFlag), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(this, mResContext.getResources().getString(2131361879), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final String new_path_final = newfilePath;
        final File f_new = new File(new_path_final);

        AlertDialog.Builder builder = new AlertDialog.Builder
                (new ContextThemeWrapper(this, io.noties.markwon.R.interpolator.btn_checkbox_checked_mtrl_animation_interpolator_0))
                .setTitle(mResContext.getResources().getString(2131361852))
                    .setIcon(mResContext.getResources().getDrawable(R.color.base_pro_ask_test16));

        String strMsgShow;

        // If the target exists, confirming replaces a file's contents or merges a folder into the
        // existing one.
        if (f_new.exists())
        {
            //file is already exists, override?
            strMsgShow = mResContext.getResources().getString(2131361864);
        }
        else
        {
            strMsgShow = mResContext.getResources().getString(2131361837) +
                    (f_old.isDirectory() ? mResContext.getResources().getString(androidx.loader.R.integer.status_bar_notification_info_maxnum) : mResContext.getResources().getString(2131361820) )
                    +"'"+ f_old.getName() +"'"+mResContext.getResources().getString(2131361829)+
                    "'"+procName(f_new.getParent())+"'"+mResContext.getResources().getString(2131361858);
        }
        builder.setMessage(strMsgShow)
                .setPositiveButton(mResContext.getResources().getString(2131361842),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,int which)
                        {
                            if (f_old.isDirectory())
                            {
                                if (!FileUtil.checkDirPath(f_new.getPath()))
                                {
                                    Toast.makeText(FileExplorer.this,
                                        mResContext.getResources().getString(2131361868),
                                        Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // f_new's parent is the shown folder; copyDir names the new folder
                                // from filenameBak, which was set to the source name above.
                                initProcMsg(DEALMSG_ID_COPYDIR, f_old.getPath(), f_new.getParent());
                                Log.v("initProgressDialog11", "initProgressDialog");

                                if (m_filedealFlag == 0)
                                {
                                    //copy完成
                                    Toast.makeText(FileExplorer.this, FileExplorer.this.mResContext.getResources().getString(2131361854),Toast.LENGTH_SHORT).show();
                                    //refresh
                                    getFileDir(f_new.getParent());
                                }
                                else
                                {
                                    Toast.makeText(FileExplorer.this, proctoastMessage(m_filedealFlag),Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
				
                                if(!FileUtil.checkFilePath(f_new.getPath()))
                                {
                                    Toast.makeText(FileExplorer.this,
                                        mResContext.getResources().getString(2131361879),
                                        Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                initProcMsg(DEALMSG_ID_COPYFILE, f_old.getPath(), f_new.getParent());
                                Log.v("initProgressDialog11", "initProgressDialog");
                                
                                if (m_filedealFlag == 0)
                                {
                                    //copy完成
                                    Toast.makeText(FileExplorer.this, FileExplorer.this.mResContext.getResources().getString(2131361854),Toast.LENGTH_SHORT).show();
                                    //refresh
                                    getFileDir(f_new.getParent());
                                }
                                else
                                {
                                    Toast.makeText(FileExplorer.this, proctoastMessage(m_filedealFlag),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }).setNegativeButton(FileExplorer.this.mResContext.getResources().getString(2131361828), new DialogInterface.OnClickListener()
                {
                            //取消
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }
                        ).show();
    }

    /**
     * Sizes come from FileUtil for the internal root path as it currently stands.
     */
    public void getInternalSize()
    {
        
        m_InternalTotalSize = FileUtil.getDiskTotalSize( systemInterRootPath );
        m_InternalAvaiSize = FileUtil.getDiskAvaiSize( systemInterRootPath );
    }
    
    public void getExternalSize()
    {
        
        m_ExternalTotalSize = FileUtil.getDiskTotalSize( systemExterRootPath );
        m_ExternalAvaiSize = FileUtil.getDiskAvaiSize( systemExterRootPath );
    }
    
    /**
     * Moves f into the shown folder under its own name after confirmation. It returns without a
     * message when the target is f itself or lies inside f.
     */
    public void moveFileOrDir(File f)
    {
		final File f_old = f;

        String oldname;
        String new_path = curentTitle.toString();
        oldname = f_old.getName();
        filenameBak = "";
        filenameOldBak = "";
        
        String newfilePath = "";
        
        if (new_path.endsWith(File.separator))
        {
            newfilePath = new_path + oldname;
        }
        else
        {
            newfilePath = new_path + File.separator + oldname;
        }

        // Returns when the item would be moved into one of its own subfolders.
        if (newfilePath.startsWith(f_old.getAbsolutePath() + File.separator))
        {
            return;
        }
        
        if (f_old.getAbsolutePath().compareTo(newfilePath) == 0)
        {
            return;

        }
        // Both name fields hold the source name, so a folder move recreates the folder under the
        // same name and copyDir restores it afterwards.
        filenameBak = oldname;
        filenameOldBak = oldname;
        final String new_path_final = newfilePath;
        final File f_new = new File(new_path_final);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(mResContext.getResources().getString(2131361852))
                    .setIcon(mResContext.getResources().getDrawable(R.color.base_pro_ask_test16));
        String strMsgShow;

        if (f_new.exists())
        {
            strMsgShow = mResContext.getResources().getString(2131361864);
        }
        else
        {
            strMsgShow = mResContext.getResources().getString(2131361837)+
                (f_old.isDirectory()?
                 mResContext.getResources().getString(androidx.loader.R.integer.status_bar_notification_info_maxnum):
                 mResContext.getResources().getString(2131361820))
                +f_old.getName()+"'"+
                mResContext.getResources().getString(2131361834)+"'"+
                procName(f_new.getParent())+"'"+
                mResContext.getResources().getString(2131361858);
        }
        builder.setMessage(strMsgShow)
                .setPositiveButton(mResContext.getResources().getString(2131361842),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which)
                        {
                            if (f_old.isDirectory())
                            {
                                if(!FileUtil.checkDirPath(f_new.getPath()))
                                {
                                    Toast.makeText(FileExplorer.this,
                                        mResContext.getResources().getString(2131361879),
					Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // moveDir copies the whole tree and then deletes the source, so
                                // the result code can come from the copy or from the delete.
                                initProcMsg(DEALMSG_ID_MOVDIR, f_old.getPath(), f_new.getParent());
                                
                                if (m_filedealFlag == 0)
                                {
                                    Toast.makeText( FileExplorer.this, 
                                        FileExplorer.this.mResContext.getResources().getString(2131361868),Toast.LENGTH_SHORT).show();
                                    //refresh 
                                    getFileDir(f_new.getParent());
                                }
                                else
                                {
					Toast.makeText(FileExplorer.this, proctoastMessage(m_filedealFlag),Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                if(!FileUtil.checkDirPath(f_new.getPath()))
				{  
									Toast.makeText(FileExplorer.this,
											mResContext.getResources().getString(2131361879),
											Toast.LENGTH_SHORT).show();
									return;
								}
                                initProcMsg(DEALMSG_ID_MOVFILE, f_old.getPath(), f_new.getParent());
                                
                                if (m_filedealFlag == 0)
				{
					//move done
	                    Toast.makeText(FileExplorer.this,
		    				FileExplorer.this.mResContext.getResources().getString(2131361868),Toast.LENGTH_SHORT).show();
	                    //refresh
	                    getFileDir(f_new.getParent());
	               }
	               else
	               {
                                   Toast.makeText(FileExplorer.this, proctoastMessage(m_filedealFlag),Toast.LENGTH_SHORT).show();
	               }
                            }
			}
		}).setNegativeButton(FileExplorer.this.mResContext.getResources().getString(2131361828),
                                new DialogInterface.OnClickListener() 
				{
                                    //取消
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
			}
		).show();
    }


    /**
     * Runs the operation for an id using the paths stored by initProcMsg, keeps its code in
     * m_filedealFlag and then marks the run finished. An id outside 1 to 6 leaves m_filedealFlag
     * unchanged.
     */
    public void procMsg(int msgid)
    {
        Log.v("procMsg,msgid", String.valueOf(msgid));
        switch (msgid)
        {
        case DEALMSG_ID_COPYFILE:
        
            m_filedealFlag = copyFile(oldDealFileDir, newDealFileDir );
            break;
        case DEALMSG_ID_COPYDIR:
        
            m_filedealFlag = copyDir(oldDealFileDir, newDealFileDir );
            break;            
        case DEALMSG_ID_MOVDIR :
        
            m_filedealFlag = moveDir(oldDealFileDir, newDealFileDir );
            break;
        case DEALMSG_ID_MOVFILE:
            m_filedealFlag = moveFile(oldDealFileDir, newDealFileDir );
            break;
        case DEALMSG_ID_DELFILE:
            m_filedealFlag = delFile(new File(oldDealFileDir) );
            break;            
        case DEALMSG_ID_DELDIR:
            m_filedealFlag = delDir(new File(oldDealFileDir) );
            break;
        }
        m_isThreadRuning = false;
    }
    
    /**
     * Stores the paths for procMsg, builds a runnable that would post the id to the handler, marks
     * the run active and then calls procMsg directly. The operation therefore ends on the calling
     * thread before this method returns.
     */
    public void initProcMsg(final int msgidin,String oldFileDir,String newFileDir)
    {
        Log.v("initProgressDialog,msgidin=", String.valueOf(msgidin));
    	oldDealFileDir = oldFileDir;
    	newDealFileDir = newFileDir;
    	
        m_runnable = new Runnable() 
        {
            @Override
            public void run() 
            {
                Message message = new Message();
                message.what = msgidin;
                // 发送信息
                if (m_Handler != null)
                {
                	Log.v("initProgressDialog,msgidin=111", String.valueOf(msgidin));
                    m_Handler.sendMessage(message);
                }
            }
        };
        
        m_isThreadRuning = true;
        procMsg(msgidin);
    }


    /**
     * delete file or dir
     *
     */
    private void delFileOrDir(File f)
    {
		final File f_del = f;

        m_filedealFlag = 6;

        AlertDialog.Builder builder = new AlertDialog.Builder
                (new ContextThemeWrapper(this, io.noties.markwon.R.interpolator.btn_checkbox_checked_mtrl_animation_interpolator_0))
                .setTitle(mResContext.getResources().getString(2131361852))
                            .setIcon(mResContext.getResources().getDrawable(R.color.base_pro_ask_test16)
                    );

        builder.setMessage(mResContext.getResources().getString(2131361857)+
                (f_del.isDirectory() ?
                 mResContext.getResources().getString(2131361818) :
                 mResContext.getResources().getString(2131361820) )
				+
				"'"+f_del.getName()  +
				"'"+mResContext.getResources().getString(2131361858))
                .setPositiveButton(mResContext.getResources().getString(2131361842),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {
                                        if(f_del.isDirectory())
                                        {
                                            // Deletes only read oldDealFileDir, so the destination
                                            // is passed as an empty string.
                                            initProcMsg(DEALMSG_ID_DELDIR, f_del.getPath(), "");
                                            if (m_filedealFlag == 0)
                                            {
                                                //删除完成
                                                Toast.makeText( FileExplorer.this, FileExplorer.this.mResContext.getResources().getString(2131361856),Toast.LENGTH_SHORT).show();
                                                //refresh
                                                getFileDir(f_del.getParent());
                                            }
                                            else
                                            {
                                                Toast.makeText(FileExplorer.this, proctoastMessage(m_filedealFlag),Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        else
                                        {
                                            initProcMsg(DEALMSG_ID_DELFILE, f_del.getPath(), "");
                                            if (m_filedealFlag == 0)
                                            {
                                                //删除完成
                                                Toast.makeText( FileExplorer.this, FileExplorer.this.mResContext.getResources().getString(2131361856),Toast.LENGTH_SHORT).show();
                                                //refresh
                                                getFileDir(f_del.getParent());
                                            }
                                            else
                                            {
                                                Toast.makeText( FileExplorer.this, proctoastMessage(m_filedealFlag),Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                               )
                .setNegativeButton(FileExplorer.this.mResContext.getResources().getString(2131361828),
                                new DialogInterface.OnClickListener() 
				{		// 取消按钮
					@Override
					public void onClick(DialogInterface dialog,
								int which) {
						}
					}
				).show();
	}

    /**
     * Returns false only when createNewFile throws; a file that already exists still gives true,
     * and the callers check for existence before calling it.
     */
    public boolean newFile(File f)
    {
        try
        {
            f.createNewFile();
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    



    /**
     * Copies the file at oldPath into folder newPath under the name in filenameBak. Returns 1 if
     * the source is missing, 5 if the name is empty, 4 if there is not enough free space, 6 on any
     * exception and 0 on success.
     */
    public int copyFile( String oldPath, String newPath )
    {
        int bytesum = 0;
        try
        {
            File f_old = new File(oldPath);
            if (!f_old.exists())
            {
                return 1;//: 旧文件不存在
            }
            if (filenameBak.length() <= 0)
            {
                return 5;//: 文件名不对
            }
            String diskStr = "";
            // Free space is read from the destination folder when it exists. Otherwise it is read
            // from systemInterRootPath when the destination path contains it, or from
            // systemExterRootPath.
            if (newPath.contains(systemInterRootPath))
            {
                diskStr = systemInterRootPath;
            }
            else
            {
                diskStr = systemExterRootPath;
            }
            if (new File(newPath).exists())
            {
                diskStr = newPath;
            }
            long diskAvailLen = FileUtil.getDiskAvaiSize(diskStr);
            //在目标目录直接判断
            if (diskAvailLen < f_old.length())
            {
                return 4;//: 空间不足
            }
            String f_new = "";
	        // Example: newPath /storage/extsd/docs with filenameBak a.txt gives
	        // /storage/extsd/docs/a.txt, and a trailing slash on newPath is not doubled.
	        if (newPath.endsWith(File.separator))
	        {
	        	     f_new = newPath+filenameBak;
	        	}
	        else
	        {
                f_new = newPath+File.separator+filenameBak;
                }
            
            File newPathDir = new File(newPath);
            // Creates the destination folder when it is missing, so copyDir can pass a folder that
            // does not exist yet.
            if (!newPathDir.exists())
            {
                newPathDir.mkdirs();
            }
            
            File newPathFile = new File(newPath);
            if (!newPathFile.exists())
            {
                newPathFile.createNewFile();
            }

            int byteread = 0; 
            // FileOutputStream truncates an existing target, so pasting over an existing file
            // replaces its contents.
            InputStream inStream = new FileInputStream(oldPath);
            FileOutputStream fs = null;
            try
            {
            fs = new FileOutputStream(f_new);
            byte[] buffer = new byte[1444]; 
            // Copies in chunks of 1444 bytes until read returns -1 at end of file; each write uses
            // only the bytes read.
            while ( (byteread = inStream.read(buffer)) != -1)
            { 
                bytesum += byteread; 
                fs.write(buffer, 0, byteread);
            } 
            }
            finally
            {
                // The nested finally still closes the output stream when closing the input stream
                // throws.
                try
                {
                    inStream.close();
                }
                finally
                {
                    if (fs != null)
                    {
                        fs.close();
                    }
                }
            }
            return 0;
        }
        catch (Exception e)
        {
            return 6;
        }
    }

    /**
     * Creates newPath/filenameBak, then copies each child into it, setting filenameBak to the
     * child's name before calling copyFile or copyDir, and stops at the first nonzero code.
     * Example: /a holding b.txt and sub/c.txt copied into /x as a gives /x/a/b.txt and
     * /x/a/sub/c.txt.
     */
    public int copyDir( String oldPath, String newPath )
    {        
        // Stays 6 when an exception is thrown before any child has been copied.
        int ret = 6;
        try
        {          
            File f_old = new File(oldPath);
            if (filenameBak.length() <= 0)
            {
                return 5;//: 文件名不对
            }
            
            String d_new = newPath+File.separator+filenameBak;
            
            (new File(d_new)).mkdirs();
            
                File[] files = f_old.listFiles();
                String d_old = "";
                for (int i = 0; i < files.length; i++)
                {                    
                    filenameBak = files[i].getName();
                    d_old = oldPath+File.separator+filenameBak;
                    if (files[i].isFile())
                    {
                        ret = copyFile(d_old, d_new);
                        if (ret != 0)
                        {
                            //拷贝错误
                            break;
                        }
                    }
                    else
                    {
                        ret = copyDir(d_old, d_new);
                        if (ret != 0)
                        {
                            //拷贝错误
                            break;
                        }
                    }
                }
                // An empty folder counts as a success once its copy has been created.
                if (files.length == 0)
                {
                    ret = 0;
                }
        }
        catch (Exception e)
        {
            filenameBak = filenameOldBak;
            return ret;
        } 
        // Restored on both the normal and the exception path, so a later single-file copy does not
        // pick up the last child's name.
        filenameBak = filenameOldBak;
        return ret;
    }               
        
    /**
     * Turns a result code into a message by indexing the string array from the resource context
     * and adding "!"; code 0 gives the first entry.
     */
    String proctoastMessage(int msgid)
    {
        String value ="";
        
        String[] list_filename = mResContext.getResources().getStringArray(com.google.android.material.R.animator.mtrl_fab_hide_motion_spec); 
        
        if (msgid >list_filename.length)
        {
            int lastIndex = list_filename.length-1;
        }
        value = list_filename[msgid] +"!";
        return value;
    } 

    /**
     * move a file
     *
     * @param oldPath source file path
     * @param newPath destination folder
     * @return result code
     */
    public int moveFile( String oldPath, String newPath )
    { 
        int ret = 6;
        try
        { 
            if ( (new File(oldPath)).exists())
            {
                // A source that cannot be written returns 2 before anything is copied.
                if (!(new File(oldPath)).canWrite())
		    {
		        //file spec is write protection
		        ret = 2;
		    }
		    else
		    { 
                // The source file is deleted only after copyFile returns 0; the outcome of that
                // delete does not change the returned code.
                ret = copyFile(oldPath, newPath);
                if ( ret == 0)
                {
                    (new File(oldPath)).delete();
			    	
                    } 
		    }
            } 
            else
            {
                ret = 1;
            }          
        }
        catch (Exception e)
        {
        }
        return ret;
    }
    
    /**
     * move a folder
     *
     * @param oldPath source folder path
     * @param newPath destination folder
     * @return result code
     */
    public int moveDir( String oldPath, String newPath )
    {        
        int ret = 6;
        try
        {          
            if ((new File(oldPath)).exists())            
            {                
		    ret = copyDir(oldPath, newPath);
		    if ( ret == 0)
		    { 
                 if (new File(oldPath).canWrite())
		        {
                    ret = delDir( new File(oldPath) );
		        }
		        else
		        { 
		            ret = 2;
                }
			  }		
              
            }
            else
            {
                //src not existed
                ret = 1;
            }        
        }
        catch (Exception e)
        {
            //忽略错误
        }
        return ret;
    }

    /**
     * Returns 0 after deleting, 2 for a file that is not writable and 1 for a missing one. 6
     * remains if the delete fails or an exception is thrown.
     */
    public int delFile(File f)
    {
        int ret = 6;
        try
        {
        if (f.exists() )
        {
            if (!f.canWrite())
                {
                    ret = 2;//: 操作失败，文件被锁定或者设置了不许修改
                }
            else
                {
                    if (f.delete())
                    {
                    //  删除后台记录
                    deleteFileDB(f);
                    ret = 0;
                    }
                }
        }
        else
        {
            ret = 1;//: 文件不存在
        }
        }
        catch (Exception e)
        {
        }
        return ret;
    }

    /**
     * 删除目录下的所有文件 和 所有的文件夹
     * @param f : 被删除的目录
     */
    public int delDir( File f )
    { 
        int ret = 6;
        try 
        { 
            if (f.exists())
            { 
                if (!f.canWrite())
		    {
		        ret = 2;
		    }
		    else
		    {
                    File[] files = f.listFiles();
                    ret = 0;
                    for (int i = 0; i < files.length; i++)
                    { 
                        if (files[i].isDirectory())
                        {
                            if (!files[i].canWrite())
			      {
			   	// Only a writable subfolder is entered, so the loop stops with 2 at the first one
			   	// that is not.
			   	ret = 2; //: 删除失败
			   	break;
			      }
                            ret = delDir(files[i]);
                            if (ret != 0)
                            {
                                break;
                            }
                        }
                        else
                        {
                            if (!files[i].canWrite())
				{
					ret = 2;
				}
                            else if (!files[i].delete())
                            {
                                ret = 6;
                            }
                            else
                            {
                                deleteFileDB( files[i]);
                            }
                        }
                    }                
                    if (files.length == 0)
                    {
                        ret = 0;
                    }
                    
		      // A leftover child makes f.delete fail, and this check turns that into code 6 rather
		      // than reporting success.
		      if (ret == 0 && !f.delete())
				ret = 6;
		     }
            }
            else
            {
                ret = 1; 
            }
        }
        catch (Exception e)
        {
        }
        return ret;
    } 

    
    //判断是否已经注册
    public static boolean hasRegist(Context context) {

        Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[]{"username"},  null, null, null);
        return cursor != null && cursor.getCount() > 0;
    }
    

    
    /**
     * Returns false only when the platform system property equals "1"; any other value, an empty
     * one included, gives true.
     */
    private boolean isNoahPlat() {
        String platString = SystemProperties.get("noah.launcher.platform");
        if (platString.equals("1"))
            return false;
        return true;
    }
    
    /**
     * A MIME type containing "application/x-" gets a custom action: the prefix, plus the short
     * type from FileUtil, plus "ExplorerView", with the ExplorerOpen extra set to true. Example:
     * short type X gives android.intent.action.XExplorerView. Any other type uses ACTION_VIEW.
     */
    private void openFile(File f)
    {
        String actionname = "android.intent.action.";
        boolean noahFlag = false;
        String type = FileUtil.getMIMEType( f,true);
        
            if(type.contains("application/x-")){
                actionname = actionname +  FileUtil.getMIMEType( f,false);
                actionname = actionname +"ExplorerView";
                noahFlag = true;
            }else{
            	actionname = "android.intent.action.VIEW";
            }

            // For an APK, when the platform check is false and no registration row exists, two
            // system properties are set (install management off, plus the file name) before the
            // launch.
            if(type.equals("application/vnd.android.package-archive")&&!isNoahPlat()&&!hasRegist(FileExplorer.this)){
                SystemProperties.set("noah.install_apk_managered", "close");
                SystemProperties.set("noah.install_apk_name", f.getName());
            }
	    Intent intent=new Intent();
	    intent.setAction(actionname);
		intent.putExtra("ExplorerOpen", noahFlag);
   		intent.setDataAndType(Uri.fromFile(f), type);
   		try
   		{
   			// If no activity handles the intent, the generic failure message is shown instead.
   			startActivity(intent);
   		}
   		catch (ActivityNotFoundException e)
   		{
   			Toast.makeText(this, proctoastMessage(MSG_HANDLE_RET_FAIL), Toast.LENGTH_SHORT).show();
   		}
    }

    /**
     * A null or empty name gives false. GET_UNINSTALLED_PACKAGES also finds packages that were
     * removed while keeping their data.
     */
    public boolean checkPackageExist(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    
    private void about() 
    {        
        new AlertDialog.Builder
                (new ContextThemeWrapper(this, io.noties.markwon.R.interpolator.btn_checkbox_checked_mtrl_animation_interpolator_0))
                .setTitle(mResContext.getResources().getString( 2131361851) ).setMessage( mResContext.getResources().getString( 2131361826 ))
                .setPositiveButton(mResContext.getResources().getString( 2131361842), new DialogInterface.OnClickListener() {  
						 	// 确定按钮
						 	@Override
						 	public void onClick(DialogInterface dialog, int which) {  
						}  
                                    } 
                ).show();    
    }    
    
    
    
    public void exitApp()
    {

    }

    /**
     * Toolbar buttons are told apart by view id: one creates a new folder or file, two toggle
     * select-all and one pastes the pending copy or move.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
//            新建
            case io.noties.markwon.R.dimen.abc_action_bar_default_padding_end_material:
                newDirOrFile();
                break;
            case R.dimen.design_bottom_navigation_elevation:
            case com.google.android.material.R.dimen.design_fab_translation_z_hovered_focused:
                onSelallBtnClick();
                break;
//            粘贴
            case R.dimen.design_snackbar_min_width:
                onStickBtnClick();
                
                break;

            default :
                break;
        }
    }

    /**
     * Browsing modes: eAddFlag returns selected file paths as "fileList", eSaveFlag returns a
     * chosen path as "strSaveName", and eNormalFlag browses and manages files without returning a
     * result.
     */
    enum eState
    {
        eAddFlag,
        eSaveFlag,
        eNormalFlag
    }
	}
