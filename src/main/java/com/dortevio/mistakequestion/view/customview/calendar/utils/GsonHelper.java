package com.dortevio.mistakequestion.view.customview.calendar.utils;

/**
 * 与 network.http.GsonHelper 为同一个 json 工具。
 */
public class GsonHelper extends com.dortevio.network.http.GsonHelper {
}
