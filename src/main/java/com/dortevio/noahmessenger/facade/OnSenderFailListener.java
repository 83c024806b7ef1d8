/*
 * Callback interface that is handed a SenderException through onMessengerSendException.
 */
package com.dortevio.noahmessenger.facade;

import com.dortevio.noahmessenger.send.SenderException;

public interface OnSenderFailListener {
    public void onMessengerSendException(SenderException exception);
}
