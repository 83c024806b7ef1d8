package com.dortevio.knowledge.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.knowledge.MathMLUtils;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.Utils;
import com.dortevio.knowledge.domain.search.SearchInfo;
import com.dortevio.knowledge.domain.search.prac.SearchPracLocal2;
import com.dortevio.knowledge.domain.search.prac.xu.InstanceRichMediaComView;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.util.KnowUtil;
import com.dortevio.knowledge.util.StrUtil;
import com.dortevio.textpage.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public class ResultListAdapter extends BaseAdapter implements Html.ImageGetter, Html.TagHandler {
	private String mKeyword;
    private static final String TAG = ResultListAdapter.class.getSimpleName();

    /** * 记录从哪开始 **/
    private int mStartIndex;

    private ArrayList<String> mImgList = new ArrayList<String>();
    private ArrayList<String> mSupList = new ArrayList<String>();
    private ArrayList<String> mFontList = new ArrayList<String>();
    private ArrayList<String> mSubList = new ArrayList<String>();
    private ArrayList<String> mCenterList = new ArrayList<String>();
    private ArrayList<String> mFlashList = new ArrayList<String>();
    private final static String Color_Start_Tag = "<font color=\"#DE4D3A\">";
  	private final static String Color_End_Tag = "</font>";

    /** * 记录结果总数 **/
    private int mResultTotal;

    private String[] mSplitedKeyword = null;

    @Override
    public Drawable getDrawable(String source) {
        Drawable d = null;

        if (source == null) {
            return null;
        }

    	if (MathMLUtils.isMathMLSource(source)) {
    		return MathMLUtils.getMathMLDrawable(mContext, source);
    	}

        int iSerialNo = KnowledgeEngine.getHandleIndex(mPublicVariateArray[0]);
        if (iSerialNo == -1) {
        	return null;
        }

        int nPixMaxWidth, nPixMaxHeight, nPixWidth, nPixHeight, nPixMatchWh;
        nPixMaxWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.sr_pix_max_width);
        nPixMaxHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.sr_pix_max_height);
        nPixWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.sr_pix_width);
        nPixHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.sr_pix_height);
        nPixMatchWh = mContext.getResources().getDimensionPixelSize(
                R.dimen.sr_pix_match_wh);

        if(KnowUtil.isFlashPicSource(source)){
        	int iFileAddress = Integer.parseInt(source.substring("flash_".length()));
        	String strFileName = KnowledgeEngine.getFileName(iSerialNo, iFileAddress);
        	KnowledgeEngine.Knowledge_Media km = KnowledgeEngine.getMediaData(iSerialNo, strFileName);
        	if(null == km){
        		return null;
        	}
        	Drawable srcd = MathLRUCacheUtils.getInstance().getKnowledgeDrawable(km);
        	if(null == srcd){
        		srcd = KnowUtil.byteToDrawable(mContext, km.ptFileData);
        		MathLRUCacheUtils.getInstance().putKnowledgeDrawable(km, srcd);
        	} 

            if (srcd == null) {
            	return null;
            }
            
            if (srcd.getIntrinsicWidth() > nPixMaxWidth
                    || srcd.getIntrinsicHeight() > nPixMaxHeight) {
            	srcd.setBounds(0, 0, 0, 0);
            	return srcd;
            }
        	
            if (srcd.getIntrinsicWidth() > nPixWidth) {
                if (srcd.getIntrinsicHeight() > nPixHeight) {
                	srcd.setBounds(0, 0,
                            nPixMatchWh, nPixMatchWh);
                } else {
                	srcd.setBounds(0, 0,
                            nPixMatchWh, srcd.getIntrinsicHeight());
                }
            } else {
                if (srcd.getIntrinsicHeight() > nPixHeight) {
                	srcd.setBounds(0, 0,
                            srcd.getIntrinsicWidth(), nPixMatchWh);
                } else {
                	srcd.setBounds(0, 0,
                            srcd.getIntrinsicWidth(), srcd.getIntrinsicHeight());
                }
            }
            
            return srcd;
        }
        int iFileAddress = Integer.parseInt(source);
        String strFileName = KnowledgeEngine.getFileName(iSerialNo, iFileAddress);
        KnowledgeEngine.Knowledge_Media km = KnowledgeEngine.getMediaData(iSerialNo, strFileName);
        
        if(null == km){
        	return null;
        }
        
        d = MathLRUCacheUtils.getInstance().getKnowledgeDrawable(km);
        if (d == null) {
			d = KnowUtil.byteToDrawable(mContext, km.ptFileData);
       		MathLRUCacheUtils.getInstance().putKnowledgeDrawable(km, d);
        } 
        
        if (d == null) {
        	return null;
        }
            if (d.getIntrinsicWidth() > nPixMaxWidth
                    || d.getIntrinsicHeight() > nPixMaxHeight) {
                d.setBounds(0, 0, 0, 0);
                return d;
            }

            if (d.getIntrinsicWidth() > nPixWidth) {
                if (d.getIntrinsicHeight() > nPixHeight) {
                    d.setBounds(0, 0, nPixMatchWh,
                            nPixMatchWh);
                } else {
                    d.setBounds(0, 0, nPixMatchWh,
                            d.getIntrinsicHeight());
                }
            } else {
                if (d.getIntrinsicHeight() > nPixHeight) {
                    d.setBounds(0, 0, d.getIntrinsicWidth(),
                            nPixMatchWh);
                } else {
                    d.setBounds(0, 0, d.getIntrinsicWidth(),
                            d.getIntrinsicHeight());
                }
            }
            return d;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
            Attributes attributes, XMLReader xmlReader) {
    	
    }

    protected android.text.Html.TagHandler mTagHandler;
    private String[] mPublicVariateArray = null;
    private String mStage = "";
    protected List<SearchInfo> mList = null;
    protected Context mContext;
    private int mItemPos = 0;

    public ResultListAdapter(Context c, String keyword, String[] publicvars,
    		String mStage) {
        super();
        this.mContext = c;
        this.mKeyword = keyword;
        this.mList = new ArrayList<SearchInfo>();
        this.mPublicVariateArray = publicvars;
        this.mStage = mStage;
    }
    
    public void updataKey(String s){
    	mKeyword=s;
    }

    public void updateKeyword(String keyword) {
        mKeyword = keyword;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SearchInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mItemPos = position;
    	View view = null;
        SearchInfo r = mList.get(position);

        if (r.getSrcFrom() == 37) {
		   view = getPracLocalView(position);
        } else if (r.getSrcFrom() == 32) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_item,
                    parent, false);
            setListItemViewData(position, view);
        } else  if (r.getSrcFrom() == 38) {
			view = getPracNetView(position);
        } else  if (r.getSrcFrom() == 33) {
        	Log.e("know_debug", "===getSrcFrom video======"+r.getSrcFrom());
            view = LayoutInflater.from(mContext).inflate(R.layout.search_item,
                    parent, false);
	        setListItemViewData(position, view);
        } else {
        	Log.e("know_error", "===getSrcFrom error======"+r.getSrcFrom());
        }
        if (view == null) {
            view = new View(mContext);
        }
        view.setMinimumHeight(mContext.getResources().getDimensionPixelSize(
                R.dimen.sr_item_minheight));

        return view;
    }
    
    //联网的考点中单独处理后台传递的字符串
    private View getPracNetView(int position){
    	int listitem_width = mContext.getResources().getDimensionPixelSize(R.dimen.list_item_wid);
    	String qu= mList.get(position).getContent(mStage);
    	InstanceRichMediaComView qqTv;
    	
		LinearLayout lay=new LinearLayout(mContext);
		lay.setOrientation(LinearLayout.VERTICAL);
    	qqTv  = new InstanceRichMediaComView(mContext,position+1000);
    	try {
    		// 去除控制字符
    		qu = qu.replaceAll("\\u000e[\\u0001-\\u0005]", "");
			String imgstart = "<img src=";
			String imgend = "/>";

    		String supstart = "<sup>";
			String supend = "</sup>";
			
    		String fontstart = "<font";
			String fontend = "</font>";
			
    		String substart = "<sub>";
			String subend = "</sub>";
			
    		String centerstart = "<center>";
			String centerend = "</center>";
			
    		int nStart;
			
			if(mSplitedKeyword != null){
				for( String key : mSplitedKeyword){
					if(TextUtils.isEmpty(key)){
						continue;
					}
					
					mImgList.clear();
					mSupList.clear();
					mFontList.clear();
					mSubList.clear();
					mCenterList.clear();
					if(qu.contains(centerstart)){
					    StringBuilder tempSB = new StringBuilder(qu);
					    int nStartT = tempSB.indexOf(centerstart);
					    int nEndT = tempSB.indexOf(centerend,nStartT+centerstart.length());
					    while(nStartT!=-1&&nEndT!=-1){
					    	String tempS = tempSB.substring(nStartT,nEndT+centerend.length());
					    	tempSB.replace(nStartT,nEndT+centerend.length(),"%^%");
					    	mCenterList.add(tempS);
					    	nStartT = tempSB.indexOf(centerstart);
							nEndT = tempSB.indexOf(centerend,nStartT+centerstart.length());
					     }
					    qu = tempSB.toString();
					    tempSB = null;
					}
					
					if(qu.contains(fontstart)){
					    StringBuilder tempSB = new StringBuilder(qu);
					    int nStartT = tempSB.indexOf(fontstart);
					    int nEndT = tempSB.indexOf(fontend,nStartT+fontstart.length());
					    while(nStartT!=-1&&nEndT!=-1){
					    	String tempS = tempSB.substring(nStartT,nEndT+fontend.length());
					    	tempSB.replace(nStartT,nEndT+fontend.length(),"$$");
					    	mFontList.add(tempS);
					    	nStartT = tempSB.indexOf(fontstart);
							nEndT = tempSB.indexOf(fontend,nStartT+fontstart.length());
					     }
					    qu = tempSB.toString();
					    tempSB = null;
					}
					
					if(qu.contains(imgstart)){
						
					    StringBuilder tempSB = new StringBuilder(qu);
					    int nStartT = tempSB.indexOf(imgstart);
					    int nEndT = tempSB.indexOf(imgend,nStartT+imgstart.length());
					    while(nStartT!=-1&&nEndT!=-1){
					    	String tempS = tempSB.substring(nStartT,nEndT+imgend.length());
					    	tempSB.replace(nStartT,nEndT+imgend.length(),"@@");
					    	mImgList.add(tempS);
					    	nStartT = tempSB.indexOf(imgstart);
							nEndT = tempSB.indexOf(imgend,nStartT+imgstart.length());
					     }
					    qu = tempSB.toString();
					    tempSB = null;
					}
					
					if(qu.contains(supstart)){
					    StringBuilder tempSB = new StringBuilder(qu);
					    int nStartT = tempSB.indexOf(supstart);
					    int nEndT = tempSB.indexOf(supend,nStartT+supstart.length());
					    while(nStartT!=-1&&nEndT!=-1){
					    	String tempS = tempSB.substring(nStartT,nEndT+supend.length());
					    	tempSB.replace(nStartT,nEndT+supend.length(),"##");
					    	mSupList.add(tempS);
					    	nStartT = tempSB.indexOf(supstart);
							nEndT = tempSB.indexOf(supend,nStartT+supstart.length());
					     }
					    qu = tempSB.toString();
					    tempSB = null;
					}

					if(qu.contains(substart)){
					    StringBuilder tempSB = new StringBuilder(qu);
					    int nStartT = tempSB.indexOf(substart);
					    int nEndT = tempSB.indexOf(subend,nStartT+substart.length());
					    while(nStartT!=-1&&nEndT!=-1){
					    	String tempS = tempSB.substring(nStartT,nEndT+subend.length());
					    	tempSB.replace(nStartT,nEndT+subend.length(),"^^");
					    	mSubList.add(tempS);
					    	nStartT = tempSB.indexOf(substart);
							nEndT = tempSB.indexOf(subend,nStartT+substart.length());
					     }
					    qu = tempSB.toString();
					    tempSB = null;
					}
				
					String FormatColor = "<font color=\"#FF0000\">%1$s</font>";
					String strReplace=String.format(FormatColor,key);
					qu = qu.replaceAll(key,strReplace);
					
					StringBuilder tempSB = new StringBuilder(qu);
					int i=0;
					nStart = tempSB.indexOf("%^%");
					while(nStart!=-1){
						tempSB.replace(nStart,nStart+"%^%".length(),mCenterList.get(i));
						nStart = tempSB.indexOf("%^%");
						i++;
					}
					i=0;
					nStart = tempSB.indexOf("$$");
					while(nStart!=-1){
						tempSB.replace(nStart,nStart+"$$".length(),mFontList.get(i));
						nStart = tempSB.indexOf("$$");
						i++;
					}
					
					i=0;
					nStart = tempSB.indexOf("@@");
					while(nStart!=-1){
						tempSB.replace(nStart,nStart+"@@".length(),mImgList.get(i));
						nStart = tempSB.indexOf("@@");
						i++;
					}
					
					
					i=0;
					nStart = tempSB.indexOf("##");
					while(nStart!=-1){
						tempSB.replace(nStart,nStart+"##".length(),mSupList.get(i));
						nStart = tempSB.indexOf("##");
						i++;
					}
					
					i=0;
					nStart = tempSB.indexOf("^^");
					while(nStart!=-1){
						tempSB.replace(nStart,nStart+"^^".length(),mSubList.get(i));
						nStart = tempSB.indexOf("^^");
						i++;
					}
					qu = tempSB.toString();
					tempSB = null;
					
					mImgList.clear();
					mSupList.clear();
					mFontList.clear();
					mSubList.clear();
					mCenterList.clear();
				}
			}
			
			qqTv.draw(signContent(qu, mKeyword), listitem_width);
		} catch (Exception e) {
		}
		
		LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(listitem_width,LinearLayout.LayoutParams.WRAP_CONTENT );    
		ll.gravity= Gravity.CENTER_HORIZONTAL;
		lay.addView(qqTv,ll);
		lay.setMinimumHeight(120);
		return lay;
    }
    
    //本地考点另外处理（没有标签）
    private View getPracLocalView(int position){
    	View resv = null;
    	
    	InstanceRichMediaComView qqTv;
    	int list_item_width = mContext.getResources().getDimensionPixelSize(R.dimen.list_item_wid);
    	SearchInfo r = mList.get(position);
    	String qu= r.getContent(mStage);
    	if (r instanceof SearchPracLocal2){
 	 		SearchPracLocal2 spl = (SearchPracLocal2)r;
 	 		qqTv = new InstanceRichMediaComView(mContext, spl.getQustID());

 	 		String imgstart = "<img src=";
 			String imgend = "/>";

     		String supstart = "<sup>";
 			String supend = "</sup>";
 			
     		String fontstart = "<font";
 			String fontend = "</font>";
 			
     		String substart = "<sub>";
 			String subend = "</sub>";
 			
     		String centerstart = "<center>";
 			String centerend = "</center>";
 			
			if(mSplitedKeyword != null){
				for( String key : mSplitedKeyword){
					if(TextUtils.isEmpty(key)){
						continue;
					}
					
					mImgList.clear();
					mSupList.clear();
					mFontList.clear();
					mSubList.clear();
					mCenterList.clear();
					if(qu.contains(centerstart)){
					    StringBuilder tempSB = new StringBuilder(qu);
					    int nStartT = tempSB.indexOf(centerstart);
					    int nEndT = tempSB.indexOf(centerend,nStartT+centerstart.length());
					    while(nStartT!=-1&&nEndT!=-1){
					    	String tempS = tempSB.substring(nStartT,nEndT+centerend.length());
					    	tempSB.replace(nStartT,nEndT+centerend.length(),"%^%");
					    	mCenterList.add(tempS);
					    	nStartT = tempSB.indexOf(centerstart);
							nEndT = tempSB.indexOf(centerend,nStartT+centerstart.length());
					     }
					    qu = tempSB.toString();
					    tempSB = null;
					}
					
					if(qu.contains(fontstart)){
					    StringBuilder tempSB = new StringBuilder(qu);
					    int nStartT = tempSB.indexOf(fontstart);
					    int nEndT = tempSB.indexOf(fontend,nStartT+fontstart.length());
					    while(nStartT!=-1&&nEndT!=-1){
					    	String tempS = tempSB.substring(nStartT,nEndT+fontend.length());
					    	tempSB.replace(nStartT,nEndT+fontend.length(),"$$");
					    	mFontList.add(tempS);
					    	nStartT = tempSB.indexOf(fontstart);
							nEndT = tempSB.indexOf(fontend,nStartT+fontstart.length());
					     }
					    qu = tempSB.toString();
					    tempSB = null;
					}
					
					if(qu.contains(imgstart)){
						
					    StringBuilder tempSB = new StringBuilder(qu);
					    int nStartT = tempSB.indexOf(imgstart);
					    int nEndT = tempSB.indexOf(imgend,nStartT+imgstart.length());
					    while(nStartT!=-1&&nEndT!=-1){
					    	String tempS = tempSB.substring(nStartT,nEndT+imgend.length());
					    	tempSB.replace(nStartT,nEndT+imgend.length(),"@@");
					    	mImgList.add(tempS);
					    	nStartT = tempSB.indexOf(imgstart);
							nEndT = tempSB.indexOf(imgend,nStartT+imgstart.length());
					     }
					    qu = tempSB.toString();
					    tempSB = null;
					}
					
					if(qu.contains(supstart)){
					    StringBuilder tempSB = new StringBuilder(qu);
					    int nStartT = tempSB.indexOf(supstart);
					    int nEndT = tempSB.indexOf(supend,nStartT+supstart.length());
					    while(nStartT!=-1&&nEndT!=-1){
					    	String tempS = tempSB.substring(nStartT,nEndT+supend.length());
					    	tempSB.replace(nStartT,nEndT+supend.length(),"##");
					    	mSupList.add(tempS);
					    	nStartT = tempSB.indexOf(supstart);
							nEndT = tempSB.indexOf(supend,nStartT+supstart.length());
					     }
					    qu = tempSB.toString();
					    tempSB = null;
					}

					if(qu.contains(substart)){
					    StringBuilder tempSB = new StringBuilder(qu);
					    int nStartT = tempSB.indexOf(substart);
					    int nEndT = tempSB.indexOf(subend,nStartT+substart.length());
					    while(nStartT!=-1&&nEndT!=-1){
					    	String tempS = tempSB.substring(nStartT,nEndT+subend.length());
					    	tempSB.replace(nStartT,nEndT+subend.length(),"^^");
					    	mSubList.add(tempS);
					    	nStartT = tempSB.indexOf(substart);
							nEndT = tempSB.indexOf(subend,nStartT+substart.length());
					     }
					    qu = tempSB.toString();
					    tempSB = null;
					}
				
					String FormatColor = "<font color=\"#FF0000\">%1$s</font>";
					String strReplace=String.format(FormatColor,key);
					qu = qu.replaceAll(key,strReplace);
					
					StringBuilder tempSB = new StringBuilder(qu);
					putBack(tempSB, "%^%", mCenterList);
					putBack(tempSB, "$$", mFontList);
					putBack(tempSB, "@@", mImgList);
					putBack(tempSB, "##", mSupList);
					putBack(tempSB, "^^", mSubList);
					qu = tempSB.toString();
					tempSB = null;
					
					mImgList.clear();
					mSupList.clear();
					mFontList.clear();
					mSubList.clear();
					mCenterList.clear();
				}
			}
 	 		qqTv.draw(signContent(qu, mKeyword), list_item_width);
 	 		
			LinearLayout layout = new LinearLayout(mContext);
			resv = layout;
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(list_item_width,LinearLayout.LayoutParams.WRAP_CONTENT );    
			ll.gravity=Gravity.CENTER_HORIZONTAL;
			layout.addView(qqTv,ll);
			layout.setPadding(2, 0, 0, 0);
		} else {
			Log.e("know_debug", "========PracLocal===obj error===");
		}

    	return resv;
    }
    
    public static boolean isHanzi(String str) {  
        String regEx = "[\\u4e00-\\u9fbb]+";  
        return str.matches(regEx);  
    }  

    
    private String signContent(String content, String keyword) {
    	return content;
    }

    /**
     * 将文本中出现的关键字标为红色
     */
    private Spanned getSignSpanned(Spanned spanned, String keyword) {
    	String content = spanned.toString();
    	if (content.contains(keyword)) {
    		for (int i = 0; i < content.length(); i++) {
    			int end = i + keyword.length();
    			if (end <= content.length() && content.substring(i, end).equals(keyword)) {
    				ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
    				((Spannable) spanned).setSpan(span, i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    			}
    		}
    	}
    	return spanned;
    }
        

    private void setListItemViewData(int position, View convertView) {
    	SearchInfo r = this.getItem(position);
    	if (StrUtil.isEmpty(r.getTitle())) {
    		Log.d("know_debug", "===" + r.getKno() + ",from====" + r.getSrcFrom());
    	}
        
        // title
		TextView t0 = (TextView) convertView.findViewById(R.id.Sr_Item_Title);
		Spanned htmlTxt00 = MathLRUCacheUtils.getInstance().getSpannedText(r.getTitle());
		if(null == htmlTxt00){		
			String tmpTitle = getSpannableString(r.getTitle());
			htmlTxt00 = Html.fromHtml(tmpTitle, this, this);  
			MathLRUCacheUtils.getInstance().putSpannedText(r.getTitle(), htmlTxt00);
		}
		t0.setText(htmlTxt00);

        // content
		TextView t = (TextView) convertView.findViewById(R.id.Sr_Item_Content);
		Spanned htmlTxt = null;
		String str = r.getContent(mStage);
		if (str != null) {
			htmlTxt = MathLRUCacheUtils.getInstance().getSpannedText(str);
			if(null == htmlTxt){			
				String contentReplace = Utils.replaceMathmlTxt(str);
				String tmpString = getSpannableString(contentReplace);
				htmlTxt = Html.fromHtml(tmpString, this, this);
				MathLRUCacheUtils.getInstance().putSpannedText(str, htmlTxt);
			}
			t.setText(htmlTxt);
		}
		t.setTextColor(Color.BLACK);

		FrameLayout flashFLayout = (FrameLayout) convertView
				.findViewById(R.id.flash_pic_Flayout);
		flashFLayout.setVisibility(View.GONE);
    }
    
    private String getSpannableString(String mSrc){
    	String regExStart = "<vvideo src=";
        String regExEnd = "/>";
        
    	String regExStart2 = "<margin per=";
        
        StringBuilder qsb = new StringBuilder(mSrc);
	    int start = qsb.indexOf(regExStart);
	    int end = qsb.indexOf(regExEnd,start+regExStart.length());
	    while(start!=-1&&end!=-1){  
	    	qsb.replace(start,end+regExEnd.length(),"");
	        start = qsb.indexOf(regExStart,start);
	        end = qsb.indexOf(regExEnd,start+regExStart.length());
	    }
	    
	    start = qsb.indexOf(regExStart2);
	    end = qsb.indexOf(regExEnd,start+regExStart2.length());
	    while(start!=-1&&end!=-1){  
	    	qsb.replace(start,end+regExEnd.length(),"");
	        start = qsb.indexOf(regExStart2,start);
	        end = qsb.indexOf(regExEnd,start+regExStart2.length());
	    }
   	    
	    String strSpl1 = qsb.toString();			
		String matchs[] =   { "\\[[0-9]{2}\\:[0-9]{2}\\.[0-9]{2}\\]", "<sympol>", "<b>", "</b>", "<i>", "</i>",
			"<u>", "</u>", "<uwavy>", "</uwavy>", "<center>", "</center>", "<right>", "</right>", "<udot>", "</udot>", 
			"<font color=\"[#a-z0-9]*\">", "</font>", "<dottedline>", "</dottedline>", "<doubleline>", "</doubleline>", 
		    "<div align=\"center\">", "</div>", "<br>", "<title>", "</title>"};    	
    	Pattern pat1 = Pattern.compile ("\\[[0-9]{2}\\:[0-9]{2}\\.[0-9]{2}\\]");
		Matcher mat1 = pat1.matcher (strSpl1);
		boolean isFound1 = mat1.find ();
		if (isFound1) {
			strSpl1 = mat1.replaceAll ("");
		}
		String strDivStartTag = "<div align=\"center\">";
		String strOtherSympol = "<sympol>";
		String strDivEndTag = "</div>";
	    int divpos = strSpl1.trim().indexOf(strDivStartTag);
	    int otherSympol = strSpl1.trim().indexOf(strOtherSympol);
	    if ((divpos == 0) && ((otherSympol == -1 ) || ((otherSympol != -1) && (otherSympol != strDivStartTag.length())))) {
	    	divpos = strSpl1.indexOf(strDivEndTag);
	    	strSpl1 = strSpl1.substring(divpos+strDivEndTag.length());
	    }
	    
		for (int i = 0; i < matchs.length; i++) {
			pat1 = Pattern.compile (matchs[i]);
			mat1 = pat1.matcher (strSpl1);
			isFound1 = mat1.find ();
			if (isFound1) {
				strSpl1 = mat1.replaceAll ("");
			}
		}
		
		String strTemp = getKeySummary(strSpl1);
		
		// 对关键字进行处理，是关键字的整个单词标出来
		if ( mSplitedKeyword != null) {
			for( String key : mSplitedKeyword) {
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				
				if (strTemp != null) {
				
					int dotpos = strTemp.indexOf("...");
					if (dotpos != 0) {
						strTemp = addKeyWordColor(strTemp, key);
					} else {
						String strDelDot = strTemp.substring(3);
						strTemp = "..." + addKeyWordColor(strDelDot, key);
					}
				}
			}
		}
		
    	return strTemp;
    }

    private  String addKeyWordColor(String strContent, String key) {
    	if (TextUtils.isEmpty(key)) {
    		return strContent;
    	}
    	
    	String imgstart = "<img src=";
		String imgend = "/>";
		
		String supstart = "<sup>";
		String supend = "</sup>";
		
		String fontstart = "<font";
		String fontend = "</font>";
		
		String substart = "<sub>";
		String subend = "</sub>";
		
		String centerstart = "<center>";
		String centerend = "</center>";
		
		String flashstart = "<flash src=";
		String flashend = "/>";

    	mImgList.clear();
		mSupList.clear();
		mFontList.clear();
		mSubList.clear();
		mCenterList.clear();
		mFlashList.clear();
		
		// 先用占位符替换标签，避免关键字替换破坏标签，替换后再还原
		if(strContent.contains(centerstart)){
		    StringBuilder tempSB = new StringBuilder(strContent);
		    int nStartT = tempSB.indexOf(centerstart);
		    int nEndT = tempSB.indexOf(centerend,nStartT+centerstart.length());
		    while(nStartT!=-1&&nEndT!=-1){
		    	String tempS = tempSB.substring(nStartT,nEndT+centerend.length());
		    	tempSB.replace(nStartT,nEndT+centerend.length(),"%^%");
		    	mCenterList.add(tempS);
		    	nStartT = tempSB.indexOf(centerstart);
				nEndT = tempSB.indexOf(centerend,nStartT+centerstart.length());
		     }
		    strContent = tempSB.toString();
		    tempSB = null;
		}
		
		if(strContent.contains(fontstart)){
		    StringBuilder tempSB = new StringBuilder(strContent);
		    int nStartT = tempSB.indexOf(fontstart);
		    int nEndT = tempSB.indexOf(fontend,nStartT+fontstart.length());
		    while(nStartT!=-1&&nEndT!=-1){
		    	String tempS = tempSB.substring(nStartT,nEndT+fontend.length());
		    	tempSB.replace(nStartT,nEndT+fontend.length(),"$$");
		    	mFontList.add(tempS);
		    	nStartT = tempSB.indexOf(fontstart);
				nEndT = tempSB.indexOf(fontend,nStartT+fontstart.length());
		     }
		    strContent = tempSB.toString();
		    tempSB = null;
		}
		
		if(strContent.contains(imgstart)){
			
		    StringBuilder tempSB = new StringBuilder(strContent);
		    int nStartT = tempSB.indexOf(imgstart);
		    int nEndT = tempSB.indexOf(imgend,nStartT+imgstart.length());
		    while(nStartT!=-1&&nEndT!=-1){
		    	String tempS = tempSB.substring(nStartT,nEndT+imgend.length());
		    	tempSB.replace(nStartT,nEndT+imgend.length(),"@@");
		    	mImgList.add(tempS);
		    	nStartT = tempSB.indexOf(imgstart);
				nEndT = tempSB.indexOf(imgend,nStartT+imgstart.length());
		     }
		    strContent = tempSB.toString();
		    tempSB = null;
		}
		
		if(strContent.contains(flashstart)){
			
		    StringBuilder tempSB = new StringBuilder(strContent);
		    int nStartT = tempSB.indexOf(flashstart);
		    int nEndT = tempSB.indexOf(flashend,nStartT+flashstart.length());
		    while(nStartT!=-1&&nEndT!=-1){
		    	String tempS = tempSB.substring(nStartT,nEndT+flashend.length());
		    	tempSB.replace(nStartT,nEndT+flashend.length(),"@!@");
		    	mFlashList.add(tempS);
		    	nStartT = tempSB.indexOf(flashstart);
				nEndT = tempSB.indexOf(flashend,nStartT+flashstart.length());
		     }
		    strContent = tempSB.toString();
		    tempSB = null;
		}
		
		if(strContent.contains(supstart)){
		    StringBuilder tempSB = new StringBuilder(strContent);
		    int nStartT = tempSB.indexOf(supstart);
		    int nEndT = tempSB.indexOf(supend,nStartT+supstart.length());
		    while(nStartT!=-1&&nEndT!=-1){
		    	String tempS = tempSB.substring(nStartT,nEndT+supend.length());
		    	tempSB.replace(nStartT,nEndT+supend.length(),"##");
		    	mSupList.add(tempS);
		    	nStartT = tempSB.indexOf(supstart);
				nEndT = tempSB.indexOf(supend,nStartT+supstart.length());
		     }
		    strContent = tempSB.toString();
		    tempSB = null;
		}

		if(strContent.contains(substart)){
		    StringBuilder tempSB = new StringBuilder(strContent);
		    int nStartT = tempSB.indexOf(substart);
		    int nEndT = tempSB.indexOf(subend,nStartT+substart.length());
		    while(nStartT!=-1&&nEndT!=-1){
		    	String tempS = tempSB.substring(nStartT,nEndT+subend.length());
		    	tempSB.replace(nStartT,nEndT+subend.length(),"^^");
		    	mSubList.add(tempS);
		    	nStartT = tempSB.indexOf(substart);
				nEndT = tempSB.indexOf(subend,nStartT+substart.length());
		     }
		    strContent = tempSB.toString();
		    tempSB = null;
		}
		
		String strReplace=String.format(Color_Start_Tag + "%1$s" + Color_End_Tag,key);
		
		strContent = strContent.replaceAll(key,strReplace);		
		
		StringBuilder tempSB = new StringBuilder(strContent);
		putBack(tempSB, "%^%", mCenterList);
		putBack(tempSB, "$$", mFontList);
		putBack(tempSB, "@@", mImgList);
		putBack(tempSB, "@!@", mFlashList);
		putBack(tempSB, "##", mSupList);
		putBack(tempSB, "^^", mSubList);
		strContent = tempSB.toString();
		
		mImgList.clear();
		mSupList.clear();
		mFontList.clear();
		mSubList.clear();
		mCenterList.clear();
		
		return strContent;
    }
    
    
    /**
     * Puts the saved tags back, in order, where their mark stands: the first mark gets parts' first
     * entry, and so on. Marks past the end of parts stay as they are.
     */
    private static void putBack(StringBuilder sb, String mark, List<String> parts) {
        int i = 0;
        int pos = sb.indexOf(mark);
        while (pos != -1 && i < parts.size()) {
            sb.replace(pos, pos + mark.length(), parts.get(i));
            pos = sb.indexOf(mark);
            i++;
        }
    }
    
    private StringBuilder replaceSymol(StringBuilder orgSB,String strSymol){
    	int dpos=-1;
    	dpos = orgSB.indexOf(strSymol);
    	while(dpos!=-1){
    		if(strSymol.equalsIgnoreCase("##")){
    			orgSB.replace(dpos,dpos+strSymol.length(), "<sup>");
    			
    		}else if(strSymol.equalsIgnoreCase("%%")){
    			orgSB.replace(dpos,dpos+strSymol.length(), "</sup>");
    		}else if(strSymol.equalsIgnoreCase("@@")){
    			orgSB.replace(dpos,dpos+strSymol.length(), "<sub>");
    		}else if(strSymol.equalsIgnoreCase("^^")){
    			orgSB.replace(dpos,dpos+strSymol.length(), "</sub>");
    		} 
    		dpos = orgSB.indexOf(strSymol,dpos);
    	}
    	return orgSB;
    }
    
    private String getColorKeyContent(String strContent,String key){    	
    	StringBuilder orgSB = new StringBuilder(strContent);
    	int dpos=-1;
    	dpos = orgSB.indexOf(key);
    	while(dpos!=-1){
    		orgSB.insert(dpos,Color_Start_Tag);
    		if(dpos+Color_Start_Tag.length()+key.length()>=orgSB.length()){ 
    			orgSB.append(Color_End_Tag);
    		}else{
    			orgSB.insert(dpos+Color_Start_Tag.length()+key.length(),Color_End_Tag);
    		}
    		dpos = dpos+Color_Start_Tag.length()+key.length()+Color_End_Tag.length();
    		if(dpos>=orgSB.length()){
    			dpos=-1;
    		}else{
    			dpos = orgSB.indexOf(key,dpos);
    		}
    	}
    	if(key.equalsIgnoreCase("s")||key.equalsIgnoreCase("u")||key.equalsIgnoreCase("p")||key.equalsIgnoreCase("b")){
    		orgSB = replaceSymol(orgSB,"##");
    		orgSB = replaceSymol(orgSB,"%%");
    		orgSB = replaceSymol(orgSB,"@@");
    		orgSB = replaceSymol(orgSB,"^^");
    	}
    	return orgSB.toString();
    }
    
    private int getFirstKeyPos(String strContent,String strKey){
    	int keypos,startsearchpos=0;
    	String StrImag = "<img src=";
    	String Strflash= "<flash src=";
		String strImagEnd = "/>";
    	keypos = strContent.indexOf(strKey);
        if(keypos==-1){
	  		 return keypos;
	  	}
    	while(keypos!=-1){
    		int imgstartpos = strContent.indexOf(StrImag,startsearchpos);
    		int flashstartpos = strContent.indexOf(Strflash,startsearchpos);
    		
    		int minPos = Math.min(imgstartpos, flashstartpos);
    		if (minPos == -1) {
    			minPos = Math.max(imgstartpos, flashstartpos);
    			if (minPos == -1) {
    				return keypos;
    			}
    		}
    		
    		if(keypos < minPos){
    			return keypos;
    		}else{ 
    			int endpos = strContent.indexOf(strImagEnd,startsearchpos);
    			if(endpos==-1){
    				return -1;
    			}
    			
    			startsearchpos = endpos+strImagEnd.length();
    			if(startsearchpos>=strContent.length()){
    				return -1;
    			}
    			
    			keypos = strContent.indexOf(strKey,startsearchpos);
    			if(keypos==-1){
    				return keypos;
    			}
    		}
    		
    	}
    	
    	return -1;
    }
    
    private String getKeySummary(String strContent){
    	int keypos = -1;
    	if ( mSplitedKeyword != null) {
    		for( String key : mSplitedKeyword) {
    			if (TextUtils.isEmpty(key)) {
					continue;
				}
    			keypos = getFirstKeyPos(strContent, key);
    			if (keypos != -1) {
    				break;
    			}
    		}
    	}
    	
    	// 如果关键字出现在75个字符内，则不用加省略号
    	if (keypos <= 75) {
    		return strContent;
    	}
    	
    	// 截取关键字前75个字符，若截取范围内有<sup>,<img src=,<flash src= 标签，需完整截取标签
    	String strSupS = "<sup>";
    	String strSupE = "</sup>";
    	String StrImag = "<img src=";
    	String Strflash = "<flash src=";
    	String strImagEnd = "/>";
    	int suppos1,suppos2,imagpos1,flashpos1;
    	int sympos,endpos;
    	int loop=0;
    	String strStart,strEnd;
    	
    	suppos1 = strContent.lastIndexOf(strSupS,keypos-75);
        suppos2 = strContent.indexOf(strSupE,suppos1) + strSupE.length() - 1;

        if ((suppos1 == -1) || (suppos2 == -1)) {  
        	strStart = strContent.substring(keypos-75, keypos);	
        } else {  
        	if ((keypos-75 >= suppos1) && (keypos-75 <= suppos2)) {
        		strStart = strContent.substring(suppos2 + 1, keypos);	
        	} else {
        		strStart = strContent.substring(keypos-75, keypos);	
        	}
        }
    	endpos = strStart.indexOf(strImagEnd);
    	if (endpos == -1) {
    		strEnd = strContent.substring(keypos);	
        	return "..." + strStart +strEnd;  
    	}
    	
    	imagpos1 = strStart.indexOf(StrImag);
		flashpos1 = strStart.indexOf(Strflash);
    	sympos = Math.min(imagpos1, flashpos1);
		if (sympos == -1) {
			sympos = Math.max(imagpos1, flashpos1);
		}
		
    	while((sympos == -1) || (sympos > endpos)){
    		loop++;
    		try{
    		strStart = strContent.substring(keypos-75 - loop, keypos);	
    		} catch (Exception e) {
    			break;
    		}
    		imagpos1 = strStart.indexOf(StrImag);
    		flashpos1 = strStart.indexOf(Strflash);
    		sympos = Math.min(imagpos1, flashpos1);
    		if (sympos == -1) {
				sympos = Math.max(imagpos1, flashpos1);
			}
    	} 
    	
    	strEnd = strContent.substring(keypos);    
    	return "..." + strStart +strEnd;     	
    }

    public void add(SearchInfo item) {
        if (item == null) {
            ;
        } else {
            mList.add(item);
        }
    }

    public void addAll(List<SearchInfo> vItemList) {
    	if(vItemList != null){
	        mList.addAll(vItemList);
        	initItemView();
    	}else{
    		Log.e("know_error", TAG + "===search===add null=====");
    	}
    }

    public void clear() {
        mList.clear();
    }

    void setSplitedKeyWord(String[] splitedKeywords) {
    	//需要考虑有特殊字符时要去掉
    	//0、-c, 后面是无用字符
    	//1、单个特殊字符（！！、。、@、 #、&、 %、 *）
    	//2、多个字符带有特殊字符（14*5-6=9）
    	ArrayList<String> keylist = new ArrayList<String>();
    	String key;
    	String pattern = "[!-/:-@\\[-`{-~]";
    	
    	for(String key1 : splitedKeywords){
    		Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(key1);
			boolean exsit = m.find();
			if (exsit) {
		    	key = m.replaceAll("");
		    	key = key.trim();
		    	} else {
		    	key=key1;
		    	}
		    	if (TextUtils.isEmpty(key) || key.equalsIgnoreCase("c") || (keylist.contains(key))) {
					continue;
				}
				if ((keylist.size() > 5)) {
					continue;
				}
				keylist.add(key);
    	}
    	
    	int count = keylist.size();
    	mSplitedKeyword = new String[count];

    	for (int i = 0; i < count; i++){
			mSplitedKeyword[i] = keylist.get(i);
		}
    	
    	keylist.clear();
    }
    
    void setResultStartIndex(int iStartIndex) {
        mStartIndex = iStartIndex + 1;
    }
    
    void setResultTotal(int iTotal) {
        mResultTotal = iTotal;
    }
    
    
    private void log(Object msg) {
        if (msg != null) {
            Log.i(TAG, msg.toString());
        } else {
            Log.i(TAG, "null");
        }
    }

    /**
     * 预先生成知识点和视频条目的标题与内容，放入缓存
     */
    private void initItemView() {
    	List<SearchInfo> list = this.mList;
    	if (list == null) {
    		return;
    	}
    	for (SearchInfo r : list) {
    		if (r.getSrcFrom() != 32 && r.getSrcFrom() != 33) {
    			continue;
    		}
    		Spanned htmlTxt00 = MathLRUCacheUtils.getInstance().getSpannedText(r.getTitle());
    		if(null == htmlTxt00){
    			String tmpTitle = getSpannableString(r.getTitle());
    			htmlTxt00 = Html.fromHtml(tmpTitle, this, this);
    			MathLRUCacheUtils.getInstance().putSpannedText(r.getTitle(), htmlTxt00);
    		}
    		String str = r.getContent(mStage);
    		if (str != null) {
    			Spanned htmlTxt = MathLRUCacheUtils.getInstance().getSpannedText(str);
    			if(null == htmlTxt){
    				String contentReplace = Utils.replaceMathmlTxt(str);
    				String tmpString = getSpannableString(contentReplace);
    				htmlTxt = Html.fromHtml(tmpString, this, this);
    				MathLRUCacheUtils.getInstance().putSpannedText(str, htmlTxt);
    			}
    		}
    	}
    }
    
}
