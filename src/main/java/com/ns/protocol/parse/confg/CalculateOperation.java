/*
 * Stores one conditional conversion as four strings: a comparison type, the value to compare
 * against, and the results for the true and false outcomes. No comparison is performed in this
 * class.
 */
package com.ns.protocol.parse.confg;

/**
 * 条件转换
 * 
 */
public class CalculateOperation {

	// ">" "<" "=" ">=" "<="
	private String calculateType;

	private String calculateValue;

	/**
	 * Result for when the comparison holds; calculateFalse holds the other outcome.
	 */
	private String calculateTrue;

	private String calculateFalse;

	public String getCalculateType() {
		return calculateType;
	}

	public void setCalculateType(String calculateType) {
		this.calculateType = calculateType;
	}

	public String getCalculateValue() {
		return calculateValue;
	}

	public void setCalculateValue(String calculateValue) {
		this.calculateValue = calculateValue;
	}

	public String getCalculateTrue() {
		return calculateTrue;
	}

	public void setCalculateTrue(String calculateTrue) {
		this.calculateTrue = calculateTrue;
	}

	public String getCalculateFalse() {
		return calculateFalse;
	}

	public void setCalculateFalse(String calculateFalse) {
		this.calculateFalse = calculateFalse;
	}
}
