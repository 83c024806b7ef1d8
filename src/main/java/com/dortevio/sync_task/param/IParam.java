/*
 * Links each param to its UploadRequest.Builder and supplies getCommonParam, which builds a fresh
 * CommonParam on every call from the device id, app name and version, system version and current
 * user id.
 */
package com.dortevio.sync_task.param;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.sync_task.UploadRequest;
import com.dortevio.sync_task.util.AppUtil;
import com.dortevio.sync_task.util.DeviceUtil;

public interface IParam extends IMap {
    default CommonParam getCommonParam() {
        CommonParam commonParam = new CommonParam();
        commonParam.setMachineNo(TestConstantUtil.getDevicesId());
        commonParam.setAppTag(AppUtil.getAppName());
        commonParam.setAppVersion(AppUtil.getAppVersionName());
        commonParam.setSysVer(DeviceUtil.getSystemVersion());
        commonParam.setUserId(KnowledgeConfig.getInstance().getUserId());
        return commonParam;
    }

    UploadRequest.Builder builder();

    void attachBuilder(UploadRequest.Builder builder);
}
