package kr.or.valsatec.longtermcare.push;

public class FLKPushMessage {

	/** push를 받은 시간 */
	public String mSubTime;
	/** push에 대한 회신이 필요한지의 여부 */
	public int mReplyType;
	/** push를 구분할수 있는 ID값 */
	public String mPushId;
	public String mCode;
	/** 레거시에 접속할 IP */
	public String mLegacyIp;
	/** 레거시에 접속할 PORT */
	public int mLegacyPort;
	/** 전달 받은 push의 message 내용 */
	public String mMessage;
	/** 전달 받은 push의 data */
	public String mData;
	public long mRowID;
	/** 해당 Push message를 읽었는지 안읽었는지 상태를 알려준다 */
	public boolean mIsRead;

}
