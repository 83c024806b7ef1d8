/*
 * Merges several search sources into one paged result list and answers page requests for it.
 * Callers pass in engine text results, yzt text results, media items, gong results and local or
 * network practice question results through the setters, then call compute. compute builds mTotal,
 * places the local practice questions as a virtual block of slots that are not stored in mTotal,
 * and works out the page count. getPageSearch then maps a page to a slice of that virtual
 * sequence, and pages after the local ones are served by the network result object. A listener is
 * told when a page is ready, either at once through prepareLocalPageContent or after mHandle has
 * counted down the pending questions for that page.
 */
package com.dortevio.knowledge.ui.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.dortevio.knowledge.domain.mediapack.SearchMediaItem;
import com.dortevio.knowledge.domain.search.SearchGongItem;
import com.dortevio.knowledge.domain.search.SearchInfo;
import com.dortevio.knowledge.domain.search.SearchItem;
import com.dortevio.knowledge.domain.search.YztSearchGongItem;
import com.dortevio.knowledge.domain.search.YztSearchItem;
import com.dortevio.knowledge.domain.search.prac.PracLibHelp;
import com.dortevio.knowledge.domain.search.prac.SearchPracLocal2;
import com.dortevio.knowledge.domain.search.prac.net.test.QustionSearchResMock;
import com.dortevio.knowledge.engine.KnowledgeEngine;
import com.dortevio.knowledge.util.PackKnowHelp;
import com.dortevio.middleschoolsync.index.PaperContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultHand
{
	/**
	 * Marker value of textNo meaning the hit is a whole knowledge point, so compute resolves it by
	 * knowNo instead of by text number; yzt hits carrying it are skipped.
	 */
	public static final int fullmatch = -1;
	private static final String TAG = "searchHand";
	private KnowledgeEngine.Knowledge_Search_Result textSearch;
	private KnowledgeEngine.Knowledge_Search_Result yzttextSearch;

	private List<SearchMediaItem> medialist;
	protected final HashMap<String, Bitmap> mathImgs = new HashMap<String, Bitmap>();

	protected static final int MSG_FINISHLOAD = 100;
	/**
	 * Runs on the thread whose looper it was built on. Each MSG_FINISHLOAD carries the page number
	 * in arg1 and lowers that page's pending count, and the listener's onPagePrepared fires on the
	 * message that takes the count to zero.
	 */
	protected Handler mHandle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int pageNo = msg.arg1;
			int count = mPageQuestionCountMap.get(pageNo);
			mPageQuestionCountMap.put(pageNo, --count);
			if (count == 0)
			{
				if (mPagePreparedListener != null)
				{
					mPagePreparedListener.onPagePrepared(pageNo);
				}
			}
		}
	};

	/**
	 * Pending question count per page number, read and decremented by mHandle and emptied by
	 * clean.
	 */
	private final SparseArray<Integer> mPageQuestionCountMap = new SparseArray<Integer>();

	/**
	 * onPagePreparedForNetPageFirst is used for pages at or after the network start page,
	 * onPagePrepared for local pages.
	 */
	public interface OnPagePreparedListener
	{
		void onPagePreparedForNetPageFirst(int pageNo);

		void onPagePrepared(int pageNo);
	}

	private OnPagePreparedListener mPagePreparedListener;
	private PackKnowHelp pk;
	private List<SearchInfo> mTotal;
	private int pagemax;
	private String sub;
	private PracLibHelp.PracSearchObj mPracLocal;
	private QustionSearchResMock mNetQres2;
	private KnowledgeEngine.Knowledge_SearchGs_ResultItem mGongKnowRes;
	private KnowledgeEngine.Knowledge_SearchGs_ResultItem mYztGongKnowRes;
	private PracLibHelp.PracSearchObj mPracLocal_gong;
	/**
	 * Virtual index range of the local practice block in the combined sequence. Only one block is
	 * kept, and the gong block replaces the plain one when both are set.
	 */
	private Range mPracLocalRange;
	/**
	 * Item count of all local pages, including practice slots, as summed by compute.
	 */
	private int mNotNetCount;
	/**
	 * Page size last given to compute; isContainPracLocal uses it, so getPageSearch must be called
	 * with the same size.
	 */
	private int itemCountOnePage;
	private String mStage = "";

	public SearchResultHand(String tsub, PackKnowHelp pk, String tStage)
	{
		sub = tsub;
		mStage = tStage;
		this.pk = pk;
		medialist = new ArrayList<SearchMediaItem>();
	}

	public void setTotal(List<SearchInfo> s)
	{
		mTotal = s;
	}

	public void setPagePreparedListener(OnPagePreparedListener l)
	{
		mPagePreparedListener = l;
	}

	public void setTextSearch(KnowledgeEngine.Knowledge_Search_Result allknowSearchRes)
	{
		textSearch = allknowSearchRes;
		Log.d("know_debug", "=====TextSearch=====" + textSearch);
	}

	public void setYztTextSearch(KnowledgeEngine.Knowledge_Search_Result allknowSearchRes)
	{
		yzttextSearch = allknowSearchRes;
		Log.d("know_debug", "=====yzttextSearch=====" + yzttextSearch);
	}

	/**
	 * Appends rather than replaces, so items from repeated calls accumulate until clean.
	 */
	public void setMediaSearch(List<SearchMediaItem> tmedialist)
	{
		if (tmedialist != null)
		{
			medialist.addAll(tmedialist);
		}
	}

	//pageno从1开始
	public List<SearchInfo> getPageSearch(int pageno, int pageItemMax)
	{

		// Page pageno covers virtual indexes from (pageno - 1) * pageItemMax up to but not
		// including pageno * pageItemMax, e.g. page 2 at 10 per page covers 10..19.
		List<SearchInfo> res = new ArrayList<SearchInfo>();
		if (isNetPage(pageno))
		{
			Log.d("know_debug", "searchHand===getnet pageRes=========" + pageno);

			return mNetQres2.getPageSearch();
		}

		// Virtual layout is mTotal[0, range.begin), then the practice slots, then the rest of
		// mTotal shifted by the block size. Example: a block [15, 23) at 10 per page gives page 2
		// mTotal 10..14 plus slots 0..4, and page 3 slots 5..7 plus virtual 23..29, i.e. mTotal
		// 15..21.
		if (isContainPracLocal(pageno))
		{
			Log.d("know_debug", "searchHand===ContainPracLocal pageRes=========" + pageno);
			int begin = (pageno - 1) * pageItemMax;
			int end = pageno * pageItemMax;
			int i;
			for (i = begin; i < end && i < mTotal.size() && i < mPracLocalRange.begin; i++)
			{
				SearchInfo item = mTotal.get(i);
				res.add(item);
			}
			int led = end - i;

			// When the page starts inside the block, the first loop adds nothing and i equals the
			// page start, so this is the offset of the first slot on the page.
			int j_inLocal = i - mPracLocalRange.begin;

			// Slot offsets stop at the page end or the block end, whichever comes first.
			int j_inend = Math.min(end, mPracLocalRange.end) - mPracLocalRange.begin;
			int[] arrry;
			if (!mPracLocalRange.isgong)
			{
				arrry = mPracLocal.getQindex();
			}
			else
			{
				arrry = mPracLocal_gong.getQindex();
			}
			for (int j = j_inLocal; j < j_inend; j++)
			{
				// Each slot becomes a practice entry built from the question index stored at that
				// offset; offsets past the index array are logged and produce no entry, so the
				// page comes out shorter.
				if (arrry != null && j < arrry.length)
				{
					int tpracindex = arrry[j];
					SearchPracLocal2 sq = new SearchPracLocal2(sub, tpracindex);
					if (mPracLocalRange.isgong)
					{
						sq.setGong(true);
					}
					res.add(sq);
				}
				else
				{
					Log.e("know_error", "===comput error===" + i + "===jj==" + j + "====" + mPracLocalRange);
					if (arrry != null)
					{
						Log.e("know_error", "===arrry ===" + arrry.length);
					}
				}
			}
			int pracCount = mPracLocalRange.end - mPracLocalRange.begin;
			// Virtual indexes after the block map back into mTotal by subtracting the block size.
			for (int k = Math.max(begin, mPracLocalRange.end); k < end && k - pracCount < mTotal.size(); k++)
			{
				res.add(mTotal.get(k - pracCount));
			}
			Log.d("know_debug", "==praclocal==== res===" + res.size());
		}
		else
		{
			Log.d("know_debug", "searchHand===common pageRes=========" + pageno);
			int begin = (pageno - 1) * pageItemMax;
			int end = pageno * pageItemMax;
			// A page lying wholly after the practice block is shifted back by the block size; a
			// page wholly before it needs no shift.
			if (mPracLocalRange != null && begin >= mPracLocalRange.end)
			{
				int pracCount = mPracLocalRange.end - mPracLocalRange.begin;
				begin -= pracCount;
				end -= pracCount;
			}
			end = Math.min(end, mTotal.size());
			for (int i = begin; i < end; i++)
			{
				res.add(mTotal.get(i));
			}
		}
		return res;
	}

	/**
	 * Pages from the network start page on belong to the network result, but only while it reports
	 * a result.
	 */
	public boolean isNetPage(int pageno)
	{
		return (hasPracNet() && pageno >= mNetQres2.pageno_begin);
	}

	/**
	 * Drops the inputs and the practice range; mTotal and the page counts stay as they are until
	 * compute runs again.
	 */
	public void clean()
	{
		textSearch = null;
		yzttextSearch = null;
		mPageQuestionCountMap.clear();
		mathImgs.clear();
		if (medialist != null)
		{
			medialist.clear();
		}
		mPracLocal = null;
		mNetQres2 = null;
		mGongKnowRes = null;
		mYztGongKnowRes = null;
		mPracLocal_gong = null;
		mPracLocalRange = null;
	}

	public int getTotalPage()
	{
		return pagemax;
	}

	/**
	 * Local count from compute, plus the network total when the network result has one.
	 */
	public int getTotalItemCount()
	{
		if (!hasPracNet())
		{
			return mNotNetCount;
		}
		else
		{
			int netcount = 0;
			if (mNetQres2 != null)
			{
				netcount = mNetQres2.total;
			}
			int totalcount = mNotNetCount + netcount;
			return totalcount;
		}

	}

	public boolean hasPracNet()
	{
		if (mNetQres2 != null && mNetQres2.hasResult())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The order of appending fixes the order of results: engine text hits, yzt text hits, media,
	 * gong hits, then yzt gong hits. The practice block sits virtually before the gong hits, or
	 * after them when it comes from the gong search.
	 */
	public void compute(int MAX_ITEM_IN_ONE_PAGE)
	{
		itemCountOnePage = MAX_ITEM_IN_ONE_PAGE;
		mTotal = new ArrayList<SearchInfo>();
		int sum = 0;
		if (textSearch != null)
		{
			Log.d("know_debug", "===taexsearchRES===" + textSearch.nSearchCount);
			// Null entries are skipped, and so is every entry when pk is null, so mTotal may hold
			// fewer items than nSearchCount.
			for (int i = 0; i < textSearch.pSearchItemList.length; i++)
			{
				KnowledgeEngine.Knowledge_Search_ResultItem kr = textSearch.pSearchItemList[i];
				if (kr != null)
				{

					if (pk != null)
					{
						if (kr.textNo == fullmatch)
						{
							KnowledgeEngine.Knowledge_attr kk = pk.getKnowInfoByKno(kr.knowNo);
							Log.d("know_debug", "====full=kknoo===" + kr.knowNo);
							Log.d("know_debug", "====full=kk===" + kk);
							SearchItem s = new SearchItem(kr.textNo, kk);
							s.setSubject(sub);
							mTotal.add(s);
						}
						else
						{
							KnowledgeEngine.Text_Info tinfo = pk.getTextInfo(kr.textNo);
							SearchItem s = new SearchItem(kr.textNo, tinfo);
							s.setSubject(sub);
							mTotal.add(s);
						}
					}
				}
			}
		}
		if (yzttextSearch != null)
		{
			Log.d("know_debug", "===yzttextSearchRES===" + yzttextSearch.nSearchCount);
			for (int i = 0; i < yzttextSearch.pSearchItemList.length; i++)
			{
				KnowledgeEngine.Knowledge_Search_ResultItem kr = yzttextSearch.pSearchItemList[i];
				if (kr != null)
				{
					if (pk != null)
					{
						if (kr.textNo != fullmatch)
						{
							KnowledgeEngine.Tt_Text_Info tinfo = pk.getYztTextInfo(kr.textNo);
							if (tinfo != null)
							{
								YztSearchItem s = new YztSearchItem(kr.textNo, tinfo);
								s.setSubject(sub);
								mTotal.add(s);
							}
						}
					}
				}
			}
		}
		if (medialist != null && medialist.size() > 0)
		{
			Log.d("know_debug", "===mediaRES===" + medialist.size());
			Log.d("know_debug", "===mediaRES===" + mTotal.size());
			mTotal.addAll(medialist);
		}
		// sum counts what local pages show, including the virtual practice slots; network items
		// are counted separately.
		sum += mTotal.size();
		if (mPracLocal != null)
		{

			int qcount = mPracLocal.getCount();
			Log.d("know_debug", "===pracLoaclRES===" + qcount);
			Log.d("know_debug", "===pracLoaclRES===beginindex=====" + mTotal.size());
			mPracLocalRange = new Range();
			// The block starts at the current end of mTotal, so gong items appended later land
			// after it in the virtual order.
			mPracLocalRange.begin = mTotal.size();
			mPracLocalRange.end = mPracLocalRange.begin + qcount;
			sum += qcount;
		}

		if (mGongKnowRes != null && mGongKnowRes.nSearchCount > 0)
		{
			int count = mGongKnowRes.nSearchCount;
			Log.d("know_debug", "====gongknow==" + count);
			Log.d("know_debug", "====gongknow====beging==" + mTotal.size());
			sum += count;
			for (int t = 0; t < mGongKnowRes.pSearchItemList.length; t++)
			{
				int textNo = mGongKnowRes.pSearchItemList[t];
				KnowledgeEngine.Text_Info tinfo = PackKnowHelp.getInstance(sub, mStage).getTextInfo(textNo);
				SearchGongItem object = new SearchGongItem(textNo, tinfo);
				object.setSubject(sub);
				mTotal.add(object);
			}
		}

		if (mYztGongKnowRes != null && mYztGongKnowRes.nSearchCount > 0)
		{
			int count = mYztGongKnowRes.nSearchCount;
			Log.d("know_debug", "====yzt gongknow==" + count);
			Log.d("know_debug", "====yzt gongknow====beging==" + mTotal.size());
			sum += count;
			for (int t = 0; t < mYztGongKnowRes.pSearchItemList.length; t++)
			{
				int textNo = mYztGongKnowRes.pSearchItemList[t];
				KnowledgeEngine.Tt_Text_Info tinfo = PackKnowHelp.getInstance(sub, mStage).getYztTextInfo(textNo);
				YztSearchGongItem object = new YztSearchGongItem(textNo, tinfo);
				object.setSubject(sub);
				mTotal.add(object);
			}
		}
		if (mPracLocal_gong != null)
		{

			int gong_qcount = mPracLocal_gong.getCount();
			Log.d("know_debug", "====mPracLocal_gong==" + gong_qcount);
			Log.d("know_debug", "====mPracLocal_gong====beging==" + mTotal.size());

			// The plain practice block is taken out of the count because the gong block overwrites
			// mPracLocalRange and only one block is served.
			if (mPracLocal != null)
			{
				sum -= mPracLocal.getCount();
			}
			mPracLocalRange = new Range();
			mPracLocalRange.isgong = true;
			mPracLocalRange.begin = mTotal.size();
			mPracLocalRange.end = mPracLocalRange.begin + gong_qcount;

			sum += gong_qcount;
		}

		// Ceiling division; e.g. 23 items at 10 per page give 3 local pages, and a network result
		// then starts at page 4.
		int notNetpage = (int) Math.ceil(sum * 1.0 / MAX_ITEM_IN_ONE_PAGE);
		mNotNetCount = sum;

		if (mNetQres2 != null)
		{
			int netcount = mNetQres2.total;
			int i = sum + netcount;

			Log.d("know_debug", "====mPracNetRES==count====" + netcount);
			Log.d("know_debug", "====mPracNet===notNetpage==count====" + mNotNetCount);
			Log.d("know_debug", "====mPracNet===notNetpage==" + notNetpage);

			// Writes the start page into the network result object itself, which isNetPage and
			// getNetPageNoBegin read back.
			mNetQres2.pageno_begin = 1 + notNetpage;
			Log.d("know_debug", "hasnet,pageno_begin == " + mNetQres2.pageno_begin);
			Log.d("know_debug", "hasnet,mtotalPage == " + mNetQres2.mtotalPage);
			pagemax = notNetpage + mNetQres2.mtotalPage;
			Log.d("know_debug", "=-==hasnet,pagemax == " + pagemax);
		}
		else
		{
			pagemax = notNetpage;
			Log.d("know_debug", "======has nonet,pagecount == " + pagemax);
		}
	}

	public class Range
	{
		/**
		 * Half-open overlap test between [begin, end) and [tbeing, tend): true when either range
		 * starts inside the other, e.g. [15, 23) and [10, 20) overlap through the second check.
		 */
		public boolean isJoin(int tbeing, int tend)
		{
			if (tbeing >= begin && tbeing < end)
			{
				return true;
			}
			if (begin >= tbeing && begin < tend)
			{
				return true;
			}
			return false;
		}

		public int begin;
		public int end;
		public boolean isgong = false;

		public String toString()
		{
			StringBuilder buf = new StringBuilder();
			buf.append("[,being===");
			buf.append(begin);
			buf.append(",end===");
			buf.append(end);

			return buf.toString();
		}

	}

	public void setPracLocal(PracLibHelp.PracSearchObj pracLocal)
	{
		mPracLocal = pracLocal;
	}

	public int getNetPageNoBegin()
	{
		if (hasPracNet())
		{
			return mNetQres2.pageno_begin;
		}
		else
		{
			return -1;
		}

	}

	public void setNetQust(QustionSearchResMock mNetQres)
	{
		mNetQres2 = mNetQres;
	}

	public void setGongRes(KnowledgeEngine.Knowledge_SearchGs_ResultItem kr)
	{
		mGongKnowRes = kr;
	}

	public void setYztGongRes(KnowledgeEngine.Knowledge_SearchGs_ResultItem kr)
	{
		mYztGongKnowRes = kr;
	}

	public void setPracLocalFromGong(PracLibHelp.PracSearchObj pracLocal)
	{
		mPracLocal_gong = pracLocal;
	}

	/**
	 * Local pages are reported ready at once; network pages get the separate callback so the
	 * caller can load them.
	 */
	public void prepareLocalPageContent(final Context context, final int pageNo, int pageItemMax)
	{

		if (isNetPage(pageNo))
		{
			Log.d("know_debug", "searchHand===isnet===" + pageNo);
			if (mPagePreparedListener != null)
			{
				mPagePreparedListener.onPagePreparedForNetPageFirst(pageNo);
			}
		}
		else
		{
			if (mPagePreparedListener != null)
			{
				mPagePreparedListener.onPagePrepared(pageNo);
			}
		}
	}

	/**
	 * Page bounds here come from itemCountOnePage set in compute.
	 */
	private boolean isContainPracLocal(int pageNo)
	{
		int beging = (pageNo - 1) * itemCountOnePage;
		int end = itemCountOnePage * pageNo;

		return mPracLocalRange != null && mPracLocalRange.isJoin(beging, end);
	}

	/**
	 * Posts one finish message for the page for a single or multi-part question; null and other
	 * types post nothing, leaving the page's count unchanged.
	 */
	private void processQuestionMathImgs(Context context, PaperContent.Question qs, int pageNo)
	{

		if (qs != null)
		{
			if (qs instanceof PaperContent.SingleQuestion)
			{
				String question = ((PaperContent.SingleQuestion) qs).question;

				mHandle.sendMessage(mHandle.obtainMessage(MSG_FINISHLOAD, pageNo, 0));

			}
			else if (qs instanceof PaperContent.MultiQuestion)
			{
				String source = ((PaperContent.MultiQuestion) qs).question;
				PaperContent.SingleQuestion[] singleQuestions = ((PaperContent.MultiQuestion) qs).questions;

				if (singleQuestions != null && singleQuestions.length > 0)
				{

					for (int i = 0; i < singleQuestions.length; i++)
					{
						PaperContent.SingleQuestion item = singleQuestions[i];
						source += item.question;
					}
				}
				mHandle.sendMessage(mHandle.obtainMessage(MSG_FINISHLOAD, pageNo, 0));

			}
		}

	}

}
