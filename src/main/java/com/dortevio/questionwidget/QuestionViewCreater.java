/*
 * Builds the answering view for one exam question, choosing a sub-view class from the question's
 * numeric type code and configuring it with the settings held here. Single questions may have
 * their type code and stem text rewritten in place before the choice is made. Composite question
 * types build their child views by calling back into the same factory for each child. Every view
 * gets the same sound player, width, explain background and log name. Track keys are the track
 * name plus the question id, and the same keys are used when reading or clearing a question's
 * track. Setters must be called before a view is created, because their values are read at
 * creation time.
 */
package com.dortevio.questionwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.gameplatform.PrintLog;
import com.dortevio.middleschoolsync.index.PaperContent;
import com.dortevio.midtesting_widget.SoundPlayControler;
import com.dortevio.midtesting_widget.SubContentInfo;
import com.dortevio.midtesting_widget.SubCtrlInfo;
import com.dortevio.midtesting_widget.SubDoInfo;
import com.dortevio.midtesting_widget.subview.ArithmeticSubView;
import com.dortevio.midtesting_widget.subview.BaseSubViewInf;
import com.dortevio.midtesting_widget.subview.ClozeSubView;
import com.dortevio.midtesting_widget.subview.DragSortComposite;
import com.dortevio.midtesting_widget.subview.DragSortSubView;
import com.dortevio.midtesting_widget.subview.EClick;
import com.dortevio.midtesting_widget.subview.ELine;
import com.dortevio.midtesting_widget.subview.FillSubView;
import com.dortevio.midtesting_widget.subview.JudgeFillSubView;
import com.dortevio.midtesting_widget.subview.ListenCompositeSubView;
import com.dortevio.midtesting_widget.subview.MulChooseSubView;
import com.dortevio.midtesting_widget.subview.PicFillColorSubView;
import com.dortevio.midtesting_widget.subview.PicFillPicSubView;
import com.dortevio.midtesting_widget.subview.PicFillStringSubView;
import com.dortevio.midtesting_widget.subview.ReadingCompositeSubView;
import com.dortevio.midtesting_widget.subview.SentenceSortSubView;
import com.dortevio.midtesting_widget.subview.SingleChooseSubView;
import com.dortevio.midtesting_widget.subview.SubjectiveSubView;
import com.dortevio.midtesting_widget.subview.WordLatticeSubView;
import com.dortevio.midtesting_widget.subview.track.QuestionTrack;
import com.dortevio.midtesting_widget.subview.track.Track;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * One instance should serve one paper screen, because the sound player and every setter value are
 * shared by all views it creates.
 */
public class QuestionViewCreater {
	private String logName;
	private Context context;
	private String trackName;
	/**
	 * The single player handed to every created view; it is stopped before each new view is built.
	 */
	private SoundPlayControler soundPlay;
	/**
	 * Width in pixels, passed to each view's init.
	 */
	private int width;
	/**
	 * Explain background resource; it stays 0 until setExplainBackgroundResourceId is called.
	 */
	private int resId;
	private String subject;
	private String learnPeriod;
	/**
	 * Scroll parent, used only by word lattice views (type 18); it is null unless setParent was
	 * called first.
	 */
	private ViewGroup parent;
	public QuestionViewCreater(Context context,int widthParent,String trackName) {
		// Falls back to the log name "defaut_log".
		this(context,widthParent,trackName,"defaut_log");
	}
	public QuestionViewCreater(Context context,int widthParent,String trackName,String logName) {
		this.context = context;
		this.width = widthParent;
		this.trackName = trackName;
		this.logName = logName;
		// The player is created here, so soundPlay is set once construction finishes.
		init();
	}
	
