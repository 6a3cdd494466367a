/*
 * Turns one parsed server message into a warning event for the caller.
 */
package com.bosch.wdw;

import com.bosch.wdw.impl.me.data.ServerMessage;

public interface MessageEvaluator {

    WarningEvent evaluateMessage(ServerMessage message);
}
