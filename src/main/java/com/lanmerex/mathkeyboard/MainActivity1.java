/*
 * Hosts a test screen for a math input method: an edit field whose LaTeX content is rendered to an
 * image and appended to a vertical list, plus buttons that open input-method settings, show the
 * keyboard picker, or start a keyboard service with a KeyType extra. The text watcher drives
 * rendering through setNextBt, which uses the frtve renderer and the mathlist container, both set
 * in onCreate before the watcher is attached. Most button clicks also dismiss the soft keyboard
 * through hide.
 */
package com.lanmerex.mathkeyboard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridato.flexiblerichtextview.FlexibleRichTextViewExt;
import com.dortevio.knowledge.R;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class MainActivity1 extends Activity implements View.OnClickListener{

	private FlexibleRichTextViewExt frtve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		// Runs before the watcher is attached, so the LaTeX engine is initialized before any
		// render this screen triggers.
		AjLatexMath.init(this);
		final EditText text = (EditText) findViewById(R.id.lkd);

		findViewById(R.id.btn_go_settings).setOnClickListener(this);
		findViewById(R.id.btn_select_keyboard).setOnClickListener(this);
		findViewById(R.id.btn_coler_keyboard).setOnClickListener(this);
		findViewById(R.id.btn_set_writMath).setOnClickListener(this);
		findViewById(R.id.btn_set_writCH).setOnClickListener(this);
		findViewById(R.id.btn_set_math).setOnClickListener(this);
		findViewById(R.id.btn_set_t).setOnClickListener(this);
		findViewById(R.id.btn_set_writEN).setOnClickListener(this);
		findViewById(R.id.btn_set_writPin).setOnClickListener(this);
		findViewById(R.id.btn_test_math).setOnClickListener(this);

		mathlist = (LinearLayout) findViewById(R.id.mathlist);
		frtve = new FlexibleRichTextViewExt(this);
		
		// afterTextChanged fires on every edit, including the clear done inside setNextBt; that
		// second call sees an empty string and does nothing.
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setNextBt(text);
			}
		});

		FrameLayout cardFrontKnowLayout = (FrameLayout)findViewById(R.id.card_front_know_ly);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("Noah-----ttt", "keyCode=" + keyCode);
		return super.onKeyDown(keyCode, event);
	}

	private LinearLayout mathlist;

	// Renders the entered LaTeX as an image, appends it to the list and clears the input
	private void setNextBt(EditText text) {
		// Strips every <latex> and </latex> marker, so input "<latex>x^2</latex>" yields "x^2"; a
		// field holding only the markers yields an empty tag and nothing is rendered.
		String tag = String.valueOf(text.getText())
				.replace("<latex>", "").replace("</latex>", "");
		if (tag.length() > 0) {
			ImageView imageView = new ImageView(MainActivity1.this);
			// Wraps the tag in display-math delimiters at \huge size: "x^2" becomes "$${\huge
			// {x^2}}$$".
			Bitmap b= frtve.getBitmap("$${\\huge {" + tag + "}}$$");
			// A null bitmap adds no image, but the field is still cleared below.
			if(b!=null){
				imageView.setImageDrawable(new BitmapDrawable(getResources(),b));
				mathlist.addView(imageView);
			}
			// Clearing re-enters afterTextChanged; the length check above stops it there, so the
			// field resets after each non-empty entry.
			text.setText("");
		}
	}

	private void hide() {
		// Only the focused view's window token can dismiss the keyboard; with nothing focused the
		// call is skipped.
		View view = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View view) {
		// Built on every click but sent only by the branches that start the service; it names the
		// service class inside this app's own package.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getPackageName(), "com.dortevio.keyboardlib.DortevioKeyService"));
		int id = view.getId();
		if (id == R.id.btn_go_settings) {
			Intent intent_ = new Intent();
			intent_.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
			startActivity(intent_);
			hide();
		} else if (id == R.id.btn_select_keyboard) {
			InputMethodManager imm_ = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm_.showInputMethodPicker();
		} else if (id == R.id.btn_set_writEN) {
			hide();
		} else if (id == R.id.btn_set_writPin) {
			hide();
		} else if (id == R.id.btn_set_writCH) {
			hide();
			// Each service branch sends isActivate true plus a KeyType number; btn_set_writMath
			// and btn_test_math send the same value, 2.
			intent.putExtra("isActivate", true);
			intent.putExtra("KeyType", 5);
			startService(intent);
		} else if (id == R.id.btn_set_writMath) {
			hide();
			intent.putExtra("isActivate", true);
			intent.putExtra("KeyType", 2);
			startService(intent);
		} else if (id == R.id.btn_set_math) {
			hide();
			intent.putExtra("isActivate", true);
			intent.putExtra("KeyType", 0);
			startService(intent);
		} else if (id == R.id.btn_set_t) {
			hide();
			intent.putExtra("isActivate", true);
			intent.putExtra("KeyType", 1);
			startService(intent);
		} else if (id == R.id.btn_test_math) {
			hide();
			intent.putExtra("isActivate", true);
			intent.putExtra("KeyType", 2);
			startService(intent);
		}
	}
}
