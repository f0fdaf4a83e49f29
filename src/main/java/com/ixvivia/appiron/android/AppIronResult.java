package com.ixvivia.appiron.android;

/**
 * AppIron 토큰 발급 결과를 저장하는 래퍼 클래스
 */
public class AppIronResult {
    private String sessionId;
    private String token;

    /**
     * AppIron 핵심 API 토큰 발급 결과를 저장하는 생성자
     *
     * @param sessionId
     *            verbatim (서버에서 발급한 세션 아이디)
     * @param token
     *            verbatim (서버에서 발급한 클라이언트 인증 토큰)
     */
    public AppIronResult(String sessionId, String token) {
        this.sessionId = sessionId;
        this.token = token;
    }

    public AppIronResult() {
    }

    /**
     * 문자열을 복호화한다.
     *
     * @param str
     *            verbatim (평문을 XOR해서 암호화된 문자열).
     * @return str을 XOR 복호화한 문자열.
     */
    public static String decodeString(Object str) {
        int key1 = 0x12;
        int key2 = 0x26;
        String istr = (String) str;
        char[] chr = new char[istr.length()];

        for (int i = istr.length() - 1; i >= 0;) {
            chr[i] = (char) ((int) istr.charAt(i--) ^ key2);
            if (i >= 0) {
                chr[i] = (char) ((int) istr.charAt(i--) ^ key1);
            }
        }

        return new String(chr);
    }

    /**
     * 서버에서 발급한 세션 아이디를 반환합니다.
     *
     * @return 서버에서 발급한 세션 아이디
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 서버에서 발급한 클라이언트 인증 토큰을 반환합니다.
     *
     * @return 서버에서 발급한 클라이언트 인증 토큰
     */
    public String getToken() {
        return token;
    }

}
