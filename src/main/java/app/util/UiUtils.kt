/*
 * Extension helpers for screens: ordering weekdays by locale, checking Wi-Fi state, hiding the
 * soft keyboard on touch, building and showing popup dialogs, converting and clamping pixel sizes,
 * and filtering typed characters. Most functions stand alone. The popup helpers build CommonDialog
 * instances and show them at once. showMessagePopup also stores the dialog in the PopupManager's
 * mLtcPopup, so each call replaces the previous one. The input filter reaches filterInvalidChars
 * only through createKoreanInputFilter.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.InputFilter
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.config.AppConfig
import app.popup.AutoLogoutDialog
import app.popup.CommonDialog
import app.popup.PopupManager
import java.time.DayOfWeek
import java.time.temporal.WeekFields
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToInt
import kr.or.valsatec.longtermcare.R
import kr.or.valsatec.longtermcare.application.LtcApplication

//1주일 출력시 월 화수 목금 토일 이나 일월 화수 목금 토등으로 출력할때 사용하기 위한 소스
fun getOrderedDaysOfWeek(): Array<DayOfWeek> {
    val weekFields = WeekFields.of(Locale.getDefault())
    val firstDayOfWeek = weekFields.firstDayOfWeek // 예: SUNDAY 또는 MONDAY
    val daysOfWeek = DayOfWeek.values() // 월~일 순서

    // DayOfWeek ordinals run from MONDAY=0 to SUNDAY=6, so a Sunday-first locale slices 6..6 and
    // then 0 until 6, which gives SUN, MON, …, SAT.
    return if (firstDayOfWeek != DayOfWeek.MONDAY) {
        // 첫 요일부터 시작하도록 재배열
        daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.lastIndex) +
                daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
    } else {
        daysOfWeek // 월~일
    }
}

/**
 * Each branch calls callbackQ exactly once. The Boolean is whether Wi-Fi was on when the check
 * began, and the Intent is non-null only on the Q+ path with no mobile connection.
 */
fun Context.checkWifiState(callbackQ: (Boolean, Intent?) -> Unit) {
    val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val isWifiEnabled = wifiManager?.isWifiEnabled == true

    // 모바일 네트워크 연결 여부
    val hasMobileNetwork = DeviceInfo.isMobileConnected(this)

    // Wifi 사용 중이면 설정 패널 Intent 전달 또는 Wifi 해제 처리
    if (isWifiEnabled == true && !AppConfig.appFirstUseFlag) {
        var intentForResult: Intent? = null

        // On Q and later Wi-Fi is not toggled here. The caller gets a connectivity settings panel
        // to launch, but only when mobile data is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 모바일 네트워크 연결이 없을 때만 설정 패널 Intent 생성
            if (hasMobileNetwork == false) {
                // 인터넷 연결 설정 패널 Intent
                intentForResult = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
            }

            callbackQ(isWifiEnabled, intentForResult)
        } else {
            // Below Q, Wi-Fi is switched off directly and the application is marked verified.
            // intentForResult stays null on this path.
            wifiManager.isWifiEnabled = false // Wifi 해제
            (applicationContext as LtcApplication).setVerified(true)

            callbackQ(isWifiEnabled, intentForResult)
        }
    } else {
        callbackQ(isWifiEnabled, null)
    }
}

/**
 * Follows the InputFilter contract: null keeps the typed text and "" drops it. The whole source is
 * matched, not only start..end, so one disallowed character rejects the entire inserted chunk,
 * such as a paste.
 */
private fun filterInvalidChars(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
    // 입력 가능한 문자 정규식 (한글, 영문, 숫자, 하이픈(-), 콤마(,), 닷(.), 괄호, 홑따옴표(') 및 ᆢ ᆞ ㆍ • ‥ · 공백)
    val filterPattern = "^[a-zA-Z0-9\u3131-\u314e\uac00-\ud750\u3131-\u3163\uac00-\ud7a3\\-,.()'\u11a2\u119e\\u318d\\u119E\\u11A2\\u2022\\u2025\\u00B7\\s]+$"

    val pattern = Pattern.compile(filterPattern)
    val matcher = pattern.matcher(source)

    // The pattern needs at least one character, so an empty source (a deletion) also returns "".
    // This still leaves the deletion as nothing inserted.
    if (!matcher.matches()) {
        return ""
    }

    return null
}

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun Context.hideKeyboardInView(view: View) {
    view.hideKeyboard()
}

/**
 * With no focused view, a fresh View stands in, so hideKeyboardInView always receives a non-null
 * view.
 */
fun Activity.hideKeyboardForActivity() {
    val view = this.currentFocus
    this.hideKeyboardInView(view ?: View(this))
}

