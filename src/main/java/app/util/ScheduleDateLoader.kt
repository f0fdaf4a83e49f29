/*
 * Fetches the dates for one month from the server for one of two user types and returns them as
 * LocalDate values. The user type picks both the business code and the caret-separated parameter
 * string, and NetworkClient sends them. The anonymous ResponseCallback accepts a reply only if its
 * business code matches the one sent and its result is "00". It then splits the payload on "^" and
 * "|" and parses each yyyyMMdd piece. Results reach the caller only through successCallback or
 * failedCallback.
 */
@file:JvmName("ScheduleDateLoader")

package app.util

import app.network.NetworkClient
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import kr.or.valsatec.longtermcare.network.gson.HeaderResp
import kr.or.valsatec.longtermcare.ui.activity.BaseActivity

/**
 * 일정 날짜 조회
 * 1. 요양보호사(01), 장기요양기관(04) 대상 구분 설정
 * 2. 대상별 날짜 API 요청 (44 / 45)
 * 3. 응답의 날짜를 LocalDate 목록으로 반환
 */
fun BaseActivity.requestScheduleDates(
    userType: String,
    orgNo: String?,
    regNo: String?,
    yearMonth: YearMonth,
    successCallback: (HeaderResp, String, Boolean, YearMonth, List<LocalDate>) -> Unit,
    failedCallback: (String) -> Unit
) {
    AppLogger.logVerbose("requestScheduleDates","start ==> ")
    // 1. 요양보호사(01), 장기요양기관(04) 대상 구분 설정
    val userTypeCaregiver = "01"
    val userTypeInstitution = "04"

    // Any other userType gives an empty bizCode and empty params, but the request is still sent,
    // and its reply is checked against this same value.
    val bizCode = when (userType) {
        userTypeCaregiver -> "44"
        userTypeInstitution -> "45"
        else -> ""
    }

    // YearMonth.toString yields "yyyy-MM", so removing the hyphen leaves the six-digit "yyyyMM"
    // form that the server parameters use.
    val yearMonthString = yearMonth.toString().replace("-", "")
    val params = when (userType) {
        // (요양보호사) "조회년월"^
        userTypeCaregiver -> "$yearMonthString^"
        // (장기요양기관) orgNo^regNo^"조회년월"^
        userTypeInstitution -> "$orgNo^$regNo^$yearMonthString^"
        else -> ""
    }

    NetworkClient(this).sendRequest(
        bizCode,
        params,
        object : NetworkClient.ResponseCallback {
            override fun onResult(headerResp: HeaderResp, dataResp: String) {
                AppLogger.logVerbose("requestScheduleDates","requestScheduleDates response : $dataResp")

                // A reply whose code differs from the one sent is reported as unknown rather than
                // parsed.
                if (headerResp.mBizCode == bizCode) {
                    val success = headerResp.mResult.equals("00")
                    if (success) {
                        // "^" 데이터 구분자 처리
                        val splitStringKUS = "^"
                        // Each "^" segment can hold several "|"-separated dates. For example,
                        // "A|B^C^" gives the segments "A|B", "C" and an empty last segment.
                        val splitDataStrings = dataResp.split(splitStringKUS)

                        if (splitDataStrings.isNotEmpty()) {
                            // yyyyMMdd 문자열 구분자 처리
                            val splitStringYMD = "|"
                            val dates = mutableListOf<LocalDate>()

                            for (splitDataString in splitDataStrings) {
                                val dateStrings: List<String> = splitDataString.split(splitStringYMD)

                                // dateStrings 배열 안에 있는 LocalDate로 변환하여 리스트에 추가
                                for (dateString in dateStrings) {
                                    // Empty pieces come from a trailing separator or two adjacent
                                    // separators, and parsing them would throw.
                                    if (dateString.isEmpty()) {
                                        continue
                                    }

                                    val formatter = DateTimeFormatter.ofPattern("yyyyMMdd")
                                    // A non-empty piece that is not exactly yyyyMMdd makes
                                    // LocalDate.parse throw DateTimeParseException, so neither
                                    // caller callback is invoked.
                                    val thisDate = LocalDate.parse(dateString, formatter)
                                    dates.add(thisDate)
                                }
                            }

                            // The dates keep the order of the response and may be empty. The
                            // requested yearMonth is passed back unchanged alongside them.
                            successCallback(headerResp, dataResp, success, yearMonth, dates)
                        } else {
                            failedCallback("invalidate data: \\nheaderResp: $headerResp, dataResp: $dataResp")
                        }
                    } else {
                        // 수신 에러 메시지를 그대로 전달
                        failedCallback(headerResp.mErrorMsg)
                    }
                } else {
                    // The same text is both logged and handed to failedCallback.
                    val unknownBizCode = "error!! Unknown BizCode: ${headerResp.mBizCode}"
                    AppLogger.logError("requestScheduleDates", unknownBizCode)
                    failedCallback(unknownBizCode)
                }
            }

            // Transport-level failures skip all business-code and result checks and go straight to
            // failedCallback.
            override fun onError(errorMsg: String) {
                AppLogger.logError("requestScheduleDates","requestScheduleDates errorMsge : $errorMsg")
                failedCallback(errorMsg)
            }
        }
    )
}
