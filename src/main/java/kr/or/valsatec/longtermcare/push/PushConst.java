/*
 * Push codes grouped by use: message types and receivers are two-character Strings, while popup
 * styles and stack groups are small ints. String codes must be compared by exact text, so "01" and
 * "1" never match.
 */
package kr.or.valsatec.longtermcare.push;

public class PushConst {

    // 타입
    final public static String PUSH_TYPE_NOTICE_NORMAL				= "10";
    final public static String PUSH_TYPE_NOTICE_URGENT				= "11";
    /**
     * Service-related types use 01 to 04, notices use 10 and 11, and individual messages use 20.
     */
    final public static String PUSH_TYPE_SVC_START_NURSING_STAFF	= "01";
    final public static String PUSH_TYPE_SVC_FINISH_NURSING_STAFF	= "02";
    final public static String PUSH_TYPE_SVC_CONTRACTOR				= "03";
    final public static String PUSH_TYPE_SVC_AGENCY_TAG_STATUS		= "04";
    final public static String PUSH_TYPE_INDIVIDUAL       			= "20";

    // 수신대상
    final public static String PUSH_RECEIVER_NURSING_STAFF		= "01";
    final public static String PUSH_RECEIVER_CONTRACTOR			= "02";
    final public static String PUSH_RECEIVER_AGENCY				= "03";
    final public static String PUSH_RECEIVER_SVC_ADMIN			= "04";
    /**
     * "10" also appears as PUSH_TYPE_NOTICE_NORMAL, so a code is only meaningful together with the
     * field it came from.
     */
    final public static String PUSH_RECEIVER_ALL				= "10";
    
    // 팝업
    final public static int PUSH_POPUP_TYPE_CONFIRM_BTN		= 1;	// 확인 버튼
    final public static int PUSH_POPUP_TYPE_CANCEL_MOVE_BTN	= 2;	// 취소, 이동 버튼
    final public static int PUSH_POPUP_TYPE_CHANGE_USER_TYPE= 3;	// 역할변경
    
    // 푸시 스택 그룹
    final public static int PUSH_STACK_GROUP_SVC			= 1;
    /**
     * Stack groups run 1 to 3 with no zero value.
     */
    final public static int PUSH_STACK_GROUP_AGENCY			= 2;
    final public static int PUSH_STACK_GROUP_NOTICE			= 3; 
    
}
