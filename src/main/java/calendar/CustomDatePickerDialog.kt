/*
 * Shows a date picker dialog that cannot be cancelled and displays a month calendar running from
 * the current month to monthRange months ahead, and returns one chosen date through
 * DateSelectListener. Each month scrolled to asks ScheduleCallback for its schedule, and the
 * caller answers through addScheduleDates, which stores the dates in dm and redraws that month so
 * those days show an icon. Tapping a day sets selectedDate, whose observer toggles the confirm
 * button, and rebinds the old and new cells. The close and cancel buttons, and confirm once a date
 * is chosen, end in dismissDialog, which notifies DismissListener before dismissing.
 */
package calendar

import android.annotation.SuppressLint
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.yearMonth
import com.kizitonwose.calendar.view.MonthDayBinder
import com.kizitonwose.calendar.view.ViewContainer
import kotlinx.android.synthetic.main.fragment_calendar.*
import kr.or.valsatec.longtermcare.R
import app.util.AppLogger
import app.util.getOrderedDaysOfWeek
import app.util.setTextColorRes
import app.util.showConfirmPopup
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale
import kotlin.properties.Delegates

class CustomDatePickerDialog : DialogFragment(R.layout.fragment_calendar) {

    interface DateSelectListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    interface ScheduleCallback {
        fun onScheduleRequested(targetMonth: YearMonth)
    }

    interface DismissListener {
        fun onDismiss()
    }

    /**
     * Makes setupViews run at most once for this fragment instance, even if onViewCreated is
     * called again.
     */
    private var initialized = false
    private var dismissCallback: DismissListener? = null
    private var selectListener: DateSelectListener? = null
    /**
     * Readable from outside but assigned only through setCallbacks.
     */
    var scheduleCallback: ScheduleCallback? = null
        private set
    /**
     * Number of months after the start month that the calendar reaches: with the default 3, a
     * start month M ends at M+3, four months in all. It is read only when setupCalendar builds the
     * calendar, so setCallbacks must run before onViewCreated to change it.
     */
    private var monthRange: Int = 3

    private val layoutWidth = 972
    private val layoutHeight = 1540

    /**
     * Every assignment fires updateConfirmEnabled, so the confirm button is enabled exactly while
     * a date is held. The initial null does not fire the observer, so the button's starting state
     * comes from the layout.
     */
    private var selectedDate: LocalDate? by Delegates.observable(null) { _, _, newValue ->
        updateConfirmEnabled(newValue != null)
    }
    /**
     * Schedule dates keyed by month, written by addScheduleDates and read in bind. A later call
     * for the same month replaces its list.
     */
    private val dm = mutableMapOf<YearMonth, List<LocalDate>>()

