/*
 * Base activity that shows one fragment at a time from a list, with a row of tab indicators that
 * switch between them. The subclass constructor supplies the items and the starting index.
 * setContentView creates the indicator layout, calls the subclass's findView, adds one
 * IndicatorIconView per item and shows the starting fragment. The container id must be set through
 * setFragmentContainerId before setContentView returns, because setIndicator uses it right away.
 */
package com.dortevio.noahtoollib.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dortevio.noahtoollib.R;
import com.dortevio.noahtoollib.view.widget.IndicatorIconView;

import java.util.ArrayList;

public abstract class BaseFragmentActivity extends Activity
{
	private int fragmentContainerId;
	private ArrayList<FragmentItem> fragmentItems;
	private LinearLayout mIndicator;
	private FragmentManager fragmentManager;
	private int showIndex;
	
	public BaseFragmentActivity(ArrayList<FragmentItem> items,int mIndex)
	{
		super();
		initFragment(items, mIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The indicator layout exists only after setContentView, so before that getIndicatorView
		// returns null and setIndicatorOrientation fails.
		mIndicator = new LinearLayout(this);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		// findView runs before the indicators are added, so the subclass can place
		// getIndicatorView into its layout and set the container id there.
		findView();
		initIndicator();
		setIndicator(showIndex);
	}
	
	protected View getIndicatorView()
	{
		return mIndicator;
	}
	
	protected void setIndicatorOrientation(boolean isHorizontal)
	{
		if(isHorizontal)
			mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		else
			mIndicator.setOrientation(LinearLayout.VERTICAL);
	}
	
	protected void setFragmentContainerId(int groupviewId)
	{
		this.fragmentContainerId = groupviewId;
	}
	
	protected void initFragment(ArrayList<FragmentItem> items,int mIndex)
	{
		this.fragmentItems = items;
		fragmentManager = getFragmentManager();
		this.showIndex= mIndex;
	}
	
	protected abstract void findView();
	
	private void initIndicator()
	{
		if(fragmentItems == null)
		{
			return;
		}
		for(int i=0;i<fragmentItems.size();i++)
		{
			FragmentItem item = fragmentItems.get(i);
			IndicatorIconView indicator =new IndicatorIconView(this);
			indicator.setTitle(item.title);
			// An icon_n of 0 leaves the indicator without a normal icon.
			if(item.icon_n != 0)
				indicator.setIcon(item.icon_n);
			
			Tag tag = new Tag();
			tag.index=i;
			tag.iconId_h = item.icon_h;
			tag.iconId_n = item.icon_n;
			indicator.setTag(tag);
			indicator.setOnClickListener(indicatorListener);
			
			// In horizontal orientation, zero width with weight 1 gives each indicator an equal
			// share of the row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight=1;
			mIndicator.addView(indicator,lp);
		}
	}
	private long clickTime=0;
	private View.OnClickListener indicatorListener = new View.OnClickListener()
	{	
		@Override
		public void onClick(View v)
		{
			long time=System.currentTimeMillis();
			// Clicks within 1000 ms of the last accepted one are dropped: after a click accepted
			// at 5000, a click at 5800 is ignored and one at 6001 switches.
			if(time-clickTime>1000)
			{
				Tag tag = (Tag)v.getTag();
				setIndicator(tag.index);
				clickTime=time;
			}
		}
	};
	
	private void setIndicator(int index)
	{
		if(mIndicator==null)
			return;
		if(mIndicator.getChildCount()<index)
			return;

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fragment is replaced only for an index inside the item list, and it is tagged with
		// its index as text, such as "2".
		if (index < fragmentItems.size())
		{
			transaction.replace(fragmentContainerId,fragmentItems.get(index).fragment, index + "");
			transaction.commit();
		}

		if(mIndicator != null)
		{
			for(int i=0;i<mIndicator.getChildCount();i++)
			{
				View child=mIndicator.getChildAt(i);
				if(child==null || !(child instanceof IndicatorIconView))
					continue;
				Tag tag = (Tag)child.getTag();
				// Every indicator is reset to its normal icon and the text_tab colour before the
				// chosen one is highlighted.
				if(tag.iconId_n > 0)
					((IndicatorIconView)child).setIcon(tag.iconId_n);
				((IndicatorIconView)child).setTitleColor(getResources().getColorStateList(R.color.text_tab));
			}
		}
		// getChildAt returns null for an index past the last child, and then no indicator is
		// highlighted.
		View selectView = mIndicator.getChildAt(index*1);
		if(selectView instanceof IndicatorIconView)
		{
			Tag tag = (Tag)selectView.getTag();
			((IndicatorIconView)selectView).setIcon(tag.iconId_h);
			((IndicatorIconView)selectView).setTitleColor(getResources().getColorStateList(R.color.text_tab_h));
		}
	}
	
	
	public static class FragmentItem
	{
		public Fragment fragment;
		public String title;
		public int icon_n=0;
		public int icon_h=0;	
	}
	
	private class Tag
	{
		public int index = 0;
		public int iconId_h = 0;
		public int iconId_n = 0;
	}
}
