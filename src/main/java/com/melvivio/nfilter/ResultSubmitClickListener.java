/*
 * Completes the serial-number screen when submit is pressed. If input was entered, it packs that
 * data into the activity's launch intent, returns it as RESULT_OK and finishes. In secure mode a
 * KeypadLoader runs with false first, whatever the input length. The extras carry the plain data,
 * its encrypted forms, the length, dummy data, an optional field name and a code text. The
 * return-plain flag chooses the key for some of them.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

/**
 * NFilterSerialNum click listener for submit button
 */
public class ResultSubmitClickListener implements View.OnClickListener {
    public final NFilterSerialNum activity;

    public ResultSubmitClickListener(NFilterSerialNum activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        NFilterLOG.i(IntegrityChecker.xorDecode(""), CipherNameResolver.decode(""));

        NFilterLOG.i(IntegrityChecker.xorDecode(""), CipherNameResolver.decode("") + activity.plainLength);
        if (NFilterSerialNum.isSecureMode(activity)) {
            new KeypadLoader(activity).load(false);
        }

        // A zero length returns nothing: the controller stays alive and the activity remains open
        // for more input.
        if (activity.plainLength != 0) {
            activity.controller.destroy();

            NFilterSerialNum.getLaunchIntent(activity).putExtra(IntegrityChecker.xorDecode(""), activity.plainData);
            if (NFilterSerialNum.getPlainNormalData(activity) != null) {
                // Decrypts plainData through the NFilterUtils singleton only when
                // getPlainNormalData is non-null. new String decodes the returned bytes with the
                // platform default charset.
                NFilterSerialNum.getLaunchIntent(activity).putExtra(CipherNameResolver.decode(""), new String(NFilterUtils.getInstance().decrypt(activity.plainData)));
            }

            NFilterLOG.i(IntegrityChecker.xorDecode(""), CipherNameResolver.decode("") + NFilterSerialNum.isReturnPlain(activity));
            // The flag only decides which of two keys receives plainData; the value stored is the
            // same in both branches.
            if (NFilterSerialNum.isReturnPlain(activity)) {
                NFilterLOG.i(IntegrityChecker.xorDecode(""), CipherNameResolver.decode(""));
                NFilterSerialNum.getLaunchIntent(activity).putExtra(IntegrityChecker.xorDecode(""), activity.plainData);
            } else {
                NFilterLOG.i(CipherNameResolver.decode(""), IntegrityChecker.xorDecode(""));
                NFilterSerialNum.getLaunchIntent(activity).putExtra(CipherNameResolver.decode(""), activity.plainData);
            }
            NFilterSerialNum.getLaunchIntent(activity).putExtra(IntegrityChecker.xorDecode(""), NFilterSerialNum.getAesEncData(activity));
            NFilterSerialNum.getLaunchIntent(activity).putExtra(CipherNameResolver.decode(""), activity.encData);
            NFilterLOG.i(IntegrityChecker.xorDecode(""), CipherNameResolver.decode("") + activity.encData);
            NFilterSerialNum.getLaunchIntent(activity).putExtra(IntegrityChecker.xorDecode(""), activity.plainLength);
            NFilterSerialNum.getLaunchIntent(activity).putExtra(CipherNameResolver.decode(""), activity.dummyData);

            if (NFilterSerialNum.getFieldName(activity) != null) {
                // The field name is optional and is added as a String only when non-null.
                NFilterSerialNum.getLaunchIntent(activity).putExtra(IntegrityChecker.xorDecode(""), new String(NFilterSerialNum.getFieldName(activity)));
            }
            NFilterSerialNum.getLaunchIntent(activity).putExtra(CipherNameResolver.decode(""), NFilterSerialNum.getCodeText(activity));
            // Every extra is already in place when setResult hands this same intent back as
            // RESULT_OK.
            activity.setResult(Activity.RESULT_OK, NFilterSerialNum.getLaunchIntent(activity));

            NFilterLOG.i(IntegrityChecker.xorDecode(""), CipherNameResolver.decode(""));
            NFilterLOG.i(IntegrityChecker.xorDecode(""), CipherNameResolver.decode(""));
            NFilterLOG.i(IntegrityChecker.xorDecode(""), CipherNameResolver.decode(""));
            NFilterLOG.i(IntegrityChecker.xorDecode(""), CipherNameResolver.decode(""));
            NFilterLOG.i(IntegrityChecker.xorDecode(""), CipherNameResolver.decode(""));
            NFilterLOG.i(CipherNameResolver.decode(""), IntegrityChecker.xorDecode(""));
            // Reads an int extra back from the intent, defaulting to 0 when the key is absent.
            NFilterLOG.i(IntegrityChecker.xorDecode(""), CipherNameResolver.decode("") + NFilterSerialNum.getLaunchIntent(activity).getIntExtra(IntegrityChecker.xorDecode(""), 0));
            NFilterLOG.i(CipherNameResolver.decode(""), IntegrityChecker.xorDecode(""));
            NFilterLOG.i(CipherNameResolver.decode(""), IntegrityChecker.xorDecode(""));
            NFilterLOG.i(CipherNameResolver.decode(""), IntegrityChecker.xorDecode(""));

            // Clears pending messages 100 and 200 from the activity handler so they are not
            // handled after finish closes the screen.
            activity.handler.removeMessages(100);
            activity.handler.removeMessages(200);
            activity.finish();
        }
    }
}
