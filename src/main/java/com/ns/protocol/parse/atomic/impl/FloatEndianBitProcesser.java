/*
 * Turns a decimal integer value into a float by reading its 32 bits as four bytes and reordering
 * them before decoding. process reads the bigLittleEndian and mostLeastBit attributes from the
 * ParseOperation and maps them to enums. floatEndianBitOperation then picks one of four
 * reorderings. Each reordering pads the hex form of the int to eight digits, so the byte array
 * always has four entries. The bytes then go to byte2float, which reads them most significant
 * first as IEEE 754 bits.
 */
package com.ns.protocol.parse.atomic.impl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ns.protocol.parse.atomic.IAtomicProcesser;
import com.ns.protocol.parse.confg.ParseOperation;

import java.util.Arrays;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

public class FloatEndianBitProcesser implements IAtomicProcesser {

    private static final ILogger logger = IpuLoggerFactory.createLogger(FloatEndianBitProcesser.class);
    /**
     * Operation attribute key whose value must be the name of a BigLittleEndianEnum constant, BIG
     * or LITTLE.
     */
    public static final String BIG_LITTLE_ENDIAN = "bigLittleEndian";
    /**
     * Operation attribute key whose value must be MOST or LEAST.
     */
    public static final String MOST_LEAST_BIT = "mostLeastBit";

    public enum BigLittleEndianEnum {
        BIG, LITTLE
    }

    public enum MostLeastEnum {
        MOST, LEAST
    }

    /**
     * Expects config to be a ParseOperation and params[0] to hold the value as decimal text; an
     * absent or misspelled attribute makes Enum.valueOf throw before any conversion starts.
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
        BigLittleEndianEnum bigLittleEndian = BigLittleEndianEnum
                .valueOf((String) operationAttr.get(BIG_LITTLE_ENDIAN));
        //最高最低位枚举
        MostLeastEnum mostLeastBit = MostLeastEnum
                .valueOf((String) operationAttr.get(MOST_LEAST_BIT));

        value = floatEndianBitOperation(bigLittleEndian, mostLeastBit, value);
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
    Object floatEndianBitOperation(BigLittleEndianEnum bigLittleEndian,
                                   MostLeastEnum mostLeastBit,
                                   Object value) {
        // For input bytes [A,B,C,D] the four combinations give: BIG/MOST keeps [A,B,C,D],
        // BIG/LEAST gives [B,A,D,C], LITTLE/MOST gives [C,D,A,B], and LITTLE/LEAST gives
        // [D,C,B,A].
        switch (bigLittleEndian) {
            //大端序
            case BIG:
                switch (mostLeastBit) {
                    //最高有效位
                    case MOST:
                        value = bigAndMost(value);
                        break;
                    //最低有效位
                    case LEAST:
                        value = bigAndLeast(value);
                        break;
                    default:
                        break;
                }
                break;
            //小端序
            case LITTLE:
                switch (mostLeastBit) {
                    //最高有效位
                    case MOST:
                        value = littleAndMost(value);
                        break;
                    //最低有效位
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
     * 大端序，低位在前的16进制字符转换成浮点数
     *
     * @param value
     * @return
     */
    private Object bigAndLeast(Object value) {

        if (logger.isDebugEnabled()) {
            logger.debug("bigAndLeast value=" + value);
        }

        // The value is parsed as a signed decimal int, so a 32-bit pattern with its top bit set
        // must arrive as a negative number, e.g. "-2143354880" for 0x803F0000.
        int intValue = Integer.parseInt(String.valueOf(value));

        // Integer.toHexString yields at most eight digits, and exactly eight for negatives;
        // padding with zeros on the left to eight makes parseHexBinary return four bytes.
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

        float result = 0;
        byte[] convertedBytes = new byte[hexBytes.length];
        // Swaps each pair of neighbouring bytes: 0x803F0000 gives [80,3F,00,00], then
        // [3F,80,00,00], which byte2float decodes as 1.0.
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
        result = byte2float(convertedBytes, 0);
        return result;
    }


    /**
     * 小端序，高位在前的16进制字符转换成浮点数
     *
     * @param value
     * @return
     */
    private Object littleAndMost(Object value) {

        // Same parsing and eight-digit padding as bigAndLeast.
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

        float result = 0;
        if (hexBytes.length == 4) {
            // 第三步，字节交换
            byte[] convertedBytes = new byte[hexBytes.length];
            // Exchanges the two 16-bit halves: 16256 is 0x00003F80, so bytes [00,00,3F,80] become
            // [3F,80,00,00], giving 1.0.
            for (int i = 0; i < hexBytes.length / 2; i++) {
                convertedBytes[i] = hexBytes[i + 2];
                convertedBytes[i + 2] = hexBytes[i];
            }
            if (logger.isDebugEnabled()) {
                logger.debug("convertedBytes=" + Arrays.toString(convertedBytes));
            }

            result = byte2float(convertedBytes, 0);
        }
        return result;
    }


    /**
     * 小端序，低位在前的16进制字符转换成浮点数
     *
     * @param value
     * @return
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
        float result = 0;
        if (hexBytes.length == 4) {
            // 字节交换
            byte[] convertedBytes = new byte[hexBytes.length];
            // Reverses all four bytes: 32831 is 0x0000803F, so bytes [00,00,80,3F] become
            // [3F,80,00,00], giving 1.0.
            for (int i = hexBytes.length - 1, j = 0; i >= 0; i--) {
                // 按逆序复制字节
                convertedBytes[j] = hexBytes[i];
                j++;
            }
            if (logger.isDebugEnabled()) {
                logger.debug("convertedBytes=" + Arrays.toString(convertedBytes));
            }
            result = byte2float(convertedBytes, 0);
        }
        return result;
    }


    /**
     * 大端序，高位在前的16进制字符转换成浮点数
     *
     * @param value
     * @return
     */
    private Object bigAndMost(Object value) {
        int intValue = Integer.parseInt(String.valueOf(value));
        String hexStr = Integer.toHexString(intValue).toUpperCase();
        int length = hexStr.length();
        for (int index = 0; index < 8 - length; index++) {
            hexStr = "0" + hexStr;
        }
        // 将16进制字符转换为Byte数组
        byte[] hexBytes = DatatypeConverter.parseHexBinary(hexStr);
        // No reordering, because the bytes are already most significant first: 1065353216
        // (0x3F800000) gives 1.0.
        return byte2float(hexBytes, 0);
    }

    /**
     * 将byte数组转换为float，byte[] -> float
     *
     * @param b
     * @param index
     * @return
     */
    public static float byte2float(byte[] b, int index) {
        // Builds an int from b[index] as the highest byte down to b[index+3] as the lowest, so b
        // needs at least index+4 entries. Each byte is sign extended when widened, so the mask
        // after each OR clears those extra ones before the next byte is shifted in. The top byte's
        // extension falls off when the long is narrowed back to int. The int is then read as float
        // bits.
        int l;
        l = b[index + 3];
        l &= 0xff;
        l |= ((long) b[index + 2] << 8);
        l &= 0xffff;
        l |= ((long) b[index + 1] << 16);
        l &= 0xffffff;
        l |= ((long) b[index + 0] << 24);
        return Float.intBitsToFloat(l);
    }

}
