/*
 * Shows a sliding window of numbered page buttons between previous and next arrows, and reports
 * which page was chosen. setPageRange builds the page buttons, and setMaxPageNum or
 * setMaxPageNumAndRange sets the page count and fits the number of buttons to it. One shared click
 * listener updates m_curPage and then posts two Handler messages. These run in order: the external
 * listener gets the new page, then setStartEndPageNo relabels the buttons so the window follows
 * the selection. Each page button carries its page number as its view id, which is how the
 * listener tells it apart from the arrows.
 */
package com.dortevio.knowledge.ui.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dortevio.knowledge.R;

import java.util.ArrayList;

public class PageLinkBar extends LinearLayout {
	private static final String TAG = PageLinkBar.class.getSimpleName();
	
    /**
     * Button count used when setMaxPageNum runs before any positive range has been set.
     */
    private final int Default_Range = 9;
    private int m_pageRange = 0;
    private int m_totalPageNum = 0;
    /**
     * One-based current page; setPageRange resets it to 1 whenever the buttons are rebuilt.
     */
    private int m_curPage   = 1;
    /**
     * Set through setFrezonState; while true, the click listener drops every click.
     */
    private boolean m_bFrezon = false;
    
    /**
     * Negative ids so the arrows never clash with page button ids, which are page numbers of 1 or
     * more.
     */
    private final int PREV_BTN = -1;
    private final int NEXT_BTN = -2;
    
    private final int MS_What_EXTERNAL_LSN  = 0;
    private final int MS_What_UPDATE_NUMBER = 1;
    
    String Format_Tag = "%d";
    
    /**
     * Buttons are reused, one per window slot; their ids and labels change as the window slides.
     */
    private ArrayList<Button> m_pageBtnList = new ArrayList<Button>();
    private ImageButton m_nextBtn = null;
    private ImageButton m_prevBtn = null;
    private LinearLayout m_pageBtnLyt = null;
    
    private OnPageBtnClkLsn m_pageBtnClkLsn = null;
    
    /**
     * Receives the one-based page number after each accepted click.
     */
    public interface OnPageBtnClkLsn {
        void onClick(int pageNo);
    }

    public void setPageBtnClkLsn(OnPageBtnClkLsn l) {
        m_pageBtnClkLsn = l;
    }
    
