/*
 * Input method service that shows a NoahKeyBoarView and turns its callbacks into edits on the
 * focused field: committed text, deletions, cursor moves and selections through the current
 * InputConnection. Settings arrive as public static fields that another component writes before
 * the window is shown. showWindow reads them to set the view's mode and to clear the view once. It
 * also follows the editor's action to show a next or done key. For editors outside a fixed package
 * list, it hands input to another enabled input method unless isActivate is set.
 */
package com.dortevio.keyboardlib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.keyboardlib.view.IkeyBoarHandler;
import com.dortevio.keyboardlib.view.NoahKeyBoarView;
import com.dortevio.noahmessenger.util.ApplicationGetter;

import java.lang.reflect.Method;
import java.util.List;

public class DortevioKeyboard extends InputMethodService implements IkeyBoarHandler {
	private static final String TAG = "DortevioKeyboard"; 
	
	public final static String ID_NOAH_INPUT = "com.dortevio.knowledge/com.dortevio.keyboardlib.DortevioKeyboard";
	public final static String ID_NOAH_INPUT_TEST = "com.dortevio.formulartest/.DortevioKeyboard";
	
	public static boolean showChangeType = true;//是否显示切换按钮
	public static boolean isActivate = false;	//是否显示
	/**
	 * KeyType is the mode passed to the view in showWindow. AnswerKeyType keeps the last requested
	 * type as received, including -1.
	 */
	public static int KeyType = 1;
	public static int AnswerKeyType = 1;
	/**
	 * Time in milliseconds of the last switch away, first set when the interface is initialised.
	 * change() shows its toast only when more than 2000 ms have passed since then.
	 */
	private static long ctime = 0;
	/**
	 * Set by the start command and read in showWindow, which clears the view once and resets this
	 * flag.
	 */
	public static boolean isclear = false; //是否重置数榜
	public static boolean isMathKey = false;
	
	public static String ID_SOGOU_INPUT = "com.sohu.inputmethod.sogou/.SogouIME"; //搜狗输入法
	public static String ID_SOGOU_INPUT12 ="com.sohu.inputmethod.sogou.oem/com.sohu.inputmethod.sogou.SogouIME"; //搜狗输入法
	/**
	 * Built when the class is initialised from the package name of the context returned by
	 * ApplicationGetter.get(), so that call must already work at that point.
	 */
	public final static String ID_NOAH_INPUT_AAR = ApplicationGetter.get().getPackageName() + "/com.dortevio.keyboardlib.DortevioKeyboard";
	
	private EditorInfo oldEditorInfo;
	private NoahKeyBoarView noahKeyBoarView; 
	
	@Override
	public void onCreate(){
		super.onCreate();
		Log.w(TAG, "onCreate");
	}
	
