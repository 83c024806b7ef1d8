package com.dortevio.mistakenote.mvp.contract;

/**
 * 知识点讲解视频（题目详情中显示的视频列表的一项）。
 */
public class VideoData {
}
