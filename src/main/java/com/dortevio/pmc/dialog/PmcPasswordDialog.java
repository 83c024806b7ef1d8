/*
 * Shows a full-screen parental-control password prompt and blocks the caller until it closes, or
 * skips the prompt entirely when the stored settings say no check is needed. The constructor calls
 * init, which reads the parents_settings and controlled_apps rows through the provider and sets
 * toCreateDlg from the control mode and the initiator code. If no prompt is needed, the result
 * becomes OK at once. Otherwise show() runs a nested message loop that returns only when the
 * dialog is dismissed. The Cancel and OK buttons end the dialog through endDialog, which records
 * the result in dialogResult and passes it to the listener.
 */
package com.dortevio.pmc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dortevio.math.R;

import java.security.MessageDigest;

public class PmcPasswordDialog extends Dialog{
	
	private TextView mPwInputView;//密码输入框
	private Context mResContext = null; //res包的context
	/**
	 * Set only by init; read by the constructor and by show() to choose between prompting and
	 * ending immediately with OK.
	 */
	private boolean toCreateDlg=false;
	Handler mHandler;
	private Context ctx;//在本activity中使用的context
 
	private int initiator;		//此次打开家长控制对话框的来源	0为未指明的
	/**
	 * Stays CANCEL (0) if the dialog is dismissed without endDialog, for example by the back key,
	 * because only endDialog writes it.
	 */
	int dialogResult = 0;//0为取消，1为ok。默认值为0
	private OnButtonClickLister mLister=null;//当对话框走完时，通知调用者；也可作为密码的输入与设置对话框的选择事件
	
	public static final String	AUTHORITY											= "com.dortevio.pmc.provider";
	public static final Uri	AUTHORITY_URI										= Uri.parse("content://" + AUTHORITY); 
	
