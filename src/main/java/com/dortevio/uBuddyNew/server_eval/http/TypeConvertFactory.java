/*
 * Maps a numeric evaluation type to the concrete result class inside SerEvalResp, then parses the
 * server's JSON with Gson against that full generic type. HttpUtil's synchronous upload passes its
 * evlType here and treats a null return as a parse failure. Codes that match no branch fall back
 * to BaseSerEvalResult.
 */
package com.dortevio.uBuddyNew.server_eval.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dortevio.uBuddyNew.server_eval.constant.IEvalConst;
import com.dortevio.uBuddyNew.server_eval.entity.BaseSerEvalResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalCnSentRecResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalCnSentenceResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalCnWordResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalEnOesyExamResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalEnPredResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalEnSentRecResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalEnSentenceResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalEnWordResult;
import com.dortevio.uBuddyNew.server_eval.entity.SerEvalResp;

import java.lang.reflect.Type;

public class TypeConvertFactory implements IEvalConst.ISerEval {

    /**
     * Erasure means T is not checked against the chosen type. The caller's T is only as accurate
     * as the evlType it passes.
     */
    public static <T extends BaseSerEvalResult> SerEvalResp<T> convert(String json, int evlType) {

        Type type;
        if (evlType == 11) {
            // Each anonymous TypeToken subclass captures the full generic type. Gson needs that
            // type to build the nested result class instead of a generic map.
            type = new TypeToken<SerEvalResp<SerEvalEnWordResult>>(){}.getType();
        } else if (evlType == 12) {
            type = new TypeToken<SerEvalResp<SerEvalEnSentenceResult>>(){}.getType();
        } else if (evlType == 13) {
            type = new TypeToken<SerEvalResp<SerEvalEnPredResult>>(){}.getType();
        } else if (evlType == 14) {
            type = new TypeToken<SerEvalResp<SerEvalEnOesyExamResult>>(){}.getType();
        } else if (evlType == 15){
            type = new TypeToken<SerEvalResp<SerEvalEnSentRecResult>>(){}.getType();
        }else if (evlType == 16 || evlType == 20) {
            // Two codes share this class: 16 and 20 both parse as SerEvalCnWordResult. Likewise,
            // 17, 18, 21 and 22 all map to SerEvalCnSentenceResult in the next branch.
            type = new TypeToken<SerEvalResp<SerEvalCnWordResult>>(){}.getType();
        } else if (evlType == 17 || evlType == 21 ||
                evlType == 18 || evlType == 22) {
            type = new TypeToken<SerEvalResp<SerEvalCnSentenceResult>>(){}.getType();
        }else if(evlType == 19){
            type = new TypeToken<SerEvalResp<SerEvalCnSentRecResult>>(){}.getType();
        } else {
            // Any other code, such as 0 or a negative value, binds only the fields declared on
            // BaseSerEvalResult. Gson skips JSON fields it does not know.
            type = new TypeToken<SerEvalResp<BaseSerEvalResult>>(){}.getType();
        }

        Gson gson = new Gson();
        try
        {
            // Only syntax errors are caught and turned into null. A null or empty json string also
            // yields null from Gson, while other runtime errors reach the caller.
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException exception) {
            return null;
        }
    }
}
