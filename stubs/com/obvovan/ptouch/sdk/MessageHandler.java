// Stand-in for the label-printer SDK (ptouch), which no registry serves: where the SDK posts its
// progress messages.
package com.obvovan.ptouch.sdk;

import android.os.Handler;

public class MessageHandler {
    static Handler handler;
    static int msgType;

    public static void setHandler(Handler target) {
        handler = target;
    }

    public static void setMsgType(int type) {
        msgType = type;
    }
}