	public static final Uri PARENTS_SETTINGS_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "parents_settings"); 
	public static final Uri CONTROLLED_APPS_CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "controlled_apps");
	
	private static final int COLUMN_INDEX_ANSWER = 0;
	private static final int COLUMN_INDEX_CONTROLL_MODE = 1;
	private static final int COLUMN_INDEX_APP_CONTROLL = 2;
	private static final int COLUMN_INDEX_INTERNET_CONTROLL = 3;
	private static final int COLUMN_INDEX_WHOLE_RYG = 4;
	private static final int COLUMN_INDEX_SPEC_CONTROLLED = 5;
	private static final int COLUMN_INDEX_ANSWER_IN_RECOMMEND = 6;
	private static final int COLUMN_INDEX_ONLINE_ANSWER = 7;
	private static final int COLUMN_INDEX_ONLINE_ANSWER_IN_RECOMMEND=8;
	
	//取消对话框
	public static final int CANCEL=0;
	//确定
	public static final int OK=1;
	//权力控制模式  0：推荐模式；
	public static final int MODE_RECOMMEND=0;
	//权力控制模式  1：用户定义模式；
	public static final int MODE_USER_DEFINED=1;
	//权力控制模式  2：禁用应用控制模式；
	public static final int MODE_DISABLED=2;
	
	//  1:低级安卓应用
	public static final int APP_LEVEL_LOW=1;
	//  2:中级安卓应用
	public static final int APP_LEVEL_MIDDLE=2;
	//  3:高级安卓应用
	public static final int APP_LEVEL_HIGH=3;
	public static final int INITIATOR_UNKNOWN = 0;
	public static final int INITIATOR_MANAGER = 1;
	public static final int INITIATOR_WIFI = 2;
	public static final int INITIATOR_CHANGE_DESK_TOP = 3;
	public static final int INITIATOR_LAUNCH_APP_TREASURE_HOUSE = 4;	// 起动应用宝库
	public static final int INITIATOR_CLEAR_PASSWORD = 5;	// 忘记密码清除
	public static final int INITIATOR_INSTALLAPK = 6;
	public static final int INITIATOR_EXERCISE_ANSWER= 7;
	// 由知识窗口的访问互联网图标引起
	public static final int INITIATOR_INTERNET_FROM_KNOWLEDGE_WINDOW = 8;
	public static final int INITIATOR_CONTROLLED_APPS=17;
	//有校邦发起的访问答案控制
	public static final int INITIATOR_YOUXUEBANG_ANSWER= 18;
	public static final int INITIATOR_FROM_INSIDE_APP_TREASURE_HOUSE= 21;
	

	
	public static String BEHAVIOR_ACCESS_EXERCISE_ANSWER="access_exercise_answer";// 访问本地做业答案 —— 模拟考试、智能练习、随堂测验等
	public static final String BEHAVIOR_ACCESS_EXERCISE_ANSWER_IN_RECOMMEND="access_exercise_answer_in_recommend";// 推荐模式中默认孩子访问本地做业答案
	public static final String BEHAVIOR_ACCESS_ONLINE_ANSWER="access_online_answer";// 访问在线视频答案
	public static final String BEHAVIOR_ACCESS_ONLINE_ANSWER_IN_RECOMMEND="access_online_answer_in_recommend";// 推荐模式中默认孩子访问在线视频答案
	
	public static final String PASSWORD="password";
	public static final String KEY_CONTROLL_MODE="controll_mode";
	public static final String KEY_APP_CONTROLL="app_controll";				//应用控制
	public static final String KEY_INTERNET_CONTROLL="internet_controll";		//互联网控制
	public static final String KEY_WHOLE_RYG="whole_ryg";
	public static final String KEY_SPEC_CONTROLLED="spec_controlled";

	/**
	 * The array order must match the COLUMN_INDEX_* constants above, which init uses as cursor
	 * positions; for example, index 1 must stay controll_mode. The first entry is copied once at
	 * class initialisation, so reassigning BEHAVIOR_ACCESS_EXERCISE_ANSWER later does not change
	 * the queried column.
	 */
	private static final String[] PROJECTION = new String[] {
		BEHAVIOR_ACCESS_EXERCISE_ANSWER,
		KEY_CONTROLL_MODE,
		KEY_APP_CONTROLL,
		KEY_INTERNET_CONTROLL,
		KEY_WHOLE_RYG,
		KEY_SPEC_CONTROLLED,
		BEHAVIOR_ACCESS_EXERCISE_ANSWER_IN_RECOMMEND,
		BEHAVIOR_ACCESS_ONLINE_ANSWER,
		BEHAVIOR_ACCESS_ONLINE_ANSWER_IN_RECOMMEND
	};
	
	protected interface ControlledAppsColumns {
		public static final String APP_TYPE = "app_type";				//应用类型
		public static final String APP_NAME = "app_name"; 				//应用名称
		public static final String PACKAGE_NAME = "package_name";		//程序包名
		public static final String CLASSNAME = "class_name";			//类名
		
		public static final String CANNOT_RED = "cannot_red";			//是否禁止在管理窗口中显示红点
		public static final String GRADE = "grade"; 					//适用年级
		public static final String IS_FROM_NOAH_STORE = "is_from_noah_store";	//是否来自诺亚舟商店
		public static final String LAST_USEDATE = "last_usedate";		//上次使用日期
		public static final String LAST_USELENGTH = "last_uselength"; 	//上次使用时长
		public static final String IS_PRESET = "is_preset";				//是否为预设置应用
		
		public static final String CONTROLLED_IN_USER_DEFINED = "controlled_in_user_defined";		//用户定义模式中是否被控制	1：被控制；0：未被控制
		public static final String CONTROLLED_IN_RECOMMEND = "controlled_in_recommend";				//推荐模式中是否被控制	1：被控制；0：未被控制
		public static final String IS_SPEC_IN_RECOMMEND = "is_spec_in_recommend";	//推荐模式中，是否为特殊应用
		
		public static final String PRESET_CONTROLLED_IN_USER_DEFINED = "preset_controlled_in_user_defined";
		public static final String APP_TYPE_ANDROID="安卓平台";
		public static final String APP_ANDROID_WHERE=APP_TYPE+"=? and "+APP_NAME+"=? and "+PACKAGE_NAME+"=? and "+CLASSNAME+"=?";
		/**
		 * Holds one value for each of the four ? placeholders in APP_ANDROID_WHERE, so all four
		 * columns are matched against the same string.
		 */
		public static final String[] APP_ANDROID_SELARGS={APP_TYPE_ANDROID,APP_TYPE_ANDROID,APP_TYPE_ANDROID,APP_TYPE_ANDROID};
		
	} 
	
	public interface OnButtonClickLister{
		void showResult(int btnId);
	}
	
	/**
	 * 个参数目前是为了知晓对话框的出现是由于那种原因
	 */
	public PmcPasswordDialog(Activity context,int initiator) {
		super(context,android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		ctx=context;
		this.initiator = initiator;
		
		setOwnerActivity(context);
		
		// init runs before any setButClickLister call, so when it leads to endDialog(OK) here
		// mLister is still null and no listener is told. Callers then see the outcome only through
		// getDialogResult, or through the listener call that show() makes.
		init(ctx);//初始化控制模式，如：整个推荐模式、整个用户定义、对中的具体某元素是否被控制等。并为toCreateDlg变量赋相应的值，
		//然后再按需create（）该对话框	
		if (toCreateDlg) {
			onCreate();
		} else {
			endDialog(OK);
		}
	}

	public void setButClickLister(OnButtonClickLister lister){
		mLister=lister;
	}
	
	public int getDialogResult() {
		return dialogResult;
	}

	public void setDialogResult(int dialogResult) {
		this.dialogResult = dialogResult;
	}

	
	/**
	 * 根据控制模式和来源决定是否需要建立该对话框，
	 * 为toCreateDlg赋相应的值，然后再按需create（）该对话框
	 */
	private void init(Context context) {
		//查询是否被控者；
		toCreateDlg=false;	//等于false时候为该对话框不产生
		// Starts from no prompt and returns early when no password is stored. Only MODE_RECOMMEND
		// and MODE_USER_DEFINED can set toCreateDlg to true, so an empty settings table or any
		// other mode, such as MODE_DISABLED, leaves it false.
		if (!hasPassword(context))	//如果还未设置密码则不产生该对话框
			return;
		
		ContentResolver cr = context.getContentResolver();
		Cursor cursor=cr.query(PmcPasswordDialog.PARENTS_SETTINGS_CONTENT_URI, PROJECTION, null, null,
		null);
		// Example: recommend mode with initiator 7 (INITIATOR_EXERCISE_ANSWER) and a 0 in column 6
		// leaves toCreateDlg false, so the constructor ends with OK and no prompt appears.
		if (cursor.moveToFirst()) {
			//权利控制模式  	1：用户定义模式 ； 0：推荐模式
			int mControllMode = cursor.getInt(COLUMN_INDEX_CONTROLL_MODE);
			
			if(mControllMode==MODE_RECOMMEND){
				switch(initiator){
				case PmcPasswordDialog.INITIATOR_UNKNOWN:
					toCreateDlg=false;
					break;
				case PmcPasswordDialog.INITIATOR_CHANGE_DESK_TOP:
 
					boolean isSpecAppControled = true;
					
					// The check defaults to controlled: if no controlled_apps row matches, or the
					// cursor is null, isSpecAppControled stays true and the prompt is shown.
					Cursor c = ctx.getContentResolver().query(PmcPasswordDialog.CONTROLLED_APPS_CONTENT_URI, new String[] { ControlledAppsColumns.CONTROLLED_IN_RECOMMEND },
							ControlledAppsColumns.APP_ANDROID_WHERE,
									ControlledAppsColumns.APP_ANDROID_SELARGS, null);
							if(c !=null && c.moveToFirst()){
								isSpecAppControled = c.getInt(0)==1?true:false;
							}
							
							if (c != null)
								c.close();
							
					toCreateDlg=isSpecAppControled;
					break;
				case PmcPasswordDialog.INITIATOR_EXERCISE_ANSWER:
					boolean isControlled = false;
					// In recommend mode this case reads the *_in_recommend answer column (index
					// 6); only a stored value of exactly 1 turns the prompt on.
					isControlled = cursor.getInt(COLUMN_INDEX_ANSWER_IN_RECOMMEND) == 1 ? true : false;
					if(cursor!=null)
						cursor.close();
					if(isControlled)
						toCreateDlg=true;
					
					break;
				  default:
					toCreateDlg=true;
				}//end switch
			}
			
			else if( mControllMode==MODE_USER_DEFINED){
				switch (initiator) {
				case PmcPasswordDialog.INITIATOR_UNKNOWN:
					toCreateDlg=false;
					break;
				case PmcPasswordDialog.INITIATOR_CHANGE_DESK_TOP:
					boolean isSpecAppControled = true;
					
					// In user-defined mode the app level decides: LOW never prompts and HIGH
					// always prompts. Any other level falls back to the per-app
					// controlled_in_user_defined flag, which defaults to prompting when no row is
					// found.
					int appLevel=cursor.getInt(COLUMN_INDEX_APP_CONTROLL);
					if (appLevel==APP_LEVEL_LOW){
						isSpecAppControled=false;
					} else if(appLevel==APP_LEVEL_HIGH){
						isSpecAppControled=true;
					} else {
						
						Cursor c = ctx.getContentResolver().query(PmcPasswordDialog.CONTROLLED_APPS_CONTENT_URI, 
								new String[] { ControlledAppsColumns.CONTROLLED_IN_USER_DEFINED },
								ControlledAppsColumns.APP_ANDROID_WHERE,
										ControlledAppsColumns.APP_ANDROID_SELARGS, null);
								if(c !=null && c.moveToFirst()){
									isSpecAppControled = c.getInt(0)==1?true:false;
								}
								
								if (c != null)
									c.close();
					}
					
					toCreateDlg=isSpecAppControled;
					break;
					

				case PmcPasswordDialog.INITIATOR_EXERCISE_ANSWER:
					
					 
					boolean isControlled = false;
					// In user-defined mode this case uses column 0, the plain
					// access_exercise_answer value, not the recommend-mode column.
					isControlled = cursor.getInt(COLUMN_INDEX_ANSWER) == 1 ? true : false;
					if(isControlled)
						toCreateDlg=true;
					
					break;
				 
				default:
					toCreateDlg=true;
				}//end switch
			}
		}
	}
	
	public void  onCreate() {
		final Context mPmcContext=ctx;
		try {
			// On NameNotFoundException mResContext stays null and inflation continues with it.
			mResContext = ctx.createPackageContext("com.dortevio.res",2);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		View convertView = LayoutInflater.from(mResContext).inflate(
				2131296299, null);
		setContentView(convertView);
		
		// These lookups need the layout installed by setContentView just above; before that,
		// findViewById finds nothing.
		mPwInputView = (TextView)findViewById(R.dimen.datalist_top);
		
		CheckBox cb=(CheckBox)findViewById(com.dortevio.knowledge.R.dimen.design_navigation_icon_padding);
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				showPassword(mPwInputView, isChecked);
			}
			
		});
		
		//取消按钮
		findViewById(io.noties.markwon.R.dimen.abc_disabled_alpha_material_dark).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				InputMethodManager imm=(InputMethodManager)mPmcContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mPwInputView.getWindowToken(), 0);
				endDialog(CANCEL);	
			} 
		}); 

		//确定按钮
		findViewById(com.dortevio.knowledge.R.dimen.countpic_typebtn_h).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				String password = mPwInputView.getText().toString(); 
				// Only a correct password hides the keyboard and ends with OK; the dialog stays
				// open otherwise.
				if (checkPmcPassword(mPmcContext,password)) {
					InputMethodManager imm=(InputMethodManager)mPmcContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mPwInputView.getWindowToken(), 0);
					endDialog(OK);
				} else {
					// Makes a view in the layout visible when the check fails; nothing hides it
					// again on later attempts.
					findViewById(com.dortevio.knowledge.R.dimen.custom_question_height_liter).setVisibility(View.VISIBLE);
				} 
			} 		
		}); 
		//清除输入按钮
		findViewById(com.dortevio.knowledge.R.dimen.day_space).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				mPwInputView.setText("");
			}
		});
		
	}
	
	public void endDialog(int btnId) {
		// The result is stored before dismiss(), because dismissing sends the dismiss message that
		// ends the loop in show(). Code that resumes after show() therefore already sees the final
		// value.
		dialogResult = btnId;
		dismiss();
		if (mLister!=null)
			mLister.showResult(btnId);
			       
	}
	
	public void show(){
		if (!toCreateDlg) {	//等于false时候
			endDialog(OK);
			
		}
		else{
			 // A no-argument Handler binds to the calling thread's Looper, so show() must run on a
			 // thread that has one. Throwing from handleMessage is how the dismiss message unwinds
			 // the loop below.
			 mHandler = new Handler(){  
		            @Override  
		            public void handleMessage(Message mesg) { 
		            	throw new RuntimeException();  
		            }  
		        }; 
		        
		        // 对话框关闭时（按钮或返回键）发给mHandler的消息结束下面的嵌套循环
		        setDismissMessage(mHandler.obtainMessage());
		        // The dismiss message has to be set before the dialog is shown, so that every
		        // later dismissal, by button or back key, posts it.
		        super.show();
				// 进入嵌套的消息循环
		        try {  
		            // loop() is static, so this runs the calling thread's queue. It returns only
		            // through the RuntimeException caught just below, which makes show() block
		            // until the dialog is dismissed.
		            Looper.getMainLooper().loop();  
		        } catch(RuntimeException e2) {
		        } 
		}
	}
	
	//显示密码，mPwInputView为输入框，isShow如为true显示密码，否则不显示密码
	public void showPassword(TextView mPwInputView, boolean isShow){
		if(isShow){//显示密码
			mPwInputView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			
		}else{//不显示密码
			mPwInputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Changing the transformation method redraws the text; setting the selection to its length
		// keeps the caret after the last character, so typing continues at the end.
		CharSequence text = mPwInputView.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }
	}
		
	/* 
	 * 检查家长控制的密码
	 */
	public boolean checkPmcPassword(Context context,String userInput) {
		// Compares digests, not clear text. A missing stored password reads as "", which never
		// equals a 32-character hex digest. A null input yields null, and equals(null) is false.
		String encryptedInput = encryptPassword(userInput);
		final String storedPassword = getEncryptPassword(context);
		return storedPassword.equals(encryptedInput);
	}
	
	/**
	 * MD5加密方法
	 * @param inStr
	 * @return
	 */
	public String MD5(String inStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		// Each char is narrowed to its low 8 bits, so 'A' (65) stays 65, but characters above 255
		// lose their high byte before hashing.
		char[] charArray = inStr.toCharArray();
		byte[] byteArray = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking with 0xff turns a signed byte into 0–255; for example, byte -6 becomes 250,
			// which appends "fa". Values below 16 get a leading "0", so byte 5 appends "05" and
			// every byte gives two lowercase hex digits.
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString(); 

	}


	public String encryptPassword(String clearPassword) {
		// Passes null through rather than hashing, so checkPmcPassword gets a null digest for a
		// null input.
		if (clearPassword == null)
			return null;
		return MD5(clearPassword);
	}
	
	//获取加密过密码
	public String getEncryptPassword(Context context){
		String password=null;
		Cursor cursor=context.getContentResolver().query(PmcPasswordDialog.PARENTS_SETTINGS_CONTENT_URI, 
				new String[]{PmcPasswordDialog.PASSWORD}, null, null, null);
		if(cursor!=null && cursor.moveToFirst()){
			password = cursor.getString(0);
		}
		if(cursor!=null)
			cursor.close();
		// A missing row or a null column both become "", so callers can call equals on the result
		// without a null check.
		if(password==null)
			password = "";
		return password;
	}
	//判断是否设置了密码
	public boolean hasPassword(Context context){
		boolean hashPass=false;
		String password=null;
		Cursor cursor=context.getContentResolver().query(PmcPasswordDialog.PARENTS_SETTINGS_CONTENT_URI, 
				new String[]{PmcPasswordDialog.PASSWORD}, null, null, null);
		if(cursor!=null){
			if(cursor.moveToFirst()){
				password = cursor.getString(0);
			}
			cursor.close();
		}
		// A stored value equal to the digest of the empty string counts as no password, the same
		// as a missing row or a null value.
		final String EMPTY_PASSWORD = encryptPassword("");
		
		if(password!=null && !EMPTY_PASSWORD.equals(password))
			hashPass=true;
		
		return hashPass;
	}
	
}
