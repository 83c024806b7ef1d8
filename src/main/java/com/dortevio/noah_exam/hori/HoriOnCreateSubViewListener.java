/*
 * Factory that turns a sub-question's subType code into the matching horizontal sub-question view.
 * The switch picks the class and its constructor flags. The fill types are built only when the
 * device supports an active stylus and pen writing has been enabled through setPenWriteEnable.
 * Codes with no view, or fill codes that are not allowed, yield null. Each view that is created
 * gets the paper view, sound controller, media listener and sample flag, and init() is called
 * last.
 */
package com.dortevio.noah_exam.hori;

import android.content.Context;

import com.dortevio.noah_exam.AssemblyManage;
import com.dortevio.noah_exam.OnCreateSubViewListener;
import com.dortevio.noah_exam.PaperDoInfo;
import com.dortevio.noah_exam.hori.choose.HoriMultiChooseSubView;
import com.dortevio.noah_exam.hori.choose.HoriSingleChooseSubView;
import com.dortevio.noah_exam.hori.cloze.HoriClozeSubView;
import com.dortevio.noah_exam.hori.dragsort.HoriDragSortSubView;
import com.dortevio.noah_exam.hori.eclick.HoriClickChooseSubView;
import com.dortevio.noah_exam.hori.eclick.HoriIndefiniteClickChooseView;
import com.dortevio.noah_exam.hori.fill.HoriFillSubView;
import com.dortevio.noah_exam.hori.judge.HoriJudgeSubView;
import com.dortevio.noah_exam.hori.readcomprehensive.HoriReadcomprehensiveSubView;
import com.dortevio.noah_exam.hori.readcomprehensive.HoriReadcomprehensiveSubViewOld;
import com.dortevio.noah_exam.hori.sentsort.HoriSentenceSortSubView;
import com.dortevio.noah_exam.hori.subject.HoriSubjectiveSubView;
import com.dortevio.noah_exam.hori.wordlattice.HoriWordLatticeSubView;
import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.util.NoahHardwareCopy;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.primaryexam.PaperView;

/**
 * 默认创建小题实现
 */
public class HoriOnCreateSubViewListener implements OnCreateSubViewListener {

    /**
     * Starts false, so every fill-type code returns null until setPenWriteEnable(true) is called
     * on a stylus-capable device.
     */
    private boolean isPenWriteEnable = false;

    /**
     * Each call gives a fresh factory with its own pen-writing flag.
     */
    public static HoriOnCreateSubViewListener newInstance() {
        return new HoriOnCreateSubViewListener();
    }

