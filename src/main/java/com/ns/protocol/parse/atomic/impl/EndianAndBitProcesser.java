/*
 * Reorders the four bytes of an integer value according to the bigLittleEndian and mostLeastBit
 * attributes of a ParseOperation. process turns the two attribute strings into enum constants, and
 * endianAndBitOperation selects a helper. BIG with LEAST swaps the bytes inside each two-byte
 * pair, LITTLE with MOST swaps the two 16-bit halves, LITTLE with LEAST reverses all four bytes,
 * and BIG with MOST returns the value unchanged. Each helper reads the value's decimal text as a
 * long, writes it as hex padded to eight digits and turns that into bytes. It keeps only the low
 * four bytes when there are eight, rearranges them and parses the encoded text back as a base-16
 * long.
 */
package com.ns.protocol.parse.atomic.impl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ns.protocol.parse.atomic.IAtomicProcesser;
import com.ns.protocol.parse.confg.ParseOperation;
import com.ns.protocol.parse.util.HexUtil;

import java.util.Arrays;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

/**
 * 字节序和高地位处理
 */
public class EndianAndBitProcesser implements IAtomicProcesser {

	private final static ILogger logger = IpuLoggerFactory.createLogger(EndianAndBitProcesser.class);

	public static final String BIG_LITTLE_ENDIAN = "bigLittleEndian"; // 大端、小端
	public static final String MOST_LEAST_BIT = "mostLeastBit"; //高地位字节

	public enum BigLittleEndianEnum{
		BIG,
		LITTLE
	}

	public enum MostLeastEnum{
		MOST,
		LEAST
	}

	@Override
	public <Type> Object process(Type config, Object... params) {

		ParseOperation parseOperation = (ParseOperation) config;
		Map<String, ?> operationAttr = parseOperation.getOperationAttr();
		Object value = params[0];
        // 大端、小端
        BigLittleEndianEnum bigLittleEndian = BigLittleEndianEnum.valueOf((String)operationAttr.get(EndianAndBitProcesser.BIG_LITTLE_ENDIAN));
        // 数据位数（高地位）
        MostLeastEnum mostLeastBit = MostLeastEnum.valueOf((String)operationAttr.get(EndianAndBitProcesser.MOST_LEAST_BIT));
		value = endianAndBitOperation(bigLittleEndian, mostLeastBit, value);

		return value;
	}