private fun onTouchHideKeyboard(activity: Activity, view: View, event: MotionEvent): Boolean {
    activity.hideKeyboardForActivity()
    // Returning false leaves the touch unconsumed, so clicks and scrolling on the view still work
    // after the keyboard is hidden.
    return false
}

/**
 * Walks the view tree recursively. Every non-EditText view, ViewGroups included, gets a listener
 * that replaces any touch listener it already had. EditTexts are skipped so that tapping them can
 * still open the keyboard.
 */
fun setupHideKeyboardOnTouch(view: View, activity: Activity) {
    if (view !is EditText)  {
        view.setOnTouchListener { v, event ->
            onTouchHideKeyboard(activity, v, event)
        }
    }

    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            val innerView = view.getChildAt(i)
            setupHideKeyboardOnTouch(innerView, activity)
        }
    }
}

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(context.getColorCompat(colorRes))
}

fun Context.getColorCompat(@ColorRes color: Int): Int {
    return ContextCompat.getColor(this, color)
}

fun Context.showConfirmPopup(message: String, callback: () -> Unit) : CommonDialog {
    return CommonDialog(
        this,
        getString(R.string.popup_title),
        message,
        getString(R.string.popup_btn_text_confirm),
        object : CommonDialog.CommonConfirmListener {
            override fun onConfirm() {
                callback()
            }
        })
        .apply {
            show()
        }
}

fun PopupManager.showMessagePopup(showCancel: Boolean, message: String, cancelButtonText: String, okButtonText: String, confirmCallback: (AutoLogoutDialog) -> Unit, cancelCallback: ((AutoLogoutDialog) -> Unit)? = null, autoDismiss: Boolean = false) : AutoLogoutDialog
{
    var okText = okButtonText
    // An empty button text falls back to the default confirm string. The cancel label below does
    // the same with the default cancel string.
    if (okText.isEmpty()) { okText = context.getString(R.string.popup_btn_text_confirm) }

    if (showCancel) {
        var cancelText = cancelButtonText
        if (cancelText.isEmpty()) { cancelText = context.getString(R.string.popup_btn_text_cancel) }

        mLtcPopup = CommonDialog(
            context,
            context.getString(R.string.popup_title),
            message,
            cancelText,
            okText,
            object : CommonDialog.CommonChoiceListener {
                override fun onPositive() {
                    // The listeners read mLtcPopup when clicked, not when built. They pass the
                    // dialog to the callback before dismissing it.
                    confirmCallback(mLtcPopup)
                    mLtcPopup.dismiss()
                }

                override fun onNegative() {
                    cancelCallback?.invoke(mLtcPopup)
                    mLtcPopup.dismiss()
                }

            }
        )
    } else {
        mLtcPopup = CommonDialog(
            context,
            context.getString(R.string.popup_title),
            message,
            okText,
            object : CommonDialog.CommonConfirmListener {
                override fun onConfirm() {
                    confirmCallback(mLtcPopup)
                    mLtcPopup.dismiss()
                }
            }
        )
    }

    mLtcPopup.show()

    if (autoDismiss) {
        // 1.5초 후에 동작하도록 딜레이 시간 설정
        val shownPopup = mLtcPopup
        Handler().postDelayed({
            shownPopup.dismiss()
        }, 1500)
    }

    return mLtcPopup
}

fun Context.showWifiOffPopup(callback: () -> Unit) : CommonDialog {
    return CommonDialog(
        this,
        getString(R.string.popup_title),
        getString(R.string.net_warning_turn_off_wifi),
        getString(R.string.popup_btn_text_confirm),
        object : CommonDialog.CommonConfirmListener {
            override fun onConfirm() {
                callback()
            }
        })
        .apply {
            show()
        }
}

fun Int.pxToDp(): Int {
    val metrics = Resources.getSystem().displayMetrics
    // The result is truncated, not rounded: 100 px at density 2.625 gives 38.09, which becomes 38.
    // System resources are used, so app-level display overrides are ignored.
    return (this / metrics.density).toInt()
}

fun getScreenHeight(): Int {
    return Resources.getSystem().displayMetrics.heightPixels
}

/**
 * For example, with a 2000 px screen the max is 1400. 1600 becomes 1400, and 100 with minHeight
 * 300 becomes 300. The minimum is checked first, so it wins for values below it even if it exceeds
 * the max.
 */
fun clampDialogHeight(current: Int, minHeight: Int): Int {
    //최대 높이 70% 기준으로 제한
    val maxHeight = (getScreenHeight() * 0.7f).roundToInt()
    return when {
        current < minHeight -> minHeight
        current > maxHeight -> maxHeight
        else -> current
    }
}

fun EditText.createKoreanInputFilter(): InputFilter {
    return InputFilter { source, start, end, dest, dstart, dend ->
        filterInvalidChars(source, start, end, dest, dstart, dend)
    }
}
