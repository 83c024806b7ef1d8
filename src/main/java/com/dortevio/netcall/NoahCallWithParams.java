/*
 * Variant that sends the common identification entries as URL query parameters instead of headers.
 */
package com.dortevio.netcall;

import com.selvotec.core.Params;

public class NoahCallWithParams extends NoahCall {
	@Override
	protected Params onParamQuery() {
		Params p = super.onParamQuery();
		NetCommonParams.addCommonHeaders(this, p);
		return p;
	}

	@Override
	protected Params onParamHeader() {
		return getCallProc().createHeaderMap();
	}
}