	public String getSubject() {
		return subject;
	}
	public String getLearnPeriod() {
		return learnPeriod;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setLearnPeriod(String learnPeriod) {
		this.learnPeriod = learnPeriod;
	}
	private void init()
	{
		soundPlay = new SoundPlayControler();
	}
	public Context getContext()
	{
		return this.context;
	}
	public String getTrackName()
	{
		return trackName;
	}
	public String getLogName()
	{
		return logName;
	}
	
	public void setLogName(String logName)
	{
		this.logName = logName;
	}
	public void stop()
	{
		if(soundPlay != null)
		{
			soundPlay.stop();
		}
	}
	@SuppressWarnings("unused")
	public BaseSubViewInf createSubViewByInfo(PaperContent.Question qs)
	{
		boolean canSubjectiveFill = true;
		String id;
		String trackName;
		Context mContext = null;
		String mPath = null;
		String subjectStr = null;
		String mStrBookId = null;
		View mSubViewWholeSV = null;
		SubjectiveSubView subjectiveView = null;
		// Subject and learn period are copied now, so setting them later has no effect on this
		// view.
		SubContentInfo subInfo = new SubContentInfo();
		subInfo.setSubject(subject);
		subInfo.setLearnPeriod(learnPeriod);
		subInfo.subInfo = qs;
		id = getQuestionId(qs);
		
		if(qs instanceof PaperContent.SingleQuestion)
		{
			PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion) qs;
			String stem = sq.question;
			// These bytes are decoded as GBK and the result is searched for in the stem. If the
			// GBK charset cannot be found, the type stays 128.
			byte[] content = {0x0E,0x03};
			// a subjective question whose stem holds a fill area is handled as a fill question
			if(sq.type == 128)
			{
				try
				{
					String str = new String(content,"GBK");
					if(stem != null && stem.contains(str))
					{
						sq.type = 16;
					}
				}
				catch(UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
			// Runs after the type 128 check, so a stem carrying any of these tags is routed to
			// ArithmeticSubView (296) even if it was just switched to 16. Hosts whose package is
			// com.dortevio.mistakenote keep the original type.
			if(stem != null && (stem.indexOf("<vermath-exer>") != -1 || stem.indexOf("<equation-exer>") != -1 || stem.indexOf("<cromath-exer>") != -1) && !context.getPackageName().equals("com.dortevio.mistakenote"))
			{
				sq.type = 296;
			}
			// For sentence sort questions, each voice or sound tag is removed on its own, because
			// the match is non-greedy. For example, "Sort <voice src=a.mp3/> it" becomes "Sort
			// it".
			if(sq.type == 48 && sq.question != null)
			{
			    sq.question = sq.question.replaceAll("<voice src=(.*?)/>","");
			    sq.question = sq.question.replaceAll("<sound src=(.*?)/>","");
			}
			if(!canSubjectiveFill && (sq.type == 16 || sq.type == 17 || sq.type == 19 || sq.type == 20))
			{
				if(sq.answer == null||sq.answer.isEmpty())
				{
					String question = sq.question;
					if(question != null)
					{
						try {
							byte[] d = {0x0E,0x03,0x0E,0x03};
							String str = new String(d,"GBK");
							question = question.replace(str,"_________");
							sq.question = question;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// This value, not qs, selects the case in the switch below.
			subInfo.subType = sq.type;
		}
		else if(qs instanceof PaperContent.MultiQuestion)
		{
			PaperContent.MultiQuestion mq = (PaperContent.MultiQuestion)qs;
			subInfo.subType = mq.type;
			// An empty composite is only logged at level 3. A view is still built for it.
			if(mq.questions == null ||mq.questions.length == 0 )
			{
				log(3," id = " + id);
			}
		}
		else
		{
			return null;
		}
		// This local shadows the field. For example, trackName "paper_" and id "1024" give
		// "paper_1024", the same key that getTrack and removeTrack build.
		trackName = this.trackName + id;
		SubCtrlInfo ctrlInfo = new SubCtrlInfo(trackName);
		ctrlInfo.subResult = 0;
		try
		{
			// An id that is not a number, such as an address, leaves subID at 0.
			ctrlInfo.subID = Integer.parseInt(id);
		} catch (Exception e)
		{
			ctrlInfo.subID = 0;
		}
		SubDoInfo mDoInfo = new SubDoInfo();
		mDoInfo.subContentInfo = subInfo;
		mDoInfo.subCtrlInfo = ctrlInfo;
		mContext = getContext();
		// Children built through converMultiQuestion also reach this point, so the player is
		// stopped again for each child.
		soundPlay.stop();
		SingleChooseSubView schoose ;
		MulChooseSubView mulChoose;
		JudgeFillSubView jfView ;
		ELine eLine ;
		EClick click ;
		FillSubView eFill ;
		SentenceSortSubView eSentSort;
		WordLatticeSubView wlView ;
		PicFillColorSubView pfcView ;
		PicFillStringSubView pfsView ;
		PicFillPicSubView pfpView ;
		DragSortSubView dsView ;
		ReadingCompositeSubView rcView ;
		ListenCompositeSubView lcView ;
		ClozeSubView cloze ;
		DragSortComposite dgcView ;
		ArithmeticSubView arithmeticSubView ;
		// Most cases set the shared player, package path and explain background, then call
		// init(width) and set the log name. Only type 18 uses parent.
		switch(mDoInfo.subContentInfo.subType)
		{
		case 1:
		case 5: 
		{
			schoose = new SingleChooseSubView(mContext,mDoInfo);
			schoose.setPackagePath(mPath);
			schoose.setSoundPlayControler(soundPlay);
			schoose.setExplainBackgroundResource(resId);
			schoose.init(width);
			schoose.setLogName(logName);
			return schoose;
		}
		// Types 2 and 6 differ from type 3 only in the boolean passed to MulChooseSubView.
		case 2:
		case 6: 
		{
			mulChoose = new MulChooseSubView(mContext,mDoInfo,true);
			mulChoose.setPackagePath(mPath);
			mulChoose.setSoundPlayControler(soundPlay);
			mulChoose.setExplainBackgroundResource(resId);
			mulChoose.init(width);
			mulChoose.setLogName(logName);
			return mulChoose;
		}
		case 3:
		{
			mulChoose = new MulChooseSubView(mContext,mDoInfo,false);
			mulChoose.setPackagePath(mPath);
			mulChoose.setSoundPlayControler(soundPlay);
			mulChoose.setExplainBackgroundResource(resId);
			mulChoose.init(width);
			mulChoose.setLogName(logName);
			return mulChoose;
		}
		case 4:
		{
			jfView = new JudgeFillSubView(mContext,mDoInfo);
			jfView.setPackagePath(mPath);
			jfView.setSoundPlayControler(soundPlay);
			jfView.setExplainBackgroundResource(resId);
			jfView.init(width);
			jfView.setLogName(logName);
			return jfView;
		}
		case 8:
		{
			click = new EClick(mContext,mDoInfo);
			click.setSoundPlayControler(soundPlay);
			click.setPackagePath(mPath);
			click.setExplainBackgroundResource(resId);
			click.init(width);
			click.setLogName(logName);
			return click;
		}
		// A type 128 stem that holds the marker ends up here, unless the tag check above moved it
		// to 296.
		case 16:
		case 17:
		case 19:
		case 20:
		{
			eFill = new FillSubView(mContext,mDoInfo,true);
			eFill.setPackagePath(mPath);
			eFill.setSoundPlayControler(soundPlay);
			eFill.setExplainBackgroundResource(resId);
			eFill.init(width);
			// Fill views start without focus; dealFoucus is then called to act on that state.
			eFill.setFocus(false);
			eFill.dealFoucus();
			eFill.setLogName(logName);
			return eFill;
		}
		case 18:
		{
			wlView = new WordLatticeSubView(mContext,mDoInfo);
			wlView.setSoundPlayControler(soundPlay);
			wlView.setPackagePath(mPath);
			wlView.setExplainBackgroundResource(resId);
			wlView.init(width);
			wlView.setScrollParent(parent, null);
			wlView.setLogName(logName);
			wlView.setScrollParent(parent);
			return wlView;
		}
		case 32:
		case 33: {
			eLine = new ELine(mContext,mDoInfo);
			eLine.setPackagePath(mPath);
			eLine.setSoundPlayControler(soundPlay);
			eLine.setExplainBackgroundResource(resId);
			eLine.init(width);
			eLine.setLogName(logName);
			return eLine;
		}
		case 48:
		{
			eSentSort = new SentenceSortSubView(mContext,mDoInfo);
			eSentSort.setPackagePath(mPath);
			eSentSort.setSoundPlayControler(soundPlay);
			eSentSort.setExplainBackgroundResource(resId);
			eSentSort.init(width);
			eSentSort.setLogName(logName);
			return eSentSort;
		}
		case 49:
		{
			dsView = new DragSortSubView(mContext,mDoInfo);
			dsView.setSoundPlayControler(soundPlay);
			dsView.setPackagePath(mPath);
			dsView.setExplainBackgroundResource(resId);
			dsView.init(width);
			dsView.setLogName(logName);
			return dsView;
		}
		case 64:
		{
			pfcView = new PicFillColorSubView(mContext,mDoInfo);
			pfcView.setSoundPlayControler(soundPlay);
			pfcView.setPackagePath(mPath);
			pfcView.setExplainBackgroundResource(resId);
			pfcView.init(width);
			pfcView.setLogName(logName);
			return pfcView;
		}
		case 65:
		{
			pfsView = new PicFillStringSubView(mContext,mDoInfo);
			pfsView.setSoundPlayControler(soundPlay);
			pfsView.setPackagePath(mPath);
			pfsView.setExplainBackgroundResource(resId);
			pfsView.init(width);
			pfsView.setLogName(logName);
			return pfsView;
		}
		case 66:
		{
			pfpView = new PicFillPicSubView(mContext,mDoInfo);
			pfpView.setSoundPlayControler(soundPlay);
			pfpView.setScrollParent(mSubViewWholeSV, null);
			pfpView.setPackagePath(mPath);
			pfpView.setExplainBackgroundResource(resId);
			pfpView.init(width);
			pfpView.setLogName(logName);
			return pfpView;
		}
		case 112:
		case 153:
		{
			
			rcView = new ReadingCompositeSubView(mContext,mDoInfo);
			rcView.setScrollParent(mSubViewWholeSV, null);
			rcView.setSoundPlayControler(soundPlay);
			rcView.setSubject(subjectStr);
			rcView.setPackagePath(mPath);
			rcView.setBookId(mStrBookId);
			// Each child is built through createSubViewByInfo, so children share this player and
			// settings. Each child's track key comes from its own id. Children are attached before
			// init(width).
			ArrayList<BaseSubViewInf> childSubViews = converMultiQuestion(qs);
			if (childSubViews != null) {
				rcView.setChildSubViews(childSubViews);
			}
			rcView.setExplainBackgroundResource(resId);
			rcView.init(width);
			rcView.setLogName(logName);
			return rcView;
		}
		case	80:
		{
			cloze = new ClozeSubView(mContext,mDoInfo);
			cloze.setPackagePath(mPath);
			cloze.setSoundPlayControler(soundPlay);
			// Unlike the other cases, the explain background is set here only after init.
			cloze.init(width);
			cloze.setLogName(logName);
			cloze.setExplainBackgroundResource(resId);
			return cloze;
		}
		case 96:
		{
			lcView = new ListenCompositeSubView(mContext,mDoInfo);
			
			lcView.setScrollParent(mSubViewWholeSV, null);
			lcView.setSoundPlayControler(soundPlay);
			lcView.setSubject(subjectStr);
			lcView.setPackagePath(mPath);
			lcView.setBookId(mStrBookId);
			ArrayList<BaseSubViewInf> childSubViews2 = converMultiQuestion(qs);
			if (childSubViews2 != null) {
				lcView.setChildSubViews(childSubViews2);
			}
			lcView.setExplainBackgroundResource(resId);
			lcView.init(width);
			lcView.setLogName(logName);
			return lcView;
		}
		case 144:
		{
			dgcView = new DragSortComposite(mContext,mDoInfo);
			
			dgcView.setScrollParent(mSubViewWholeSV, null);
			dgcView.setSoundPlayControler(soundPlay);
			dgcView.setSubject(subjectStr);
			dgcView.setPackagePath(mPath);
			dgcView.setBookId(mStrBookId);
			ArrayList<BaseSubViewInf> childSubViews3 = converMultiQuestion(qs);
			if (childSubViews3 != null) {
				dgcView.setChildSubViews(childSubViews3);
			}
			dgcView.setExplainBackgroundResource(resId);
			dgcView.init(width);
			dgcView.setLogName(logName);
			return dgcView;
		}
		case 152:
		{
			// Types 152 and 128 build the same view. Type 128 only arrives here when its stem
			// lacked the marker.
			subjectiveView = new SubjectiveSubView(mContext,mDoInfo);
			subjectiveView.setPackagePath(mPath);
			subjectiveView.setSoundPlayControler(soundPlay);
			subjectiveView.setExplainBackgroundResource(resId);
			subjectiveView.init(width);
			subjectiveView.setLogName(logName);
			return subjectiveView;
		}
		case 128:
		{
			subjectiveView = new SubjectiveSubView(mContext,mDoInfo);
			subjectiveView.setPackagePath(mPath);
			subjectiveView.setSoundPlayControler(soundPlay);
			subjectiveView.setExplainBackgroundResource(resId);
			subjectiveView.init(width);
			subjectiveView.setLogName(logName);
			return subjectiveView;
		}
		case 296:
		{
			arithmeticSubView = new ArithmeticSubView(mContext,mDoInfo);
			arithmeticSubView.setPackagePath(mPath);
			arithmeticSubView.setSoundPlayControler(soundPlay);
			arithmeticSubView.setExplainBackgroundResource(resId);
			arithmeticSubView.init(width);
			arithmeticSubView.setLogName(logName);
			return arithmeticSubView;
		}
		
		}
		// Callers must handle null for any type code not listed above.
		return null;
	}
	
	/**
	 * Returns null when q is not a multi question or has no array of questions. Otherwise it
	 * returns a list, which may be empty: null entries and composite types are skipped, and
	 * children whose type has no view are dropped.
	 */
	private ArrayList<BaseSubViewInf> converMultiQuestion(PaperContent.Question q) {
		if(q == null || !(q instanceof PaperContent.MultiQuestion))
		{
			return null;
		}
		PaperContent.MultiQuestion mqs = (PaperContent.MultiQuestion)q;
		if(mqs.questions == null)
		{
			return null;
		}
		ArrayList<BaseSubViewInf> childSubViews = new ArrayList<BaseSubViewInf>();
		BaseSubViewInf baseView = null;	
		PaperContent.SingleQuestion sqs[] = ((PaperContent.MultiQuestion) q).questions;
	    if (sqs != null) {
		    for (PaperContent.SingleQuestion s : sqs) {
					if(s == null)
					{
						continue;
					}
					// composite questions are not nested as children
					if(s.type == 96 || s.type == 144 || s.type == 112)
					{
						continue;
					}
					
					baseView = createSubViewByInfo(s);
					if (baseView != null)
						childSubViews.add(baseView);
		    	}
	    	}
	        return childSubViews;
		}
	
	/**
	 * Read only when a type 18 view is created, so it must be set before that call.
	 */
	public void setParent(ViewGroup parent)
	{
		this.parent = parent;
	}
	/**
	 * 获取题目轨迹
	 * @param question
	 * @return
	 */
	public Track getTrack(PaperContent.Question question)
	{
		// The key is built the same way as in createSubViewByInfo, so it finds the track written
		// by the view for this question. A new QuestionTrack is made on every call.
		String key = getTrackName() + getQuestionId(question);
		log(" questionViewCreater.getLogName() = " + getLogName());
		log(" key = " + key);
		QuestionTrack qt = new QuestionTrack(getContext(), getLogName(), key);
		return qt.getTrack();
	}
	/**
	 * 清除该题目轨迹
	 * @param question
	 */
	public void removeTrack(PaperContent.Question question)
	{
		String key = getTrackName() + getQuestionId(question);
		QuestionTrack qt = new QuestionTrack(getContext(), getLogName(), key);
		
		// The question's own track is cleared first, then each child of a composite is cleared by
		// the recursive call, using the child's own id.
		qt.removeTrack();
		if(question instanceof PaperContent.MultiQuestion)
		{
			PaperContent.MultiQuestion mq = (PaperContent.MultiQuestion)question;
			if(mq != null && mq.questions != null)
			{
				PaperContent.SingleQuestion[] qs = mq.questions;
				for(PaperContent.SingleQuestion q : qs)
				{
					removeTrack(q);
				}
			}
		}
	}
	/**
	 * An ID on the question wins. When it is null, the question's address is used instead.
	 */
	private String getQuestionId(PaperContent.Question q)
	{
		String id = null;
		if(q != null)
		{
			if(q instanceof PaperContent.SingleQuestion)
			{
				PaperContent.SingleQuestion sq = (PaperContent.SingleQuestion)q;
				id = sq.ID;
			}
			else if(q instanceof PaperContent.MultiQuestion)
			{
				PaperContent.MultiQuestion mq = (PaperContent.MultiQuestion)q;
				id = mq.ID;
			}
		}
		if(id == null)
		{
			id = q.address;
		}
		return id;
	}
	public int getExplainBackgroundResourceId() {
		return resId;
	}
	/**
	 * Applies only to views created after this call.
	 */
	public void setExplainBackgroundResourceId(int explainBackgroundResourceId) {
		this.resId = explainBackgroundResourceId;
	}
	/**
	 * Every message is logged under the fixed tag "QuestionViewCreater" at the level given.
	 */
	protected static void log(int level, String msg) {
		String tag = "QuestionViewCreater";
		PrintLog.printLog(tag, msg, level);
	}
	/**
	 * Messages logged without a level use level 1.
	 */
	protected static void log(String msg) {
		log(1, msg);
	}
}
