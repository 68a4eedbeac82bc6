/*
 * Applies one arithmetic step from configuration to a parsed value, params[0]. calculateType picks
 * addition, subtraction, multiplication or division by calculateParam. Integer and Long values are
 * combined directly with the parameter as a double; any other value is first read back through its
 * text. Each result is a plain decimal string from BigDecimal, then cut so it keeps at most one
 * more decimal than the parameter shows. An unrecognised type leaves the value as is, but the
 * decimal cut still runs.
 */
package com.ns.protocol.parse.atomic.impl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ns.protocol.parse.atomic.IAtomicProcesser;
import com.ns.protocol.parse.confg.ParseOperation;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 数据计算处理
 */
public class DataCalculateProcesser implements IAtomicProcesser {
	
	private final static ILogger logger = IpuLoggerFactory.createLogger(DataCalculateProcesser.class);
	
	public static final String CALCULATE_TYPE = "calculateType"; // 计算类型
	public static final String CALCULATE_PARAM = "calculateParam"; // 计算参数
	
	public static final String CALCULATE_TYPE_PLUS = "PLUS"; // 加法
	public static final String CALCULATE_TYPE_MINUS = "MINUS"; // 减法
	public static final String CALCULATE_TYPE_MULTIPLY = "MULTIPLY"; // 乘法
	public static final String CALCULATE_TYPE_DIVIDE = "DIVIDE"; // 除法

	@Override
	public <Type> Object process(Type config, Object... params) {
		ParseOperation parseOperation = (ParseOperation)config;
		Map<String, ?> operationAttr = parseOperation.getOperationAttr();
		Object value = params[0];
		
		String type = (String) operationAttr.get(DataCalculateProcesser.CALCULATE_TYPE);
		Object param = operationAttr.get(CALCULATE_PARAM);
		
		// 数据类型转换
		Double dParam = Double.valueOf(String.valueOf(param));
		logger.debug("DataCalculateProcesser value="+value +",dParam=" +dParam);
		// A missing calculateType makes this String switch throw NullPointerException.
		switch (type) {
		// 加法
		case CALCULATE_TYPE_PLUS:
			if (value instanceof Integer) {
				Integer iValue = (Integer) value;
				value = new BigDecimal(iValue + dParam.doubleValue()).toPlainString();
			} else if (value instanceof Long) {
				Long iValue = (Long) value;
				value = new BigDecimal(iValue + dParam.doubleValue()).toPlainString();
			} else {
				// This covers other Numbers and text such as "12.5"; text that is not a number
				// throws NumberFormatException.
				Double dValue = Double.valueOf(String.valueOf(value));
				value = new BigDecimal(dValue + dParam.doubleValue()).toPlainString();
			}
			break;
		// 减法
		case CALCULATE_TYPE_MINUS:
			if (value instanceof Integer) {
				Integer iValue = (Integer) value;
				value = new BigDecimal(iValue - dParam.doubleValue()).toPlainString();
			} else if (value instanceof Long) {
				Long iValue = (Long) value;
				value = new BigDecimal(iValue - dParam.doubleValue()).toPlainString();
			} else {
				Double dValue = Double.valueOf(String.valueOf(value));
				value = new BigDecimal(dValue - dParam.doubleValue()).toPlainString();
			}

			break;
		// 乘法
		case CALCULATE_TYPE_MULTIPLY:
			if (value instanceof Integer) {
				Integer iValue = (Integer) value;
				value = new BigDecimal(iValue * dParam.doubleValue()).toPlainString();
			} else if (value instanceof Long) {
				Long iValue = (Long) value;
				value = new BigDecimal(iValue * dParam.doubleValue()).toPlainString();
			} else {
				Double dValue = Double.valueOf(String.valueOf(value));
				value = new BigDecimal(dValue * dParam.doubleValue()).toPlainString();
			}
			break;
		// 除法
		case CALCULATE_TYPE_DIVIDE:
			// Dividing by a zero parameter gives an infinite double, which new BigDecimal rejects
			// with NumberFormatException.
			if (value instanceof Integer) {
				Integer iValue = (Integer) value;
				value = new BigDecimal(iValue / dParam.doubleValue()).toPlainString();
			} else if (value instanceof Long) {
				Long iValue = (Long) value;
				value = new BigDecimal(iValue / dParam.doubleValue()).toPlainString();
			} else {
				Double dValue = Double.valueOf(String.valueOf(value));
				value = new BigDecimal(dValue / dParam.doubleValue()).toPlainString();
			}
			break;
		default:
			break;
		}
		
		// Both lengths come from text; the parameter goes through Double.toString, so 10 reads as
		// "10.0" with one decimal.
		int paramLength = getDecimalLength(dParam);// 设置的精度长度
		int valueLength = getDecimalLength(value);// 需计算的值精度长度
		
		if (paramLength < valueLength) {
			// Keeps paramLength+1 decimals. For example, 7 DIVIDE 10 yields the exact double
			// 0.69999999999999995559…; paramLength is 1, so two decimals remain and the result is
			// "0.69".
			value = truncateDecimal(value, paramLength+1);
		}
		
		return value;
	}

	private Object truncateDecimal(Object number, int decimalLength) {
		String numberStr = String.valueOf(number);
		int index = numberStr.indexOf(".");// 获取小数点位置

		return numberStr.substring(0, index + decimalLength + 1);// 只保留设置精度的长度
	}
	
	/**
	 * Counts the digits after the first point; scientific text such as "1.0E-4" counts as 0, so it
	 * is never truncated.
	 */
	private int getDecimalLength(Object number) {
		int length = 0;
		try {
			String numberStr = number.toString();
			if (numberStr.indexOf("E") > 1) {
				return 0; // 科学计数法
			} else {
				int index = numberStr.indexOf(".");// 获取小数点位置
				if (index < 0) {
					return 0;
				}

				length = numberStr.length() - numberStr.indexOf(".") - 1;// 剔除小数点位置获取设置精度的长度
			}
		} catch (Exception ex) {
			logger.debug("getDecimalLength error=" + ex.getLocalizedMessage());
		}
		return length;

	}
}