    lateinit var currentMonth: YearMonth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the dialog, so the user leaves through the
        // buttons wired in setupClickListeners.
        isCancelable = false
    }

    /**
     * Sizes the window to 95% of the usable screen width with wrap-content height, centred. On API
     * 30 and later the width is the window bounds minus the left and right system bar insets.
     * Older versions use the default display size. For example, 1080 pixels with no side insets
     * gives 1026.
     */
    @Suppress("DEPRECATION")
    private fun updateDialogSize() {

        val screenWidth: Int

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = requireActivity().windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            screenWidth = windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            val display = dialog!!.window!!.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            screenWidth = size.x
        }

        dialog?.window?.let { window ->
            window.setLayout((screenWidth * 0.95).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
    }

    override fun onResume() {
        super.onResume()

        // Called on every resume, when the dialog and its window exist, which the !! calls in the
        // older-version branch depend on.
        updateDialogSize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!initialized) {
            setupViews()
            initialized = true
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {

        setupClickListeners()
        setupCalendar()
    }

    private fun setupCalendar() {

        // This order sets both the label text and the calendar's first day of week. The label row
        // must not have more children than this list has entries, or the indexing below fails.
        val daysOfWeek = getOrderedDaysOfWeek()

        linear_layout_day_labels.children.forEachIndexed { index, view ->

            val textView = view as TextView
            textView.text = daysOfWeek[index].getDisplayName(TextStyle.NARROW, Locale.KOREAN)

            when (daysOfWeek[index]) {
                DayOfWeek.SUNDAY -> textView.setTextColorRes(R.color.calendar_day_of_week_sunday)
                DayOfWeek.SATURDAY -> textView.setTextColorRes(R.color.calendar_day_of_week_saturday)
                else -> textView.setTextColorRes(R.color.calendar_day_of_week_other)
            }
        }

        currentMonth = YearMonth.now()

        // The result is unused: the calendar range starts at the current month
        currentMonth.minusMonths(10)
        val endMonth = currentMonth.plusMonths(monthRange.toLong())

        calendarView.setup(
            currentMonth, endMonth, daysOfWeek.first()
        )

        calendarView.scrollToMonth(currentMonth)
        calendarView.dayBinder = object : MonthDayBinder<DayViewContainer> {

            override fun create(view: View): DayViewContainer {
                return DayViewContainer(view)
            }

            @SuppressLint("SetTextI18n")
            override fun bind(container: DayViewContainer, day: CalendarDay) {

                // ISO number from 1 (Monday) to 7 (Sunday), compared against the enum values
                // below.
                val dayOfWeek = day.date.dayOfWeek.value

                // Stored so that onDayClick knows which date this cell holds. Containers are
                // reused, so each bind overwrites it.
                container.day = day
                container.dayText.text = day.date.dayOfMonth.toString()
                container.containerLayout

                val selectionView = container.selectionView
                val dayImage = container.dayImage

                // Only days of the shown month are styled. Leading and trailing days from
                // neighbouring months are blanked in the else branch.
                if (day.position == DayPosition.MonthDate) {

                    if (selectedDate == day.date) {

                        selectionView.setBackgroundResource(R.drawable.selected_background_calendar)
                    } else {

                        when (dayOfWeek) {
                            DayOfWeek.SUNDAY.value -> {
                                selectionView.background = null
                                container.dayText.setTextColorRes(R.color.calendar_day_of_week_sunday)
                            }

                            DayOfWeek.SATURDAY.value -> {
                                selectionView.background = null
                                container.dayText.setTextColorRes(R.color.calendar_day_of_week_saturday)
                            }

                            else -> {
                                selectionView.background = null
                                container.dayText.setTextColorRes(R.color.calendar_day_of_week_other)
                            }
                        }
                    }

                    // The icon shows only when dm has a list for this month that contains the
                    // date. Otherwise it is cleared, because a recycled cell may still show an
                    // icon from another date.
                    val dates = dm[day.date.yearMonth]
                    if (dates != null && dates.contains(day.date)) {

                        dayImage.setImageResource(R.drawable.calendar_schedule_icon)
                    }
                    else {
                        dayImage.setImageDrawable(null)
                    }
                } else {

                    // Clears every visual the MonthDate branch may have set on this reused cell.
                    container.dayText.text = ""
                    container.dayText.background = null
                    container.selectionView.background = null
                    container.dayImage.setImageDrawable(null)
                }
            }
        }

        // The header shows a four-digit zero-padded year, a dot and a space, then a two-digit
        // month. Each month scrolled to requests its schedule, which is expected back through
        // addScheduleDates. currentMonth follows the month scrolled to.
        calendarView.monthScrollListener = { month ->

            currentMonth = month.yearMonth

            val textViewMonth = month_year_text_view as TextView
            textViewMonth.text =
                String.format("%04d. %02d", month.yearMonth.year, month.yearMonth.monthValue)
            scheduleCallback?.onScheduleRequested(month.yearMonth)
        }
    }

    private fun setupClickListeners() {

        // Each handler takes the clicked View through a method reference.
        button_close.setOnClickListener(this::onCloseClick)
        previous_month_image_button.setOnClickListener(this::onPreviousMonthClick)
        next_month_image_button.setOnClickListener(this::onNextMonthClick)
        btn_cancel.setOnClickListener(this::onCancelClick)
        btn_confirm.setOnClickListener(this::onConfirmClick)
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {

        AppLogger.logDebug(TAG, "cancel button clicked")

        dismissDialog()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPreviousMonthClick(view: View) {

        // currentMonth is kept up to date by monthScrollListener, so this steps one month back
        // from the month now shown.
        calendarView.scrollToMonth(currentMonth.minusMonths(1))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onNextMonthClick(view: View) {

        calendarView.scrollToMonth(currentMonth.plusMonths(1))
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View) {

        AppLogger.logDebug(TAG, "cancel button clicked")

        dismissDialog()
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") view: View) {

        AppLogger.logDebug(TAG, "cancel button clicked")

        // With no date chosen, shows a warning popup whose callback does nothing, and the dialog
        // stays open.
        if (selectedDate == null) {

            requireContext().showConfirmPopup(
                message = getString(R.string.warning_not_selected_date),
                callback = {}
            )
        } else {

            // Month is passed as monthValue, from 1 to 12, not zero-based.
            selectListener?.onDateSelected(
                selectedDate!!.year,
                selectedDate!!.monthValue,
                selectedDate!!.dayOfMonth
            )

            dismissDialog()
        }
    }

    /**
     * Inner so it can read and change selectedDate and reach calendarView from the click handler.
     */
    inner class DayViewContainer(view: View) : ViewContainer(view) {

        init {
            // The whole cell view is clickable, not only the text.
            view.setOnClickListener(::onDayClick)
        }

        @SuppressLint("SetTextI18n")
        @Suppress("UNUSED_PARAMETER")
        private fun onDayClick(view: View) {

            // Clicks on cells whose day.position is not MonthDate, or on the date already selected,
            // change nothing. The old date is saved before selectedDate is replaced, so both dates
            // can be passed to calendarView.notifyDateChanged.
            if (day.position == DayPosition.MonthDate && selectedDate != day.date) {

                val oldDate = selectedDate

                selectedDate = day.date
                calendarView.notifyDateChanged(day.date)

                if (oldDate != null) {

                    calendarView.notifyDateChanged(oldDate)
                }
            }
        }

        /**
         * Views looked up once per container from the day cell layout and reused on every bind.
         */
        val containerLayout: ConstraintLayout = view.findViewById(R.id.calendar_day_container)
        val selectionView: View = view.findViewById(R.id.day_selection)
        val dayText: TextView = view.findViewById(R.id.day_text_view)
        val dayImage: ImageView = view.findViewById(R.id.day_image)
        /**
         * Set in bind before the cell can be shown, so onDayClick always finds it initialised.
         */
        lateinit var day: CalendarDay
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Delegates so that the layout given to the DialogFragment constructor is inflated.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * The listener is notified before dismiss() starts tearing down the fragment.
     */
    private fun dismissDialog() {

        dismissCallback?.onDismiss()
        dismiss()
    }

    /**
     * Stores the listeners and the month range. It should be called before the dialog's view is
     * created so that monthRange shapes the calendar.
     */
    fun setCallbacks(selectListener: DateSelectListener, scheduleCallback: ScheduleCallback, dismissCallback: DismissListener, monthRange: Int) {

        this.monthRange = monthRange
        this.selectListener = selectListener
        this.scheduleCallback = scheduleCallback
        this.dismissCallback = dismissCallback
    }

    /**
     * Replaces the month's stored dates and rebinds that month so its icons update. It uses
     * calendarView, so it only works while the view exists.
     */
    fun addScheduleDates(yearMonth: YearMonth, list: List<LocalDate>) {

        dm[yearMonth] = list
        calendarView.notifyMonthChanged(yearMonth)
    }

    private fun updateConfirmEnabled(value: Boolean) {

        // Called only from the selectedDate observer.
        btn_confirm.isEnabled = value
    }

    companion object {

        /**
         * Log tag taken from the class's simple name.
         */
        private val TAG = CustomDatePickerDialog::class.java.simpleName
    }

}
