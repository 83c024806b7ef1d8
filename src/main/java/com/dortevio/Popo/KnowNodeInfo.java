/*
 * Shows one knowledge point enlarged over the map, with up to five callout tips and a bottom bar.
 * setNodeInfo copies a tapped Node's attributes into this view's own Node, fills the bottom bar
 * with a random teacher image and a message chosen by the mastery rate, and asks the Node to zoom
 * in through mHandler. When the Node reports through lookforlsn, the MSG_POPOINFOANIM case builds
 * each tip's lines from KnowledgeEngine attributes, two network lookups and the frequency value,
 * and showTipView stores them in the five DrawInfo records. dispatchDraw then draws every valid
 * tip as a line that grows a fixed step per frame, followed by a big circle and text. Sizes and
 * most drawables are resolved through mResContext, which init sets up before anything else.
 */
package com.dortevio.Popo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.system.SystemLibrary;

import com.dortevio.knowledge.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowNodeInfo extends RelativeLayout {
	protected static final String TAG = KnowNodeInfo.class.getSimpleName();
	private static final int ANGLE = 362;
	public static final String AUTHORITY = "com.dortevio.knowledge.KnowledgeContentProvider";
	/**
	 * Authority of the provider that getUserInfo reads through CURRENT_USER_CONTENT_URI.
	 */
	public static final String AUTOHORITY = "com.dortevio.provider.personalinfo";
	private static final int SCIRCLERADIUS = 16;
	private static final int BOTTOMLYID = 1001;
	/**
	 * Base of the query string that GetKnowledgeDataUrl extends with optional parameters.
	 */
	private static final String GETKNOWLEDGEDATAURL = "http://mapi.service.example/search/nrmp/getuserkpdata";
	/**
	 * Base used by GetKnowledgeDataRateUrl; getPercentByKnowName reads data.master_rate from the
	 * JSON response.
	 */
	private static final String GETKNOWLEDGEDATARATEURL = "http://mapi.service.example/search/nrmp/getRate.json";
	/**
	 * Base used by GetKnowStudyNumUrl; getKnowStudyNum reads study_nums from the last element of
	 * the response's obj array.
	 */
	private static final String GETKNOWSTUDYNUMURL = "http://mapi.service.example/search/nrmp/getKpMap.json";
	public static final String STUDYNUM_TABLE_NAME = "studynum";
	/**
	 * Subject names searched by getSubIndex, which returns a position plus one, so 0 means no
	 * match.
	 */
	private static String[] sublist = { "语文", "数学", "英语", "政治", "历史", "地理",
			"生物", "物理", "化学" };

	/**
	 * Teacher drawables for the bottom bar; getRandomId indexes with nextInt(9), so this array
	 * must keep at least nine entries.
	 */
	private static int[] teacherresid = { 2131101377, 2131101378,
			2131101379, 2131101380, 2131101381,
			2131101382, 2131101383, 2131101384,
			2131101385 };
	public static final Uri CURRENT_USER_CONTENT_URI = Uri.parse("content://"
			+ KnowNodeInfo.AUTOHORITY + "/personalinfo");
	public static final Uri CONTENT_STUDYNUM_URI = Uri.parse("content://com.dortevio.knowledge.KnowledgeContentProvider/studynum");
	/**
	 * The only Node child; setNodeInfo overwrites its attributes, and the handler and fetch
	 * callbacks read its name to know which point is shown.
	 */
	private Node mNode = null;
	private LinearLayout mBottomLy = null;
	/**
	 * One record per tip, in the order used by index 0 to 4 in the handler, showTipView and
	 * mTextInfoLen: mastery, question types, error reasons, syllabus requirements, frequency.
	 */
	private DrawInfo mDrawInfo1 = null, mDrawInfo2 = null, mDrawInfo3 = null,
			mDrawInfo4 = null, mDrawInfo5 = null;
	/**
	 * Widest measured line of each tip, capped at the text width limit; drawInfo uses it to
	 * right-align or centre the stacked lines.
	 */
	private int[] mTextInfoLen = null;
	/**
	 * Gates onDraw: while false no tip is drawn, even if a record is marked valid.
	 */
	private boolean mIsArrows = false;
	/**
	 * Engine handle passed to every KnowledgeEngine lookup; stays -1 until setEngineHandle is
	 * called.
	 */
	private int mHandle = -1;
	private String mSub = null;
	private View.OnClickListener mOcl = null;
	private Random mTeacherRandom = null;
	private Bitmap mSmallCircle = null, mBigCircle = null;
	private NodeLy.OnNodeLy mOnNodeLyLsn = null;
	/**
	 * Written on the UI thread by the runnables that the fetch threads post; reset to "0%" before
	 * each fetch.
	 */
	private String mPercent = null;
	private int mStudyNum = 0;
	private static final int MSG_POPOANIMATION = 0;
	private static final int MSG_POPOINFOANIM = 1;
	/**
	 * True from lookforlsn until endScalelsn, and only then does a secondary-button hover close
	 * the view.
	 */
	private boolean mIsReceiveEvent = false;
	private Context mResContext = null;
	private Context mContext = null;
	private OnKnowNodeInfoLsn mOnKnowNodeInfoLsn = null;
	/**
	 * Chooses the anchor dimensions in the handler and the line direction coefficients in
	 * drawInfo.
	 */
	private Popo.SupportApp mSapp = Popo.SupportApp.DIAGNOSE;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates this view, and the runnables the fetch threads post run there too.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_POPOANIMATION:
				// Sent by setNodeInfo once the node's size and position are set.
				mNode.zoomInPopo();
				break;
			// Sent by lookforlsn after the node has finished scaling up; shows the bottom bar and
			// builds all five tips in one pass.
			case MSG_POPOINFOANIM: {

				mBottomLy.setVisibility(View.VISIBLE);
				int x = 0, y = 0;
				KnowledgeEngine.Knowledge_OtherAttr koa = KnowledgeEngine
						.getKnowOtherAttr(mHandle, mNode.getKnowName());
				DisplayMetrics dm = mResContext.getResources()
						.getDisplayMetrics();
				// x and y are declared outside the loop, and each index sets its own before
				// showTipView is called.
				for (int i = 0; i < 5; i++) {
					String[] data = null;
					int len = 0;
					if (i == 0) {

						// Anchor x is a designed offset plus half the gap between the view width
						// and the screen width, which keeps the layout centred when the view is
						// not full width. For example, a view 1200 wide on a 1280 screen shifts
						// every anchor 40 pixels left. Special screens add PoPoUtils.offset.
						x = getDimension(2131034164)
								+ (getWidth() - dm.widthPixels) / 2
								+ (PoPoUtils.isSpecialScreen(mContext) ? PoPoUtils.offset
										: 0);

						// Anchor y is centred the same way, against a fixed dimension rather than
						// the screen height.
						y = getDimension(2131034165)
								+ (getHeight() - getDimension(2131034184)) / 2;

						// Offline, the mastery tip is skipped before showTipView, so its record
						// keeps the invalid state that clearInterrupt left.
						if (!isNetAvailable(getContext())) {
							continue;
						}

						data = new String[3];
						for (int j = 0; j < 3; j++) {
							data[j] = new String();
							if (j == 0) {
								data[j] = "掌握率";
							} else if (j == 1) {
								getKnowStudyNum(mNode.getKnowName());
								data[j] = String.format("有%1$d人学过", mStudyNum);
							} else if (j == 2) {
								getPercentByKnowName(mNode.getKnowName());
								data[j] = String
										.format("%1$s的同学已掌握",
												mPercent == null ? "0%"
														: mPercent);
							}
							// Keeps the widest line, capped only when it grows. With widths 120,
							// 300 and 200 and a cap of 250, len goes 120, then 300 cut to 250, and
							// stays 250.
							int len1 = (int) mDrawInfo1.mTextPaint
									.measureText(data[j]);
							if (len1 > len) {
								len = len1;
								if (len > getDimension(2131034194))
									len = getDimension(2131034194);
							}
							mTextInfoLen[0] = len;
						}
					} else if (i == 1) {

                        // ONLINSYNC layouts place the question-type and frequency tips at their
                        // own anchors.
                        if(mSapp == Popo.SupportApp.ONLINSYNC) {
                            x = getDimension(2131034166)
                                    + (getWidth() - dm.widthPixels) / 2
                                    + (PoPoUtils.isSpecialScreen(mContext) ? PoPoUtils.offset
                                    : 0);
                            y = getDimension(2131034167)
                                    + (getHeight() - getDimension(2131034184)) / 2;
                        }else {
                            x = getDimension(2131034168)
                                    + (getWidth() - dm.widthPixels) / 2
                                    + (PoPoUtils.isSpecialScreen(mContext) ? PoPoUtils.offset
                                    : 0);
                            y = getDimension(2131034169)
                                    + (getHeight() - getDimension(2131034184)) / 2;
                        }

						String[] strData = null;
						// A null or empty list leaves data null, and showTipView then marks this
						// tip invalid.
						if (koa != null && koa.pQtPercentList != null
								&& koa.pQtPercentList.length != 0) {
							strData = koa.pQtPercentList;
						}
						if (strData != null) {
							if (strData.length > 0) {
								// The heading is put in front at index 0, so the array is one
								// longer than the list.
								data = new String[strData.length + 1];
								for (int j = 0; j < strData.length + 1; j++) {
									if (j == 0) {
										data[j] = new String();
										data[j] = "常考题型";
									} else {
										data[j] = strData[j - 1];
									}
									// Cuts an entry at its first digit and keeps the trimmed text
									// before it, so "Graphs 35%" becomes "Graphs". An entry with
									// no digit, or one starting with a digit, leaves pos at 0 and
									// is kept whole.
									int pos = 0;
									for (int m = 0; m < data[j].length(); m++) {
										if (data[j].charAt(m) >= '0'
												&& data[j].charAt(m) <= '9') {
											pos = m;
											break;
										}
									}
									if (pos != 0) {
										data[j] = data[j].substring(0, pos)
												.trim();
									}
									// Measured with the paint's current text size, which drawInfo
									// changes line by line as it draws.
									int len1 = (int) mDrawInfo2.mTextPaint
											.measureText(data[j]);
									if (len1 > len) {
										len = len1;
										if (len > getDimension(2131034194))
											len = getDimension(2131034194);
									}
									mTextInfoLen[1] = len;
								}
							}
						}
					} else if (i == 2) {
						x = getDimension(2131034172)
								+ (getWidth() - dm.widthPixels) / 2
								+ (PoPoUtils.isSpecialScreen(mContext) ? PoPoUtils.offset
										: 0);
						y = getDimension(2131034173)
								+ (getHeight() - getDimension(2131034184)) / 2;
						String[] strData = null;
						// Error reasons follow the same pattern as question types but are kept
						// whole, with no cut at a digit.
						if (koa != null && koa.pWrongList != null
								&& koa.pWrongList.length != 0) {
							strData = koa.pWrongList;
						}
						if (strData != null) {
							if (strData.length > 0) {
								data = new String[strData.length + 1];
								for (int j = 0; j < strData.length + 1; j++) {
									if (j == 0) {
										data[j] = new String();
										data[j] = "常见错误原因";
									} else {
										data[j] = strData[j - 1];
									}

									int len1 = (int) mDrawInfo3.mTextPaint
											.measureText(data[j]);
									if (len1 > len) {
										len = len1;
										if (len > getDimension(2131034194))
											len = getDimension(2131034194);
									}
									mTextInfoLen[2] = len;
								}
							}
						}
					} else if (i == 3) {
						x = getDimension(2131034176)
								+ (getWidth() - dm.widthPixels) / 2
								+ (PoPoUtils.isSpecialScreen(mContext) ? PoPoUtils.offset
										: 0);
						y = getDimension(2131034177)
								+ (getHeight() - getDimension(2131034184)) / 2;
						String[] strData = null;
						if (koa != null && koa.pRequireList != null
								&& koa.pRequireList.length != 0) {
							strData = koa.pRequireList;
						}
						if (strData != null) {
							if (strData.length > 0) {
								data = new String[strData.length + 1];
								for (int j = 0; j < strData.length + 1; j++) {
									if (j == 0) {
										data[j] = new String();
										data[j] = "考纲要求";
									} else {
										data[j] = strData[j - 1];
									}

									// The width is measured on the trimmed entry, while the stored
									// entry keeps its spaces.
									int len1 = (int) mDrawInfo4.mTextPaint
											.measureText(data[j].trim());
									if (len1 > len) {
										len = len1;
										if (len > getDimension(2131034194))
											len = getDimension(2131034194);
									}
									mTextInfoLen[3] = len;
								}
							}
						}
					} else if (i == 4) {

                        if(mSapp == Popo.SupportApp.ONLINSYNC) {
                            x = getDimension(2131034178)
                                    + (getWidth() - dm.widthPixels) / 2
                                    + (PoPoUtils.isSpecialScreen(mContext) ? PoPoUtils.offset
                                    : 0);
                            y = getDimension(2131034179)
                                    + (getHeight() - getDimension(2131034184)) / 2;
                        }else {
                            x = getDimension(2131034180)
                                    + (getWidth() - dm.widthPixels) / 2
                                    + (PoPoUtils.isSpecialScreen(mContext) ? PoPoUtils.offset
                                    : 0);
                            y = getDimension(2131034181)
                                    + (getHeight() - getDimension(2131034184)) / 2;
                        }
						// Two lines: heading and frequency label. A frequency outside 1 to 4 gives
						// an empty second line, and the tip is still shown.
						data = new String[2];
						for (int j = 0; j < 2; j++) {
							data[j] = new String();
							if (j == 0) {
								data[j] = "考频信息";
							} else if (j == 1) {
								String freText = getFreText(mNode.getFre());
								data[j] = freText == null ? "" : freText;
							}

							int len1 = (int) mDrawInfo5.mTextPaint
									.measureText(data[j]);
							if (len1 > len) {
								len = len1;
								if (len > getDimension(2131034194))
									len = getDimension(2131034194);
							}
							mTextInfoLen[4] = len;
						}
					}

					// Every index reaches here except index 0 when offline; a null data array
					// makes the tip invalid.
					showTipView(x, y, data, i);

				}
				break;
			}
			}
		}

	};

	public KnowNodeInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext must be set before init, which decodes the big circle from it and builds
		// listeners that broadcast through it.
		mContext = context;
		init(context);
	}

	public KnowNodeInfo(Context context) {
		super(context);
		mContext = context;
		init(context);
	}

	/**
	 * Reports false when there is no active network, otherwise the active network's connected
	 * state.
	 */
	private boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean isConnected = true;
		if (info == null) {
			isConnected = false;
		} else {
			isConnected = info.isConnected();
		}

		return isConnected;
	}

	/**
	 * Maps frequency codes 1 to 4 to labels and returns null for any other value; setNodeInfo uses
	 * the same codes to pick the node size.
	 */
	private String getFreText(int fre) {
		String steFreText = null;
		if (fre == 1) {
			steFreText = "热门考点";
		} else if (fre == 2) {
			steFreText = "必考考点";
		} else if (fre == 3) {
			steFreText = "高频考点";
		} else if (fre == 4) {
			steFreText = "低频考点";
		}
		return steFreText;
	}

	public String getNodeName() {
		if (mNode != null) {
			return mNode.getKnowName();
		}
		return null;
	}

	/**
	 * Product ID with every '#' replaced by '-'; a null ID is returned as null.
	 */
	private String getMachineNo() {
		String id = SystemLibrary.getProductID();
		if (id == null) {
			return null;
		}

		id = id.replace("#", "-");

		return id;
	}

	/**
	 * Returns a one-based position in sublist, or 0 if there is no match; strSub must not be null,
	 * because equals is called on it.
	 */
	private int getSubIndex(String strSub) {
		for (int i = 0; i < sublist.length; i++) {
			if (strSub.equals(sublist[i])) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Adds each parameter only when it is non-empty or not -1, each followed by '&', and
	 * URL-encodes the name and machine number as UTF-8. For example, userid "7", gradeid 3 and
	 * pagesize 20, with everything else omitted, give "?userid=7&gradeid=3&pagesize=20". Omitting
	 * pagesize leaves a trailing '&'.
	 */
	private String GetKnowledgeDataUrl(String userid, String kid,
			String kname, int gradeid, int subjectid, String mno,
			int currentpageno, int countperpage) {
		StringBuffer sb = new StringBuffer();
		sb.append(GETKNOWLEDGEDATAURL);
		sb.append("?");
		if (!TextUtils.isEmpty(userid)) {
			sb.append("userid=").append(userid).append("&");
		}
		if (!TextUtils.isEmpty(kid)) {
			sb.append("kpid=").append(kid).append("&");
		}
		if (!TextUtils.isEmpty(kname)) {
			try {
				sb.append("kpname=")
						.append(URLEncoder.encode(kname, "utf-8")).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (gradeid != -1) {
			sb.append("gradeid=").append(gradeid).append("&");
		}
		if (subjectid != -1) {
			sb.append("subjectid=").append(subjectid).append("&");
		}
		if (!TextUtils.isEmpty(mno)) {
			try {
				sb.append("machineno=").append(URLEncoder.encode(mno, "utf-8"))
						.append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (currentpageno != -1) {
			sb.append("pageno=").append(currentpageno).append("&");
		}
		if (countperpage != -1) {
			sb.append("pagesize=").append(countperpage);
		}

		Log.v("MediaSearch", "getknowledgedataurl : " + sb.toString());
		return sb.toString();
	}

	/**
	 * kpid is added without '&' and kpname always starts with one, so an empty kid gives
	 * "?&kpname=...", and empty inputs leave a bare '?'.
	 */
	public static String GetKnowStudyNumUrl(String kname, String kid) {
		StringBuffer sb = new StringBuffer(GETKNOWSTUDYNUMURL);
		sb.append("?");
		if (kid != null && !TextUtils.isEmpty(kid)) {
			sb.append("kpid=").append(kid);
		}
		if (kname != null && !TextUtils.isEmpty(kname)) {
			try {
				sb.append("&kpname=").append(
						URLEncoder.encode(kname, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Log.v("MediaSearch", "GetKnowStudyNumUrl : " + sb.toString());
		return sb.toString();
	}

	/**
	 * Sets mPercent to "0%" synchronously so the caller can format it at once, then resolves the
	 * point's id through the engine and, if online, fetches the rate in the background. With no
	 * attribute the id is null and the URL carries no kpid.
	 */
	private void getPercentByKnowName(String name) {
		mPercent = "0%";
		String kid = null;
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(
				mHandle, name, 0);
		if (ka != null) {
			kid = ka.pKnowledgeId;
		}
		if (isNetAvailable(getContext())) {
			final String getdataurl = GetKnowledgeDataRateUrl(kid);
			Log.v(TAG, "getdataurl : " + getdataurl);
			// Runs on a worker thread. The result is handed to mHandler, which overwrites mPercent
			// and the third line of the first tip on the UI thread while the same node is shown.
			final String knowName = name;
			Thread td = new Thread(new Runnable() {
				@Override
				public void run() {
					String response = HttpGetUtilDown.sendGet(getdataurl);
					Log.v(TAG, "response getloaddata : " + response);
					String strResponse = null;
					// Rebuilds the string from the default-charset bytes decoded as UTF-8.
					try {
						strResponse = new String(response.getBytes(), 0,
								response.getBytes().length, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					try {
						// Expects an object with data.master_rate; on a JSONException nothing is
						// posted and mPercent stays "0%".
						JSONObject ja = new JSONObject(strResponse)
								.getJSONObject("data");
						Log.v(TAG, "ja : " + ja.toString());
						final String rate = ja.getString("master_rate");
						Log.v(TAG, "masterrate : " + rate);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Drops the result if another point has been shown since the
								// request started.
								if (!TextUtils.equals(knowName, mNode.getKnowName())) {
									return;
								}
								mPercent = rate;
								setFirstTipLine(2, String.format("%1$s的同学已掌握",
										mPercent == null ? "0%" : mPercent));
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			td.start();
		}
	}

	/**
	 * Only kpid is added, followed by '&'; an empty kid leaves a bare '?'.
	 */
	public static String GetKnowledgeDataRateUrl(String kid) {
		StringBuffer sb = new StringBuffer(GETKNOWLEDGEDATARATEURL);
		sb.append("?");
		if (!TextUtils.isEmpty(kid)) {
			sb.append("kpid=").append(kid).append("&");
		}
		Log.v("MediaSearch", "getknowledgedataurl : " + sb.toString());
		return sb.toString();
	}

	/**
	 * Reads uid, edu_stage and grade_id from the first row as strings. Returns null when the query
	 * gives no cursor or no rows, and closes the cursor on both paths. UserInfo is an inner class,
	 * so a KnowNodeInfo is built just to own it, which runs init with the given context.
	 */
	public static UserInfo getUserInfo(Context context) {
		Cursor cursor = context.getContentResolver().query(
				CURRENT_USER_CONTENT_URI, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			KnowNodeInfo kni = new KnowNodeInfo(context);
			UserInfo ui = kni.new UserInfo();
			cursor.moveToFirst();
			int uid = cursor.getColumnIndex("uid");
			int usersp = cursor.getColumnIndex("edu_stage");
			int usergrade = cursor.getColumnIndex("grade_id");
			ui.userid = cursor.getString(uid);
			ui.userstudyphase = cursor.getString(usersp);
			ui.usergrade = cursor.getString(usergrade);

			cursor.close();
			return ui;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
	}

	private void sendBroadcastNew(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Builds the view tree in order: resource context, Node, bottom bar, tip records, background
	 * and circle bitmaps.
	 */
	private void init(Context context) {
		try {
			// Every drawable and dimension used by this class but the big circle is looked up in
			// this package's resources, so init needs it to be installed.
			mResContext = context.createPackageContext(
					"com.dortevio.res",
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mTextInfoLen = new int[5];
		// The node is the first child; the bottom bar is added after it and so draws on top of it.
		mNode = new Node(context, 1);
		// These scale callbacks drive the tip life cycle: startScale hides the tips, lookforlsn
		// builds them and endScalelsn closes the view.
		mNode.setOnStartScaleLsn(mOnStartScaleLsn);
		// A null listener still marks a view clickable, so taps on the node are consumed.
		mNode.setOnClickListener(null);
		addView(mNode);

		// A secondary-button hover closes the view the same way the back key does, but only after
		// lookforlsn.
		mNode.setOnHoverListener(new View.OnHoverListener() {

			@Override
			public boolean onHover(View v, MotionEvent event) {
				if (mIsReceiveEvent
						&& event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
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
				return false;
			}
		});

		// Bottom bar: teacher image, a message that takes the remaining width through weight 1,
		// and a go button; it stays hidden until MSG_POPOINFOANIM.
		mBottomLy = new LinearLayout(context);
		mBottomLy.setId(BOTTOMLYID);
		mBottomLy.setOrientation(LinearLayout.HORIZONTAL);
		mBottomLy.setBackgroundDrawable(mResContext.getResources().getDrawable(
				2131100534));
		ImageView iv_teacher = new ImageView(context);
		iv_teacher.setBackgroundDrawable(mResContext.getResources().getDrawable(
				2131101386));
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		tv.setTextColor(Color.WHITE);
		tv.setText("这个知识点很重要，快去攻克它！");
		ImageButton ib_go = new ImageButton(context);
		ib_go.setBackgroundDrawable(null);
		ib_go.setImageDrawable(mResContext.getResources().getDrawable(
				2131100536));
		// The go button hands the click to mOcl with the node as the view, or broadcasts when mOcl
		// is unset.
		ib_go.setOnClickListener(mOnClickLsn);
		LinearLayout.LayoutParams ll_tercher = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_tercher.gravity = Gravity.CENTER_VERTICAL;
		ll_tercher.leftMargin = getDimension(2131034190);
		LinearLayout.LayoutParams ll_tv = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1.0f);
		ll_tv.gravity = Gravity.CENTER_VERTICAL;
		LinearLayout.LayoutParams ll_go = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_go.gravity = Gravity.CENTER_VERTICAL;
		mBottomLy.addView(iv_teacher, ll_tercher);
		mBottomLy.addView(tv, ll_tv);
		mBottomLy.addView(ib_go, ll_go);
		RelativeLayout.LayoutParams rl_bottom = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rl_bottom.addRule(ALIGN_PARENT_BOTTOM);
		addView(mBottomLy, rl_bottom);
		mBottomLy.setVisibility(View.GONE);
		// The five records get the same paints; drawInfo later changes text size and colour per
		// line.
		mDrawInfo1 = new DrawInfo();
		mDrawInfo2 = new DrawInfo();
		mDrawInfo3 = new DrawInfo();
		mDrawInfo4 = new DrawInfo();
		mDrawInfo5 = new DrawInfo();
		DrawInfo di = null;
		for (int i = 0; i < 5; i++) {
			if (i == 0) {
				di = mDrawInfo1;
			} else if (i == 1) {
				di = mDrawInfo2;
			} else if (i == 2) {
				di = mDrawInfo3;
			} else if (i == 3) {
				di = mDrawInfo4;
			} else if (i == 4) {
				di = mDrawInfo5;
			}
			setDrawInfo(di);
		}

		setBackgroundDrawable(mResContext.getResources().getDrawable(
				2131100532));
		// As with the node, a null listener marks this view clickable, so taps on the backdrop do
		// not reach views below.
		setOnClickListener(null);
		mSmallCircle = BitmapFactory.decodeResource(mResContext.getResources(),
				2131101220);
		// Unlike every other image here, the big circle comes from the calling context's own
		// resources.
		mBigCircle = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bcircle);

	}

	/**
	 * A plain broadcast of the click action when no mOcl is set; the flag does not matter to a
	 * broadcast receiver.
	 */
	private View.OnClickListener mOnClickLsn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mOcl != null) {
				mOcl.onClick(mNode);
			} else {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("com.dortevio.jar.KnowNodeInfo.onclick");
				mContext.sendBroadcast(intent);
			}
		}
	};

	/**
	 * Reseeds with the current time on each call, then picks one of the nine teacher ids.
	 */
	private int getRandomId() {
		int RandomId = 0;
		int arryID = 0;
		if (mTeacherRandom == null) {
			mTeacherRandom = new Random();
		}
		mTeacherRandom.setSeed(System.currentTimeMillis());
		RandomId = mTeacherRandom.nextInt(9);
		arryID = teacherresid[RandomId];
		return arryID;
	}

	public void setOnNodeLy(NodeLy.OnNodeLy occ) {
		mOnNodeLyLsn = occ;
	}

	public void setPopoSupportApp(Popo.SupportApp sa) {
		mSapp = sa;
	}

    /**
     * Switches this view and the bottom bar to the sync-learning backgrounds and moves the teacher
     * image to another left margin; only the first child is checked, and the loop stops there.
     */
    public void setSyncLearningBg() {
        setBackgroundDrawable(mResContext.getResources().getDrawable(
                2131100533));
        if (mBottomLy != null) {
            mBottomLy.setBackgroundDrawable(mResContext.getResources().getDrawable(
                    2131100535));
            int size = mBottomLy.getChildCount();
            for (int i = 0; i < size; i++) {
                View v = mBottomLy.getChildAt(i);
                if (i == 0 && v instanceof ImageView) {
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) v.getLayoutParams();
                    ll.leftMargin = getDimension(2131034191);
                    v.setLayoutParams(ll);
                    break;
                }
            }
        }
    }

	/**
	 * Copies the tapped node's attributes, chooses a teacher and a message, sizes and places the
	 * node, then queues the zoom-in. Mastery rates outside 1 to 4 leave the previous message text
	 * in place.
	 */
	public void setNodeInfo(Node n) {
		mIsArrows = true;
		mNode.setShowName(n.getShowKnowName());
		mNode.setName(n.getKnowName());
		mNode.setMasterRate(n.getMasterRate());
		mNode.setFre(n.getFre());
		mNode.setNodeStyle(n.getNodeStyle());
		mNode.initNodeDrawable();
		mNode.setAnchorPos((int) n.getX(), (int) n.getY());
		int teacherid = getRandomId();
		LinearLayout v = mBottomLy;
		int size = v.getChildCount();
		// Child 0 takes the teacher image; the go button is an ImageView but not a TextView, so
		// only the middle text gets the message.
		for (int i = 0; i < size; i++) {
			View vv = v.getChildAt(i);
			if (i == 0 && vv instanceof ImageView) {
				((ImageView) vv).setImageDrawable(mResContext.getResources()
						.getDrawable(teacherid));
			} else if (vv instanceof TextView) {
				if (n.getMasterRate() == 1) {
					((TextView) vv).setText("这个知识点掌握的不错，真棒！");
				} else if (n.getMasterRate() == 2) {
					((TextView) vv).setText("你的知识点掌握不牢固，要继续努力巩固基础啊！");
				} else if (n.getMasterRate() == 3) {
					((TextView) vv).setText("你的知识点还没掌握，不要放弃，努力掌握它！");
				} else if (n.getMasterRate() == 4) {
					((TextView) vv).setText("你还没有学这个知识点，快去学习吧！");
				}
			}
		}
		int fre = n.getFre();
		int radius = 0;
		if (fre == 1) {
			radius = getDimension(2131034219);
		} else if (fre == 2) {
			radius = getDimension(2131034157);
		} else if (fre == 3) {
			radius = getDimension(2131034159);
		} else if (fre == 4) {
			radius = getDimension(2131034215);
		}
		// The node is a square whose side is chosen by frequency; a frequency outside 1 to 4
		// leaves it at 0 by 0.
		LayoutParams rl = new LayoutParams(radius, radius);
		rl.leftMargin = (int) n.getX();
		rl.topMargin = (int) n.getY();
		mNode.setLayoutParams(rl);
		mHandler.sendEmptyMessage(MSG_POPOANIMATION);
	}

	public void setEngineHandle(int handle, String sub) {
		mHandle = handle;
		mSub = sub;
	}

	public void setOnClickNodeLsn(View.OnClickListener ocl) {
		mOcl = ocl;
	}

	// 根据考点 id 和考频计算基础数
	private int calKnowIdBaseNum(String kname) {
		// Returns 0 when no attribute or id exists, and also when the id does not parse, since nId
		// then stays 0. Ids of 3000 and up lose 1000, ids 800 to 2999 are kept, and smaller ids
		// gain 1000. The result is then scaled by weight, with weight 0 counted as 4. For example,
		// id "1250" with weight 2 gives 2500, and id "500" with weight 0 gives 1500 halved to 750.
		int nId = 0;
		int basenum = 0;
		Log.v(TAG, "mHandle : " + mHandle + " kname : " + kname);
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(
				mHandle, kname, 0);
		String kid = null;
		if (ka != null) {
			kid = ka.pKnowledgeId;
			if (kid == null)
				return 0;
			try {
				nId = Integer.parseInt(kid);
			} catch (NumberFormatException e) {
			}

			if ((nId / 1000) > 2) {
				basenum = nId - 1000;
			} else if ((nId / 100) > 7) {
				basenum = nId;
			} else {
				basenum = nId + 1000;
			}
			int fre = ka.nKnowledgeWeight == 0 ? 4 : ka.nKnowledgeWeight;
			if (fre == 1) {
				basenum = basenum * 3;
			} else if (fre == 2) {
				basenum = basenum * 2;
			} else if (fre == 3) {
				basenum = basenum * 1;
			} else if (fre == 4) {
				basenum = basenum / 2;
			}
		}
		return basenum;
	}

	/**
	 * On the UI thread: writes a line of the first tip and widens the tip to fit it, up to the
	 * text width limit.
	 */
	private void setFirstTipLine(int line, String text) {
		// line must be a valid index into the first tip's text, which has three entries when built
		// by the handler. The stored width only grows, so a shorter new line leaves the old width.
		if (mDrawInfo1 != null && mDrawInfo1.mText != null
				&& mDrawInfo1.mText.length > 0) {
			mDrawInfo1.mText[line] = text;
			int len1 = (int) mDrawInfo1.mTextPaint
					.measureText(mDrawInfo1.mText[line]);
			int len = mTextInfoLen[0];
			if (len1 > len) {
				len = len1;
				if (len > getDimension(2131034194))
					len = getDimension(2131034194);
			}
			mTextInfoLen[0] = len;
			postInvalidate();
		}
	}

	// 获取学习人数
	private void getKnowStudyNum(final String kname) {
		// Resets mStudyNum to 0 synchronously and always starts the fetch; the caller checks the
		// network first.
		String kId = null;
		mStudyNum = 0;
		KnowledgeEngine.Knowledge_attr ka = KnowledgeEngine.getKnowledgeAttr(
				mHandle, kname, 0);
		if (ka != null) {
			kId = ka.pKnowledgeId;
		}
		final String getStudyNumUrl = GetKnowStudyNumUrl(kname, kId);
		Log.v(TAG, "getStudyNumUrl : " + getStudyNumUrl);
		Thread td = new Thread(new Runnable() {
			@Override
			public void run() {
				String response = HttpGetUtilDown.sendGet(getStudyNumUrl);
				Log.v(TAG, "response : " + response);
				int nSn = 0;
				// An empty or null response posts nothing, so the tip keeps showing 0.
				if(response == null || response.isEmpty()) {
					return;
				}
				String strResponse = null;
				try {
					strResponse = new String(response.getBytes(), 0,
							response.getBytes().length, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (strResponse == null) {
					nSn = 0;
				} else {
					try {
						JSONObject jobject = new JSONObject(strResponse);
						JSONArray ja = jobject.getJSONArray("obj");
						// Takes the last element of obj; an empty array throws, and the catch
						// leaves the count at 0, which is still posted.
						JSONObject jobj = ja.getJSONObject(ja.length() - 1);
						nSn = jobj.getInt("study_nums");
						Log.v(TAG, "nSn : " + nSn);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final int studyNum = nSn;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Ignores the result if the shown point changed while the request ran.
						if (!TextUtils.equals(kname, mNode.getKnowName())) {
							return;
						}
						mStudyNum = studyNum;
						setFirstTipLine(1, String.format("有%1$d人学过", mStudyNum));
					}
				});
			}
		});
		td.start();
	}

	private Node.OnStartScaleLsn mOnStartScaleLsn = new Node.OnStartScaleLsn() {

		@Override
		public void startScale(Node n) {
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
		public void lookforlsn(Node n) {
			mIsReceiveEvent = true;
			mIsArrows = true;
			mDrawInfo1.clearInterrupt();
			mDrawInfo2.clearInterrupt();
			mDrawInfo3.clearInterrupt();
			mDrawInfo4.clearInterrupt();
			mDrawInfo5.clearInterrupt();
			mHandler.sendEmptyMessage(MSG_POPOINFOANIM);
			invalidate();
		}

		@Override
		public void endScalelsn(Node n) {
			 setVisibility(View.GONE);
			 if(mOnNodeLyLsn != null) {
			 mOnNodeLyLsn.zoomoutpopo();
			 }
			 if(mBottomLy != null) {
			 mBottomLy.setVisibility(View.GONE);
			 }
			 mIsReceiveEvent = false;
			 if(mOnKnowNodeInfoLsn != null) {
			 mOnKnowNodeInfoLsn.knowInfoZoomOutPopo();
			 }
		}
	};

	/**
	 * Draws the tips in fixed order, so later tips overlap earlier ones.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (!mIsArrows) {
			return;
		}
		if (mDrawInfo1.mIsValid) {
			drawInfo(canvas, mDrawInfo1);
		}
		if (mDrawInfo2.mIsValid) {
			drawInfo(canvas, mDrawInfo2);
		}
		if (mDrawInfo3.mIsValid) {
			drawInfo(canvas, mDrawInfo3);
		}
		if (mDrawInfo4.mIsValid) {
			drawInfo(canvas, mDrawInfo4);
		}
		if (mDrawInfo5.mIsValid) {
			drawInfo(canvas, mDrawInfo5);
		}
		
	}
	
	/**
	 * Calling onDraw after the children places the tips over the node and the bottom bar.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		onDraw(canvas);
	}

	/**
	 * A white 2-pixel stroke paint for lines and bitmaps, and a black fill text paint at the base
	 * text size.
	 */
	private void setDrawInfo(DrawInfo di) {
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
		di.mTextPaint.setTextSize(getDimension(2131034193));
	}

	/**
	 * The line end is (mX + L*addsymol1, mY + L*addsymol2), where L is the growing length
	 * mInterrupt2. For example, L = 100 with coefficients -1 and -1 puts the end 100 pixels left
	 * of and above the anchor.
	 */
	private void drawInfo(Canvas canvas, DrawInfo di) {
		// 连线方向系数
		float addsymol1 = 0;
		float addsymol2 = 0;
        if(mSapp == Popo.SupportApp.ONLINSYNC) {
            if (di == mDrawInfo1) {
                addsymol1 = -1f;
                addsymol2 = -1f;
            } else if (di == mDrawInfo2) {
                addsymol1 = 1.5f;
                addsymol2 = 0.2f;
            } else if (di == mDrawInfo3) {
                addsymol1 = -1.5f;
                addsymol2 = -0.1f;
            } else if (di == mDrawInfo4) {
                addsymol1 = 1f;
                addsymol2 = 0.3f;
            } else if (di == mDrawInfo5) {
                addsymol1 = 1.7f;
                addsymol2 = -1f;
            }
        }else {
            if (di == mDrawInfo1) {
                addsymol1 = -1f;
                addsymol2 = -1f;
            } else if (di == mDrawInfo2) {
                addsymol1 = 0.8f;
                addsymol2 = -1f;
            } else if (di == mDrawInfo3) {
                addsymol1 = -1f;
                addsymol2 = 0.3f;
            } else if (di == mDrawInfo4) {
                addsymol1 = 0.5f;
                addsymol2 = 0.8f;
            } else if (di == mDrawInfo5) {
                addsymol1 = 1.5f;
                addsymol2 = -0.2f;
            }
        }

		// Each call lengthens the line by one step. While it is below max, the final else
		// invalidates again, so frames repeat until the line reaches full length.
		di.mInterrupt2 = di.mInterrupt2
				+ getDimension(2131034185);

		canvas.drawLine(di.mX, di.mY, di.mX + di.mInterrupt2 * addsymol1, di.mY
				+ di.mInterrupt2 * addsymol2, di.mPaint);

		// The small circle is centred on the anchor.
		canvas.drawBitmap(mSmallCircle, di.mX
				- getDimension(2131034189) / 2, di.mY
				- getDimension(2131034189) / 2, di.mPaint);

		// The first tip's line uses its own length limit in SYNCLEARN and ONLINSYNC layouts.
		int max = (di == mDrawInfo1 && (mSapp == Popo.SupportApp.SYNCLEARN || mSapp == Popo.SupportApp.ONLINSYNC)) ? getDimension(2131034186)
				: getDimension(2131034187);
		// Clamps the length, then centres the big circle on the line end and draws the text.
		if (di.mInterrupt2 >= max) {
			di.mInterrupt2 = max;

			canvas.drawBitmap(mBigCircle, di.mX + di.mInterrupt2 * addsymol1
					- getDimension(2131034182) / 2, di.mY
					+ di.mInterrupt2 * addsymol2
					- getDimension(2131034182) / 2, di.mPaint);

			// A tip with no text stops after its circle.
			if (di.mText == null) {
				return;
			}
			// Centre orientations join all lines with <br> into one HTML block, laid out at once
			// and centred vertically on the line end.
			if (di.mTo == TipOrientation.LEFTCENTER
					|| di.mTo == TipOrientation.RIGHTCENTER) {
				String strText = "";
				for (int i = 0; i < di.mText.length; i++) {
					if (i == di.mText.length - 1) {
						strText += di.mText[i];
					} else {
						strText += di.mText[i] + "<br>";
					}
				}
				// BoringLayout is used only for single-line text narrower than the width limit;
				// anything else goes to StaticLayout, which wraps at that width.
				BoringLayout.Metrics bm = BoringLayout.isBoring(
						Html.fromHtml(strText), di.mTextPaint);

				Layout layout = null;
				if (bm != null
						&& bm.width < getDimension(2131034194)) {
					layout = BoringLayout.make(Html.fromHtml(strText),
							di.mTextPaint,
							getDimension(2131034194),
							Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, bm,
							false);
				} else {
					layout = new StaticLayout(Html.fromHtml(strText),
							di.mTextPaint,
							getDimension(2131034194),
							Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				}

				// Block height is the top of the line past the last one.
				int bottom = layout.getLineTop(layout.getLineCount());

				float textx = 0, texty = 0;
				if (di.mTo == TipOrientation.LEFTCENTER) {
					textx = di.mX + di.mInterrupt2 * addsymol1
							- getDimension(2131034194)
							- getDimension(2131034183)
							- getDimension(2131034188);
					texty = di.mY + di.mInterrupt2 * addsymol2 - bottom / 2;
				} else if (di.mTo == TipOrientation.RIGHTCENTER) {
					textx = di.mX + di.mInterrupt2 * addsymol1
							+ getDimension(2131034183)
							+ getDimension(2131034188);
					texty = di.mY + di.mInterrupt2 * addsymol2 - bottom / 2;
				}
				canvas.save();
				canvas.translate(textx, texty);
				layout.draw(canvas);
				canvas.restore();
				return;
			}
			// Other orientations lay out each line on its own. nAllBottom is the running height,
			// so nAllBottom - bottom is the top of the current line; heights 30, 24 and 24 give
			// tops 0, 30 and 54.
			int TextMaxLen = 0;
			if (di.equals(mDrawInfo1)) {
				TextMaxLen = mTextInfoLen[0];
			} else if (di.equals(mDrawInfo2)) {
				TextMaxLen = mTextInfoLen[1];
			} else if (di.equals(mDrawInfo3)) {
				TextMaxLen = mTextInfoLen[2];
			} else if (di.equals(mDrawInfo4)) {
				TextMaxLen = mTextInfoLen[3];
			} else if (di.equals(mDrawInfo5)) {
				TextMaxLen = mTextInfoLen[4];
			}
			int nAllBottom = 0;
			for (int i = 0; i < di.mText.length; i++) {
				
				// In TOP, lines stack upward, so the last line ends up highest and gets the red
				// heading style. In other orientations the first line is the heading.
				if (di.mTo == TipOrientation.TOP) {
					if (i == di.mText.length - 1) {
						di.mTextPaint
								.setTextSize(getDimension(2131034192));
						di.mTextPaint.setColor(Color.RED);
					} else {
						di.mTextPaint
								.setTextSize(getDimension(2131034193));
						di.mTextPaint.setColor(Color.BLACK);
					}
				} else {
					if (i == 0) {
						di.mTextPaint
								.setTextSize(getDimension(2131034192));
						di.mTextPaint.setColor(Color.RED);
					} else {
						di.mTextPaint
								.setTextSize(getDimension(2131034193));
						di.mTextPaint.setColor(Color.BLACK);
					}
				}

				BoringLayout.Metrics bm = BoringLayout.isBoring(
						Html.fromHtml(di.mText[i]), di.mTextPaint);
				Layout layout = null;
				if (bm != null
						&& bm.width < getDimension(2131034194)) {
					layout = BoringLayout.make(Html.fromHtml(di.mText[i]),
							di.mTextPaint,
							getDimension(2131034194),
							Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, bm,
							false);
				} else {
					layout = new StaticLayout(Html.fromHtml(di.mText[i]),
							di.mTextPaint,
							getDimension(2131034194),
							Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				}

				int bottom = layout.getLineTop(layout.getLineCount());
				nAllBottom += bottom;

				float textx = 0, texty = 0;
				// The block's right edge sits the gap dimensions left of the line end, using the
				// widest line from mTextInfoLen.
				if (di.mTo == TipOrientation.LEFT) {
					textx = di.mX + di.mInterrupt2 * addsymol1 - TextMaxLen
							- getDimension(2131034183)
							- getDimension(2131034188);
					texty = di.mY + di.mInterrupt2
							* addsymol2

							- getDimension(2131034183)
							+ (nAllBottom - bottom);
				} else if (di.mTo == TipOrientation.RIGHT) {
					textx = di.mX
							+ di.mInterrupt2
							* addsymol1
							+ getDimension(2131034183)
							+ getDimension(2131034188);
					texty = di.mY + di.mInterrupt2
							* addsymol2

							- getDimension(2131034183)
							+ (nAllBottom - bottom);
				} else if (di.mTo == TipOrientation.TOP) {
					// Centred on the line end by half the widest line, with each line placed above
					// the previous one.
					textx = di.mX + di.mInterrupt2 * addsymol1 - TextMaxLen / 2;
					texty = di.mY + di.mInterrupt2 * addsymol2
							- getDimension(2131034183)
							- nAllBottom
							- getDimension(2131034188);
				} else if (di.mTo == TipOrientation.BOTTOM) {
					// Centred on the line end by half the widest line, stacked downward below it.
					textx = di.mX + di.mInterrupt2 * addsymol1 - TextMaxLen / 2;
					texty = di.mY
							+ di.mInterrupt2
							* addsymol2
							+ getDimension(2131034183)
							+ getDimension(2131034188)
							+ (nAllBottom - bottom);
				} else if (di.mTo == TipOrientation.LEFTTOP) {
					textx = di.mX + di.mInterrupt2 * addsymol1 - TextMaxLen
							- getDimension(2131034183)
							- getDimension(2131034188);
					texty = di.mY
							+ di.mInterrupt2
							* addsymol2

							- getDimension(2131034183)
							- nAllBottom
							- getDimension(2131034188);
				} else if (di.mTo == TipOrientation.LEFTCENTER) {
					textx = di.mX + di.mInterrupt2 * addsymol1 - TextMaxLen
							- getDimension(2131034183)
							- getDimension(2131034188);
					texty = di.mY + di.mInterrupt2
							* addsymol2

							- bottom / 2;
				} else if (di.mTo == TipOrientation.LEFTBOTTOM) {
					textx = di.mX + di.mInterrupt2 * addsymol1 - TextMaxLen
							- getDimension(2131034183)
							- getDimension(2131034188);
					texty = di.mY
							+ di.mInterrupt2
							* addsymol2
							+ getDimension(2131034183)
							+ getDimension(2131034188)
							+ (nAllBottom - bottom);
				} else if (di.mTo == TipOrientation.RIGHTTOP) {
					textx = di.mX
							+ di.mInterrupt2
							* addsymol1
							+ getDimension(2131034183)
							+ getDimension(2131034188);
					texty = di.mY
							+ di.mInterrupt2
							* addsymol2
							- getDimension(2131034183)
							- nAllBottom
							- getDimension(2131034188);
				} else if (di.mTo == TipOrientation.RIGHTCENTER) {
					textx = di.mX
							+ di.mInterrupt2
							* addsymol1
							+ getDimension(2131034183)
							+ getDimension(2131034188);
					texty = di.mY + di.mInterrupt2
							* addsymol2

							- bottom / 2;
				} else if (di.mTo == TipOrientation.RIGHTBOTTOM) {
					textx = di.mX
							+ di.mInterrupt2
							* addsymol1
							+ getDimension(2131034183)
							+ getDimension(2131034188);
					texty = di.mY
							+ di.mInterrupt2
							* addsymol2
							+ getDimension(2131034183)
							+ getDimension(2131034188)
							+ (nAllBottom - bottom);
				} else {
					textx = di.mX + di.mInterrupt2 * addsymol1 - TextMaxLen / 2;
					texty = di.mY
							+ di.mInterrupt2
							* addsymol2
							+ getDimension(2131034183)
							+ getDimension(2131034188)
							+ (nAllBottom - bottom);
				}
				canvas.save();
				canvas.translate(textx, texty);
				layout.draw(canvas);
				canvas.restore();
			}
		} else {
			// The line is still growing, so another frame is requested.
			invalidate();
		}
	}

	/**
	 * Each index has a fixed record and orientation; null or empty text marks the record invalid,
	 * so onDraw skips even its line.
	 */
	private void showTipView(int x, int y, String[] text, int index) {
		DrawInfo di = null;
		if (index == 0) {
			di = mDrawInfo1;
			di.mTo = TipOrientation.LEFT;
		} else if (index == 1) {
			di = mDrawInfo2;
			di.mTo = TipOrientation.RIGHT;
		} else if (index == 2) {
			di = mDrawInfo3;
			di.mTo = TipOrientation.BOTTOM;
		} else if (index == 3) {
			di = mDrawInfo4;
			di.mTo = TipOrientation.BOTTOM;
		} else if (index == 4) {
			di = mDrawInfo5;
			di.mTo = TipOrientation.BOTTOM;
		}
		di.mIsValid = true;
		di.mX = x;
		di.mY = y;
		di.mText = text;
		if (text == null || text.length == 0) {
			di.mIsValid = false;
		}
		invalidate();
	}

	/**
	 * Per-tip drawing state; mInterrupt2 is the current line length in pixels and grows in
	 * drawInfo.
	 */
	public class DrawInfo {
		public boolean mIsValid = false;
		public int mX = 0, mY = 0;
		public String[] mText = null;
		public TipOrientation mTo = null;
		public Paint mPaint = null;
		public TextPaint mTextPaint = null;
		public int mInterrupt2 = 0;

		/**
		 * Restarts the line animation from zero and hides the tip until showTipView marks it valid
		 * again.
		 */
		public void clearInterrupt() {
			mInterrupt1 = 0;
			mInterrupt2 = 0;
			mInterrupt3 = 0;
			mIsValid = false;
		}

		public int mInterrupt1 = 0, mInterrupt3 = 0;
	}

	public enum TipOrientation {
		LEFT, TOP, RIGHT, BOTTOM, LEFTTOP, LEFTCENTER, LEFTBOTTOM, RIGHTTOP, RIGHTCENTER, RIGHTBOTTOM
	}
	
	/**
	 * Back hides the tips and starts the node's zoom-out; other keys go on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Notified from endScalelsn after this view has hidden itself.
	 */
	public interface OnKnowNodeInfoLsn {
		public void knowInfoZoomOutPopo();
	}

	public void setOnKnowNodeInfoLsn(OnKnowNodeInfoLsn okni) {
		mOnKnowNodeInfoLsn = okni;
	}

	/**
	 * Every size in this class is resolved through PoPoUtils against the resource package context.
	 */
	private int getDimension(int id) {
		return PoPoUtils.getDimension(mResContext, id);
	}
	
	/**
	 * Values are copied as strings from the first row of the personal-info provider.
	 */
	public class UserInfo {
		public String userid;
		public String userstudyphase;
		public String usergrade;
	}

}
