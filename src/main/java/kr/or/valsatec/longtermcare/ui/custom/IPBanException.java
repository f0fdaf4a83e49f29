package kr.or.valsatec.longtermcare.ui.custom;

/**
 * IP 차단 시 Exception 처리되는 클래스.
 *
 */
public class IPBanException extends RuntimeException {

	/**
	 * Unchecked and without a message, so callers need not declare it.
	 */
	public IPBanException() {
	}
	
}
