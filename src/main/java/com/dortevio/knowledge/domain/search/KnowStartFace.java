/*
 * Lets a search hit fill a given Intent so the knowledge page opens at it.
 */
package com.dortevio.knowledge.domain.search;

import android.content.Context;
import android.content.Intent;

/**
 * 启动页面的接口
 * 
 * @deprecated
 * 
 */
@Deprecated
public interface KnowStartFace {
	Intent changeIntent(Intent intent, Context c,String stage);
}
