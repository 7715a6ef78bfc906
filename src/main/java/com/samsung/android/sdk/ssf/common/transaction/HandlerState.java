package com.samsung.android.sdk.ssf.common.transaction;

import android.os.Message;

/**
 * One state of a StateHandler: entered when the handler moves to it, then handed each message,
 * and exited when the handler moves on. Its toString names it in the handler's log.
 */
public interface HandlerState {

    void enter(Message message);

    void processMessage(Message message);

    void exit(Message message);
}
