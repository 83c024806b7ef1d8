/*
 * Builds the letter keyboard as two pages of KeyVied keys placed by hand with margins: a letter
 * page in showView and a symbol page in showMoreView. Both pages come from LetterKeyModel lists
 * chosen by screen orientation. Every key click goes to setKeyBoar, which switches letter case,
 * flips between the pages, or forwards the key's tag to the registered IkeyBoarHandler. State
 * shared across methods is the letter keys in viewlist, the action keys nextView and moreNextView
 * found during init, and isLandscape, which is fixed once at construction.
 */
package com.dortevio.keyboardlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.dortevio.keyboardlib.model.KeyModel;
import com.dortevio.keyboardlib.model.LetterKeyModel;
import com.dortevio.keyboardlib.tools.Constant;
import com.dortevio.keyboardlib.tools.KeyCode;
import com.dortevio.knowledge.R;

import java.util.ArrayList;

public class LetterKeyBoarView extends FrameLayout {
    /**
     * Receives every key tag not handled locally; while it is null, such presses are dropped.
     */
    private IkeyBoarHandler mKeyBoarHandler;
    private FrameLayout showView,showMoreView;
    private KeyVied nextView,moreNextView;
    private boolean isLandscape=false;
    /**
     * Letter-page keys in model-list order; updataLetter relabels them by this same index.
     */
    private ArrayList<KeyVied> viewlist=new ArrayList<>();
    public LetterKeyBoarView(Context context) {
        super(context);
        init();
    }

    public LetterKeyBoarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterKeyBoarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    LetterKeyModel data;
    private void init(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int maxw=dm.widthPixels;
        int maxh=dm.heightPixels;
        data=new LetterKeyModel();
        View lay = null;
        // Two exact pixel sizes select the compact layout; every other screen uses the regular
        // one.
        if ((dm.widthPixels == 1280 && dm.heightPixels == 752) || (dm.widthPixels==800 && dm.heightPixels==1232)) {
          lay=LayoutInflater.from(getContext()).inflate(R.layout.hor_letterkeyboar_lay_small, null);
        }else {
          lay=LayoutInflater.from(getContext()).inflate(R.layout.hor_letterkeyboar_lay, null);
        }
   
        addView(lay);
        showView=(FrameLayout) lay.findViewById(R.id.showView);
        showMoreView=(FrameLayout) lay.findViewById(R.id.showMoreView);

        int l_up_bototm=20;
        int lr=0;//当前行数
        int l_width=15;//两个按钮之前间距
        int l_height=10;//行间距
        int v_all=3;//纵向的按钮数
        int h_all=12;//横向的按钮数
        int nextBt_x=0;//每行按钮的x坐标标
        int lr_width=138;

        ArrayList<KeyModel.KeyCodeData> ar=data.GetLowerlList();
        // Orientation is judged only from display width versus height. Portrait switches to the
        // alternate list, ten columns, four rows and a 10 px side margin.
        if(maxw>maxh){
            isLandscape=true;
        }
        else{
            isLandscape=false;
            ar=data.GetLowerlList1();
            h_all=10;
            v_all=4;
            lr_width=10;
        }

        // Unit key size: the area is split evenly after removing the gaps. For example, a 1920 px
        // landscape width gives 1920 - 276 = 1644, and (1644 - 11*15) / 12 = 123 px per key after
        // integer division.
        int showViewWidth=maxw-2*lr_width;//显示按钮的区域
        int showViewHeight=Constant.KeyBoardHeight-Constant.KeyBoardClickHeight-2*l_up_bototm;//显示按钮的区域

        int smllBtHeght=(showViewHeight-(v_all-1)*l_height)/v_all;
        int smllBtWidth=(showViewWidth-(h_all-1)*l_width)/h_all;

        for (int i=0;i<ar.size();i++){
            KeyModel.KeyCodeData t=ar.get(i);
            KeyVied txt=new KeyVied(getContext());
            showView.addView(txt);
            viewlist.add(txt);
            txt.setText(t.Tag,Constant.KeyBoarLetter);
            // The completion key is remembered so updateShowTag and isShowNext can relabel it; if
            // the list has no TagComp, nextView stays null.
            if(t.Tag.equals(KeyCode.TagComp)){
                nextView=txt;
            }
            FrameLayout.LayoutParams params=(LayoutParams) txt.getLayoutParams();

            // Width multiplier; the width formula below lets a key of scale n cover n unit keys
            // plus the n-1 gaps between them.
            float sca=1;
            if(isLandscape){
                if(t.Tag.equals(KeyCode.TagCapital)||t.Tag.equals(KeyCode.LowerSymbol.letterkey_8)){
                    nextBt_x=0;
                    lr++;
                }

                if(t.Tag.equals(KeyCode.TagComp)||t.Tag.equals(KeyCode.TagCapital)){
                    sca=1.5f;
                }
                else if(t.Tag.equals(KeyCode.TagBlank)){
                    sca=3;
                }
                else if(t.Tag.equals(KeyCode.LowerSymbol.letterkey_8)){
                    sca=2;
                }
            }
            else {
                if(t.Tag.equals(KeyCode.LowerSymbol.letterkey_a)||t.Tag.equals(KeyCode.LowerSymbol.letterkey_8)
                        ||t.Tag.equals(KeyCode.TagCapital)){
                    // In portrait, the row beginning with letterkey_a is indented by half a key
                    // (50 px for a 100 px key), while the other row-starting tags begin at 0.
                    if(!isLandscape&&t.Tag.equals(KeyCode.LowerSymbol.letterkey_a)){
                        nextBt_x=(int)(smllBtWidth*0.5f);
                    }
                    else {
                        nextBt_x=0;
                    }
                    lr++;
                }


                if(t.Tag.equals(KeyCode.TagDel)||t.Tag.equals(KeyCode.TagCapital)){
                    sca=1.5f;
                }
                else if(t.Tag.equals(KeyCode.TagBlank)){
                    sca=4;
                }
                else if(t.Tag.equals(KeyCode.LowerSymbol.letterkey_0)||t.Tag.equals(KeyCode.LowerSymbol.letterkey_8)
                        ||t.Tag.equals(KeyCode.TagComp)){
                    sca=2;
                }
            }

            // Top margin is the row index times key height plus row gap, so row 0 sits at the top.
            if(lr==0){
                params.setMargins(nextBt_x,0, 0, 0);
            }
            else{
                params.setMargins(nextBt_x,(l_height+smllBtHeght)*lr, 0, 0);
            }

            // With 123 px keys and a 15 px gap, sca = 2 gives 246 + 15 = 261 px, and sca = 1.5
            // gives 184.5 + 7.5 = 192 px.
            params.width=(int) (smllBtWidth*sca+(sca-1)*l_width);
            params.height=smllBtHeght;

            // Advances the cursor past this key and one gap; the next row-starting tag resets it.
            nextBt_x=nextBt_x+(params.width)+l_width;

            // The click passes the key view itself, so setKeyBoar reads whatever tag the key
            // carries at that moment.
            txt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setKeyBoar(arg0);
                }
            });
        }

