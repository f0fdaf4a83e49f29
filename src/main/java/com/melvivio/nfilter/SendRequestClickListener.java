/*
 * Click listener that opens a confirm dialog for the numeric pad, passing a map with the captured
 * position and length as text and three fixed values.
 */
package com.melvivio.nfilter;

import android.view.View;

import com.melvivio.nfilter.util.SecurityHelper;

import java.util.HashMap;
import java.util.Map;

public class SendRequestClickListener implements View.OnClickListener {
    public final NFilterNum numPad;
    public final int length;
    public final int position;

    @Override
    public void onClick(View view) {
        ConfirmDialog confirm = new ConfirmDialog(numPad, NFilterNum.getPackageName2(numPad));
        Map <String,String> params = new HashMap<String, String>();
        // Keys come from the decoding helper; a repeated key overwrites the earlier entry in the
        // HashMap.
        params.put(SecurityHelper.unscramble(""), position+"");
        params.put(DeviceUtils.xorDecode(""),length+"");
        params.put(SecurityHelper.unscramble(""), DeviceUtils.xorDecode(""));
        params.put(SecurityHelper.unscramble(""), DeviceUtils.xorDecode(""));
        params.put(SecurityHelper.unscramble(""), DeviceUtils.xorDecode(""));
        confirm.showConfirmDialog(params);
    }

    public SendRequestClickListener(NFilterNum filterNum, int position, int length) {
        this.numPad = filterNum;
        this.position = position;
        this.length = length;
    }
}
