package com.melvivio.nfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvivio.nfilter.command.view.NFilterTO;
import com.melvivio.nfilter.util.NFilterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import kr.or.valsatec.longtermcare.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NFilterKeypadTest {

    /** A host screen with the login screen's layout, standing in for the login screen. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
        }
    }

    // Sets the keypad up exactly as LoginActivity.initKeypad/setupKeypad do.
    private static NFilter loginKeypad(Activity host, List<NFilterTO> received) {
        NFilter keypad = new NFilter(host);
        keypad.setParentViewClickable(true);
        keypad.setBackgroundClickClose(true);
        keypad.setPublicKey("");
        keypad.setPlainDataEnable(true);
        keypad.setMaxLength(6);
        keypad.setViewTopLayoutable(false);
        keypad.setNumPadHeight(0.32f);
        keypad.setBottomDoneButtonVisible(true);
        keypad.setBottomDeleteButtonVisible(true);
        keypad.setFieldName("");
        keypad.setOnClickListener(received::add);
        return keypad;
    }

    @Test
    public void numericPadFindsItsContainerAndStopsAtThePermissionCheck() {
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<NFilterTO> received = new ArrayList<>();
        NFilter keypad = loginKeypad(host, received);
        View container = host.findViewById(R.id.keypad_container);
        assertEquals(View.GONE, keypad.isNFilterViewVisibility());

        keypad.onViewNFilter(-2515736638855147762L);

        // KeypadActivity.checkPermission: both permission names are hidden, so error 985 ends the host screen
        ShadowActivity shadow = shadowOf(host);
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals(985, shadow.getResultIntent().getIntExtra(NFilterTO.decode(""), 0));
        assertTrue(received.isEmpty());
        // the layout's container is the keypad's: KeypadLayoutManager.init shows it, with no key built into it
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(0, ((ViewGroup) container).getChildCount());

        // the login screen's release: closing skips the key slots that were never laid out
        keypad.nFilterClose(View.GONE);
        keypad.nFilterClear();
        assertEquals(View.GONE, keypad.isNFilterViewVisibility());
    }

    @Test
    public void scaledPadTakesItsKeyWidthFromTheScreenWidth() {
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        DisplayMetrics metrics = host.getResources().getDisplayMetrics();
        // as KeypadLayoutManager sizes the login screen's number pad (setNumPadHeight), four keys across
        ScreenLayoutHelper helper = new ScreenLayoutHelper(host, true, 0.32f);
        helper.setUnits(4, 4);
        assertEquals(metrics.widthPixels / 4, helper.getSpan());
        // and the pad's height is that share of the screen's height
        assertEquals((int) (metrics.heightPixels * 0.32f), helper.getHeight());
    }

    @Test
    public void recycleReleasesEveryChildAndLeavesListRowsInTheirList() {
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        LinearLayout group = new LinearLayout(host);
        List<ImageView> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageView image = new ImageView(host);
            image.setImageDrawable(new ColorDrawable(Color.GRAY));
            images.add(image);
            group.addView(image);
        }
        DeviceUtils.recycleView(group);
        assertEquals(0, group.getChildCount());
        for (ImageView image : images) {
            assertNull(image.getDrawable());
        }

        ListView list = new ListView(host);
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new String[]{"1", "2"}));
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 400);
        DeviceUtils.recycleView(list);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void typedDigitsRoundTripThroughTheCipher() {
        NFilterUtils utils = NFilterUtils.getInstance();
        byte[] digits = "31415926535897932384".getBytes();

        String sent = utils.nSaferEncryptWithBase64(digits.clone());
        assertFalse(new String(NFilterUtils.base64Decode(sent)).equals(new String(digits)));
        assertArrayEquals(digits, utils.nSaferDecryptWithBase64(sent));
        assertEquals(0, utils.nSaferDecryptWithBase64(null).length);
    }

    @Test
    public void cipherResetWithoutAKeyPairLeavesNoKey() {
        CryptoHelper cipher = new CryptoHelper();
        // with no first key part the derivation fails: the reset leaves the cipher without a key
        cipher.resetState(null, "31415926".getBytes());
        assertNull(cipher.getKey());
    }

    @Test
    public void fullScreenNumberPadOpensAndReturnsTheBackKeyCode() {
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        NFilter filter = new NFilter(host);
        View field = new View(host);
        new NFilterClickListener(filter, field, -2516352365369848050L, "", 6, "", "", 7, 0).onClick(field);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(NFilterNum.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
        assertTrue(NFilter.isBusy(filter));

        NFilterNum pad = Robolectric.buildActivity(NFilterNum.class, started.intent).setup().get();
        // its layout is looked up by a hidden name: no view is set and no keypad is built
        assertNull(NFilterNum.getKeypadView(pad));
        assertFalse(pad.isFinishing());
        // sent to the background in that state, it saves without a keypad to clear
        pad.onSaveInstanceState(new Bundle());

        pad.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
        assertEquals(110, shadowOf(pad).getResultIntent().getIntExtra(CryptoHelper.xorDecode(""), 0));
    }

    @Test
    public void characterPadReadsItsPlainIntentThroughToTheLayoutStep() {
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        NFilter.showInput(new NFilter(host), null, 3, "", "", "", "", 6, false, false, 0, 0);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(NFilterChar.class.getName(), started.getComponent().getClassName());

        NFilterChar pad = Robolectric.buildActivity(NFilterChar.class, started).setup().get();
        // no max-length extra: the default length is kept and the layout step runs, which looks up the package
        assertEquals(host.getPackageName(), NFilterChar.accessPackageName(pad));
    }
}
