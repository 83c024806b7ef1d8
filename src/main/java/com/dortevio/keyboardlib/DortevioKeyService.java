/*
 * Receives start commands carrying keyboard settings as Intent extras and copies them into
 * DortevioKeyboard's static fields, which that service reads the next time its window is shown. A
 * null intent changes nothing, and binding is refused by returning null.
 */
package com.dortevio.keyboardlib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dortevio.keyboardlib.view.CHWriteFormulaView;

public class DortevioKeyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) { 
		if (intent!=null){
			DortevioKeyboard.isActivate = intent.getBooleanExtra("isActivate", false);
			DortevioKeyboard.showChangeType = intent.getBooleanExtra("isChangeType", true);
			DortevioKeyboard.isMathKey = intent.getBooleanExtra("isMathKey", true);
			
			// A type of -1 leaves KeyType as it was, but AnswerKeyType and isclear are still set.
			int type = intent.getIntExtra("KeyType", -1);
			DortevioKeyboard.AnswerKeyType = type;
			DortevioKeyboard.isclear = true;
			switch(type){
			case -1:
				// 未指定键盘类型
				break;
			case 0:
				DortevioKeyboard.KeyType = type;
				break;
			// Type 1 forces formula mode 3 and replaces KeyType only when it is 0 or 2, so a
			// current type of 3 or more is kept.
			case 1:
				CHWriteFormulaView.ModeType = 3;
				if(DortevioKeyboard.KeyType==0 ||DortevioKeyboard.KeyType==2){
					DortevioKeyboard.KeyType = type;
				}
				break;
			case 2:
				DortevioKeyboard.KeyType = type;
				break;
			// Any other type, for example 4, becomes the formula mode, and it also becomes KeyType
			// unless KeyType is currently 1.
			default:
				CHWriteFormulaView.ModeType = type;
				if(DortevioKeyboard.KeyType==1 ||DortevioKeyboard.KeyType==type)
					break;
				else
					DortevioKeyboard.KeyType = type; 
				break;
			}

		Log.w("Noah----t", " DortevioKeyboard.KeyType="+DortevioKeyboard.KeyType +" ==> type="+type + " ==> isActivate="
				+ DortevioKeyboard.isActivate + " ==> showChangeType="
				+ DortevioKeyboard.showChangeType+ " ==> isMathKey="
				+ DortevioKeyboard.isMathKey);
	}

		return super.onStartCommand(intent, flags, startId);
	}
	 
}