/****************** 更多***************/
        ArrayList<KeyModel.KeyCodeData> ar1=data.GetMoreList();
        if(!isLandscape){
            ar1=data.GetMoreList1();
        }


        // The symbol page reuses the unit key size but restarts its own cursor and row count.
        nextBt_x=0;
        lr=0;//当前行数
        // Symbol keys are not added to viewlist, so case switching never relabels them.
        for (int i=0;i<ar1.size();i++){
            KeyModel.KeyCodeData t=ar1.get(i);
            KeyVied txt=new KeyVied(getContext());
            showMoreView.addView(txt);
            txt.setText(t.Tag,Constant.KeyBoarLetterMore);
            if(t.Tag.equals(KeyCode.TagComp)){
                moreNextView=txt;
            }
            FrameLayout.LayoutParams params=(LayoutParams) txt.getLayoutParams();

            float sca=1;

            if(isLandscape){
                if(t.Tag.equals(KeyCode.LetterSymbol.Tag11)||t.Tag.equals(KeyCode.TagBack)){
                    nextBt_x=0;
                    lr++;
                }
                if(t.Tag.equals(KeyCode.TagBack)){
                    sca=2;
                }
                else if(t.Tag.equals(KeyCode.TagBlank)){
                    sca=3;
                }
            }
            else {
                if(t.Tag.equals(KeyCode.LetterSymbol.Tag0)||t.Tag.equals(KeyCode.LetterSymbol.Tag30)
                        ||t.Tag.equals(KeyCode.TagBack)){
                    // Portrait symbol rows break before Tag0, Tag30 and TagBack; the Tag0 row is
                    // indented by half a key.
                    if(!isLandscape&&t.Tag.equals(KeyCode.LetterSymbol.Tag0)){
                        nextBt_x=(int)(smllBtWidth*0.5f);
                    }
                    else {
                        nextBt_x=0;
                    }

                    lr++;
                }

                if(t.Tag.equals(KeyCode.TagBlank)){
                    sca=4;
                }
                else if(t.Tag.equals(KeyCode.TagBack)||t.Tag.equals(KeyCode.LowerSymbol.letterkey_0)
                        ||t.Tag.equals(KeyCode.TagComp)){
                    sca=2;
                }
            }

            if(lr==0){
                params.setMargins(nextBt_x,0, 0, 0);
            }
            else{
                params.setMargins(nextBt_x,(l_height+smllBtHeght)*lr, 0, 0);
            }

            params.width=(int) (smllBtWidth*sca+(sca-1)*l_width);
            params.height=smllBtHeght;

            nextBt_x=nextBt_x+(params.width)+l_width;

            txt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setKeyBoar(arg0);
                }
            });
        }


    }
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
    /**
     * The tag is cast to String, which holds for keys labelled through setText. Case keys relabel
     * the letter page from the list for the current orientation. letterkey_8 shows the symbol page
     * and TagBack returns to the letters. Each of these returns without notifying the handler.
     */
    private void setKeyBoar(View view){
        String txt=(String)view.getTag();

        if(txt.equals(KeyCode.TagCapital)){
            if(isLandscape){
                updataLetter(data.GetCapitalList());
            }
            else{
                updataLetter(data.GetCapitalList1());
            }
            return;
        }
        if(txt.equals(KeyCode.TagLower)){
            if(isLandscape){
                updataLetter(data.GetLowerlList());
            }
            else{
                updataLetter(data.GetLowerlList1());
            }
            return;
        }
        if(txt.equals(KeyCode.LowerSymbol.letterkey_8)){
            showView.setVisibility(View.GONE);
            showMoreView.setVisibility(View.VISIBLE);
            return;
        }
        if(txt.equals(KeyCode.TagBack)){
            showView.setVisibility(View.VISIBLE);
            showMoreView.setVisibility(View.GONE);
            return;
        }
        if(mKeyBoarHandler!=null){
            mKeyBoarHandler.PressKeyCode(txt);
        }
    }
    /**
     * Relabels letter keys by index from ar, so ar needs at least as many entries as viewlist.
     * Sizes and positions are not recomputed; each key keeps its slot and only its label, style
     * and tag change. The completion key is skipped so its current action tag survives.
     */
    private void updataLetter(ArrayList<KeyModel.KeyCodeData> ar){

        for (int i=0;i<viewlist.size();i++){
            KeyModel.KeyCodeData t=ar.get(i);
            KeyVied txt=viewlist.get(i);
            if(!txt.equals(nextView)){
                txt.setText(t.Tag,Constant.KeyBoarLetter);
                txt.setTag(t.Tag);
            }
        }
    }
    /**
     * Both action keys must have been found in init. IME_ACTION_DONE labels them TagEnd, and any
     * other action restores TagComp; the one-argument setText also restyles them.
     */
    public void updateShowTag(int act){
        if(act== EditorInfo.IME_ACTION_DONE){
            nextView.setText(KeyCode.TagEnd);
            nextView.setTag(KeyCode.TagEnd);
            moreNextView.setText(KeyCode.TagEnd);
            moreNextView.setTag(KeyCode.TagEnd);
        }
        else {
            nextView.setText(KeyCode.TagComp);
            nextView.setTag(KeyCode.TagComp);
            moreNextView.setText(KeyCode.TagComp);
            moreNextView.setTag(KeyCode.TagComp);
        }
    }
    /**
     * True turns both action keys into TagNext keys and false turns them back into TagComp keys;
     * the tag changes too, so clicks forward the new value.
     */
    public void isShowNext(boolean isShow){
        if(isShow){
            nextView.setTag(KeyCode.TagNext);
            nextView.setText(KeyCode.TagNext);
            moreNextView.setTag(KeyCode.TagNext);
            moreNextView.setText(KeyCode.TagNext);
        }
        else {
            nextView.setText(KeyCode.TagComp);
            nextView.setTag(KeyCode.TagComp);
            moreNextView.setText(KeyCode.TagComp);
            moreNextView.setTag(KeyCode.TagComp);
        }

    }

    /**
     * Holds one handler; a later call replaces the earlier one.
     */
    public void addKeyBoarHandler(IkeyBoarHandler eve){
        mKeyBoarHandler=eve;
    }
}
