/*
 * A single keyboard key built as a FrameLayout with up to three stacked children: a full-size
 * background image, a centered bold label, and an icon image that is created only when a key needs
 * one. The setText methods store the key's identifier as the view tag and show a label. They then
 * pick one of two colour and background styles, and for special tags they replace the label with
 * an icon or fixed text. Every constructor runs init, so bg and textView exist before any setter
 * is called.
 */
package com.dortevio.keyboardlib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.keyboardlib.tools.Constant;
import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.knowledge.R;

public class KeyVied extends FrameLayout {

    TextView textView;
    ImageView bg,ico;
    int type=0;
    public KeyVied(Context context) {
        super(context);
        init();
    }

    public KeyVied(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyVied(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        bg=new ImageView(getContext());
        this.addView(bg);
        // addView has already attached default FrameLayout params, so the cast works; the child
        // must be added before its params are read.
        FrameLayout.LayoutParams params=(LayoutParams) bg.getLayoutParams();
        params.width=LayoutParams.MATCH_PARENT;
        params.height=LayoutParams.MATCH_PARENT;
        bg.setLayoutParams(params);
        textView=new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        this.addView(textView);
        // The base size of 22 is multiplied by KeyCode.density(), and setTextSize reads the result
        // as scaled pixels.
        textView.setTextSize(22*KeyCode.density());
        textView.getPaint().setFakeBoldText(true);
        FrameLayout.LayoutParams params2=(LayoutParams) textView.getLayoutParams();
        params2.width=LayoutParams.MATCH_PARENT;
        params2.height=LayoutParams.MATCH_PARENT;

    }

    public void setText(String Tag){
        setText(Tag, Constant.KeyBoarNormal);
    }
    public void setThem(boolean isNumber){
    	if(isNumber){
            setNumberTextStyle();
    	}
    	else{
            setRightTextStyle();
    	}

    }
    /**
     * Shows txt while the tag keeps Tag, so a click handler reading the tag sees the identifier,
     * not the label; the style is always the right-text one.
     */
    public void setText(String Tag,String txt,int type){
        textView.setText(txt);
        setTag(Tag);
        setRightTextStyle();

    }
    
    /**
     * Tag must be non-null. For each known type, the tag is checked against that keyboard's key
     * set: tags outside it get the number style and tags inside it the right-text style. Any other
     * type leaves the style as it was. For example, with KeyBoarLetter, a tag for which
     * isKeyBoarLetter is true gets right_text_color and right_text_bg.
     */
    public void setText(String Tag,int type){
        textView.setText(Tag);
        setTag(Tag);
        if(type==Constant.KeyBoarNormal){
            if(!KeyCode.isKeyBoarNumber(Tag)){
                setNumberTextStyle();
            }
            else {
                setRightTextStyle();
            }
        }
        else if(type==Constant.KeyBoarNumber){
            if(!KeyCode.isKeyBoarNumber(Tag)){
                setNumberTextStyle();
            }
            else {
                setRightTextStyle();
            }
        }

        else if(type==Constant.KeyBoarNumberMoer){
            if(!KeyCode.isKeyBoarNumberMoer(Tag)){
                setNumberTextStyle();
            }
            else {
                setRightTextStyle();
            }
        }
        else if(type==Constant.KeyBoarLetter){
            if(!KeyCode.isKeyBoarLetter(Tag)){
                setNumberTextStyle();
            }
            else {
                setRightTextStyle();
            }
        }

        else if(type==Constant.KeyBoarLetterMore){
            if(!KeyCode.isKeyBoarLetterMore(Tag)){
                setNumberTextStyle();
            }
            else {
                setRightTextStyle();
            }
        }
        // Runs after the style choice, so icon keys keep the chosen background. These tags clear
        // the label and show a drawable instead, except TagBlank, which shows a fixed caption.
        if(Tag.equals(KeyCode.TagEraser)){
            textView.setText("");
            loadImg(R.drawable.keyborad_eraser);
        }

        else if(Tag.equals(KeyCode.TagNumber)){
            textView.setText("");
            loadImg(R.drawable.keyboar);

        }

        else if(Tag.equals(KeyCode.TagBlank)){
            textView.setText("空格");
        }

        else if(Tag.equals(KeyCode.TagBack)){
            textView.setText("");
            loadImg(R.drawable.btn_back);

        }
        else if(Tag.equals(KeyCode.TagLower)) {
            textView.setText("");
            loadImg(R.drawable.btn_capital);
        }
        else if(Tag.equals(KeyCode.TagCapital)){
            textView.setText("");
            loadImg(R.drawable.btn_lowercase);
        }
        else if(Tag.equals(KeyCode.TagDel)){
            textView.setText("");
            loadImg(R.drawable.btn_delete);
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only re-enabling a key labelled TagNext restores the right-text style; disabling changes
        // nothing beyond the base class.
        String txt=(String)textView.getText();
        if(txt.equals(KeyCode.TagNext)){
            if(enabled){
            	setRightTextStyle();
            }
        }

    }

    /**
     * The icon view is created and added on the first call only, so it draws above bg and the
     * label; later calls just swap its drawable. It wraps its content and is centered in the key.
     */
    private void loadImg(int id){
        if(ico==null){
            ico=new ImageView(getContext());
            addView(ico);
            FrameLayout.LayoutParams params=(LayoutParams) ico.getLayoutParams();
            params.width=FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height=FrameLayout.LayoutParams.WRAP_CONTENT;
            params.gravity= Gravity.CENTER;
        }
        ico.setImageResource(id);
    }

    /**
     * A ColorStateList lets the label colour follow the view's state, such as enabled or pressed.
     */
    public void setNumberTextStyle(){
    	ColorStateList colorStateList=getContext().getResources().getColorStateList(R.color.digital_text_color);
    	textView.setTextColor(colorStateList);
    	bg.setBackgroundResource(R.drawable.digital_text_bg);
    }


    public void setRightTextStyle(){
        ColorStateList colorStateList=getContext().getResources().getColorStateList(R.color.right_text_color);
        textView.setTextColor(colorStateList);
        bg.setBackgroundResource(R.drawable.right_text_bg);
    }

}
