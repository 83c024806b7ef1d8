/*
 * Shows an enlarged copy of a tapped knowledge-point bubble, up to five animated leader lines
 * ending in text tips around it, and a bottom bar with a teacher picture, a message and a go
 * button. setNodeInfo copies a Node into the inner mNode, sizes and places it, then posts
 * MSG_POPOANIMATION to zoom it in. The OnStartScaleLsn callbacks set on mNode drive the rest:
 * lookforlsn posts MSG_POPOINFOANIM, which builds each tip's lines from KnowledgeEngine and starts
 * background HTTP fetches. Those fetches post their results back through mHandler to rewrite the
 * first tip. startScale, the back key or a secondary-button hover hide the tips and zoom out, and
 * endScalelsn hides the view and notifies listeners.
 */
package com.dortevio.noah_popo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.BoringLayout;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.knowledge.R;
import com.dortevio.knowledge.engine.KnowledgeEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowNodeInfo extends RelativeLayout
{
	protected static final String TAG = KnowNodeInfo.class.getSimpleName();
	/**
	 * View id given to the bottom bar so it can be found or laid out relative to other children.
	 */
	private static final int BOTTOMLYID = 1001;
	private static final int ANGLE = 362;
	
	private static final int SCIRCLERADIUS = 16;
	/**
	 * Message codes for mHandler: the first zooms mNode in, the second shows the bottom bar and
	 * fills the five tips.
	 */
	private static final int MSG_POPOANIMATION = 0;
	private static final int MSG_POPOINFOANIM = 1;
	
	/**
	 * getSubIndex returns the 1-based position of a name in this list, so the second entry gives 2
	 * and an unknown name gives 0.
	 */
	private static String[] sublist = { "语文", "数学", "英语", "政治", "历史", "地理", "生物", "物理", "化学" };

	/**
	 * getRandomId picks an index with nextInt(9), so this array must keep at least nine entries.
	 */
	private static int[] teacherresid = 
	{
		R.drawable.teacher1, R.drawable.teacher2,
		R.drawable.teacher3, R.drawable.teacher4,
		R.drawable.teacher5, R.drawable.teacher6,
		R.drawable.teacher7, R.drawable.teacher8,
		R.drawable.teacher9
	};


	public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
	/**
	 * getUserInfo queries this URI and reads the uid, edu_stage and grade_id columns of the first
	 * row.
	 */
	public static final Uri CURRENT_USER_CONTENT_URI = Uri.parse("content://" + AUTOHORITY
	    + "/personalinfo");



	public static final String AUTHORITY = "com.dortevio.knowledge.KnowledgeContentProvider";
	public static final String STUDYNUM_TABLE_NAME = "studynum";
	public static final Uri CONTENT_STUDYNUM_URI = Uri.parse("content://" + AUTHORITY + "/studynum");

	/**
	 * Base addresses; the three Get...Url builders append "?" and the query parameters to these.
	 */
	private static final String GETKNOWLEDGEDATAURL = "http://api.service.example/search/nrmp/getuserkpdata";
	private static final String GETKNOWSTUDYNUMURL = "http://api.service.example/search/nrmp/getKpMap.json";
	private static final String GETKNOWLEDGEDATARATEURL = "http://api.service.example/search/nrmp/getRate.json";
	
	/**
	 * Created once in init as the first child; setNodeInfo overwrites its fields for each shown
	 * node, and its scale callbacks drive the tips.
	 */
	private com.dortevio.noah_popo.Node mNode = null;
	/**
	 * Kept GONE until MSG_POPOINFOANIM and hidden again in endScalelsn.
	 */
	private LinearLayout mBottomLy = null;
	/**
	 * Tip slots 1 to 5 match index 0 to 4 in showTipView and in the MSG_POPOINFOANIM loop; each
	 * has its own paints and line length.
	 */
	private DrawInfo mDrawInfo1 = null;
	private DrawInfo mDrawInfo2 = null;
	private DrawInfo mDrawInfo3 = null;
	private DrawInfo mDrawInfo4 = null;
	private DrawInfo mDrawInfo5 = null;
	
	/**
	 * Five entries, one per tip: the widest measured line of that tip, capped at
	 * popo_nodeinfo_textwidth; drawInfo uses it to shift LEFT tips left and centre TOP and BOTTOM
	 * tips.
	 */
	private int mTextInfoLen[] = null;
	
	/**
	 * onDraw draws nothing while this is false, whatever state the tips are in.
	 */
	private boolean mIsArrows = false;
	/**
	 * Engine handle passed to every KnowledgeEngine lookup; it stays -1 until setEngineHandle is
	 * called.
	 */
	private int mHandle = -1;
	private String mSub = null;
	/**
	 * When set, the go button forwards its click here with mNode as the view; when null a
	 * broadcast is sent instead.
	 */
	private OnClickListener mOcl = null;
	
	private Random mTeacherRandom = null;
	
	/**
	 * Decoded once in init; the small circle marks each line's start and the big circle its end
	 * once fully grown.
	 */
	private Bitmap mSmallCircle = null;
	private Bitmap mBigCircle = null;
	private com.dortevio.noah_popo.NodeLy.OnNodeLy mOnNodeLyLsn = null;
	
	/**
	 * Reset synchronously before each fetch and then replaced by the network reply on the UI
	 * thread.
	 */
	private String mPercent = null;// 掌握率
	private int mStudyNum = 0;// 学习人数
	
	/**
	 * True from lookforlsn until endScalelsn; the hover handler ignores the secondary button
	 * outside that window.
	 */
	private boolean mIsReceiveEvent = false;
	private Context mResContext = null;
	private Context mContext = null;
	private OnKnowNodeInfoLsn mOnKnowNodeInfoLsn = null;
	/**
	 * Chooses the tip anchor positions, the line directions and the first line's maximum length;
	 * DIAGNOSE until setPopoSupportApp changes it.
	 */
	private Popo.SupportApp mSapp = Popo.SupportApp.DIAGNOSE;
	
	/**
	 * A Handler built with no Looper argument binds to the thread creating the view, so the posts
	 * from the network threads below run their UI updates on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_POPOANIMATION:
				mNode.zoomInPopo();
				break;
			case MSG_POPOINFOANIM:
				
				mBottomLy.setVisibility(View.VISIBLE);
				// May be null when the engine has nothing for this name; every branch below checks
				// it before reading its lists.
				KnowledgeEngine.Knowledge_OtherAttr koa = KnowledgeEngine.getKnowOtherAttr(mHandle,
				    mNode.getKnowName());
				
				// The screen width is used to recentre the dimension-based anchors when this view
				// is narrower or wider than the screen.
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				
				
				// Each pass sets an anchor x, y and the lines for one tip, then calls showTipView;
				// data left null makes that tip invalid so it is not drawn.
				for (int i = 0; i < 5; i++)
				{
					int x = 0;
					int y = 0;
					int len = 0;
					
					String[] data = null;
					
					if(i == 0)
					{
						// Example: view 1000 px wide on a 1080 px screen shifts x by (1000 - 1080)
						// / 2 = -40; a view 700 px high with popo_nodeinfo_height 600 shifts y by
						// +50.
						x = getDimension(R.dimen.popo_nodeinfo_arrow_pos1_x) + (getWidth() - dm.widthPixels) / 2 + (PoPoUtils.isSpecialScreen(mContext)?PoPoUtils.offset:0);
						y = getDimension(R.dimen.popo_nodeinfo_arrow_pos1_y) + (getHeight() - getDimension(R.dimen.popo_nodeinfo_height)) / 2;
						// Offline the first tip is skipped before showTipView; lookforlsn already
						// cleared it, so it stays hidden.
						if(!isNetAvailable(getContext()))
						{
							continue;
						}
						
						// Three lines: a header, the study count and the mastery rate.
						data = new String[3];
						
						for(int j = 0; j < data.length; j++)
						{
							data[j] = new String();
							
							if(j == 0)
							{
								data[j] = "掌握率";
							}
							else if(j == 1)
							{
								// getKnowStudyNum sets mStudyNum to 0 and returns before its
								// thread replies, so this line first shows 0 and is later
								// rewritten by setFirstTipLine(1, ...).
								getKnowStudyNum(mNode.getKnowName());
								data[j] = String.format("有%1$d人学过", mStudyNum);
							}
							else if(j == 2)
							{
								getPercentByKnowName(mNode.getKnowName());
								data[j] = String.format("%1$s的同学已掌握", mPercent == null?"0%":mPercent);
							}
							
							int len1 = (int)mDrawInfo1.mTextPaint.measureText(data[j]);
							
							// len keeps the widest line, capped: widths 120, 260, 200 with a cap
							// of 240 give 240.
							if(len1 > len)
							{
								len = len1;
								if(len > getDimension(R.dimen.popo_nodeinfo_textwidth))
								{
									len = getDimension(R.dimen.popo_nodeinfo_textwidth);
								}
							}
							mTextInfoLen[0] = len;
						}
					}
					else if(i == 1)
					{
						// ONLINSYNC has its own anchor for this tip; the direction of its line is
						// also chosen per platform in drawInfo.
						if(mSapp == Popo.SupportApp.ONLINSYNC)
						{
							x = getDimension(R.dimen.popo_nodeinfo_arrow_pos2_online_x) + (getWidth() - dm.widthPixels) / 2 + (PoPoUtils.isSpecialScreen(mContext)?PoPoUtils.offset:0);
							y = getDimension(R.dimen.popo_nodeinfo_arrow_pos2_online_y) + (getHeight() - getDimension(R.dimen.popo_nodeinfo_height)) / 2;
						}
						else
						{
							x = getDimension(R.dimen.popo_nodeinfo_arrow_pos2_x) + (getWidth() - dm.widthPixels) / 2 + (PoPoUtils.isSpecialScreen(mContext)?PoPoUtils.offset:0);
							y = getDimension(R.dimen.popo_nodeinfo_arrow_pos2_y) + (getHeight() - getDimension(R.dimen.popo_nodeinfo_height)) / 2;
						}
						
						String[] strData = null;
						// An empty or missing list leaves data null, so this tip is not shown at
						// all rather than shown with only its header.
						if (koa != null && koa.pQtPercentList != null && koa.pQtPercentList.length != 0)
						{
							strData = koa.pQtPercentList;
						}
						
						if(strData != null && strData.length > 0)
						{
							// One header line plus one line per engine entry.
							data = new String[strData.length + 1];
							
							for(int j = 0; j < data.length; j++)
							{
								if(j == 0)
								{
									data[j] = new String();
									data[j] = "常考题型";
								}
								else
								{
									data[j] = strData[j - 1];
								}
								
								//截去第一个数字起的内容，减少显示宽度
								int pos = 0;
								
								for(int m = 0; m < data[j].length(); m++)
								{
									char ch = data[j].charAt(m);
									if(ch >= '0' && ch <= '9')
									{
										pos = m;
										break;
									}
								}
								
								// pos stays 0 both when there is no digit and when the line starts
								// with one, so those lines are kept whole; "Choice 35%" becomes
								// "Choice".
								if(pos != 0)
								{
									data[j] = data[j].substring(0,pos).trim();
								}
								
								// Measured after cutting, so the width matches the text that is
								// drawn.
								int len1 = (int)mDrawInfo2.mTextPaint.measureText(data[j]);
								
								if(len1 > len)
								{
									len = len1;
									if(len > getDimension(R.dimen.popo_nodeinfo_textwidth))
									{
										len = getDimension(R.dimen.popo_nodeinfo_textwidth);
									}
								}
								mTextInfoLen[1] = len;
							}
						}
					}
					else if(i == 2)
					{
						x = getDimension(R.dimen.popo_nodeinfo_arrow_pos3_x) + (getWidth() - dm.widthPixels) / 2 + (PoPoUtils.isSpecialScreen(mContext)?PoPoUtils.offset:0);
						y = getDimension(R.dimen.popo_nodeinfo_arrow_pos3_y) + (getHeight() - getDimension(R.dimen.popo_nodeinfo_height)) / 2;
						
						String strData[] = null;
						// Same header-plus-entries shape as the previous tip, but entries are kept
						// whole.
						if (koa != null && koa.pWrongList != null && koa.pWrongList.length != 0)
						{
							strData = koa.pWrongList;
						}
						
						if(strData != null && strData.length > 0)
						{
							data = new String[strData.length + 1];
							
							for (int j = 0; j < data.length; j++)
							{
								if (j == 0)
								{
									data[j] = new String();
									data[j] = "常见错误原因";
								} else
								{
									data[j] = strData[j - 1];
								}
								
								int len1 = (int)mDrawInfo3.mTextPaint.measureText(data[j]);
								
								if(len1 > len)
								{
									len = len1;
									if(len > getDimension(R.dimen.popo_nodeinfo_textwidth))
									{
										len = getDimension(R.dimen.popo_nodeinfo_textwidth);
									}
								}
								mTextInfoLen[2] = len;
							}
						}
					}
					else if(i == 3)
					{
						x = getDimension(R.dimen.popo_nodeinfo_arrow_pos4_x) + (getWidth() - dm.widthPixels) / 2 + (PoPoUtils.isSpecialScreen(mContext)?PoPoUtils.offset:0);
						y = getDimension(R.dimen.popo_nodeinfo_arrow_pos4_y) + (getHeight() - getDimension(R.dimen.popo_nodeinfo_height)) / 2;
						
						String strData[] = null;
						if (koa != null
						    && koa.pRequireList != null && koa.pRequireList.length != 0)
						{
							strData = koa.pRequireList;
						}
						
						if(strData != null && strData.length > 0)
						{
							data = new String[strData.length + 1];
							
							for (int j = 0; j < data.length; j++)
							{
								if (j == 0)
								{
									data[j] = new String();
									data[j] = "考纲要求";
								} else
								{
									data[j] = strData[j - 1];
								}
								
								// The width here is measured on the trimmed line.
								int len1 = (int)mDrawInfo4.mTextPaint.measureText(data[j].trim());
								
								if(len1 > len)
								{
									len = len1;
									if(len > getDimension(R.dimen.popo_nodeinfo_textwidth))
									{
										len = getDimension(R.dimen.popo_nodeinfo_textwidth);
									}
								}
								mTextInfoLen[3] = len;
							}
						}
					}
					else if(i == 4)
					{
						if(mSapp == Popo.SupportApp.ONLINSYNC)
						{
							x = getDimension(R.dimen.popo_nodeinfo_arrow_pos5_online_x) + (getWidth() - dm.widthPixels) / 2 + (PoPoUtils.isSpecialScreen(mContext)?PoPoUtils.offset:0);
							y = getDimension(R.dimen.popo_nodeinfo_arrow_pos5_online_y) + (getHeight() - getDimension(R.dimen.popo_nodeinfo_height)) / 2;
						}
						else
						{
							x = getDimension(R.dimen.popo_nodeinfo_arrow_pos5_x) + (getWidth() - dm.widthPixels) / 2 + (PoPoUtils.isSpecialScreen(mContext)?PoPoUtils.offset:0);
							y = getDimension(R.dimen.popo_nodeinfo_arrow_pos5_y) + (getHeight() - getDimension(R.dimen.popo_nodeinfo_height)) / 2;
						}
						
						// Two lines: the header and the frequency label of mNode.
						data = new String[2];
						
						for(int j = 0; j < data.length; j++)
						{
							data[j] = new String();
							
							if(j == 0)
							{
								data[j] = "考频信息";
							}
							else if(j == 1)
							{
								// getFreText maps frequencies 1 to 4 to a label; any other value
								// gives null, shown as an empty line.
								String freText = getFreText(mNode.getFre());
								data[j] = freText == null ? "" : freText;
							}
							
							int len1 = (int)mDrawInfo5.mTextPaint.measureText(data[j]);
							
							if(len1 > len)
							{
								len = len1;
								if(len > getDimension(R.dimen.popo_nodeinfo_textwidth))
								{
									len = getDimension(R.dimen.popo_nodeinfo_textwidth);
								}
							}
							mTextInfoLen[4] = len;
						}
					}
					
					// Called for every index except the skipped offline first tip, so tips with no
					// data are marked invalid here.
					showTipView(x, y, data, i);
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Returns false when there is no active network and otherwise whether it is connected.
	 */
	private boolean isNetAvailable(Context c)
	{
		boolean rst = false;
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni == null)
		{
			rst = false;
		}
		else
		{
			rst = ni.isConnected();
		}
		return rst;
	}

	/**
	 * Uses the same 1 to 4 frequency scale that setNodeInfo uses to pick the bubble size.
	 */
	private String getFreText(int fre)
	{
		String steFreText = null;
		if(fre == 1)
		{
			steFreText = "热门考点";
		}
		else if(fre == 2)
		{
			steFreText = "必考考点";
		}
		else if(fre == 3)
		{
			steFreText = "高频考点";
		}
		else if(fre == 4)
		{
			steFreText = "低频考点";
		}
		return steFreText;
	}

	/**
	 * mNode is created in init, so after construction this returns the inner node's name.
	 */
	public String getNodeName()
	{
		if(mNode != null)
		return mNode.getKnowName();
		else 
		{
			return null;
		}
	}

	/**
	 * Returns null when no device id is available; otherwise every '#' becomes '-', so "ab#12"
	 * gives "ab-12".
	 */
	private String getMachineNo()
	{
		String id = TestConstantUtil.getDevicesId();
		if(id == null)
		{
			return null;
		}
		return id.replace('#', '-');
		
	}

	/**
	 * strSub must not be null, since equals is called on it.
	 */
	private int getSubIndex(String strSub)
	{
		for(int i = 0; i < sublist.length; i++)
		{
			if(strSub.equals(sublist[i]))
			{
				return (i + 1);
			}
		}
		
		return 0;
	}

	/**
	 * Each parameter is added only when non-empty or not -1, each followed by '&' except pagesize;
	 * userid "u1", gradeid 7 and the rest empty or -1 give "?userid=u1&gradeid=7&". UTF-8 is a
	 * charset every Java platform supports, so the encoding catch blocks do not run.
	 */
	private String GetKnowledgeDataUrl(String userid,String kid,String kname,int gradeid,int subjectid,String mno,int currentpageno, int countperpage)
	{
		StringBuffer sb = new StringBuffer(GETKNOWLEDGEDATAURL);
		
		sb.append("?");
		
		if(!TextUtils.isEmpty(userid))
		{
			sb.append("userid=").append(userid).append('&');
		}
		
		if(!TextUtils.isEmpty(kid))
		{
			sb.append("kpid=").append(kid).append('&');
		}
		
		if(!TextUtils.isEmpty(kname))
		{
			try
			{
				sb.append("kpname=").append(URLEncoder.encode(kname,"utf-8")).append('&');
			}
			catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		
		if(gradeid != -1)
		{
			sb.append("gradeid=").append(gradeid).append('&');
		}
		
		if(subjectid != -1)
		{
			sb.append("subjectid=").append(subjectid).append('&');
		}

		if(!TextUtils.isEmpty(mno))
		{
			try
			{
				sb.append("machineno=").append(URLEncoder.encode(mno,"utf-8")).append('&');
			}
			catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		
		if(currentpageno != -1)
		{
			sb.append("pageno=").append(currentpageno).append('&');
		}

		if(countperpage != -1)
		{
			sb.append("pagesize=").append(countperpage);
		}
		
		Log.v("MediaSearch", "getknowledgedataurl : " + sb.toString());
		return sb.toString();
	}

	/**
	 * kpid comes first and kpname is always prefixed with '&', so an empty kid gives
	 * "?&kpname=..." and both empty give a bare "?".
	 */
	public static String GetKnowStudyNumUrl(String kname,String kid)
	{
		StringBuffer sb = new StringBuffer(GETKNOWSTUDYNUMURL);
		
		sb.append("?");
		
		if(kid != null && !TextUtils.isEmpty(kid))
		{
			sb.append("kpid=").append(kid);
		}
		
		if(kname != null && !TextUtils.isEmpty(kname))
		{
			try
			{
				sb.append("&kpname=").append(URLEncoder.encode(kname,"utf-8"));
			}
			catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		
		Log.v("MediaSearch", "GetKnowStudyNumUrl : " + sb.toString());
		
		return sb.toString();
	}

	/**
	 * Looks up the knowledge id for kname, then, only when online, fetches the mastery rate on a
	 * new thread; the reply must hold data.master_rate, and on a JSONException the tip keeps "0%".
	 */
	private void getPercentByKnowName(final String kname)
	{
		mPercent = "0%";
		
		String kid = null;
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(mHandle, kname, 0);
		
		if(ka != null)
		{
			kid = ka.pKnowledgeId;
		}
		
		if(isNetAvailable(getContext()))
		{
			final String getdataurl = GetKnowledgeDataRateUrl(kid);
			
			Log.v(TAG, "getdataurl : " + getdataurl);
			
			Thread td = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					String response = HttpGetUtilDown.sendGet(getdataurl);
					Log.v(TAG, "response getloaddata : " + response);
					
					String strResponse = null;
					try
					{
						strResponse = new String(response.getBytes(), 0, response.getBytes().length,"UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					
					try
					{
						// The expected shape is an object whose "data" object holds "master_rate";
						// a missing key throws JSONException, caught below.
						JSONObject jo = new JSONObject(strResponse);
						
						JSONObject ja = jo.getJSONObject("data");
						Log.v(TAG, "ja : " + ja.toString());
						
						final String rate = ja.getString("master_rate");
						
						Log.v(TAG, "masterrate : " + rate);
						// The text and widths are changed on the UI thread, and only while the
						// same node is shown.
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								// Drops a reply that arrives after another node has been shown, so
								// an old rate never overwrites the current tip.
								if(!TextUtils.equals(kname, mNode.getKnowName()))
								{
									return;
								}
								mPercent = rate;
								setFirstTipLine(2, String.format("%1$s的同学已掌握", mPercent == null?"0%":mPercent));
							}
						});
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
			td.start();// 启动线程
		}
	}

	/**
	 * Only kpid is added, followed by '&'; an empty kid yields the base address plus "?".
	 */
	public static String GetKnowledgeDataRateUrl(String kid)
	{
		StringBuffer sb = new StringBuffer(GETKNOWLEDGEDATARATEURL);
		
		sb.append("?");
		
		if(!TextUtils.isEmpty(kid))
		{
			sb.append("kpid=").append(kid).append('&');
		}

		Log.v("MediaSearch", "getknowledgedataurl : " + sb.toString());
		
		return sb.toString();
	}

	/**
	 * UserInfo is a non-static inner class, so a throwaway KnowNodeInfo is built just to own it;
	 * that builds views and a Handler, so this must run on a thread with a Looper. Only the first
	 * row is read, and null is returned for a null or empty cursor, which is still closed.
	 */
	public static UserInfo getUserInfo(Context context)
	{
		Cursor cursor = context.getContentResolver().query(CURRENT_USER_CONTENT_URI, null, null, null, null);
		
		if(cursor != null && cursor.getCount() > 0)
		{
			KnowNodeInfo utils = new KnowNodeInfo(context);
			UserInfo ui = utils.new UserInfo();
			
			cursor.moveToFirst();
			
			int uid = cursor.getColumnIndex("uid");
			int usersp = cursor.getColumnIndex("edu_stage");
			int usergrade = cursor.getColumnIndex("grade_id");
			
			ui.userid = cursor.getString(uid);
			ui.userstudyphase = cursor.getString(usersp);
			ui.usergrade = cursor.getString(usergrade);
			
			cursor.close();
			return ui;
		}
		else if(cursor != null)
		{
			cursor.close();
		}
		return null;
	}

	/**
	 * Sends an intent carrying only the action, with no extras or target.
	 */
	private void sendBroadcastNew(String action)
	{
		Intent intent = new Intent();
		intent.setAction(action);
		mContext.sendBroadcast(intent);
	}

	/**
	 * mContext must be set before this runs because the steps below load resources through it;
	 * mTextInfoLen is created first since the handler and setFirstTipLine write into it.
	 */
	private void init(final Context context)
	{
		mTextInfoLen = new int[5];
		mNode = new com.dortevio.noah_popo.Node(context, 1);
		mNode.setOnStartScaleLsn(mOnStartScaleLsn);
		mNode.setOnClickListener(null);
		addView(mNode);
		
		//悬停时按下鼠标副键则收起节点信息
		mNode.setOnHoverListener(new OnHoverListener()
		{
			@Override
			public boolean onHover(View v, MotionEvent event)
			{
				//mIsReceiveEvent标志何时父控件可以接受touch事件
				if(mIsReceiveEvent)
				{
					// Same collapse as the back key: hide the lines, reset their lengths and start
					// zooming mNode out.
					if(event.getButtonState() == MotionEvent.BUTTON_SECONDARY)
					{
						mIsArrows = false;
						mDrawInfo1.clearInterrupt();
						mDrawInfo2.clearInterrupt();
						mDrawInfo3.clearInterrupt();
						mDrawInfo4.clearInterrupt();
						mDrawInfo5.clearInterrupt();
						invalidate();
						mNode.zoomOutPopo();
						return true;
					}
				}
				return false;
			}
		});
		
		mBottomLy = new LinearLayout(context);
		mBottomLy.setId(BOTTOMLYID);
		mBottomLy.setOrientation(LinearLayout.HORIZONTAL);
		mBottomLy.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.knowinfobottombg));
		
		ImageView iv_teacher = new ImageView(context);
		iv_teacher.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.teacherbg));
		
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		tv.setTextColor(Color.WHITE);
		// Default message; setNodeInfo replaces it for mastery rates 1 to 4.
		tv.setText("这个知识点很重要，快去攻克它！");
		
		ImageButton ib_go = new ImageButton(context);
		ib_go.setBackgroundDrawable(null);
		ib_go.setImageDrawable(mContext.getResources().getDrawable(R.drawable.knowinfogo));
		ib_go.setOnClickListener(mOnClickLsn);
		
		LinearLayout.LayoutParams ll_tercher = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		    LayoutParams.WRAP_CONTENT);
		ll_tercher.gravity = Gravity.CENTER_VERTICAL;
		ll_tercher.leftMargin = getDimension(R.dimen.popo_nodeinfo_teacher_leftmargin);
		
		// Zero width with weight 1 lets the text take all space left between the picture and the
		// button.
		LinearLayout.LayoutParams ll_tv = new LinearLayout.LayoutParams(0,
		    LayoutParams.WRAP_CONTENT, 1.0f);
		ll_tv.gravity = Gravity.CENTER_VERTICAL;
		
		LinearLayout.LayoutParams ll_go = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		    LayoutParams.WRAP_CONTENT);
		ll_go.gravity = Gravity.CENTER_VERTICAL;
		
		mBottomLy.addView(iv_teacher, ll_tercher);
		mBottomLy.addView(tv, ll_tv);
		mBottomLy.addView(ib_go, ll_go);
		
		LayoutParams rl_bottom = new LayoutParams(LayoutParams.MATCH_PARENT,
		    LayoutParams.WRAP_CONTENT);
		rl_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// Aligned to the bottom of this layout and added after mNode, so it sits above the bubble
		// in drawing order.
		addView(mBottomLy, rl_bottom);
		mBottomLy.setVisibility(View.GONE);
		
		mDrawInfo1 = new DrawInfo();
		mDrawInfo2 = new DrawInfo();
		mDrawInfo3 = new DrawInfo();
		mDrawInfo4 = new DrawInfo();
		mDrawInfo5 = new DrawInfo();
		
		DrawInfo di = null;
		
		// Gives each tip its own Paint and TextPaint, so the size and colour changes made while
		// drawing one tip do not touch another.
		for (int i = 0; i < 5; i++)
		{
			if (i == 0)
			{
				di = mDrawInfo1;
			}
			else if (i == 1)
			{
				di = mDrawInfo2;
			}
			else if (i == 2)
			{
				di = mDrawInfo3;
			}
			else if (i == 3)
			{
				di = mDrawInfo4;
			}
			else if (i == 4)
			{
				di = mDrawInfo5;
			}
			setDrawInfo(di);
		}
		
		setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.knowinfobg));
		
		// On Android setting even a null click listener makes the view clickable, so this layout
		// (like mNode above) consumes taps without acting on them.
		setOnClickListener(null);
		
		mSmallCircle = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.scircle);
		mBigCircle = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bcircle);
	}

	/**
	 * Reseeds from the current time on each call and returns one of the nine teacher drawables via
	 * nextInt(9), which yields 0 to 8.
	 */
	private int getRandomId()
	{
		if(mTeacherRandom == null)
		{
			mTeacherRandom = new Random();
		}
		
		mTeacherRandom.setSeed(System.currentTimeMillis());
		
		int RandomId = mTeacherRandom.nextInt(9);
		
		int arryID = teacherresid[RandomId];
		
		return arryID;
	}

	public KnowNodeInfo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// mContext is assigned before init because init reads resources through it.
		mContext = context;
		init(context);
	}

	public KnowNodeInfo(Context context)
	{
		super(context);
		mContext = context;
		init(context);
	}

	public void setOnNodeLy(com.dortevio.noah_popo.NodeLy.OnNodeLy occ)
	{
		mOnNodeLyLsn = occ;
	}

	/**
	 * Anchor positions are read when MSG_POPOINFOANIM runs and line directions on every draw, so
	 * this should be set before the node is shown.
	 */
	public void setPopoSupportApp(Popo.SupportApp sa)
	{
		mSapp = sa;
	}
	/**
	 * 设置同步学习背景
	 */
	public void setSyncLearningBg()
	{
		setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.knowinfobgforsync));
		
		if(mBottomLy != null)
		{
			mBottomLy.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.knowinfobottombgforsync));
			
			// Only the first child, the teacher picture, gets the sync left margin; the loop stops
			// after it.
			int size = mBottomLy.getChildCount();
			
			for(int i = 0; i < size; i++)
			{
				View v = mBottomLy.getChildAt(i);
				
				if(i == 0 && v instanceof ImageView)
				{
					LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)v.getLayoutParams();
					ll.leftMargin = getDimension(R.dimen.popo_nodeinfo_teacher_leftmargin_sync);
					v.setLayoutParams(ll);
					break;
				}
			}
		}
	}

	/**
	 * Copies the tapped node into mNode and places it at the node's x, y with a size picked by
	 * frequency: 1 to 4 map to xl, l, m and s sizes, any other value gives a 0 by 0 box. Mastery
	 * rates 1 to 4 pick the bottom message; other rates leave the previous text. mIsArrows is set,
	 * but tips only appear once showTipView has filled them.
	 */
	public void setNodeInfo(com.dortevio.noah_popo.Node n)
	{
		mIsArrows = true;
		//设置节点信息
		mNode.setShowName(n.getShowKnowName());
		mNode.setName(n.getKnowName());
		mNode.setMasterRate(n.getMasterRate());
		mNode.setFre(n.getFre());
		mNode.setNodeStyle(n.getNodeStyle());
		mNode.initNodeDrawable();
		mNode.setAnchorPos((int) n.getX(), (int) n.getY());
		
		int teacherid = getRandomId();
		
		int size = mBottomLy.getChildCount();
		for (int i = 0; i < size; i++)
		{
			View v = mBottomLy.getChildAt(i);
			//设置老师发言提示语
			if (i == 0 && v instanceof ImageView)
			{
				((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(teacherid));
			}
			else if (v instanceof TextView)
			{
				if (n.getMasterRate() == 1)
				{
					((TextView) v).setText("这个知识点掌握的不错，真棒！");
				}
				else if (n.getMasterRate() == 2)
				{
					((TextView) v).setText("你的知识点掌握不牢固，要继续努力巩固基础啊！");
				}
				else if (n.getMasterRate() == 3)
				{
					((TextView) v).setText("你的知识点还没掌握，不要放弃，努力掌握它！");
				}
				else if (n.getMasterRate() == 4)
				{
					((TextView) v).setText("你还没有学这个知识点，快去学习吧！");
				}
			}
		}
		
		int radius = 0;
		int fre = n.getFre();
		if (fre == 1)
		{
			radius = getDimension(R.dimen.popo_xlsize);
		}
		else if (fre == 2)
		{
			radius = getDimension(R.dimen.popo_lsize);
		}
		else if (fre == 3)
		{
			radius = getDimension(R.dimen.popo_msize);
		}
		else if (fre == 4)
		{
			radius = getDimension(R.dimen.popo_ssize);
		}
		
		LayoutParams rl = new LayoutParams(radius, radius);
		rl.leftMargin = (int) n.getX();
		rl.topMargin = (int) n.getY();
		
		mNode.setLayoutParams(rl);
		
		// Zooming in goes through mHandler, so it runs after this call has returned and the new
		// layout params are set.
		mHandler.sendEmptyMessage(MSG_POPOANIMATION);
	}

	/**
	 * Must be called before the tips are built, since each KnowledgeEngine lookup uses mHandle.
	 */
	public void setEngineHandle(int handle, String sub)
	{
		mHandle = handle;
		mSub = sub;
	}
	/**
	 * 设置按钮监听
	 * @param ocl
	 */
	public void setOnClickNodeLsn(OnClickListener ocl)
	{
		mOcl = ocl;
	}
	
	/**
	 * Turns the knowledge id into a weighted number: ids of 3000 or more lose 1000, ids below 800
	 * gain 1000, and 800 to 2999 stay; weight 0 counts as 4, then 1 triples, 2 doubles, 3 keeps
	 * and 4 halves. An id that fails to parse counts as 0. Example: "3500" with weight 2 gives
	 * 2500 then 5000; "120" with weight 0 gives 1120 then 560. Returns 0 when there is no
	 * attribute or id.
	 */
	private int calKnowIdBaseNum(String kname)
	{
		Log.v(TAG, "mHandle : " + mHandle + " kname : " + kname);
		
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(mHandle, kname, 0);
		if (ka != null)
		{
			String kid = ka.pKnowledgeId;
			if (kid != null)
			{
				int nId = 0;
				try
				{
					nId = Integer.parseInt(kid);
				}catch (NumberFormatException e){}
				
				int basenum = nId;
				
				if ((nId / 1000) > 2)
				{
					basenum = nId - 1000;
				}
				else if ((nId / 100) <= 7)
				{
					basenum = nId + 1000;
				}
				
				int fre = 1;
				if (ka.nKnowledgeWeight == 0)
				{
					fre = 4;
				}
				else
				{
					fre = ka.nKnowledgeWeight;
				}
				
				if (fre == 1)
				{
					basenum *= 3;
				}
				else if (fre == 2)
				{
					basenum *= 2;
				}
				else if (fre == 3)
				{
					basenum *= 1;
				}
				else if (fre == 4)
				{
					basenum /= 2;
				}
				
				return basenum;
			}
		}
		return 0;
	}

	/**
	 * On the UI thread: writes a line of the first tip and widens the tip to fit it, up to
	 * popo_nodeinfo_textwidth.
	 */
	private void setFirstTipLine(int line, String text)
	{
		// Does nothing when the first tip was never filled, as when MSG_POPOINFOANIM ran offline;
		// line must be below the tip's three lines. The stored width only ever grows, so a shorter
		// reply keeps the wider earlier width.
		if(mDrawInfo1 != null && mDrawInfo1.mText != null && mDrawInfo1.mText.length > 0)
		{
			mDrawInfo1.mText[line] = text;
			
			int len = (int)mDrawInfo1.mTextPaint.measureText(mDrawInfo1.mText[line]);
			if(len > mTextInfoLen[0])
			{
				mTextInfoLen[0] = len;
				if(mTextInfoLen[0] > getDimension(R.dimen.popo_nodeinfo_textwidth))
				{
					mTextInfoLen[0] = getDimension(R.dimen.popo_nodeinfo_textwidth);
				}
			}
			
			postInvalidate();
		}
	}

	/**
	 * Fetches the study count on a new thread without a network check; the reply must hold an
	 * "obj" array whose last element has "study_nums". A null or empty reply posts nothing, so the
	 * tip keeps 0; a JSON error posts 0.
	 */
	private void getKnowStudyNum(final String kname)
	{
		mStudyNum = 0;
		String kId = null;
		
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(mHandle, kname, 0);
		if(ka != null)
		{
			kId = ka.pKnowledgeId;
		}
		
		final String getStudyNumUrl = GetKnowStudyNumUrl(kname,kId);
		
		Log.v(TAG, "getStudyNumUrl : " + getStudyNumUrl);
		
		Thread td = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String response = HttpGetUtilDown.sendGet(getStudyNumUrl);
				
				Log.v(TAG, "response : " + response);
				if(response != null && !response.isEmpty())
				{
					String strResponse = null;
					try
					{
						strResponse = new String(response.getBytes(), 0, response.getBytes().length,"UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					
					int nSn = 0;
					
					if(strResponse == null)
					{
						nSn = 0;
					}
					else
					{
						try
						{
							JSONObject jo = new JSONObject(strResponse);
							JSONArray ja = jo.getJSONArray("obj");
							
							// Reads the last element; an empty array asks for index -1, which
							// throws JSONException and leaves the count at 0.
							JSONObject object = ja.getJSONObject(ja.length() - 1);
							
							nSn = object.getInt("study_nums");
							Log.v(TAG, "nSn : " + nSn);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							nSn = 0;
						}
					}
					
					final int studyNum = nSn;
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// Drops a count that arrives after another node has been shown.
							if(!TextUtils.equals(kname, mNode.getKnowName()))
							{
								return;
							}
							mStudyNum = studyNum;
							setFirstTipLine(1, String.format("有%1$d人学过", mStudyNum));
						}
					});
				}
			}
		});
		td.start();// 启动线程
	}

	
	/**
	 * startScale hides the tips and broadcasts; lookforlsn enables hover handling, resets each
	 * line length and asks for the tips to be rebuilt; endScalelsn hides this view and the bottom
	 * bar, then notifies both listeners.
	 */
	private com.dortevio.noah_popo.Node.OnStartScaleLsn mOnStartScaleLsn = new com.dortevio.noah_popo.Node.OnStartScaleLsn()
	{

		@Override
		public void startScale(com.dortevio.noah_popo.Node n)
		{
			sendBroadcastNew("com.dortevio.Popo.node.startScale");
			mIsArrows = false;
			mDrawInfo1.clearInterrupt();
			mDrawInfo2.clearInterrupt();
			mDrawInfo3.clearInterrupt();
			mDrawInfo4.clearInterrupt();
			mDrawInfo5.clearInterrupt();
			invalidate();
		}

		@Override
		public void lookforlsn(com.dortevio.noah_popo.Node n)
		{
			mIsReceiveEvent = true;
			mIsArrows = true;
			mDrawInfo1.clearInterrupt();
			mDrawInfo2.clearInterrupt();
			mDrawInfo3.clearInterrupt();
			mDrawInfo4.clearInterrupt();
			mDrawInfo5.clearInterrupt();
			// Lengths are cleared before the post, so each line grows again from its anchor once
			// showTipView marks it valid.
			mHandler.sendEmptyMessage(MSG_POPOINFOANIM);
			invalidate();
		}

		@Override
		public void endScalelsn(com.dortevio.noah_popo.Node n)
		{
			setVisibility(View.GONE);
			if(mOnNodeLyLsn != null)
			{
				mOnNodeLyLsn.zoomoutpopo();
			}
			if(mBottomLy != null)
			{
				mBottomLy.setVisibility(View.GONE);
			}
			mIsReceiveEvent = false;
			if(mOnKnowNodeInfoLsn != null)
			{
				mOnKnowNodeInfoLsn.knowInfoZoomOutPopo();
			}
		}

	};
	private OnClickListener mOnClickLsn = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if(mOcl != null)
			{
				mOcl.onClick(mNode);
			}
			else
			{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("com.dortevio.jar.KnowNodeInfo.onclick");
				mContext.sendBroadcast(intent);
			}
		}
	};
	/**
	 * Draws only the valid tips, in slot order, so later tips paint over earlier ones where they
	 * overlap.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!mIsArrows)
			return;
		if (mDrawInfo1.mIsValid)
		{
			drawInfo(canvas, mDrawInfo1);
		}
		
		if (mDrawInfo2.mIsValid)
		{
			drawInfo(canvas, mDrawInfo2);
		}
		
		if (mDrawInfo3.mIsValid)
		{
			drawInfo(canvas, mDrawInfo3);
		}
		
		if (mDrawInfo4.mIsValid)
		{
			drawInfo(canvas, mDrawInfo4);
		}
		
		if (mDrawInfo5.mIsValid)
		{
			drawInfo(canvas, mDrawInfo5);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);

		// Calling onDraw after the children are drawn puts the lines and text above mNode and the
		// bottom bar.
		onDraw(canvas);
	}

	/**
	 * Filled only by getUserInfo from the first provider row; fields stay null when a column value
	 * is null.
	 */
	public class UserInfo
	{
		public String usergrade = null;
		public String userstudyphase = null;
		public String userid = null;
	}

	/**
	 * Per-tip state: mX, mY is the line start, mInterrupt2 the current line length, mText the
	 * lines and mTo how text is placed around the line's end; mIsValid gates drawing.
	 */
	public class DrawInfo
	{
		public boolean mIsValid = false;
		public int mX = 0;
		public int mY = 0;
		public String mText[] = null;
		public TipOrientation mTo = null;
		public Paint mPaint = null;
		public TextPaint mTextPaint = null;

		public int mInterrupt1 = 0;
		public int mInterrupt2 = 0;
		public int mInterrupt3 = 0;
		
		/**
		 * Resets the length so the next drawing grows from the anchor again, and hides the tip
		 * until showTipView marks it valid.
		 */
		public void clearInterrupt()
		{
			mInterrupt1 = 0;
			mInterrupt2 = 0;
			mInterrupt3 = 0;
			mIsValid = false;
		}
	}
	/**
	 * showTipView assigns LEFT, RIGHT and BOTTOM; drawInfo has a text placement for every value,
	 * and a null value is placed like BOTTOM.
	 */
	public enum TipOrientation {LEFT, TOP, RIGHT, BOTTOM, LEFTTOP, LEFTCENTER, LEFTBOTTOM, RIGHTTOP, RIGHTCENTER, RIGHTBOTTOM};

	/**
	 * The white 2 px stroke paint draws the line and both circles; the text paint starts black at
	 * the default size and drawInfo changes it for each line.
	 */
	private void setDrawInfo(DrawInfo di)
	{
		di.mPaint = new Paint();
		di.mPaint.setAntiAlias(true);
		di.mPaint.setDither(true);
		di.mPaint.setColor(Color.WHITE);
		di.mPaint.setStyle(Paint.Style.STROKE);
		di.mPaint.setStrokeWidth(2.0f);

		di.mTextPaint = new TextPaint();
		di.mTextPaint.setColor(Color.BLACK);
		di.mTextPaint.setAntiAlias(true);
		di.mTextPaint.setDither(true);
		di.mTextPaint.setStyle(Paint.Style.FILL);
		di.mTextPaint.setTextSize(getDimension(R.dimen.popo_nodeinfo_textpaint_textsize_default));
	}

	/**
	 * Each call lengthens the line by popo_nodeinfo_interrupt and draws it from (mX, mY) to (mX +
	 * len * addsymol1, mY + len * addsymol2); with len 60 and multipliers -1, -1 the end is 60 px
	 * left and 60 px up. Until the maximum is reached it only requests another frame, which
	 * animates the line; after that it draws the big circle and the text.
	 */
	private void drawInfo(Canvas canvas, DrawInfo di)
	{
		float addsymol1 = 0;
		float addsymol2 = 0;
		
		//按平台分别设置箭头方向
		if(mSapp == Popo.SupportApp.ONLINSYNC)
		{
			if (di == mDrawInfo1)
			{
				addsymol1 = -1.0f;
				addsymol2 = -1.0f;
			}
			else if (di == mDrawInfo2)
			{
				addsymol1 = 1.5f;
				addsymol2 = 0.2f;
			}
			else if (di == mDrawInfo3)
			{
				addsymol1 = -1.5f;
				addsymol2 = -0.1f;
			}
			else if (di == mDrawInfo4)
			{
				addsymol1 = 1.0f;
				addsymol2 = 0.3f;
			}
			else if (di == mDrawInfo5)
			{
				addsymol1 = 1.7f;
				addsymol2 = -1.0f;
			}
		}
		else
		{
			if (di == mDrawInfo1)
			{
				addsymol1 = -1.0f;
				addsymol2 = -1.0f;
			}
			else if (di == mDrawInfo2)
			{
				addsymol1 = 0.8f;
				addsymol2 = -1.0f;
			}
			else if (di == mDrawInfo3)
			{
				addsymol1 = -1.0f;
				addsymol2 = 0.3f;
			}
			else if (di == mDrawInfo4)
			{
				addsymol1 = 0.5f;
				addsymol2 = 0.8f;
			}
			else if (di == mDrawInfo5)
			{
				addsymol1 = 1.5f;
				addsymol2 = -0.2f;
			}
		}
		
		di.mInterrupt2 += getDimension(R.dimen.popo_nodeinfo_interrupt);
		
		canvas.drawLine(
			di.mX,
			di.mY, 
			di.mX + di.mInterrupt2 * addsymol1,
			di.mY + di.mInterrupt2 * addsymol2, 
			di.mPaint);
		
		canvas.drawBitmap(
			mSmallCircle,
			di.mX - getDimension(R.dimen.popo_nodeinfo_scircle_radius) / 2, 
			di.mY - getDimension(R.dimen.popo_nodeinfo_scircle_radius) / 2,
			di.mPaint);
		
		int max = 0;
		
		// The first tip uses a separate maximum length on SYNCLEARN and ONLINSYNC; every other tip
		// and platform uses max2.
		if (di == mDrawInfo1 && (mSapp == Popo.SupportApp.SYNCLEARN || mSapp == Popo.SupportApp.ONLINSYNC) )
		{
			max = getDimension(R.dimen.popo_nodeinfo_interrupt_max1);
		}
		else
		{
			max = getDimension(R.dimen.popo_nodeinfo_interrupt_max2);
		}
		
		// With a step of 10 and a max of 95, the tenth call reaches 100 and is clamped to 95, and
		// from then on text is drawn.
		if (di.mInterrupt2 >= max)
		{
			di.mInterrupt2 = max;
			
			canvas.drawBitmap(
				mBigCircle, 
				di.mX + di.mInterrupt2 * addsymol1 - getDimension(R.dimen.popo_nodeinfo_bcircle_radius) / 2,
				di.mY + di.mInterrupt2 * addsymol2 - getDimension(R.dimen.popo_nodeinfo_bcircle_radius) / 2,
				di.mPaint);
			
			// With no text only the line and both circles are drawn.
			if(di.mText == null)
			{
				return;
			}
			
			// Centred orientations join all lines with "<br>" into one layout and centre it
			// vertically on the line's end.
			if(di.mTo == TipOrientation.LEFTCENTER || di.mTo == TipOrientation.RIGHTCENTER)
			{
				String strText = "";
				for(int i = 0; i < di.mText.length; i++)
				{
					if(i == di.mText.length - 1)
					{
						strText += di.mText[i];
					}
					else
					{
						strText += di.mText[i] + "<br>";
					}
				}
				
				Layout layout = null;
				// A single unwrapped line narrower than popo_nodeinfo_textwidth gets a
				// BoringLayout; anything else gets a StaticLayout that wraps at that width.
				// Html.fromHtml means markup in the text is interpreted.
				BoringLayout.Metrics bm = BoringLayout.isBoring(Html.fromHtml(strText), di.mTextPaint);
				
				if(bm != null && bm.width < getDimension(R.dimen.popo_nodeinfo_textwidth))
				{
					layout = BoringLayout.make(Html.fromHtml(strText),
						di.mTextPaint,
						getDimension(R.dimen.popo_nodeinfo_textwidth),
						Layout.Alignment.ALIGN_NORMAL, 
						1.0f, 0.0f, bm, false);
				}
				else
				{
					layout = new StaticLayout(Html.fromHtml(strText),
						di.mTextPaint,
						getDimension(R.dimen.popo_nodeinfo_textwidth),
						Layout.Alignment.ALIGN_NORMAL, 
						1.0f, 0.0f, false);
				}
				
				// The top of the line after the last equals the layout's total height.
				int bottom = layout.getLineTop(layout.getLineCount());

				float textx = 0;
				float texty = 0;

				if(di.mTo == TipOrientation.LEFTCENTER)
				{
					textx = di.mX + di.mInterrupt2 * addsymol1 
						- getDimension(R.dimen.popo_nodeinfo_textwidth) - getDimension(R.dimen.popo_nodeinfo_bcradius)
						- getDimension(R.dimen.popo_nodeinfo_margin);
					texty = di.mY + di.mInterrupt2 * addsymol2 - bottom/2;
				}
				else if(di.mTo == TipOrientation.RIGHTCENTER)
				{
					textx = di.mX + di.mInterrupt2 * addsymol1
						+ getDimension(R.dimen.popo_nodeinfo_bcradius) + getDimension(R.dimen.popo_nodeinfo_margin);
					texty = di.mY + di.mInterrupt2 * addsymol2 - bottom/2;
				}
				
				canvas.save();
				canvas.translate(textx, texty);
				layout.draw(canvas);
				canvas.restore();
			}
			else
			{
				// Other orientations lay out each line on its own and stack them using the running
				// height nAllBottom.
				int TextMaxLen = 0;
				
				if(di.equals(mDrawInfo1))
				{
					TextMaxLen = mTextInfoLen[0];
				}
				else if(di.equals(mDrawInfo2))
				{
					TextMaxLen = mTextInfoLen[1];
				}
				else if(di.equals(mDrawInfo3))
				{
					TextMaxLen = mTextInfoLen[2];
				}
				else if(di.equals(mDrawInfo4))
				{
					TextMaxLen = mTextInfoLen[3];
				}
				else if(di.equals(mDrawInfo5))
				{
					TextMaxLen = mTextInfoLen[4];
				}
				
				int nAllBottom = 0;
				for (int i = 0; i < di.mText.length; i++)
				{
					// For TOP the last line is drawn large and red, otherwise the first line,
					// which is the header set in MSG_POPOINFOANIM.
					if(di.mTo == TipOrientation.TOP)
					{
						if (i == di.mText.length - 1)
						{
							di.mTextPaint.setTextSize(getDimension(R.dimen.popo_nodeinfo_textpaint_btextsize));
							di.mTextPaint.setColor(Color.RED);
						}
						else
						{
							di.mTextPaint.setTextSize(getDimension(R.dimen.popo_nodeinfo_textpaint_textsize_default));
							di.mTextPaint.setColor(Color.BLACK);
						}
					}
					else
					{
						if(i == 0)
						{
							di.mTextPaint.setTextSize(getDimension(R.dimen.popo_nodeinfo_textpaint_btextsize));
							di.mTextPaint.setColor(Color.RED);
						}
						else
						{
							di.mTextPaint.setTextSize(getDimension(R.dimen.popo_nodeinfo_textpaint_textsize_default));
							di.mTextPaint.setColor(Color.BLACK);
						}
					}

					Layout layout = null;
					BoringLayout.Metrics bm = BoringLayout.isBoring(Html.fromHtml(di.mText[i]), di.mTextPaint);
					
					if(bm != null && bm.width < getDimension(R.dimen.popo_nodeinfo_textwidth))
					{
						layout = BoringLayout.make(Html.fromHtml(di.mText[i]),
							di.mTextPaint,
							getDimension(R.dimen.popo_nodeinfo_textwidth),
							Layout.Alignment.ALIGN_NORMAL, 
							1.0f, 0.0f, bm, false);
					}
					else
					{
						layout = new StaticLayout(Html.fromHtml(di.mText[i]),
							di.mTextPaint,
							getDimension(R.dimen.popo_nodeinfo_textwidth),
							Layout.Alignment.ALIGN_NORMAL, 
							1.0f, 0.0f, false);
					}
					
					int bottom = layout.getLineTop(layout.getLineCount());

					nAllBottom += bottom;

					float textx = 0;
					float texty = 0;

					// The text block of width TextMaxLen ends bcradius + margin left of the end
					// point: end x 400, width 200, bcradius 12 and margin 8 put textx at 180; each
					// line starts at the sum of the heights above it.
					if(di.mTo == TipOrientation.LEFT)
					{
						textx = di.mX + di.mInterrupt2 * addsymol1
							- TextMaxLen - getDimension(R.dimen.popo_nodeinfo_bcradius) - getDimension(R.dimen.popo_nodeinfo_margin);
						texty = di.mY + di.mInterrupt2 * addsymol2 - getDimension(R.dimen.popo_nodeinfo_bcradius) 
							+ (nAllBottom - bottom);
					}
					else if(di.mTo == TipOrientation.RIGHT)
					{
						textx = di.mX + di.mInterrupt2 * addsymol1 
							+ getDimension(R.dimen.popo_nodeinfo_bcradius) + getDimension(R.dimen.popo_nodeinfo_margin);
						texty = di.mY + di.mInterrupt2 * addsymol2 - getDimension(R.dimen.popo_nodeinfo_bcradius) 
							+ (nAllBottom - bottom);
					}
					else if(di.mTo == TipOrientation.TOP)
					{
						// Centred on the end point; y subtracts the growing nAllBottom, so each
						// later line is drawn above the one before it.
						textx = di.mX + di.mInterrupt2 * addsymol1 - TextMaxLen/2;
						texty = di.mY + di.mInterrupt2 * addsymol2 
							- getDimension(R.dimen.popo_nodeinfo_bcradius) - nAllBottom
							- getDimension(R.dimen.popo_nodeinfo_margin);
					}
					else if(di.mTo == TipOrientation.BOTTOM)
					{
						textx = di.mX + di.mInterrupt2 * addsymol1 - TextMaxLen/2;
						texty = di.mY + di.mInterrupt2 * addsymol2 + getDimension(R.dimen.popo_nodeinfo_bcradius) 
							+ getDimension(R.dimen.popo_nodeinfo_margin) + (nAllBottom - bottom);
					}
					else if(di.mTo == TipOrientation.LEFTTOP)
					{
						textx = di.mX + di.mInterrupt2 * addsymol1
							- TextMaxLen - getDimension(R.dimen.popo_nodeinfo_bcradius) - getDimension(R.dimen.popo_nodeinfo_margin);
						texty = di.mY + di.mInterrupt2 * addsymol2 - getDimension(R.dimen.popo_nodeinfo_bcradius)
							- nAllBottom - getDimension(R.dimen.popo_nodeinfo_margin);
					}
					else if(di.mTo == TipOrientation.LEFTCENTER)
					{
						textx = di.mX + di.mInterrupt2 * addsymol1
							- TextMaxLen - getDimension(R.dimen.popo_nodeinfo_bcradius) - getDimension(R.dimen.popo_nodeinfo_margin);
						texty = di.mY + di.mInterrupt2 * addsymol2 - bottom/2;
					}
					else if(di.mTo == TipOrientation.LEFTBOTTOM)
					{
						textx = di.mX + di.mInterrupt2 * addsymol1
							- TextMaxLen - getDimension(R.dimen.popo_nodeinfo_bcradius) - getDimension(R.dimen.popo_nodeinfo_margin);
						texty = di.mY + di.mInterrupt2 * addsymol2 + getDimension(R.dimen.popo_nodeinfo_bcradius)
							+ getDimension(R.dimen.popo_nodeinfo_margin) + (nAllBottom - bottom);
					}
					else if(di.mTo == TipOrientation.RIGHTTOP)
					{
						textx = di.mX + di.mInterrupt2 * addsymol1
							+ getDimension(R.dimen.popo_nodeinfo_bcradius) + getDimension(R.dimen.popo_nodeinfo_margin);
						texty = di.mY + di.mInterrupt2 * addsymol2 - getDimension(R.dimen.popo_nodeinfo_bcradius)
							- nAllBottom - getDimension(R.dimen.popo_nodeinfo_margin);
					}
					else if(di.mTo == TipOrientation.RIGHTCENTER)
					{
						textx = di.mX + di.mInterrupt2 * addsymol1
							+ getDimension(R.dimen.popo_nodeinfo_bcradius) + getDimension(R.dimen.popo_nodeinfo_margin);
						texty = di.mY + di.mInterrupt2 * addsymol2 - bottom/2;
					}
					else if(di.mTo == TipOrientation.RIGHTBOTTOM)
					{
						textx = di.mX + di.mInterrupt2 * addsymol1
							+ getDimension(R.dimen.popo_nodeinfo_bcradius) + getDimension(R.dimen.popo_nodeinfo_margin);
						texty = di.mY + di.mInterrupt2 * addsymol2 + getDimension(R.dimen.popo_nodeinfo_bcradius)
							+ getDimension(R.dimen.popo_nodeinfo_margin) + (nAllBottom - bottom);
					}
					else
					{
						// Reached when mTo is null; placed like BOTTOM.
						textx = di.mX + di.mInterrupt2 * addsymol1 - TextMaxLen/2;
						texty = di.mY + di.mInterrupt2 * addsymol2 + getDimension(R.dimen.popo_nodeinfo_bcradius) 
							+ getDimension(R.dimen.popo_nodeinfo_margin) + (nAllBottom - bottom);
					}
					canvas.save();
					canvas.translate(textx, texty);
					layout.draw(canvas);
					canvas.restore();
				}
			}
		}
		else
		{
			// Asks for another frame so the next call lengthens the line again.
			invalidate();
		}
	}

	/**
	 * Index 0 to 4 selects the slot and fixes its text placement: 0 LEFT, 1 RIGHT, 2 to 4 BOTTOM.
	 * Null or empty text marks the slot invalid so onDraw skips it.
	 */
	private void showTipView(int x, int y, String[] text, int index)
	{
		DrawInfo di = null;
		if (index == 0)
		{
			di = mDrawInfo1;
			di.mTo = TipOrientation.LEFT;
		}
		else if (index == 1)
		{
			di = mDrawInfo2;
			di.mTo = TipOrientation.RIGHT;
		}
		else if (index == 2)
		{
			di = mDrawInfo3;
			di.mTo = TipOrientation.BOTTOM;
		}
		else if (index == 3)
		{
			di = mDrawInfo4;
			di.mTo = TipOrientation.BOTTOM;
		}
		else if (index == 4)
		{
			di = mDrawInfo5;
			di.mTo = TipOrientation.BOTTOM;
		}
		
		di.mIsValid = true;
		di.mX = x;
		di.mY = y;
		di.mText = text;
		if(text == null || text.length == 0)
		{
			di.mIsValid = false;
		}
		//画布刷新
		invalidate();
	}
	/**
	 * (non-Javadoc)
	 * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A view gets key events only while focused; back collapses the tips and zooms mNode out,
		// every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			mIsArrows = false;
			mDrawInfo1.clearInterrupt();
			mDrawInfo2.clearInterrupt();
			mDrawInfo3.clearInterrupt();
			mDrawInfo4.clearInterrupt();
			mDrawInfo5.clearInterrupt();
			invalidate();
			mNode.zoomOutPopo();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void setOnKnowNodeInfoLsn(OnKnowNodeInfoLsn okni)
	{
		mOnKnowNodeInfoLsn = okni;
	}

	private int getDimension(int id)
	{
		return PoPoUtils.getDimension(mContext, id);
	}
	
	/**
	 * Called last in endScalelsn, after the view and the bottom bar are hidden.
	 */
	public interface OnKnowNodeInfoLsn
	{
		public abstract void knowInfoZoomOutPopo();
	}
}
