package com.dortevio.noah_exam;

import android.content.Context;

import com.dortevio.noah_exam.subview.IBaseSubView;
import com.dortevio.noah_exam.widget.BaseRichMediaComView;
import com.dortevio.primaryexam.PaperView;

/**
 * 创建子题接口
 */
public interface OnCreateSubViewListener {
    /**
     * 通过子题信息创建子题
     * 
     * @param context
     *            上下文
     * @param subDoInfo
     *            子题信息
     * @param clickListener
     *            点击事件监听器
     * @param controler
     *            播放器控制器
     * @param penWriteEnable
     *            是否使用手写板
     * @param apartLineHeight
     *            分割线高度
     * @param isCheckModel
     *            是否做检查模式
     * @param enablePlayAudio
     *            是否允许播放音频
     * @param kind
     *            试卷视图
     * @return subView
     */
    public IBaseSubView onCreateSubView(Context context,
                                        PaperDoInfo.SubDoInfo subDoInfo,
                                        BaseRichMediaComView.IMediaViewClickListener clickListener,
                                        AssemblyManage.SoundPlayControler controler,
                                        boolean penWriteEnable,
                                        int apartLineHeight,
                                        boolean isCheckModel,
                                        boolean enablePlayAudio,
                                        PaperView kind);

    /**
     * Switches handwriting-pad input on or off for the implementer, separate from the per-call
     * penWriteEnable flag given to onCreateSubView. How the two settings combine is left to the
     * implementation.
     */
    public void setPenWriteEnable(boolean enable);
}
