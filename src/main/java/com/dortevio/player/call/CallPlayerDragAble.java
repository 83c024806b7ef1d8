/*
 * Requests, from the ures base address and with no query parameters, whether dragging the progress
 * bar forward is forbidden. The response is read as BeanPlayerDragAble.
 */
package com.dortevio.player.call;

import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallResp;
import com.dortevio.netcall.NoahCall;
import com.dortevio.player.NoahPlayer;
import com.dortevio.player.call.bean.BeanPlayerDragAble;

/**
 * 获取进度条是否禁止向前拖动
 */
@CallGet("/knowledgegraph/ures/svc/famouseCource/getDragForbidden")
@CallResp(BeanPlayerDragAble.class)
public class CallPlayerDragAble extends NoahCall {

    @Override
    protected String onBaseUrl() {
        return NoahPlayer.getsBaseUrlUres();
    }
}
