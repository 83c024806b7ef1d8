/*
 * Cleans a question's text and builds the answer subview that matches its type.
 * createSubViewByInfo first removes bracketed time tags and outer HTML tags from the text fields
 * of SingleQuestion or MultiQuestion data and writes the results back into doInfo.subData. It then
 * picks a subview class by switching on doInfo.subType, hands it the stored listener, sound
 * controller, sample flag and layout flag, and calls init(). The setters only change fields that
 * are read at creation, so they must be called before createSubViewByInfo; views that were built
 * earlier keep the values they were given.
 */
package com.dortevio.noah_exam.hori.readcomprehensive;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortevio.exam.PaperContent;
import com.dortevio.exam.util.StringUtil;
import com.dortevio.noah_exam.AssemblyManage;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.subview.ArithmeticSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.subview.choose.HollowMultipleChoiceSubView;
import com.dortevio.noah_exam.subview.choose.MulChooseNoOrderSubView;
import com.dortevio.noah_exam.subview.choose.MulChooseOrderSubView;
import com.dortevio.noah_exam.subview.choose.SingleChooseSubView;
import com.dortevio.noah_exam.subview.cloze.ClozeSubView;
import com.dortevio.noah_exam.subview.connectline.ConnectLineSubView;
import com.dortevio.noah_exam.subview.dragsort.DragSortSubView;
import com.dortevio.noah_exam.subview.eclick.ClickChooseSubView;
import com.dortevio.noah_exam.subview.eclick.HollowClickChoiceSubView;
import com.dortevio.noah_exam.subview.eclick.MulClickChooseSubView;
import com.dortevio.noah_exam.subview.fill.FillNoOrderSubView;
import com.dortevio.noah_exam.subview.fill.FillSubView;
import com.dortevio.noah_exam.subview.fill.HollowFillSubView;
import com.dortevio.noah_exam.subview.judge.JudgeFillSubView;
import com.dortevio.noah_exam.subview.picture.PicFillColorSubView;
import com.dortevio.noah_exam.subview.picture.PicFillStringSubView;
import com.dortevio.noah_exam.subview.sentsort.SentenceSortSubView;
import com.dortevio.noah_exam.subview.subject.SubjectiveSubView;
import com.dortevio.noah_exam.subview.wordlattice.WordLatticeSubView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SingleQuestionManageOld {
	public static final String PREFERENCE_NAME = "assembly_preference";
	
	/**
	 * Stays null until setSoundPlayController is called; whatever it holds is passed to each
	 * subview that gets created.
	 */
	private AssemblyManage.SoundPlayControler mSoundCtrl = null;
	private final Context mContext;
	/**
	 * Passed to every subview constructor as its layout width; it is 0 if setWidth was never
	 * called.
	 */
	private int width;
	/**
	 * Defaults to true, so each created subview gets setIsChild() unless
	 * setIsLeftRightLayout(false) is called first.
	 */
	private boolean mIsLeftRightLayout = true;

    private BaseRichMediaComView.IMediaViewClickListener mMediaListen;
    private RelativeLayout mRlAllWrite;
    /**
     * The handwriting containers are only handed to WordLatticeSubView, in the type 18 branch.
     */
    private LinearLayout mHandWriteLinear;
	
	public SingleQuestionManageOld(Context context){
		mContext = context;
	}
	
	public void setWidth(int width){
		this.width = width;
	}
	
	/**
	 * Stores the handwriting containers for later word-lattice subviews; it must run before
	 * createSubViewByInfo, or those views receive null containers.
	 */
	public void seHandWrite(RelativeLayout rlAllWrite ,LinearLayout llHandWrite){
		this.mRlAllWrite =rlAllWrite;
		this.mHandWriteLinear =llHandWrite;
	}
	
	/**
	 * Returns null when doInfo is null or subType matches no case; otherwise it returns an
	 * initialised subview. Either way, the text fields of subData are overwritten with their
	 * cleaned form, so the shared question data changes as a side effect.
	 */
	public IBaseSubView createSubViewByInfo(PaperDoInfo.SubDoInfo doInfo, boolean resDownloaded, boolean isSampleTopic){
		if(doInfo == null) return null;
		// strips lyric-style time tags such as [01:23.45]
		Pattern pattern =Pattern.compile("\\[\\d{2}:\\d{2}.\\d{2}]");
		// For a single question, five fields are cleaned: intro, question, options, dispAnswer and
		// analyse. Each is handled only when non-null.
		if(doInfo.subData instanceof PaperContent.SingleQuestion){
            String intro = ((PaperContent.SingleQuestion)doInfo.subData).intro;
            String question = ((PaperContent.SingleQuestion)doInfo.subData).question;
			String options = ((PaperContent.SingleQuestion)doInfo.subData).options;
			String disAnswer = ((PaperContent.SingleQuestion)doInfo.subData).dispAnswer;
			String analyse = ((PaperContent.SingleQuestion)doInfo.subData).analyse;
			if (intro!=null){
				try{
				Matcher matcher = pattern.matcher(intro);
				// replace() removes every copy of the matched tag from the working string, while
				// the matcher keeps scanning the original text. For "[00:01.00]Hi[00:01.00]", the
				// first find strips both copies, the second find's replace changes nothing, and
				// the result is "Hi".
				while(matcher.find()){
					String tmp = matcher.group();
					intro = intro.replace(tmp,"");
				}
				// Outer HTML tags are removed only after the time tags, and the result replaces
				// the field on subData.
				intro = StringUtil.removeHtmlTagOutSide(intro);
				((PaperContent.SingleQuestion) doInfo.subData).intro = intro;
				}catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			if (question!=null){
			Matcher matcher = pattern.matcher(question);
			while(matcher.find()){
				String tmp = matcher.group();
				question = question.replace(tmp,"");
			}
			question = StringUtil.removeHtmlTagOutSide(question);
			((PaperContent.SingleQuestion)doInfo.subData).question = question;
			}
			if (options !=null){
			Matcher matcher = pattern.matcher(options);
			while(matcher.find()){
				String tmp = matcher.group();
				options = options.replace(tmp,"");
			}
			options = StringUtil.removeHtmlTagOutSide(options);
			((PaperContent.SingleQuestion)doInfo.subData).options = options;
			}
			if (disAnswer!=null){
			Matcher matcher = pattern.matcher(disAnswer);
			while(matcher.find()){
				String tmp = matcher.group();
				disAnswer = disAnswer.replace(tmp,"");
			}
			disAnswer = StringUtil.removeHtmlTagOutSide(disAnswer);
			((PaperContent.SingleQuestion)doInfo.subData).dispAnswer = disAnswer;
			}
			if (analyse!=null){
			Matcher matcher = pattern.matcher(analyse);
			while(matcher.find()){
				String tmp = matcher.group();
				analyse = analyse.replace(tmp,"");
			}
			analyse = StringUtil.removeHtmlTagOutSide(analyse);
			((PaperContent.SingleQuestion)doInfo.subData).analyse = analyse;
			}
		}
		else if(doInfo.subData instanceof PaperContent.MultiQuestion){
            // A multi-question only has intro and question cleaned, using the same tag stripping
            // and HTML cleanup as above.
            String intro = ((PaperContent.MultiQuestion)doInfo.subData).intro;
            String question = ((PaperContent.MultiQuestion)doInfo.subData).question;
			if (intro!=null){
				Matcher matcher = pattern.matcher(intro);
				while(matcher.find()){
					String tmp = matcher.group();
					intro = intro.replace(tmp,"");
				}
				intro = StringUtil.removeHtmlTagOutSide(intro);
				((PaperContent.MultiQuestion) doInfo.subData).intro = intro;
			}
			if (question!=null) {
				try {
					Matcher matcher = pattern.matcher(question);
					while (matcher.find()) {
						String tmp = matcher.group();
						question = question.replace(tmp, "");
					}
					question = StringUtil.removeHtmlTagOutSide(question);
					((PaperContent.MultiQuestion) doInfo.subData).question = question;
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
		// Stays null for any subType not listed below, so the configuration block is skipped and
		// null is returned.
		IBaseSubView baseSubView = null;
		switch(doInfo.subType){
		// Types 1 and 5 share the single-choice view, and types 3 and 6 share the unordered
		// multi-choice view.
		case 1:
		case 5:
			baseSubView = new SingleChooseSubView(mContext, doInfo, width);
			break;
		case 2:
			baseSubView = new MulChooseOrderSubView(mContext, doInfo, width,resDownloaded);
			break;
		case 3:
		case 6:
			baseSubView = new MulChooseNoOrderSubView(mContext, doInfo, width);
			break;
		case 4:
			baseSubView = new JudgeFillSubView(mContext, doInfo, width);
			break;
		// Types 16, 17, 19 and 20 all build FillSubView with the same arguments; 153 uses the
		// unordered fill view.
		case 16:
            baseSubView = new FillSubView(mContext, doInfo, width, resDownloaded);
			break;
		case 153:
			baseSubView =new FillNoOrderSubView(mContext, doInfo, width, resDownloaded);
			break;
		case 17:
		case 19:
		case 20:
            baseSubView = new FillSubView(mContext, doInfo, width, resDownloaded);
			break;
		case 8:
			baseSubView =new ClickChooseSubView(mContext, doInfo, width,resDownloaded);
			break;
		case 256:
			baseSubView = new MulClickChooseSubView(mContext, doInfo, width, resDownloaded);
			break;
		case 257:
		case 260:
			baseSubView = new HollowFillSubView(mContext, doInfo, width, resDownloaded);
			break;
		case 258: 
			baseSubView = new HollowClickChoiceSubView(mContext, doInfo, width, resDownloaded);
			break;
		case 259: 
			baseSubView = new HollowMultipleChoiceSubView(mContext, doInfo, width, resDownloaded);
			break;
			
		case 32:
		case 33:
			baseSubView = new ConnectLineSubView(mContext, doInfo, width);
			break;
		case 48:
			baseSubView = new SentenceSortSubView(mContext, doInfo, width);
			break;
		case 49:
			baseSubView = new DragSortSubView(mContext, doInfo, width);
			break;
		case 64:
			baseSubView = new PicFillColorSubView(mContext, doInfo, width);
			break;
		case 65:
			baseSubView = new PicFillStringSubView(mContext, doInfo, width);
			break;
		case 80:
			baseSubView = new ClozeSubView(mContext, doInfo, width);
			break;
		case 128:
			baseSubView = new SubjectiveSubView(mContext, doInfo, width, isSampleTopic);
			break;
		case 18:
			// The word-lattice view is the only one given the handwriting containers, so it is
			// built as its concrete type before being stored.
			WordLatticeSubView wordLatticeSubView=new WordLatticeSubView(mContext,doInfo,width);
			wordLatticeSubView.setHandWrite(mRlAllWrite, mHandWriteLinear);
			baseSubView=wordLatticeSubView;
			break;
		case 296:
			baseSubView = new ArithmeticSubView(mContext, doInfo, width);
			break;
		
		}
		// The listener, sound controller, sample flag and child flag are all set before init() is
		// called, so they are already in place when init runs.
		if(baseSubView!=null){
			baseSubView.setMediaListener(mMediaListen);
			baseSubView.setSoundPlayController(mSoundCtrl);
			baseSubView.setSample(isSampleTopic);
            // setIsChild() is only ever called, never reversed, so a false flag simply leaves the
            // subview's own default.
            if (mIsLeftRightLayout){
				baseSubView.setIsChild();
			}
			baseSubView.init();
		}
		return  baseSubView;
	}
	
	public void setMediaListen(BaseRichMediaComView.IMediaViewClickListener iMediaViewClickListener){
		this.mMediaListen = iMediaViewClickListener;
    }
	
	public void setSoundPlayController(AssemblyManage.SoundPlayControler soundPlayControler){
		this.mSoundCtrl = soundPlayControler;
	}

	/**
	 * Affects only subviews created after this call.
	 */
	public void setIsLeftRightLayout(boolean status){
		mIsLeftRightLayout = status;
	}
}
