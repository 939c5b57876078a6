/*
 * Reports the hardware serial number from Build.SERIAL as the device id, whatever context is
 * passed.
 */
package com.qiniu.mob.util;

import android.content.Context;
import android.os.Build;

public class Tools {
    public static String getDeviceId(Context context) {
        return Build.SERIAL;
    }
}
