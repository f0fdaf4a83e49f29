/*
 * Holds string result codes for server replies, each paired with a readable description that
 * shares its numeric suffix. The codes cover both HTTP-style values (200–503) and agent-specific
 * ones in the 900s. Integer forms are also given for the codes 996–999, for comparisons against
 * numeric codes.
 */
package com.cynetix.nhis.pushagent.network.json;

public class JsonManager {

	public static final String RESULT_CODE_200 = "200";
	public static final String RESULT_CODE_400 = "400";
	public static final String RESULT_CODE_401 = "401";
	public static final String RESULT_CODE_403 = "403";
	public static final String RESULT_CODE_404 = "404";
	public static final String RESULT_CODE_500 = "500";
    public static final String RESULT_CODE_503 = "503";
    public static final String RESULT_CODE_981 = "981";
    public static final String RESULT_CODE_990 = "990";
    public static final String RESULT_CODE_992 = "992";
    public static final String RESULT_CODE_993 = "993";
    public static final String RESULT_CODE_995 = "995";
    public static final String RESULT_CODE_996 = "996";
    public static final String RESULT_CODE_997 = "997";
    public static final String RESULT_CODE_998 = "998";
    public static final String RESULT_CODE_999 = "999";
	


    /**
     * Each RESULT_DESC_n is the text for RESULT_CODE_n, so adding a code means adding both
     * constants with the same suffix.
     */
    public static final String RESULT_DESC_200 = "OK";
    public static final String RESULT_DESC_400 = "Bad Request";
    public static final String RESULT_DESC_401 = "UnAuthorized";
    public static final String RESULT_DESC_403 = "Forbidden";
    public static final String RESULT_DESC_404 = "Not Found";
    public static final String RESULT_DESC_500 = "Internal Error";
    public static final String RESULT_DESC_503 = "Service Unavaible";
    public static final String RESULT_DESC_981 = "RegID Error";
    public static final String RESULT_DESC_990 = "Service Busy";
    public static final String RESULT_DESC_992 = "Not Supported Device";
    public static final String RESULT_DESC_993 = "Not Registrated";
    public static final String RESULT_DESC_995 = "Parameter Error";
	public static final String RESULT_DESC_996 = "Connection Error";
	public static final String RESULT_DESC_997 = "Unknown Error";
	public static final String RESULT_DESC_998 = "Push Service License Fail";
	public static final String RESULT_DESC_999 = "RID License Fail";

	/**
	 * These match the numeric value of RESULT_CODE_996 to RESULT_CODE_999, so an int code can be
	 * compared without first converting it to a string.
	 */
	public static final int RESULT_ERROR_CODE_996 = 996;
	public static final int RESULT_ERROR_CODE_997 = 997;
	public static final int RESULT_ERROR_CODE_998 = 998;
	public static final int RESULT_ERROR_CODE_999 = 999;
}
