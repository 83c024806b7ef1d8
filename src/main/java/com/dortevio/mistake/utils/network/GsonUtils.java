package com.dortevio.mistake.utils.network;

import com.dortevio.network.http.GsonHelper;

/**
 * 与 GsonHelper 为同一个 json 解析工具。
 */
public class GsonUtils extends GsonHelper {
}
