/*
 * Shows short on-screen toast messages, either from a caller-supplied layout or from text drawn in
 * the platform's default toast view with a larger font.
 */
package com.renvalix.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast 提示
 * 
 * @func [1]普通提示<br>
 */
public class CustomToast {
    
    /**
     * 自定义toast，显示的时间长短等可以自定义
     * @param mContext
     * @param mLayoutId
     * @param mDuration 要显示的时间长短，类似常见的值是Toast.LENGTH_SHORT、Toast.LENGTH_LONG
     */
    public static void show(Context mContext, int mLayoutId, int mDuration) 
    {
    	Toast mtoast = new Toast(mContext);
    	LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflating with a null parent means the root's layout_ attributes in the supplied layout
    	// are not applied.
    	View mView = mInflater.inflate(mLayoutId, null);

    	mtoast.setView(mView);  
    	mtoast.setDuration(mDuration);  
    	mtoast.show();
    }

	/**
	 * 普通提示
	 */
	public static void show(Context mContext, int msgId) {
		Toast toast = Toast.makeText(mContext, mContext.getResources().getString(msgId), Toast.LENGTH_SHORT);
        // Relies on the default toast view containing a TextView with the platform message id;
        // setTextSize with one argument is in sp, so 20 scales with the user's font setting.
        TextView msg = (TextView) toast.getView().findViewById(android.R.id.message);  
        msg.setTextSize(20);  
        toast.show();  
	}
	
	public static void show(Context mContext, String msg) {
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        TextView msgView = (TextView) toast.getView().findViewById(android.R.id.message);  
        msgView.setTextSize(20);  
        toast.show();  
	}
	
	public static void showDefault(Context mContext, String msg) {
		// Keeps the platform's own text size, unlike the two show overloads above.
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.show(); 
	}

}
