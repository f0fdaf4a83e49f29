/*
 * Holds four string values and reports whether all of them are filled in, so callers can reject an
 * incomplete set before using it.
 */
package com.cynetix.nhis.pushagent.db.data;

public class FieldSet {
	private String firstValue;
	private String secondValue;
	private String thirdValue;
	private String fourthValue;
	
	public FieldSet(String firstValue, String secondValue, String thirdValue, String fourthValue) {
		try {
			this.firstValue = firstValue;
			this.secondValue = secondValue;
			this.thirdValue = thirdValue;
			this.fourthValue = fourthValue;
		} catch (Exception e) {}
	}

	/**
	 * True only when all four values are non-null and each has at least one character. For
	 * example, ("a", "b", "", "d") gives false because the third is empty.
	 */
	public boolean checkObjcet() {
		boolean result = false;
		
		try {
			// The null checks come first so that length() is never called on a null value.
			if(firstValue != null && secondValue != null && thirdValue != null && fourthValue != null 
			&& firstValue.length() > 0 && secondValue.length() > 0 && thirdValue.length() > 0 && fourthValue.length() > 0)
				result = true;
		} catch (Exception e) {}
		
		return result;
	}
	
	public String getFirstValue() {
		return firstValue;
	}

	public String getSecondValue() {
		return secondValue;
	}

	public String getThirdValue() {
		return thirdValue;
	}

	public String getFourthValue() {
		return fourthValue;
	}

}
