package org.wysaid.myUtils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for CGE's MsgUtil (org.wysaid, not served here): shows a short toast.
 */
public class MsgUtil {
    public static void toastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
