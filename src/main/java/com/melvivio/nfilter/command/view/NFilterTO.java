/*
 * Mutable transfer object carrying one input field's name, its data in plain, encrypted and dummy
 * forms, and status values such as length, focus, keypad type, deleting flag and error code, next
 * to a static character decoder. Setters store values as given and getters return them.
 */
package com.melvivio.nfilter.command.view;

public class NFilterTO {
    /**
     * Walks backwards in pairs: characters at offsets 0, 2, 4 from the end are XORed with 0x7d and
     * those before them with 0x7b, so the mask depends on distance from the end. For length 3,
     * indexes 2 and 0 take 0x7d and index 1 takes 0x7b; a final 'A' (0x41) becomes 0x3c.
     */
    public static String decode(String v) {
        var arr = new char[v.length()];
        for (int i = v.length() - 1; i >= 0; i--) {
            // The i-- inside charAt moves to the partner index before the check below, and the
            // loop's own i-- then steps past it, so each pass handles two characters.
            arr[i] = (char) (v.charAt(i--) ^ 0x7d);
            // Reached only for odd lengths, after the first character has taken 0x7d.
            if (i < 0) break;
            arr[i] = (char) (v.charAt(i) ^ 0x7b);
        }
        return new String(arr);
    }

    private byte[] fieldName;
    private String aesEncData;
    private int plainLength;
    /**
     * Focus, keypad type, deleting flag and error code start at zero or false until set.
     */
    private long focus = 0;
    private long keyPadType = 0;
    private String plainData;
    private String encData;
    private String plainNormalData;
    private String dummyData;
    private boolean deleting = false;
    private int errorCode = 0;

    /**
     * Returns the stored array itself, so changes made by the caller show up in this object.
     */
    public byte[] getFieldName() {
        return fieldName;
    }

    public void setFieldName(byte[] fieldName) {
        this.fieldName = fieldName;
    }

    public String getAESEncData() {
        return aesEncData;
    }

    public void setAESEncData(String AESEncData) {
        aesEncData = AESEncData;
    }

    public int getPlainLength() {
        return plainLength;
    }

    public void setPlainLength(int plainLength) {
        this.plainLength = plainLength;
    }

    public long getFocus() {
        return focus;
    }

    public void setFocus(long focus) {
        this.focus = focus;
    }

    public long getKeyPadType() {
        return keyPadType;
    }

    public void setKeyPadType(long keyPadType) {
        this.keyPadType = keyPadType;
    }

    public String getPlainData() {
        return plainData;
    }

    public void setPlainData(String plainData) {
        this.plainData = plainData;
    }

    public String getEncData() {
        return encData;
    }

    public void setEncData(String encData) {
        this.encData = encData;
    }

    public String getDummyData() {
        return dummyData;
    }

    public void setDummyData(String dummyData) {
        this.dummyData = dummyData;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getPlainNormalData() {
        return plainNormalData;
    }

    public void setPlainNormalData(String plainNormalData) {
        this.plainNormalData = plainNormalData;
    }
}
