/*
 * Builds each popup on a bare Robolectric activity, shows it and idles the main looper so its
 * views are in place. It then reads the message view and clicks buttons. Each listener call is
 * appended to events, so the list order shows the order of the callbacks.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Html;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.or.valsatec.longtermcare.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The popups the service screens ask their questions with; each button calls its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupsTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void signSendShowsTheServiceTimeAndReportsConfirmOrCancel() {
        // The message is passed as HTML. Read back as plain text the bold tag is gone, so the text
        // starts "Send the care record?".
        SignSendDialog dialog = new SignSendDialog(activity, "Send", Html.fromHtml("Send the <b>care</b> record?"),
                "2024.03.01 09:00:00 ~ 2024.03.01 10:00:00", "Cancel", "OK", new SignSendDialog.SignSendListener() {
                    @Override
                    public void onConfirm() {
                        events.add("confirm");
                    }

                    @Override
                    public void onCancel() {
                        events.add("cancel");
                    }
                });
        dialog.show();
        ShadowLooper.idleMainLooper();

        String message = ((TextView) dialog.findViewById(R.id.popup_message)).getText().toString();
        assertTrue(message, message.startsWith("Send the care record?"));
        // The service time range is appended after the message, so the text ends with it.
        assertTrue(message, message.endsWith("2024.03.01 09:00:00 ~ 2024.03.01 10:00:00"));
        // Clicking negative and then positive must record "cancel" and then "confirm", so each
        // button reaches its own listener method.
        dialog.findViewById(R.id.popup_negative_btn).performClick();
        dialog.findViewById(R.id.popup_positive_btn).performClick();
        assertEquals(Arrays.asList("cancel", "confirm"), events);
    }

    @Test
    public void studentInfoListsOnlyTheAttendanceMarksThatAreSet() {
        // Judging by the assertions, the two booleans set the two attendance marks. Only the
        // second is true, so only the second flag line is listed.
        StudentInfoDialog dialog = new StudentInfoDialog(activity, "Training day", "R-1234", false, true,
                new StudentInfoDialog.StudentInfoListener() {
                    @Override
                    public void onClose() {
                        events.add("close");
                    }
                });
        dialog.show();
        ShadowLooper.idleMainLooper();

        String message = ((TextView) dialog.findViewById(R.id.popup_message)).getText().toString();
        // The expected text is the register-number line, a newline, then the second flag line,
        // with no line for the first flag.
        assertEquals(activity.getString(R.string.student_info_register_number, "R-1234") + "\n"
                + activity.getString(R.string.student_info_second_flag), message);
        assertFalse(message.contains(activity.getString(R.string.student_info_first_flag)));
        dialog.findViewById(R.id.popup_positive_btn).performClick();
        assertEquals(Arrays.asList("close"), events);
    }

    @Test
    public void selectReportsTheIndexOfTheCheckedItem() {
        // An empty HTML message with three items, which should give three radio buttons.
        SelectDialog dialog = new SelectDialog(activity, "Agency", Html.fromHtml(""),
                new ArrayList<>(Arrays.asList("North", "South", "East")), new SelectDialog.SelectListener() {
                    @Override
                    public void onCancel() {
                        events.add("cancel");
                    }

                    @Override
                    public void onItemSelected(Integer selectedId) {
                        events.add("selected " + selectedId);
                    }
                });
        dialog.show();
        ShadowLooper.idleMainLooper();

        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.popup_radio_btn_layout);
        assertEquals(3, group.getChildCount());
        // Checks the radio button whose view id is 2, and the listener is expected to report that
        // same number.
        group.check(2);
        dialog.findViewById(R.id.popup_positive_btn).performClick();
        assertEquals(Arrays.asList("selected 2"), events);
    }
}
