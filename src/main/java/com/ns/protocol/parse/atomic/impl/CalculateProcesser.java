/*
 * Applies one configured check or scaling to a single parsed value, params[0], using the attribute
 * map of a ParseOperation. With calculateType EQ the value is compared to calculateParam, and the
 * result is a Boolean, or the configured true/false replacement when both are set. With MCL a
 * numeric value is multiplied by the parameter and returned as a plain decimal string cut to the
 * parameter's decimal places. Any other type returns the value unchanged.
 */
package com.ns.protocol.parse.atomic.impl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ns.protocol.parse.atomic.IAtomicProcesser;
import com.ns.protocol.parse.confg.ParseOperation;

import java.math.BigDecimal;
import java.util.Map;

public class CalculateProcesser implements IAtomicProcesser{
	
	private final static ILogger logger = IpuLoggerFactory.createLogger(CalculateProcesser.class);
	
	public static final String CALCULATE_TYPE = "calculateType"; // 计算类型
	public static final String CALCULATE_PARAM = "calculateParam"; // 计算参数
	public static final String CALCULATE_TRUE = "calculateTrue"; // 计算成功填的值
	public static final String CALCULATE_FALSE = "calculateFalse"; // 计算失败要填的值
	
	public static final String CALCULATE_TYPE_EQ = "EQ"; // 相等
	public static final String CALCULATE_TYPE_MCL = "MCL"; // 相乘


	@Override
	public <Type> Object process(Type config, Object... params) {
		ParseOperation parseOperation = (ParseOperation)config;
		Map<String, ?> operationAttr = parseOperation.getOperationAttr();
		Object value = params[0];
		String type = (String) operationAttr.get(CalculateProcesser.CALCULATE_TYPE);
		switch (type) {
		case CALCULATE_TYPE_EQ:
			Object param = operationAttr.get(CALCULATE_PARAM);
			if(operationAttr.get(CALCULATE_TRUE) != null && operationAttr.get(CALCULATE_FALSE) !=null) {
				// equals is type-sensitive, so an Integer 1 never matches a String "1" parameter;
				// if either replacement is missing, the raw Boolean is returned.
				value = value.equals(param) ? operationAttr.get(CALCULATE_TRUE) : operationAttr.get(CALCULATE_FALSE);
			} else {
				value = value.equals(param);
			}
			break;
		case CALCULATE_TYPE_MCL:
			param = operationAttr.get(CALCULATE_PARAM);
			Double dParam = Double.valueOf(String.valueOf(param));
			if (value instanceof Integer) {
				Integer iValue = (Integer) value;
				// new BigDecimal(double) writes out the exact binary value, so 3 × 0.1 gives
				// 0.3000000000000000444…, which the cut below trims to 0.3 because the parameter
				// has one decimal.
				value = new BigDecimal(iValue * dParam.doubleValue()).toPlainString();
			} else if (value instanceof Long) {
				Long iValue = (Long) value;
				value = new BigDecimal(iValue * dParam.doubleValue()).toPlainString();
			} else if (value instanceof Number) {
				value = new BigDecimal(((Number) value).doubleValue() * dParam.doubleValue()).toPlainString();
			}

			// Double.toString always shows a point, so a whole-number parameter such as 2 reads as
			// "2.0" and keeps one decimal.
			int paramLength = getDecimalLength(dParam);// 设置的精度长度
			int valueLength = getDecimalLength(value);// 需计算的值精度长度

			if (paramLength < valueLength) {
				value = truncateDecimal(value, paramLength);
			}

			break;
		default:
			break;
		}

		return value;
	}
	
	private Object truncateDecimal(Object number, int decimalLength) {
		String numberStr = String.valueOf(number);
		int index = numberStr.indexOf(".");// 获取小数点位置

		// This is only reached when the value has more decimals than the parameter, so the point
		// exists; "12.3456" with 2 keeps "12.34".
		return numberStr.substring(0, index + decimalLength + 1);// 只保留设置精度的长度
	}
	
	private int getDecimalLength(Object number) {
		int length = 0;
		try {
			String numberStr = number.toString();
			// Text such as "1.0E-5" counts as having no decimals, so such values are never
			// truncated.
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
