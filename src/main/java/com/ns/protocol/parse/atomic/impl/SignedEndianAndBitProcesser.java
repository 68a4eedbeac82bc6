/*
 * Decodes a 32-bit pattern given as decimal text into a signed long after reordering its four
 * bytes. process reads bigLittleEndian and mostLeastBit and resolves them against
 * EndianAndBitProcesser's enums. signedEndianAndBitOperation then picks a byte order. Each chosen
 * path pads the hex form to eight digits, reorders the bytes and encodes them back to hex with
 * HexUtil. It then calls signedLong, which treats bit 31 as the sign.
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

public class SignedEndianAndBitProcesser implements IAtomicProcesser {

    private static final ILogger logger = IpuLoggerFactory.createLogger(SignedEndianAndBitProcesser.class);

    /**
     * 大端序小端序属性
     */
    private static final String BIG_LITTLE_ENDIAN = "bigLittleEndian";

    /**
     * 最低最高位属性
     */
    private static final String MOST_LEAST_BIT = "mostLeastBit";

    /**
     * 大端序小端序枚举
     */
    public enum BigLittleEndianEnum {
        /*
         * 大端序，小端序
         */
        BIG, LITTLE
    }

    /**
     * 最低最高枚举
     */
    public enum MostLeastEnum {
        /*
         * 高低位
         */
        MOST, LEAST
    }

    /**
     * config must be a ParseOperation and params[0] the value as decimal text; names that are
     * absent or are not BIG/LITTLE and MOST/LEAST make valueOf throw.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <Type> Object process(Type config, Object... params) {
        //逻辑处理
        ParseOperation parseOperation = (ParseOperation) config;
        //操作属性
        Map<String, ?> operationAttr = parseOperation.getOperationAttr();
        //值
        Object value = params[0];

        //大端序小端序枚举
        EndianAndBitProcesser.BigLittleEndianEnum bigLittleEndian = EndianAndBitProcesser.BigLittleEndianEnum
                .valueOf((String) operationAttr.get(BIG_LITTLE_ENDIAN));
        //最高最低位枚举
        EndianAndBitProcesser.MostLeastEnum mostLeastBit = EndianAndBitProcesser.MostLeastEnum
                .valueOf((String) operationAttr.get(MOST_LEAST_BIT));

        value = signedEndianAndBitOperation(bigLittleEndian, mostLeastBit, value);
        return value;
    }

    /**
     * 字节序和位序枚举运算
     *
     * @param bigLittleEndian
     * @param mostLeastBit
     * @param value
     * @return
     */
    Object signedEndianAndBitOperation(EndianAndBitProcesser.BigLittleEndianEnum bigLittleEndian,
                                       EndianAndBitProcesser.MostLeastEnum mostLeastBit,
                                       Object value) {

        // Only three combinations convert anything: BIG/LEAST, LITTLE/MOST and LITTLE/LEAST. BIG
        // with MOST falls into the default branch, and the original value, still decimal text, is
        // returned.
        switch (bigLittleEndian) {
            case BIG:
                //大端序
                switch (mostLeastBit) {
                    case LEAST:
                        //最低有效位
                        value = bigAndLeast(value);
                        break;
                    default:
                        break;
                }
                break;
            case LITTLE:
                //小端序
                switch (mostLeastBit) {
                    case MOST:
                        //最高有效位
                        value = littleAndMost(value);
                        break;
                    case LEAST:
                        //最低有效位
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
     * Swaps neighbouring bytes before the signed read, so input bytes [A,B,C,D] become [B,A,D,C].
     */
    private Object bigAndLeast(Object value) {
        if (logger.isDebugEnabled()) {
            logger.debug("bigAndLeast value=" + value);
        }
        // 第一步，将数字转换为16进制字符串
        int intValue = Integer.parseInt(String.valueOf(value));

        // toHexString gives exactly eight digits for a negative int and fewer for small positives,
        // so after padding parseHexBinary always returns four bytes.
        String hexStr = Integer.toHexString(intValue).toUpperCase();
        int length = hexStr.length();
        for (int index = 0; index < 8 - length; index++) {
            hexStr = "0" + hexStr;
        }

        // 第二步，将16进制字符转换为Byte数组
        byte[] hexBytes = DatatypeConverter.parseHexBinary(hexStr);
        if (logger.isDebugEnabled()) {
            logger.debug("Original hex bytes: " + Arrays.toString(hexBytes));
        }

        long result = 0;
        byte[] convertedBytes = new byte[hexBytes.length];
        // Worked case: "-257" is 0xFFFFFEFF, so bytes [FF,FF,FE,FF] become [FF,FF,FF,FE], and
        // signedLong reads "FFFFFFFE" as -2.
        if (hexBytes.length == 4) {
            for (int i = 0; i < hexBytes.length; i++) {
                // 偶数位+1，奇数位-1
                int newIndex = (i % 2 == 0) ? i + 1 : i - 1;
                convertedBytes[newIndex] = hexBytes[i];
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("convertedBytes=" + Arrays.toString(convertedBytes));
        }
        // 第三步，将Byte数组转换为16进制字符
        String hexCon = HexUtil.encodeHex(convertedBytes);

        result = signedLong(hexCon);
        return result;
    }


    /**
     * Exchanges the two 16-bit halves, so [A,B,C,D] becomes [C,D,A,B]; 16909060 (0x01020304)
     * yields 0x03040102, which is read as 50594050.
     */
    private Object littleAndMost(Object value) {

        int intValue = Integer.parseInt(String.valueOf(value));
        String hexStr = Integer.toHexString(intValue).toUpperCase();

        int length = hexStr.length();
        for (int index = 0; index < 8 - length; index++) {
            hexStr = "0" + hexStr;
        }

        // 第二步，将16进制字符转换为Byte数组
        byte[] hexBytes = DatatypeConverter.parseHexBinary(hexStr);
        if (logger.isDebugEnabled()) {
            logger.debug("Original hex bytes: " + Arrays.toString(hexBytes));
        }

        long result = 0;
        if (hexBytes.length == 4) {
            // 第三步，字节交换
            byte[] convertedBytes = new byte[hexBytes.length];
            for (int i = 0; i < hexBytes.length / 2; i++) {
                convertedBytes[i] = hexBytes[i + 2];
                convertedBytes[i + 2] = hexBytes[i];
            }
            if (logger.isDebugEnabled()) {
                logger.debug("convertedBytes=" + Arrays.toString(convertedBytes));
            }
            // 将Byte数组转换为16进制字符
            String hexCon = HexUtil.encodeHex(convertedBytes);
            result = signedLong(hexCon);
        }
        return result;
    }

    /**
     * Reverses all four bytes: 16909060 (0x01020304) yields 0x04030201, read as 67305985 because
     * bit 31 is clear.
     */
    private Object littleAndLeast(Object value) {

        int intValue = Integer.parseInt(String.valueOf(value));
        String hexStr = Integer.toHexString(intValue).toUpperCase();

        int length = hexStr.length();

        for (int index = 0; index < 8 - length; index++) {
            hexStr = "0" + hexStr;
        }

        // 将16进制字符转换为Byte数组
        byte[] hexBytes = DatatypeConverter.parseHexBinary(hexStr);
        if (logger.isDebugEnabled()) {
            logger.debug("Original hex bytes: " + Arrays.toString(hexBytes));
        }

        long result = 0;
        if (hexBytes.length == 4) {
            // 字节交换
            byte[] convertedBytes = new byte[hexBytes.length];
            for (int i = hexBytes.length - 1, j = 0; i >= 0; i--) {
                // 按逆序复制字节
                convertedBytes[j] = hexBytes[i];
                j++;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("convertedBytes=" + Arrays.toString(convertedBytes));
            }
            // 将Byte数组转换为16进制字符
            String hexCon = HexUtil.encodeHex(convertedBytes);
            result = signedLong(hexCon);
        }

        return result;
    }


    /**
     * 将 16 进制字符转换为带符号的 long (补码)
     *
     * @param hex 最大32位
     * @return
     */
    public static long signedLong(String hex) {
        // Treats at most eight hex digits as a 32-bit two's complement pattern and returns its
        // value as a long, so results range from -2147483648 to 2147483647.
        if (logger.isDebugEnabled()) {
            logger.debug("signedLong Converted hex string: " + hex);
        }

        // 将16进制字符串转换为10进制，然后再转换为2进制
        String binaryStr = Long.toBinaryString(Long.parseLong(hex, 16));

        if (logger.isDebugEnabled()) {
            logger.debug("signedLong Converted binary string: " + binaryStr);
        }

        String first = "0";
        // Long.toBinaryString drops leading zeros, so the string reaches 32 characters only when
        // bit 31 is set; anything shorter is non-negative and parsed directly.
        if (binaryStr.length() == 32) {// 位数为32时首位才可能为1
            // 获取首位
            first = binaryStr.substring(0, 1);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("signedLong Converted first string: " + first);
        }
        // 小于0向下转型，否则直接转成10进制
        long dec = 0;
        if (first.equals("0")) {
            dec = Long.parseLong(hex, 16);
        } else {
            // 先将二进制串按照补码规则，取反加1再取相反数，即还原成原码
            // 取反
            long binaryLong = Long.parseLong(binaryStr, 2);
            // Two's complement negation together with the add below: for "FFFFFFFE" the long
            // 4294967294 flips to -4294967295, and adding 1 gives -4294967294, whose low 32 bits
            // hold 2.
            long flippedLong = ~binaryLong;
            // 加1
            long resultLong = flippedLong + 1;
            // 将最终结果转换为2进制
            String resultStr = Long.toBinaryString(resultLong);
            if (logger.isDebugEnabled()) {
                logger.debug("signedLong Converted resultStr string: " + resultStr);
            }
            // The last 32 characters of the 64-bit string are the magnitude, so "FFFFFFFE" returns
            // -2 and "80000000" returns -2147483648.
            dec = -(Long.parseLong(resultStr.substring(32), 2));
        }
        return dec;
    }
}
