/*
 * Asks the server for a switch tied to this device's machine id. When the call succeeds and the
 * reply's value.status is "1", it makes the given view visible; in every other case the view is
 * left as it was.
 */
package com.dortevio.dao;

import android.view.View;

import com.google.gson.Gson;
import com.selvotec.annotation.CallGet;
import com.selvotec.annotation.CallRespString;
import com.selvotec.annotation.ParamQuery;
import com.dortevio.Config;
import com.dortevio.netcall.NoahCall;

@CallGet("/ures/questionSwitch/getSwitch")
@CallRespString
public class GetPrintSwitchDao extends NoahCall {
    @ParamQuery("machineno")
    private String machineno = getMachineId();

    @Override
    protected String onBaseUrl() {
        if (Config.debug) {
            return Config.TEST_HOST;
        } else {
            return Config.HOST_CN;
        }
    }


    public static void setPrintEnable(final View imageButton) {
        GetPrintSwitchDao dao = new GetPrintSwitchDao();
        dao.call(r -> {
            if (r.isSuccess()) {
                MyResponse response = new Gson().fromJson(r.getRespStr(), MyResponse.class);
                // Gson yields null for an empty body, so each level is checked. A missing value,
                // or any status other than "1", changes nothing.
                if (response != null && response.value != null && "1".equals(response.value.status))
                    imageButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private static class MyResponse {

        String status;
        Value value;

    }

    private static class Value {

        String status;
    }
}