    @Override
    public IBaseSubView onCreateSubView(Context context, PaperDoInfo.SubDoInfo subDoInfo, BaseRichMediaComView.IMediaViewClickListener l,
                                        AssemblyManage.SoundPlayControler soundPlayControler, boolean resDownloadSuccess, int subWidth, boolean isExampleSub, boolean isDemoMode, PaperView paperView) {
        // Stays null for any code the switch does not list, for example 0x07, and that null is
        // returned without any setup.
        IBaseSubView subView = null;
        switch (subDoInfo.subType) {
            case 0x01://单选题
            // 0x05 takes the same single-choose path as 0x01, including the demo-mode flag.
            case 0x05:
                HoriSingleChooseSubView horiSingleChooseSubView = new HoriSingleChooseSubView(context, subDoInfo, subWidth, resDownloadSuccess);
                horiSingleChooseSubView.setDemoMode(isDemoMode);
                subView = horiSingleChooseSubView;
                break;
            case 0x02://全对题
                // The two multi-choose cases differ only in this boolean: true here, false for
                // 0x03 and 0x06.
                subView = new HoriMultiChooseSubView(context, subDoInfo, subWidth, true, resDownloadSuccess);
                break;
            case 0x03://多选题
            case 0x06:
                subView = new HoriMultiChooseSubView(context, subDoInfo, subWidth, false, resDownloadSuccess);
                break;
            case 0x04://判断题
                HoriJudgeSubView judgeSubView = new HoriJudgeSubView(context, subDoInfo, subWidth, resDownloadSuccess);
                judgeSubView.setDemoMode(isDemoMode);
                subView = judgeSubView;
                break;
            case 0x08://点击选择
                subView = new HoriClickChooseSubView(context, subDoInfo, subWidth, resDownloadSuccess);
                break;
            case 0x10://填空题
            case 0x11:
            case 0x13:
            case 0x14:
                // Codes 0x10, 0x11, 0x13 and 0x14 produce a view only if horiFillSubEnable passes;
                // otherwise null is returned.
                if (horiFillSubEnable(subDoInfo)) {
                    // Passes false here, while code 0x99 builds the same class with true.
                    subView = new HoriFillSubView(context, subDoInfo, false, subWidth, resDownloadSuccess);
                }
                break;
            case 0x12://字格
                subView = new HoriWordLatticeSubView(context, subDoInfo, subWidth, resDownloadSuccess, isExampleSub);
                break;
            // Case labels are hexadecimal, so 0X99 is 153 and not 99.
            case 0X99://填空题
                if (horiFillSubEnable(subDoInfo)) {
                    subView = new HoriFillSubView(context, subDoInfo, true, subWidth, resDownloadSuccess);
                }
                break;
            case 0X50://完形填空
                subView = new HoriClozeSubView(context, subDoInfo, subWidth, resDownloadSuccess);
                break;
            case 0x30://句子排序
                subView = new HoriSentenceSortSubView(context, subDoInfo, subWidth, resDownloadSuccess);
                break;
            case 0x31://拖动排序
                // The final flag is false for 0x31 and true for 0x90; nothing else differs between
                // the two cases.
                subView = new HoriDragSortSubView(context, subDoInfo, subWidth, resDownloadSuccess, false);
                break;
            case 0x90:
                subView = new HoriDragSortSubView(context, subDoInfo, subWidth, resDownloadSuccess, true);
                break;
            case 0X70://阅读理解
                // Exact package-name match: those two apps get the older reading-comprehension
                // view, and every other app gets the newer one.
                if (context.getPackageName().equals("com.dortevio.chnengreading") || context.getPackageName().equals("com.dortevio.dohomeworktogether")) {
                    subView = new HoriReadcomprehensiveSubViewOld(context, subDoInfo, subWidth, resDownloadSuccess, false);
                } else {
                    subView = new HoriReadcomprehensiveSubView(context, subDoInfo, subWidth, resDownloadSuccess);
                }
                break;
            case 0x80://主观题
                subView = new HoriSubjectiveSubView(context, subDoInfo, subWidth, resDownloadSuccess);
                break;
            case 0x100://点击不限
                subView = new HoriIndefiniteClickChooseView(context, subDoInfo, subWidth, resDownloadSuccess);
                break;
        }
        // Setup runs only when a view was created, and init() runs after every setter, so these
        // values are already in place when init runs.
        if (null != subView) {
            subView.setPaperView(paperView);
            subView.setSoundPlayController(soundPlayControler);
            subView.setMediaListener(l);
            // isExampleSub also goes into the word-lattice constructor, so that type receives the
            // flag twice.
            subView.setSample(isExampleSub);
            subView.init();
        }
        return subView;
    }

    /**
     * 填空题，是否使用手写填空
     * */
    private boolean horiFillSubEnable(PaperDoInfo.SubDoInfo subDoInfo) {
        // The stylus check comes first, so without stylus support the pen-writing flag has no
        // effect.
        if (!NoahHardwareCopy.getSupportActiveStylus()) {
            return false;
        }
        return isPenWriteEnable;
    }

    @Override
    public void setPenWriteEnable(boolean isPenWriteEnable) {
        this.isPenWriteEnable = isPenWriteEnable;
    }
}
