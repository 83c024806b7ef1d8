/*
 * Pairs the presenter and view roles for the question history and question detail screens: the
 * presenter loads lists from the network, and the view receives the results along with loading and
 * empty states. Presenter extends BasePresenter and View extends BaseView parameterised by this
 * Presenter, so each side is typed to its counterpart.
 */
package com.dortevio.mistakenote.mvp.contract;

import java.util.List;

public interface QsInfoContract {
    interface Presenter extends BasePresenter {
        void result(int requestCode, int resultCode);

        void loadAdoptList(int page, int size); //获取采纳列表

        void loadCollectList(int page, int size); //获取收藏列表

        void loadQsList(int page, int size);

        /**
         * QsInfoPresenter sends questionIds as JSON array text together with the id string.
         */
        void loadQsInfoList(List<Long> questionIds, String id);

        void loadQsInfoListByPic(String picPath);//图片地址获得题目列表
    }

    interface View extends BaseView<Presenter> {
        /**
         * @function  加载数据
         */
        void showLoading();

        /**
         * 显示提问列表
         */
        void showQsList(List<QsHistoryData> qsList);

        /**
         * 显示题目列表
         */
        void showQsInfoList(List<QuestionBean> data);

        /**
         * 显示空数据
         */
        void showLoadingEmpty();

        /**
         * 隐藏加载
         */
        void dismissLoading();

        /**
         * 显示白板
         */
        void showOpenWhiteBoard(String apkPath,String className,int duration,String apkName,String params);

        /**
         * 显示通知列表
         */
        void showNotificationQS(List<QsHistoryData> notificationList);

        /**
         * 截获webView图片
         */
        void captureWebView(int x,int y,int width,int height);

        void showboard(boolean isSelect);


        //显示微课视频列表
        void showKnowledgeVideo(List<VideoData> videoList);
    }
}
