/*
 * Decodes a 16-bit value given as decimal text into a signed int. process maps the mostLeastBit
 * attribute to MostLeastEnum. MOST reads the four-digit hex form as it stands, while LEAST swaps
 * its two bytes first. Both paths end in signedShort, which reads the hex as two's complement, so
 * values with bit 15 set come out negative.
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

public class LeastBitProcesser implements IAtomicProcesser {

    private static final ILogger logger = IpuLoggerFactory.createLogger(LeastBitProcesser.class);

    /**
     * Attribute key whose value must be MOST or LEAST; any other text makes valueOf throw.
     */
    public static final String MOST_LEAST_BIT = "mostLeastBit";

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
            //最高有效位
            case MOST:
                value = most(value);
                break;
            case LEAST:
                //最低有效位
                value = least(value);
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * 高位在前的16进制字符转换带符号的整数
     *
     * @param value
     * @return
     */
    private Object most(Object value) {

        // Pads to four hex digits; a value above 0xFFFF keeps more digits, and signedShort then
        // returns it as a plain positive number.
        int intValue = Integer.parseInt(String.valueOf(value));
        String hexStr = Integer.toHexString(intValue).toUpperCase();
        int length = hexStr.length();
        for (int index = 0; index < 4 - length; index++) {
            hexStr = "0" + hexStr;
        }

        // Reads the padded hex directly, e.g. 65534 gives "FFFE" and then -2.
        return signedShort(hexStr);
    }

    /**
     * 低位在前的16进制字符转换带符号的整数
     *
     * @param value
     * @return
     */
    private Object least(Object value) {
        int intValue = Integer.parseInt(String.valueOf(value));

        String hexStr = Integer.toHexString(intValue).toUpperCase();

        int length = hexStr.length();
        for (int index = 0; index < 4 - length; index++) {
            hexStr = "0" + hexStr;
        }
        // 将16进制字符转换为Byte数组
        byte[] hexBytes = DatatypeConverter.parseHexBinary(hexStr);
        if (logger.isDebugEnabled()) {
            logger.debug("Original hex bytes: " + Arrays.toString(hexBytes));
        }

        int result = 0;
        // Only a value up to 0xFFFF pads to exactly two bytes; a wider one skips the swap, and the
        // method returns 0.
        if (hexBytes.length == 2) {
            // 字节交换
            byte[] convertedBytes = new byte[hexBytes.length];
            // Swaps the bytes: 65279 is 0xFEFF, so [FE,FF] becomes [FF,FE], and signedShort reads
            // "FFFE" as -2.
            convertedBytes[0] = hexBytes[1];
            convertedBytes[1] = hexBytes[0];
            // 将Byte数组转换为16进制字符

            String hexCon = HexUtil.encodeHex(convertedBytes);
            result = signedShort(hexCon);
        }

        return result;
    }

    /**
     * 将 16 进制字符转换为带符号的 short (补码)
     *
     * @param hex
     * @return
     */
    private int signedShort(String hex) {

        if (logger.isDebugEnabled()) {
            logger.debug("Converted hex string: " + hex);
        }

        // 将16进制字符串转换为10进制，然后再转换为2进制
        String binaryStr = Integer.toBinaryString(Integer.parseInt(hex, 16));
        if (logger.isDebugEnabled()) {
            logger.debug("Converted binary string: " + binaryStr);
        }

        String first = "0";
        // toBinaryString drops leading zeros, so the string is 16 characters long only when bit 15
        // is set; shorter strings are positive and leave first as "0".
        if (binaryStr.length() == 16) {// 位数为16时首位才可能为1
            // 获取首位
            first = binaryStr.substring(0, 1);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Converted first string: " + first);
        }

        // 小于0向下转型，否则直接转成10进制
        int dec = 0;
        if (first.equals("0")) {
            dec = Integer.parseInt(hex, 16);
        } else {

            // 取反
            int binaryInt = Integer.parseInt(binaryStr, 2);
            // Negates by two's complement together with the add below: for "FFFE" the int 65534
            // flips to -65535, and adding 1 gives -65534, whose 32-bit binary ends in
            // 0000000000000010.
            int flippedInt = ~binaryInt;
            // 加1
            int resultInt = flippedInt + 1;
            // 将最终结果转换为2进制
            String resultStr = Integer.toBinaryString(resultInt);
            if (logger.isDebugEnabled()) {
                logger.debug("Converted resultStr string: " + resultStr);
            }
            // The low 16 characters of that 32-bit string hold the magnitude, 2 in the example, so
            // the result is -2.
            dec = -(Integer.parseInt(resultStr.substring(16), 2));
        }
        return dec;
    }
}
