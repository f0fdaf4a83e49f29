package com.melvivio.nfilter;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

// Collects the device facts the character keypad stores when its security preference is on.
public class DeviceInfoCollector {
    public Map<String, String> collect(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        info.put(StringDecoder.decode(""), Build.MODEL);
        info.put(TextDecoder.decode(""), Build.VERSION.RELEASE);
        info.put(KeypadLoader.decode(""), context.getPackageName());
        return info;
    }
}
