/*
 * Handles the result button of a numeric keypad activity. If delete is enabled, it first runs
 * LogTagResolver.resolve(false). When the activity holds input, it copies the plain, encrypted,
 * AES-encrypted, dummy and length values plus the optional field name and security key into the
 * activity's launch intent. It then sets RESULT_OK with that intent, drops pending handler
 * messages and finishes the activity. Every extra key is produced at call time by xorDecode.
 */
package com.melvivio.nfilter;

import android.app.Activity;
import android.view.View;

import com.melvivio.nfilter.util.NFilterLOG;
import com.melvivio.nfilter.util.NFilterUtils;

/**
 * 보안키패드의 result 버튼에 반응한다.
 *
 */
public class ResultClickListener implements View.OnClickListener	 {
    /**
     * 콘트롤하는 NFilter 객체
     */
    public final NFilterNum activity;

    public ResultClickListener(NFilterNum activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This step runs before the length check, so it happens even when nothing was typed.
        if(NFilterNum.isDeleteEnabled(activity))
        {
            new LogTagResolver(activity).resolve(false);
        }

        // With zero length, no result is set and the activity stays open.
        if (activity.plainLength != 0) {
            NFilterNum.getLaunchIntent(activity).putExtra(KeypadLayoutManager.xorDecode(""),
                    activity.plainData);
            // The decrypted plain text is added only when the activity has plain normal data.
            if(NFilterNum.getPlainNormalData(activity) != null)
            {
                NFilterNum.getLaunchIntent(activity).putExtra(LogMessageResolver.xorDecode(""),
                        new String(NFilterUtils.getInstance().decrypt(activity.plainData)));
            }

            NFilterLOG.i(KeypadLayoutManager.xorDecode(""), LogMessageResolver.xorDecode("") + NFilterNum.isMaskedState(activity));

            // Plain data is added again under this key only when the activity is not in masked
            // state.
            if(!NFilterNum.isMaskedState(activity)){
                NFilterNum.getLaunchIntent(activity).putExtra(KeypadLayoutManager.xorDecode(""), 
                		activity.plainData);
            }

            NFilterNum.getLaunchIntent(activity).putExtra(LogMessageResolver.xorDecode(""),
                    activity.encData);
            NFilterNum.getLaunchIntent(activity).putExtra(KeypadLayoutManager.xorDecode(""),
                    NFilterNum.getAesEncData(activity));


            NFilterNum.getLaunchIntent(activity).putExtra(LogMessageResolver.xorDecode(""),
                    activity.plainLength);
            NFilterNum.getLaunchIntent(activity).putExtra(KeypadLayoutManager.xorDecode(""),
                    activity.dummyData);
            if (NFilterNum.getFieldName(activity) != null) {
                NFilterNum.getLaunchIntent(activity).putExtra(LogMessageResolver.xorDecode(""),
                        new String(NFilterNum.getFieldName(activity)));
            }

            NFilterNum.getLaunchIntent(activity).putExtra(KeypadLayoutManager.xorDecode(""),
                    NFilterNum.getSecurityKey(activity));

            // The result must be set before finish() so the caller receives the filled intent.
            activity.setResult(Activity.RESULT_OK, NFilterNum.getLaunchIntent(activity));

            NFilterLOG.i(LogMessageResolver.xorDecode(""), KeypadLayoutManager.xorDecode(""));
            NFilterLOG.i(LogMessageResolver.xorDecode(""), KeypadLayoutManager.xorDecode(""));
            NFilterLOG.i(LogMessageResolver.xorDecode(""), KeypadLayoutManager.xorDecode(""));
            NFilterLOG.i(LogMessageResolver.xorDecode(""), KeypadLayoutManager.xorDecode(""));

            NFilterLOG.i(LogMessageResolver.xorDecode(""), KeypadLayoutManager.xorDecode("") +
                    NFilterNum.getLaunchIntent(activity).getIntExtra(LogMessageResolver.xorDecode(""), 0));

            NFilterLOG.i(KeypadLayoutManager.xorDecode(""), LogMessageResolver.xorDecode(""));
            NFilterLOG.i(KeypadLayoutManager.xorDecode(""), LogMessageResolver.xorDecode(""));
            NFilterLOG.i(KeypadLayoutManager.xorDecode(""), LogMessageResolver.xorDecode(""));

            // Removes queued messages with codes 100 and 200, so neither is handled after the
            // activity finishes.
            activity.handler.removeMessages(100);
            
            activity.handler.removeMessages(200);

            // 데이타 전달 후에는 반드시 종료
            activity.finish();
        }
    }
}
