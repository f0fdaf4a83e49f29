/*
 * Shows CustomDatePickerDialog inside a Robolectric FragmentActivity, with callbacks that write
 * events into one list as strings, then drives it the way a user would. When shown, the dialog
 * must ask for the current month and keep confirm disabled. Tapping today's day cell enables
 * confirm. Confirm then reports the chosen year, month and day, followed by the dismiss callback,
 * in that order.
 */
package calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.kizitonwose.calendar.view.CalendarView;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import kr.or.valsatec.longtermcare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Date choice of the schedule screen: a tap on a day of the month, then confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomDatePickerDialogTest {

    @Test
    public void confirmReportsTheTappedDayAndAsksForTheShownMonth() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> events = new ArrayList<>();
        CustomDatePickerDialog dialog = new CustomDatePickerDialog();
        // All three callbacks append to one list so the order of selection and dismissal can be
        // checked; the final 3 is passed as given.
        dialog.setCallbacks(
                (year, month, day) -> events.add("selected " + year + "-" + month + "-" + day),
                targetMonth -> events.add("month " + targetMonth),
                () -> events.add("dismissed"),
                3);
        dialog.show(activity.getSupportFragmentManager(), "date");
        // Lets the fragment build its view and bind the calendar before any view is looked up.
        ShadowLooper.idleMainLooper();

        View root = dialog.requireView();
        View confirm = root.findViewById(R.id.btn_confirm);
        assertFalse(confirm.isEnabled());
        assertTrue(events.contains("month " + YearMonth.now()));

        LocalDate today = LocalDate.now();
        CalendarView calendarView = root.findViewById(R.id.calendarView);
        // Today's day number is searched because the month shown on open is the current one.
        View dayCell = findDayCell(calendarView, String.valueOf(today.getDayOfMonth()));
        dayCell.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        ShadowLooper.idleMainLooper();
        // The selection must come second to last and the dismissal last, so dismissing happens
        // after the date is reported.
        assertEquals("selected " + today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), events.get(events.size() - 2));
        assertEquals("dismissed", events.get(events.size() - 1));
    }

    /** The day cell (calendar_day_container) whose day text is the given one. */
    private static View findDayCell(View view, String dayText) {
        // A cell must match both the container id and its day text. The search is depth-first in
        // child order, so the first matching cell is returned, or null if none matches.
        if (view.getId() == R.id.calendar_day_container
                && dayText.equals(((TextView) view.findViewById(R.id.day_text_view)).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findDayCell(group.getChildAt(i), dayText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
