package com.dortevio.application.np2600.inputtext;

/**
 * 部首输入法 0xFF 引导的三字节码 → 字符（同 MapGBK / MapGBKF 的 get 接口）。The code is read as
 * CodeConvert reads the engine's replacement codes; 0 for an empty code.
 */
public class MapGBKG {

	public char get(byte pwLow, byte pwHigh) {
		return CodeConvert.ParseCHNCodeReplace(pwLow, pwHigh);
	}
}
