/*
 * Callbacks a transfer uses to report start, progress, success, failure with its message, and
 * cancellation.
 */
package molo.chat.transfer;

import molo.DataStructure.MessageInfo;

public interface TransferListener {
    void onStart();

    void onFinish();

    void onProgress(int pct);

    void onError(MessageInfo data);

    void onResponse();
}
