/*
 * Adds nothing to MsgReceiver, only a class in this package.
 */
package com.brinolix.app.edu;

import com.app.msg.MsgReceiver;

public class YMsgReceiver extends MsgReceiver{
}
