/*
 * Decodes a 16-bit value given as decimal text into an unsigned int, swapping its two bytes when
 * mostLeastBit is LEAST. process maps the attribute to the local MostLeastEnum. MOST returns
 * params[0] as received, still as decimal text.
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

public class UnLeastBitProcesser implements IAtomicProcesser {

    private static final ILogger logger = IpuLoggerFactory.createLogger(UnLeastBitProcesser.class);

    /**
     * Attribute key whose value must be MOST or LEAST; any other name makes valueOf throw.
     */
    private static final String MOST_LEAST_BIT = "mostLeastBit";

    public enum MostLeastEnum {
        MOST, LEAST
    }

    @SuppressWarnings("unchecked")
    @Override
    public <Type> Object process(Type config, Object... params) {
        //逻辑处理
        ParseOperation parseOperation = (ParseOperation) config;
        //操作属性
        Map<String, ?> operationAttr = parseOperation.getOperationAttr();
        //值
        Object value = params[0];

        //最高最低位枚举
        MostLeastEnum mostLeastBit = MostLeastEnum
                .valueOf((String) operationAttr.get(MOST_LEAST_BIT));

        value = endianAndBitOperation(mostLeastBit, value);
        return value;
    }

    /**
     * 字节序和位序枚举运算
     *
     * @param mostLeastBit
     * @param value
     * @return
     */
    Object endianAndBitOperation(MostLeastEnum mostLeastBit, Object value) {
        switch (mostLeastBit) {
            //最低有效位
            case LEAST:
                value = least(value);
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 低位在前的16进制字符转换无符号的整数
     *
     * @param value
     * @return
     */
    private Object least(Object value) {
        int intValue = Integer.parseInt(String.valueOf(value));
        // 第一步，将数字转换为16进制字符串
        String hexStr = Integer.toHexString(intValue).toUpperCase();
        int length = hexStr.length();
        // Pads to four hex digits, so a value up to 0xFFFF parses to exactly two bytes. A wider
        // value, or a negative one whose hex has eight digits, skips the swap and yields 0.
        for (int index = 0; index < 4 - length; index++) {
            hexStr = "0" + hexStr;
        }

        // 第二步，将16进制字符转换为Byte数组
        byte[] hexBytes = DatatypeConverter.parseHexBinary(hexStr);
        if (logger.isDebugEnabled()) {
            logger.debug("Original hex bytes: " + Arrays.toString(hexBytes));
        }

        int result = 0;
        if (hexBytes.length == 2) {
            // 第三步，字节交换
            byte[] convertedBytes = new byte[hexBytes.length];
            // Swaps the two bytes: 65279 (0xFEFF) becomes [FF,FE].
            convertedBytes[0] = hexBytes[1];
            convertedBytes[1] = hexBytes[0];
            // 将Byte数组转换为16进制字符
            String hexCon = HexUtil.encodeHex(convertedBytes);
            // Parsed without any sign handling, so "FFFE" gives 65534 where LeastBitProcesser
            // would give -2; results run from 0 to 65535.
            result = Integer.parseInt(hexCon, 16);
        }

        return result;
    }

}