    /**
     * Bound to the looper of the thread that builds the view, so the callback and the relabelling
     * run after the click handler returns, in the order they were posted.
     */
    private Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MS_What_EXTERNAL_LSN:
                    if (null != m_pageBtnClkLsn) {
                        m_pageBtnClkLsn.onClick(m_curPage);
                    }
                    break;
                case MS_What_UPDATE_NUMBER:
                    setStartEndPageNo(m_curPage);
                    break;
                default:
                    break;
            }
        }
    };
    
    private View.OnClickListener btnClkLsn = new View.OnClickListener() {
    	// Shared by all buttons, so the one-second guard blocks a second click on any button, not
    	// just on the same one.
    	private long lastclk;
        public void onClick(View v) {
        	// A frozen bar returns before lastclk is updated, so a click while frozen does not
        	// delay the next accepted click.
        	if (m_bFrezon){
                return;
        	}
            if (System.currentTimeMillis() - lastclk < 1000) {
                return;
            }
            lastclk = System.currentTimeMillis();
            int id = v.getId();
            switch (id) {
                // The arrows step one page and stop at the ends; a click at an end sends no
                // message.
                case PREV_BTN:
                    if (m_curPage > 1) {
                        --m_curPage;
                    } else {
                        return;
                    }
                    updatePrevNextBtn();
                    break;
                case NEXT_BTN:
                    if (m_curPage < m_totalPageNum) {
                        ++m_curPage;
                    } else {
                        return;
                    }
                    updatePrevNextBtn();
                    break;
                default:
                    // A page button id is its page number, so clicking the page that is already
                    // current sends nothing.
                    if (m_curPage == id) {
                    	Log.v("LOCK", "it returns===" + m_curPage);
                        return;
                    } else {
                        m_curPage = id;
                        if (m_totalPageNum > 1) {
                            updatePrevNextBtn();
                        } else {
                            return;
                        }
                    }
                    break;
            }
            
            // The listener message goes first, so the callback sees the new page before the
            // buttons are relabelled.
            Message message = new Message();
            message.what = MS_What_EXTERNAL_LSN;
            m_Handler.sendMessage(message);
           
            Message mes;
            mes      =new Message();
            mes.what = MS_What_UPDATE_NUMBER;
            m_Handler.sendMessage(mes);
        }
    };
    
    public PageLinkBar(Context context) {
        super(context);
        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.pagelinkbar, this);

        m_prevBtn = (ImageButton)this.findViewById(R.id.Prev_Page);
        m_prevBtn.setId(PREV_BTN);
        m_prevBtn.setOnClickListener(btnClkLsn);

        m_nextBtn = (ImageButton)this.findViewById(R.id.Next_Page);
        m_nextBtn.setId(NEXT_BTN);
        m_nextBtn.setOnClickListener(btnClkLsn);

        m_pageBtnLyt = (LinearLayout)this.findViewById(R.id.Page_Btn_Layout);
    }
    
    public PageLinkBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.pagelinkbar, this);
        this.setLayoutParams(this.generateLayoutParams(attrs));

        m_prevBtn = (ImageButton)this.findViewById(R.id.Prev_Page);
        m_prevBtn.setId(PREV_BTN);
        m_prevBtn.setOnClickListener(btnClkLsn);

        m_nextBtn = (ImageButton)this.findViewById(R.id.Next_Page);
        m_nextBtn.setId(NEXT_BTN);
        m_nextBtn.setOnClickListener(btnClkLsn);

        m_pageBtnLyt = (LinearLayout)this.findViewById(R.id.Page_Btn_Layout);
    }
    
    public void setFrezonState(boolean b) {
        m_bFrezon = b;
        
      //页码按钮置灰
        if (m_bFrezon) {
            if (m_pageBtnList.size() > 0) {
                for (int i = 0; i < m_pageBtnList.size(); i++) {
                    m_pageBtnList.get(i).setEnabled(false);
                }
            }

        } else {
            if (m_pageBtnList.size() > 0) {
                for (int i = 0; i < m_pageBtnList.size(); i++) {
                    m_pageBtnList.get(i).setEnabled(true);
                }
            }
        }
    }
    
    /**
     * Moves the window of labels so that selPageNo sits near the middle, then marks it. Example
     * with range 9 and 20 pages: middle is 5. Page 3 gives 1..9. Page 8 gives end 8+5-1=12 and
     * start 4. Page 18 gives end 22, which is past 20, so start is 20-9+1=12 and end is clamped to
     * 20.
     */
    private void setStartEndPageNo(final int selPageNo) {
        int startPageNo   = 1;                                      //初始化开始页
        int endPageNo     = m_totalPageNum;                         //初始化结束页
        int middlePageNo;
        int pageShowRange = m_pageRange;
        // An even range of 8 gives middle 4, so page 6 shows 2..9 with the selection in the fifth
        // of eight slots.
        if (pageShowRange%2 == 1) {
            middlePageNo = (pageShowRange+1)/2;
        } else {
            middlePageNo = pageShowRange/2;
        }
        /// 如果要显示的页码总和小于需要显示的范围则按页面个数进行处理
        if (m_totalPageNum <= pageShowRange) { 

        /// 从第1页显示到最后一页，不用进行处理
        } 
        else {
            /// 如果当前页码小于设置的范围中间值，说明起始页从1开始
            if (selPageNo <= middlePageNo) {
                startPageNo   = 1;
                endPageNo     = pageShowRange;
            } else {
                endPageNo   = selPageNo + middlePageNo - 1;

                /// 结束页超过总页数时，从最后一页往前推算开始页
                if (endPageNo <= m_totalPageNum) {
                    startPageNo = endPageNo - pageShowRange + 1;
                } else {
                    startPageNo = m_totalPageNum - pageShowRange + 1;
                }
            }
        }

        /// 结束页不超过总页数
        if (endPageNo > m_totalPageNum) {
            endPageNo = m_totalPageNum;
        }

       

        /// 获取开始到结束页的循环时是从0到范围长度进行循环
        int innerRange = endPageNo - startPageNo;

        /// 进行循环对页码按钮进行设置
        for (int i = 0; i <= innerRange; i++) {
            // Slot i shows page start+i and takes it as its id, so the listener can read the page
            // directly from the view id.
            m_pageBtnList.get(i).setId(i+startPageNo);
            String format = String.format(Format_Tag, new Object[] { Integer.valueOf(i+startPageNo) });
            
            // Single-digit labels after the first slot get a leading space, matching the labels
            // setPageRange creates.
            if( (i!=0) && (i+startPageNo<10) ) {
                format = " "+format;
            }
            m_pageBtnList.get(i).setText(format);

            /// 如果当前页面为选中页则选中
            if (selPageNo == i+startPageNo) {
                // The selected page is shown in red and every other page in black.
                m_pageBtnList.get(i).setSelected(true);
                m_pageBtnList.get(i).setTextColor(0xFFFF0000);
            } else {
                m_pageBtnList.get(i).setSelected(false);
                m_pageBtnList.get(i).setTextColor(0xFF000000);
            }
        }
    }
    
    
    /**
     * 需要先调用setPageRange设置宽度，再设置总页数（同时会重新设置范围）。
     * @param max
     */
    public void setMaxPageNum(int max) {
        
        // A zero or negative count hides the bar and leaves the previous total unchanged.
        if (max <= 0) {
            setVisibility(View.GONE);
            return;
        }
        m_totalPageNum = max;
        // A single page needs no bar, and the current page is forced to 1.
        if (m_totalPageNum == 1) {
            m_curPage = 1;
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        // The default of 9 applies only if no positive range was set earlier. The range is then
        // clamped to the total, and setPageRange rebuilds the buttons and resets the current page
        // to 1.
        if (m_pageRange <= 0) {
            m_pageRange = Default_Range;
        }
        /// 如果设置的页面范围大于总页数则以总页数进行范围设置
        if (m_totalPageNum < m_pageRange) {
            setPageRange(m_totalPageNum);
        } else {
            setPageRange(m_pageRange);
        }
        updatePrevNextBtn();
    }
    
    /**
     * INVISIBLE rather than GONE keeps the arrows' space, so the row does not shift; previous
     * hides on page 1 and next hides on the last page.
     */
    private void updatePrevNextBtn() {
        m_prevBtn.setVisibility((m_curPage > 1)?View.VISIBLE:View.INVISIBLE);
        m_nextBtn.setVisibility((m_curPage >= m_totalPageNum)?View.INVISIBLE:View.VISIBLE);
    }
    
    /**
     * 此函数同时会重新设置范围
     * @param maxPage
     * @param range
     */
    public void setMaxPageNumAndRange(int maxPage, int range) {
        
        // Unlike setMaxPageNum, the total is stored even when it is 0 or negative, and no default
        // range is applied; for example, 5 pages with range 9 yields 5 buttons.
        m_totalPageNum = maxPage;
        Log.d(TAG, "====setMax====" + m_totalPageNum);
        if (m_totalPageNum <= 1) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        /// 如果设置的页面范围大于总页数则以总页数进行范围设置

        if (m_totalPageNum < range) {
            setPageRange(m_totalPageNum);
        } else {
            setPageRange(range);
        }
        
        updatePrevNextBtn();
    }
    
    public final int getCurrentPageNum() {
        return m_curPage;
    }
    
    /**
     * 此函数同时会重新设置页面范围宽度
     * @param range
     */
    public void setPageRange(int range) {
        // A non-positive range is ignored and the existing buttons stay in place.
        if (range <= 0) return;
        m_pageRange = range;
        
        // Old buttons are removed from both the list and the layout, so the two hold the same
        // buttons in the same order.
        m_pageBtnList.clear();
        m_pageBtnLyt.removeAllViews();
        Button baby;
        LayoutInflater factory = LayoutInflater.from(this.getContext());
        
        for (int i=0; i<m_pageRange; ++i) {
            
            baby = (Button) factory.inflate(R.layout.page_link_btn,(ViewGroup) findViewById(R.id.BtnTemplate));
            // Initial ids and labels are 1..range; setStartEndPageNo replaces them after clicks.
            baby.setId(i + 1);
            String format = String.format(Format_Tag, new Object[] { Integer.valueOf(i + 1) });
            
            if( (i!=0) && (i+1<10) ) {
                format = " "+format;
            }
            
            baby.setText(format);
            
            baby.setOnClickListener(btnClkLsn);
            
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // Leaves an 8-pixel gap before every button except the first; layout margins are
                // given in pixels.
                ll.leftMargin = 8;
            } else {
                ll.leftMargin = 0;
            }
            m_pageBtnLyt.addView(baby, ll);
            m_pageBtnList.add(baby);
        }
        // Rebuilding always returns to page 1, so callers need no separate reset.
        m_curPage = 1; 
        /// 默认选中第一页
        m_pageBtnList.get(0).setSelected(true);
        m_pageBtnList.get(0).setTextColor(0xFFFF0000);
    }
}
