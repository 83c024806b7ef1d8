/*
 * Two integer API result codes, 200 and 302, as public constants.
 */
package com.dortevio.mistakenote.api.constant;

public class ApiConstant {

    public final static int API_RETURN_SUCCESS_CODE = 200;
    public final static int API_RETURN_SUCCESS_MSG_CODE = 302;

}
