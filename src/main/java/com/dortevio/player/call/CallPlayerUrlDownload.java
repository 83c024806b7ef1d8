/*
 * Asks for the download address of a named file. It sends a fixed file type and the user id that
 * PlayerUserUtil held when the call was built. The response is taken as a plain string, and
 * value.videoDownloadUrl is read out of it. That address is kept in mResultUrl and passed to the
 * listener if one is set. The listener must be set before the response is handled, or it misses
 * the address.
 */
package com.dortevio.player.call;

import com.selvotec.Response;
import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallRespString;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.netcall.NoahCall;
import com.dortevio.player.NoahPlayer;
import com.dortevio.teachingvideo.utils.IDonwlUrl;
import com.dortevio.teachingvideo.utils.PlayerUserUtil;

import org.json.JSONException;
import org.json.JSONObject;

@CallGet("/knowledgegraph/ures/svc/famouseCource/getVideoDownloadUrl")
@CallRespString
public class CallPlayerUrlDownload extends NoahCall {
    @ParamQuery("filename")
    public String fileName;
    @ParamQuery("fileType")
    public String fileType;
    @ParamQuery("userid")
    public String userId;
    private IDonwlUrl mIDonwlUrl;
    private String mResultUrl;

    public CallPlayerUrlDownload(String fileName) {
        this.fileName = fileName;
        // Fixed for every request made through this constructor.
        this.fileType = "avy";
        // Read once at construction; a later change of user does not affect an already built call.
        this.userId = PlayerUserUtil.getUserId();
    }

    @Override
    protected String onBaseUrl() {
          return NoahPlayer.getsBaseUrlUres();
    }

    @Override
    protected boolean onSaveCache(Response response) {
        // There is no success check here. A body without value or videoDownloadUrl throws
        // JSONException, which is printed, and the listener is not called.
        try {
            JSONObject jsonObject = new JSONObject(response.getRespStr());
            JSONObject value = jsonObject.getJSONObject("value");
            String videoDownloadUrl = value.getString("videoDownloadUrl");
            mResultUrl = videoDownloadUrl;
            if (mIDonwlUrl != null) {
                mIDonwlUrl.onDonwlUrl(videoDownloadUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached whether or not the parsing succeeded.
        return super.onSaveCache(response);
    }

    /**
     * Replaces any earlier listener; passing null turns off the callback.
     */
    public void setDonwlURLListener(IDonwlUrl listtener) {
        mIDonwlUrl = listtener;
    }
}
