package com.dortevio.noahtoollib.Common;

import com.dortevio.system.NEnvironment;

/**
 *<pre>
 * <b><font color="#00FF00">Title: 获取内外SD卡路径
</font></b>
 *</pre>
 */
public class Dir {

	/** 外部SD卡路径 */
	public static final String EXTERNAL = NEnvironment.getExternalStorageDirectory().getAbsolutePath();

	/** 内部SD卡路径 */
	public static final String INTERNAL = NEnvironment.getInternalStorageDirectory().getAbsolutePath();
}
