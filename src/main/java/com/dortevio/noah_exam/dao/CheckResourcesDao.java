/*
 * Describes a GET request whose query carries open=1, ratio=720, type=hls and a file code, and
 * whose reply is read as a string. The host comes from onBaseUrl and the path from the class
 * annotation.
 */
package com.dortevio.noah_exam.dao;

import android.net.Uri;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallRespString;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.netcall.NoahCall;

@CallGet("/ures/svc/famouseCource/getUrlByCodeForOnline")
@CallRespString
public class CheckResourcesDao extends NoahCall {
    @ParamQuery("open")
    private int open = 1;
    @ParamQuery("ratio")
    private int ratio = 720;
    @ParamQuery("type")
    private String type = "hls";
    @ParamQuery("filecode")
    private String filecode;

    public CheckResourcesDao(String filecode) {
        // Uri.encode percent-escapes the code here, so reserved characters stay inside the single
        // filecode query value.
        this.filecode = Uri.encode(filecode);
    }

    @Override
    protected String onBaseUrl() {
        return "http://resource.ulearning.dortevio.com";
    }
}