	/**
	 * 初始化界面代码写在这里
	 */
	@Override
	public void onInitializeInterface(){
		super.onInitializeInterface();
		Log.w(TAG, "onInitializeInterface");
		// The view is created once per interface initialisation and registered so that key
		// callbacks come back to this service; onCreateInputView returns this same instance.
		noahKeyBoarView = new NoahKeyBoarView(getBaseContext());
		noahKeyBoarView.addKeyBoarHandler(this);
		if(ctime==0 ) ctime = System.currentTimeMillis();
	}
	 

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		Log.v(TAG, "onStartInputView");
	}
	
	/**
	 * 使用默认配置更新资源
	 */
	@Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh default Configuration replaces the current one on every call, so settings such
        // as font scale are reset before the resources are returned.
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return super.getResources();
    }
	
	@Override
	public View onCreateInputView() { 
		Log.v(TAG, "onCreateInputView"); 
		return noahKeyBoarView;
	}
	
	/**
	 * 设置是否在全屏模式下显示软键盘，目前我们屏蔽之
	 */
	@Override
	public boolean onEvaluateFullscreenMode() { 
		return false;
	}	
	
	@Override
	public void WriteContent(String content) {
		Log.v(TAG, "WriteContent content----" + content); 
		// The cursor position of 1 leaves the cursor after the committed text, and
		// finishComposingText then drops any composing span.
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		ic.commitText(content, 1);////在输入法中，该函数用于将输入法候选栏中的字符送入到输入焦点处，一般在选择一个候选字或者候选词后调用。
		ic.finishComposingText();
	}

	@Override
	public void PressKeyCode(String keyCode) { 
		Log.v(TAG, "PressKeyCode keyCode----" + keyCode);  
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return; 
		// Delete removes one character before the cursor when nothing is selected. Otherwise,
		// committing an empty string replaces the selection.
		if (keyCode.equals(KeyCode.TagDel)) { 
			if(ic.getSelectedText(0)==null)
				ic.deleteSurroundingText(1, 0);
			else 
				ic.commitText("", 1); 
		}
		else if (keyCode.equals(KeyCode.NormalSymbol.TagMore)) {
			// The editor receives this as a down event with a negative key code, and then input is
			// handed to another input method.
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, -1388));
			setNoahInputMethodLocked2();
		}
		else if (keyCode.equals(KeyCode.TagNext)) { 
			ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, -1389));
		}
		else if (keyCode.equals(KeyCode.TagComp)||keyCode.equals(KeyCode.TagEnd)) {
			// Both tags only hide the keyboard window; nothing is sent to the editor.
			this.requestHideSelf(0);
		}
		else{
			// A cursor position of 0 leaves the cursor at the start of the inserted text. The
			// following call moves it one place forward: inserting "7" at offset 5 leaves the
			// cursor at 5, and the call then moves it to 6.
			ic.commitText(keyCode ,0);
			someMethodToUpdateCursor();
		}
	}
	
	 
	public void someMethodToUpdateCursor() {
	        final InputConnection ic = getCurrentInputConnection();
	        if (ic != null) {
	            final ExtractedTextRequest r = new ExtractedTextRequest();
	            r.flags = InputConnection.GET_EXTRACTED_TEXT_MONITOR;
	            ExtractedText et = ic.getExtractedText(r, 0);
	            if (et == null || et.text == null) {  
	                return;
	            }
	            // selectionStart is relative to the extracted range, so adding startOffset gives
	            // the position in the whole field.
	            int cl =et.startOffset+ et.selectionStart;
	            ic.setSelection(cl + 1, cl + 1);
	        }
	}

	@Override
	public void requestHideSelf(int flags) {
		super.requestHideSelf(flags);
		Log.v(TAG, "requestHideSelf");
	}
	 
	@Override
	public void showWindow(boolean showInput) {
		super.showWindow(showInput);
		Log.v(TAG, "showWindow1.0");
		// The view is null until onInitializeInterface has run, so the mode and clear steps are
		// skipped before that.
		if(noahKeyBoarView!=null) {
			noahKeyBoarView.isShowNext(false);
			noahKeyBoarView.setMode(KeyType);
			if(isclear) {noahKeyBoarView.clear();isclear=false;}
		}
		
		EditorInfo editorInfo = getCurrentInputEditorInfo();
		// A different EditorInfo from the last one seen means a new field, so the view is cleared.
		// A null editor returns before oldEditorInfo is updated.
		if(oldEditorInfo != null && editorInfo != null && !editorInfo.equals(oldEditorInfo)){
			if(noahKeyBoarView!=null) noahKeyBoarView.clear();
		}
		if(editorInfo==null) return ;
		oldEditorInfo = editorInfo;
		
		// 动作掩码加上 IME_FLAG_NO_ENTER_ACTION 标志位
	    int imeOptionsActionId=editorInfo.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION); 
		 switch (imeOptionsActionId) {
			case EditorInfo.IME_ACTION_NEXT:
				// 下一项
				int var = editorInfo.inputType & InputType.TYPE_MASK_FLAGS;
				noahKeyBoarView.updateShowTag(imeOptionsActionId);
				// The next key is shown only for fields that are not pure multi-line text.
				if(!isCenterMultiLine(editorInfo)){
					noahKeyBoarView.isShowNext(true);
				}
				
				break;
			case EditorInfo.IME_ACTION_DONE://完成
				if(!isCenterMultiLine(editorInfo)) {
					noahKeyBoarView.updateShowTag(imeOptionsActionId);
				}
				break;
			default :
				break;
		} 
		Log.v(TAG, "packageName="+editorInfo.packageName+" isActivate="+isActivate);
		 // Editors from any of these seven packages keep this keyboard. For all others, input is
		 // switched away unless isActivate is true.
		 if(!(editorInfo.packageName.equals("com.dortevio.knowledgejc")||editorInfo.packageName.equals("com.dortevio.chnengreading")||editorInfo.packageName.equals("com.dortevio.middleexamreview")||editorInfo.packageName.equals("com.dortevio.noahexamdemo")||editorInfo.packageName.equals("com.dortevio.formulartest")||editorInfo.packageName.equals("com.dortevio.foundation")||editorInfo.packageName.equals("com.dortevio.engwriting"))) {
			//如果激活状态，不切换到系统输入法
		 	if(!isActivate){
		 		change();
		 	}
		 }
	}
	
	/**
	 * 切换输入法
	 */
	private void change() {
		Log.e(TAG,"change...");
		//切换提示信息
		if((System.currentTimeMillis()-ctime)>2000)
			Toast.makeText(getApplicationContext(), "正在切换输入法！", Toast.LENGTH_SHORT).show();
		ctime = System.currentTimeMillis();
		
		//直接切换，不判断是否安装搜狗输入法
		setNoahInputMethodLocked2();
		hideWindow();
	}
	
    /**
     * 判断是否安装了输入法
     */
	public static boolean checkInstalled(Context context, String pkgName) {
		if (TextUtils.isEmpty(pkgName))
			return false;
		try {
			// Any exception, including an unknown package, is reported as not installed.
			context.getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

    /**
     * @return 是否是多行文本
     */
	private boolean isCenterMultiLine(EditorInfo editorInfo){
		// This is an exact comparison of the flag bits. An editor with MULTI_LINE plus
		// CAP_SENTENCES therefore gives false.
		return  (editorInfo.inputType & InputType.TYPE_MASK_FLAGS) == InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	}
	
	/**
	 * 切换输入法
	 */
	public void setNoahInputMethodLocked(String id, int subtypeId) {
		Log.w(TAG, "setNoahInputMethodLocked id="+id);
		try {
			InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The method is looked up by name through reflection; any failure is printed and
			// otherwise ignored.
			Method setInputMethodLockedMethod = InputMethodManager.class.getDeclaredMethod("setNoahInputMethodLocked", String.class,
					int.class);
			setInputMethodLockedMethod.invoke(m, id, subtypeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 切换到搜狗输入法
	 */
	public void setNoahInputMethodLocked2() {
		Log.w(TAG, "setNoahInputMethodLocked2");
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
			String id = null;
			// An enabled input method whose id contains the fixed substring is preferred. Failing
			// that, the first enabled one that is not either of this keyboard's own ids is used.
			for (InputMethodInfo imi : mInputMethodProperties) {
				if (imi.getId().contains("sogou")) {
					id = imi.getId();
					break;
				}
			}
			
			 //获取搜狗输入法ID ,再获取不是自己的输入法 即获取第三方输入法(sogou等)
			if (id == null) {
				for (InputMethodInfo imi : mInputMethodProperties) {
					if (!imi.getId().equals(ID_NOAH_INPUT) && !imi.getId().equals(ID_NOAH_INPUT_AAR)) {
						id = imi.getId();
						break;
					}
				}
			}
			Log.w(TAG, "setNoahInputMethodLocked2 id: " + id);

			// If no other input method is enabled, nothing is switched.
			if (id != null) {
				switchInputMethod(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	@Override
	public void ShowMathEditText(){
	}
	
	@Override
	public 	void hideWindow(){
        Log.v(TAG, "hideWindow");
        super.hideWindow();
	}
	
	@Override
	public void onFinishInput(){
        super.onFinishInput();
        Log.v(TAG, "onFinishInput");
	}
	
	@Override
	public void onWindowHidden(){
	super.onWindowHidden();
	Log.v(TAG, "onWindowHidden");
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.w(TAG, "onDestroy");
	}

	/**
	 * 选中键盘中的内容
	 */
	@Override
	public void SelectContent(String content) {
		Log.v(TAG, "setSelection content----" + content); 
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		ExtractedText et = ic.getExtractedText(new ExtractedTextRequest(), 0);
		if (et == null)  return;
		CharSequence initCurrentText = et.text;
		if (initCurrentText == null)
			return;

		// The length of the text before the cursor, capped at the field's length, serves as the
		// cursor offset used for the new selection.
		CharSequence currentText = ic.getTextBeforeCursor(initCurrentText.length(), 0);
		int textlen = 0;
		if(currentText!=null) textlen=currentText.length();
		
		ic.commitText(content, 0);
		// Content is committed with the cursor at its start and then selected. With the cursor at
		// 4 and content "ab", the range 4 to 6 ends up selected.
		ic.setSelection(textlen, textlen+content.length());
			
	}  
 
}
