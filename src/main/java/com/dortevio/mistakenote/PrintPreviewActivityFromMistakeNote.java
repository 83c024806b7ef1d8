/*
 * Fetches the print item from the server instead of taking it from the intent: the question ids
 * and flags are sent with the current style and printer type to generate a PDF, a PrintItem is
 * built from the response and stored under the current map key, and then the same
 * record-and-download path runs before the UI is refreshed.
 */
package com.dortevio.mistakenote;

import android.util.Log;
import android.widget.Toast;

import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.entity.ResultPdf;
import com.dortevio.mistakenote.entity.ResultPrintRecord;
import com.dortevio.mistakenote.util.Utils;

public class PrintPreviewActivityFromMistakeNote extends PrintPreviewActivity {
    @Override
    public void getDataFromNet(boolean isShowLoadingDialog, Listener listener) {
        // Both ids and flags are required; otherwise nothing is requested and the listener is
        // never called.
        if (Utils.isNullOrNil(mIds) || Utils.isNullOrNil(mFlags)) {
            return;
        }
        if (isShowLoadingDialog) {
            showLoadDialog("正在获取数据中...");
        }

        API.uploadWrongQuestionsAndGeneratePdf(mIds, mFlags, mChoosePrintStyleValue, mChoosePrinterType,
                "", false, 0, new CallBack<ResultPdf>() {
            @Override
            public void prepare() {

            }

            @Override
            public void success(ResultPdf result) {
                // An incomplete response is dropped without a toast, and the listener is not
                // called.
                if (result == null || result.getValue() == null || result.getValue().getPdf() == null) {
                    return;
                }
                Log.v("dortevio.PrintPreviewActivity", "uploadWrongQuestionsAndGeneratePdf success");
                ResultPdf.PdfInfo info = result.getValue().getPdf();
                mItem = new ResultPrintRecord.PrintRecord.PrintItem();
                mItem.setId(info.getId());
                // Type 1 takes the H5 URL, type 0 the PDF URL; any other type leaves the file URL
                // unset.
                if (mChoosePrinterType == 1) {
                    mItem.setFileUrl(info.getH5Url());
                } else if (mChoosePrinterType == 0) {
                    mItem.setFileUrl(info.getPdfUrl());
                }

                mItem.setCount(info.getCount());
                mItem.setDate(info.getDate());
                mItem.setTime(info.getTime());
                mItem.setChoosePrintState(mChoosePrintStyleValue);
                mItem.setChoosePrinterType(mChoosePrinterType);
                mItem.setQuestioncodes(mIds);
                mItem.setFlags(mFlags);

                // Storing under the current key lets a later settings change find this item again.
                mPrintItemMap.put(getMapKey(), mItem);
                if (listener != null) {
                    listener.onContinue();
                }

                updateData(true);
                updateUIByPrinterType();
                updateEditUI(true);
                sendPrintRecordListChangeBroadcast();
            }

            @Override
            public void failure(AppException e) {
                Log.e("dortevio.PrintPreviewActivity", "uploadWrongQuestionsAndGeneratePdf failure, code = " + e.getCode() + "; errormsg = "
                        + e.getErrorMessage());
                e.printStackTrace();
                // The error toast appears only when the loading dialog was shown, so background
                // refreshes fail without a message.
                if (isShowLoadingDialog) {
                    Toast.makeText(mContext, "数据获取失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void end() {
                if (isShowLoadingDialog) {
                    hideLoadDialog();
                }
            }
        });
    }
}
