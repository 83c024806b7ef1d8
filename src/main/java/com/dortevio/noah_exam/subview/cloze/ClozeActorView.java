package com.dortevio.noah_exam.subview.cloze;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dortevio.arithmetic.CalculatorView;
import com.dortevio.dmplayer.DmplayerView;
import com.dortevio.exam.util.DipUtil;
import com.dortevio.exam.util.OtherUtils;
import com.dortevio.exam.util.SubViewUtil;
import com.dortevio.exam.util.Util;
import com.dortevio.knowledge.R;
import com.dortevio.mathmodel.MathModelView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.noah_exam.widget.CustomFillComView;
import com.dortevio.noah_exam.widget.ImgSwitcher;
import com.dortevio.noah_exam.widget.InstanceRichMediaComView;
import com.dortevio.widget.NoahCombox;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class ClozeActorView extends AbsoluteLayout 
{
	private static final int CUSTOM_FILL_GROUP_ID_STEM = 80;		//正常的标签组id
	private static final int CUSTOM_FILL_TAG_GROUP_ID = 2080;
	
	private InstanceRichMediaComView mMediaView = null;
	private CustomFillComView mFillComView = null;

	private Context mContext;

	private int mComBoxHeight, mTextSize, mPaddingBottom;
	private int mWidth = 0;

	private HandleInfo[] mHandleInfoArray;

	private int mSubId = 0;
	// 是否可做题交卷
	private boolean mEditAble = true;
	
	private String mStrContent = "";

	private NoahCombox[] mOptionComBoxArray;

	private int mCurComBoxId;

	public ClozeActorView(Context context, String strContent, HandleInfo[] handleInfoArray, int width, int subId) 
	{
		super(context);

		mContext = context;
		mWidth = width;
		mSubId = subId;
		mHandleInfoArray = handleInfoArray;
		mComBoxHeight = DipUtil.dp2px(context, 30);
		mPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.padding_15);
		mTextSize = context.getResources().getDimensionPixelSize(R.dimen.list_item_textsize);

		dealStrContent(strContent);		//处理填空

		initUI();
	}
	//解析文本中的填空内容
	private void dealStrContent(String strContent)
	{
		ArrayList<Util.SplitStringInfo> splitInfoArray = Util.obtainSplitStringInfo(strContent, '\u000E', '\u0003');

		if(splitInfoArray != null)
		{
			int lastPos = 0;
			for(int i = 0; i < splitInfoArray.size(); i++)
			{
				int width = 1;
				if(i < mHandleInfoArray.length)
					width = SubViewUtil.getFillMaxWidth(mContext, mHandleInfoArray[i].options, true) + DipUtil.dp2px(mContext, 20);
				
				mStrContent += strContent.substring(lastPos, splitInfoArray.get(i).startPos);
				mStrContent += Util.createNorFillCont(width, mComBoxHeight, i, CUSTOM_FILL_GROUP_ID_STEM);
				lastPos = splitInfoArray.get(i).endPos + 1;
			}
			
			if(lastPos < strContent.length())
			{
				mStrContent += strContent.substring(lastPos);
			}
		}
		else
			mStrContent = strContent;
	}
	
	public void setMediaViewClickListener(BaseRichMediaComView.IMediaViewClickListener listener)
	{
		if(mMediaView != null)
			mMediaView.setMediaViewClickListener(listener);
	}
	
	private void initUI() 
	{
		mMediaView = new InstanceRichMediaComView(mContext, 8000 + mSubId);
		mFillComView = mMediaView.getCustomFillComView();
		mFillComView.setTagGroupId(CUSTOM_FILL_TAG_GROUP_ID);
		mMediaView.draw(mStrContent, mWidth);
		addView(mMediaView);

		int margin10 = getContext().getResources().getDimensionPixelSize(R.dimen.padding_10);
		List<Util.TagStringInfo> tagPosInfoList = mFillComView.getTagPosInfoList(CUSTOM_FILL_TAG_GROUP_ID);
		if(tagPosInfoList != null)
		{
			Util.TagStringInfo tagStringInfo;
			for(int i = 0, size = tagPosInfoList.size(); i < size; i++)
			{
				tagStringInfo = tagPosInfoList.get(i);
				// 类型为空时跳过此标签
				if(tagStringInfo.type == null)
					continue;
				
				if (tagStringInfo.tag.equalsIgnoreCase("media")) {
					// 计算公式
					if(tagStringInfo.type.equalsIgnoreCase("5") || tagStringInfo.type.equalsIgnoreCase("4")) 
					{
						String params = tagStringInfo.attribute;
						int contentStartIndex = params.indexOf("content=\"") + "content=\"".length();
						String m_FormulaContent = params.substring(contentStartIndex, params.lastIndexOf("\""));
						
						CalculatorView calculatorView = new CalculatorView(mContext);
						calculatorView.setFormula(m_FormulaContent);
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
								tagStringInfo.width, tagStringInfo.height, tagStringInfo.x, tagStringInfo.y + margin10);
						addView(calculatorView, lp);
						
					}
					// 数学模型
					else if (tagStringInfo.type.equalsIgnoreCase("1")) 
					{
						
						String params = tagStringInfo.attribute;
						int pathStartIndex = params.indexOf("path=\"") + "path=\"".length();
						String filePath = params.substring(pathStartIndex, params.lastIndexOf("\""));
						
						MathModelView mmv = new MathModelView(mContext);
						mmv.setFilePath(filePath);
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
								tagStringInfo.width, tagStringInfo.height, tagStringInfo.x, tagStringInfo.y + margin10);
						addView(mmv, lp);
					}
					// dms
					else if (tagStringInfo.type.equalsIgnoreCase("2")) 
					{
						String params = tagStringInfo.attribute;
						int pathStartIndex = params.indexOf("path=\"") + "path=\"".length();
						final String filePath = params.substring(pathStartIndex, params.lastIndexOf("\""));
						
						ImageView imgView = new ImageView(mContext);
						imgView.setImageResource(R.drawable.ne_dms_bt);
						imgView.setTag(filePath);
						imgView.setOnClickListener(v -> 
						{
							String strPath = "file://" + filePath;
							OtherUtils.startDMS(mContext, strPath);
						});
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
								tagStringInfo.width, tagStringInfo.height, tagStringInfo.x, tagStringInfo.y + margin10);
						addView(imgView, lp);
					}
					// 视频
					else if(tagStringInfo.type.equalsIgnoreCase("3")) 
					{
						String params = tagStringInfo.attribute;
						int pathStartIndex = params.indexOf("path=\"") + "path=\"".length();
						String filePath = params.substring(pathStartIndex, params.lastIndexOf("\""));
						DmplayerView dmpView = new DmplayerView(mContext);
						dmpView.setPath(filePath, 0);
						dmpView.setOnClickListener(v -> ((DmplayerView)v).start());
						AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
								tagStringInfo.width, tagStringInfo.height, tagStringInfo.x, tagStringInfo.y + margin10);
						addView(dmpView, lp);
					}
				}
				// 轮播效果
				else if (tagStringInfo.tag.equalsIgnoreCase("frames")) 
				{
					String params = tagStringInfo.attribute;
					int widthStartIndex = params.indexOf("width=\"") + "width=\"".length();
					int heightStartIndex = params.indexOf("height=\"") + "height=\"".length();
					int filesStartIndex = params.indexOf("files=\"") + "files=\"".length();
					int width = 0, height = 0;
					try {
						width = Integer.parseInt(params.substring(widthStartIndex, params.indexOf("\"", widthStartIndex)));
						height = Integer.parseInt(params.substring(heightStartIndex, params.indexOf("\"", heightStartIndex)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					String fileString = params.substring(filesStartIndex, params.lastIndexOf("\""));
					String[] imgArray = null;
					try {
						imgArray = fileString.split(",");
					} catch (PatternSyntaxException e) {
						e.printStackTrace();
					}
				    ImgSwitcher mImgSwitcher = new ImgSwitcher(mContext, imgArray, 300);
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
							width, height, tagStringInfo.x, tagStringInfo.y + margin10);
					addView(mImgSwitcher, lp);
				}
			}
		}
		
		List<CustomFillComView.FillPosInfo> inputs = mFillComView.getFillPosInfoListByGroup(CUSTOM_FILL_GROUP_ID_STEM);
		if(inputs != null)
		{
			int count = Math.min(inputs.size(), mHandleInfoArray.length);
			mOptionComBoxArray = new NoahCombox[count];
			
			int padding6 = getContext().getResources().getDimensionPixelSize(R.dimen.padding_6);
			for(int i = 0; i < count; i++)
			{
				NoahCombox optionComBox = new NoahCombox(mContext, null);
				optionComBox.setBackgroundResource(R.drawable.ne_blue1);
				optionComBox.setTextColor(0xff3ea1f4);
				optionComBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				optionComBox.setPadding(padding6, 0, padding6, 0);
				optionComBox.setId(i);
				mOptionComBoxArray[i] = optionComBox;
				if(mHandleInfoArray[i].options != null)
				{
					String[] options = new String[mHandleInfoArray[i].options.length + 1];
					options[0] = "";	//添加空项到首项
					for(int j = 1; j < options.length; j++)
					{
						options[j] = mHandleInfoArray[i].options[j - 1].dispStr.trim();
					}
					optionComBox.setAdapter(options);
				}
				else
				{
					String[] options = new String[] {""};
					optionComBox.setAdapter(options);
				}
				
				optionComBox.setOnTouchListener((v, event) -> 
				{
					mCurComBoxId = v.getId();
					return false;
				});
				
				optionComBox.setOnItemClickListener(itemClickListener);
				
				CustomFillComView.FillPosInfo info = inputs.get(i);
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
						info.width, info.height, info.x, info.y + DipUtil.dp2px(mContext, 8));
				addView(optionComBox, lp);
			}
		}
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), mPaddingBottom);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			if(!mEditAble)
			{
				if(mHandleInfoArray[mCurComBoxId].checkItem + 1 < mOptionComBoxArray[mCurComBoxId].getAdapter().getCount())
				{
					mOptionComBoxArray[mCurComBoxId].setText((String)mOptionComBoxArray[mCurComBoxId].getAdapter().getItem(mHandleInfoArray[mCurComBoxId].checkItem + 1));
				}
				return;
			}
			try {
				mHandleInfoArray[mCurComBoxId].checkItem = position - 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public void setCanDo(boolean b) 
	{
		mEditAble = b;
	}
	
	public HandleInfo[] getHandleInfo() 
	{
		return mHandleInfoArray;
	}

	//设置选择状态
	public void setSelectState(int[] selectItems) 
	{
		if(selectItems != null && mOptionComBoxArray != null)
		{
			int count = Math.min(selectItems.length, mOptionComBoxArray.length);
			for(int i = 0; i < count; i++)
			{
				mHandleInfoArray[i].checkItem = selectItems[i];
				if(selectItems[i] + 1 < mOptionComBoxArray[i].getAdapter().getCount())
				{
					mOptionComBoxArray[i].setText((String) mOptionComBoxArray[i].getAdapter().getItem(selectItems[i] + 1));
				}
			}
		}
	}
	//设置结果
	public void setOptionViewState(int optionIndex, boolean bRight)
	{
		if(mOptionComBoxArray != null && optionIndex < mOptionComBoxArray.length)
		{
			if(bRight)
			{
				mOptionComBoxArray[optionIndex].setBackgroundResource(R.drawable.ne_green1);
				mOptionComBoxArray[optionIndex].setTextColor(0xff79cd27);
			}
			else
			{
				mOptionComBoxArray[optionIndex].setBackgroundResource(R.drawable.ne_red1);
				mOptionComBoxArray[optionIndex].setTextColor(0xfff73920);
			}
			mOptionComBoxArray[optionIndex].setFocusable(false);
		}
	}
	
	/**
	 * 每个填空的处理信息
	 * 
	 */
	public static class HandleInfo 
	{
	    // 选项数组
	    public Util.OptionInfo[] options;
	    // 勾选项，-1表示没有选择
	    public int checkItem = -1;
	}
}