	Object endianAndBitOperation(BigLittleEndianEnum bigLittleEndian, MostLeastEnum mostLeastBit, Object value){
		switch(bigLittleEndian) {
			case BIG: //大端模式
				switch (mostLeastBit) {
					case LEAST:
						value = bigAndLeast(value);
						break;
					default:
						break;
				}
				break;
			case LITTLE: //小端模式
				switch (mostLeastBit) {
					case MOST:
						value = littleAndMost(value);
						break;
					case LEAST:
						value = littleAndLeast(value);
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		return value;
	}

	/**
	 * 大端、低位字节
	 *
	 * 内存的存放顺序和二进制书写顺序是一致。如果把第一个字节看做最大项，内存顺序就是二进制顺序。
	 *
	 */
	private Object bigAndLeast(Object value){
		if (logger.isDebugEnabled()) {
			logger.debug("bigAndLeast value=" + value);
		}
		// The value must be whole-number text; "1.5" throws NumberFormatException.
		long longValue = Long.parseLong(String.valueOf(value));
		String hexStr = Long.toHexString(longValue).toUpperCase();
		int length = hexStr.length();
		// Padding gives small values four bytes: 0x1234 becomes "00001234", which is bytes 00 00
		// 12 34.
		for(int index=0; index<(8-length); index++){
			hexStr = "0" + hexStr;
		}
		byte[] hexBytes = DatatypeConverter.parseHexBinary(hexStr);
		if (logger.isDebugEnabled()) {
			logger.debug("Original hex bytes: " + Arrays.toString(hexBytes));
		}

		long result = 0;
		//长度为8 去除高位4位
		if(hexBytes.length == 8) {
			hexBytes = getIntegerByte(hexBytes);
		}

		// For a 5- to 7-byte form this array stays all zero, and the result is 0.
		byte [] convertedBytes = new byte [hexBytes.length];

		//长度为4
		if(hexBytes.length == 4) {
			for (int i = 0; i < hexBytes.length; i++){
				// Even indexes move up one and odd ones move down one, so 12 34 56 78 becomes 34
				// 12 78 56.
				int newIndex = (i % 2 == 0) ? i + 1 : i - 1;
				convertedBytes[newIndex] = hexBytes[i];
			}

		}
		if (logger.isDebugEnabled()) {
			logger.debug("convertedBytes="+Arrays.toString(convertedBytes));
		}

		String hexCon = HexUtil.encodeHex(convertedBytes);

		result = Long.parseLong(hexCon ,16);

		return result;
	}

	/**
	 * 小端、高位字节
	 *
	 * 最低字节放在内存的低位，最高字节放在内存的高位，序号由大到小，数字由小到大。如果把第一个字节看做最大项，则低地址中存放的是最大项，是小端模式。
	 *
	 */
	private Object littleAndMost(Object value){
		long longValue = Long.parseLong(String.valueOf(value));
		String hexStr = Long.toHexString(longValue).toUpperCase();
		int length = hexStr.length();
		for(int index=0; index<(8-length); index++){
			hexStr = "0" + hexStr;
		}
		byte[] hexBytes = DatatypeConverter.parseHexBinary(hexStr);
		if (logger.isDebugEnabled()) {
			logger.debug("Original hex bytes: " + Arrays.toString(hexBytes));
		}
		long result = 0;
		//长度为8 去除高位的字节位数
		if(hexBytes.length == 8) {
			hexBytes = getIntegerByte(hexBytes);
		}

		//长度为4 进行颠倒位数
		if(hexBytes.length == 4) {
			byte [] convertedBytes = new byte [hexBytes.length];
			for (int i = 0; i < hexBytes.length / 2; i++){
				// The two passes swap positions 0 and 2, then 1 and 3, so 12 34 56 78 becomes 56
				// 78 12 34.
				convertedBytes[i] = hexBytes[i + 2];
				convertedBytes[i + 2] = hexBytes[i];
			}

			if (logger.isDebugEnabled()) {
				logger.debug("convertedBytes="+Arrays.toString(convertedBytes));
			}
			String hexCon = HexUtil.encodeHex(convertedBytes);
			result = Long.parseLong(hexCon ,16);

		}
		return result;
	}

	/**
	 * 小端、低位字节
	 *
	 * 最低字节放在内存的低位，最高字节放在内存的高位，序号由大到小，数字由小到大。如果把第一个字节看做最大项，则低地址中存放的是最大项，是小端模式。
	 *
	 */
	private Object littleAndLeast(Object value){
		long longValue = Long.parseLong(String.valueOf(value));
		String hexStr = Long.toHexString(longValue).toUpperCase();
		int length = hexStr.length();
		for(int index=0; index<(8-length); index++){
			hexStr = "0" + hexStr;
		}
		byte[] hexBytes = DatatypeConverter.parseHexBinary(hexStr);
		if (logger.isDebugEnabled()) {
			logger.debug("Original hex bytes: " + Arrays.toString(hexBytes));
		}
		long result = 0;
		//长度为8截取后四个字节
		if(hexBytes.length == 8) {
			hexBytes = getIntegerByte(hexBytes);
		}

		//长度为4
		if(hexBytes.length == 4) {
			byte [] convertedBytes = new byte [hexBytes.length];
			int j = 0;
			// The array is filled back to front, so 12 34 56 78 becomes 78 56 34 12.
			for (int i = hexBytes.length - 1; i >= 0; i--){
				convertedBytes[j] = hexBytes[i];
				j++;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("convertedBytes="+Arrays.toString(convertedBytes));
			}
			String hexCon = HexUtil.encodeHex(convertedBytes);
			result = Long.parseLong(hexCon ,16);
		}
		return result;
	}



	/**
	 * 获取第4个字节之后的字节（最多4个）
	 */
	private byte[] getIntegerByte(byte[] hexStr) {
		// It is called only with eight bytes, so the four bytes copied are indexes 4 to 7, the
		// low-order half.
		byte[] hexBytesNew = new byte[4];
		int j = 0;
		for(int i =4; i < hexStr.length; i++) {
			hexBytesNew[j] = hexStr[i];
			j++;
		}
		return hexBytesNew;
	}

}
