/*
 * Configures bit fields inside a segment. Each named BitOperationItem gives a starting bit, a bit
 * count and a ParseOperation for the extracted bits, and the LinkedHashMap keeps the items in the
 * order they were added.
 */
package com.ns.protocol.parse.confg;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 位域对象
 * 
 */
public class BitOperation {

	// 位域对象，比如报文：0920:4113，0920操作,41：A,113：M
	private Map<String, BitOperationItem> bitOperationMap = new LinkedHashMap<>();

	public Map<String, BitOperationItem> getBitOperationMap() {
		return bitOperationMap;
	}

	public void setBitOperationMap(Map<String, BitOperationItem> bitOperationMap) {
		this.bitOperationMap = bitOperationMap;
	}

	/**
	 * One bit field; bitBegin and bitLength are plain ints with no range check here, so unset
	 * values read as 0.
	 */
	public static class BitOperationItem {
		private int bitBegin;
		private int bitLength;

		private ParseOperation parseOperation;

		public int getBitBegin() {
			return bitBegin;
		}

		public void setBitBegin(int bitBegin) {
			this.bitBegin = bitBegin;
		}

		public int getBitLength() {
			return bitLength;
		}

		public void setBitLength(int bitLength) {
			this.bitLength = bitLength;
		}

		public ParseOperation getParseOperation() {
			return parseOperation;
		}

		public void setParseOperation(ParseOperation parseOperation) {
			this.parseOperation = parseOperation;
		}
	}
}
