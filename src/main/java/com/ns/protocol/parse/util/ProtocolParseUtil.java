/*
 * Supplies the byte-level steps of protocol parsing. It replaces escape pairs with the byte they
 * stand for, builds bit masks and extracts bit ranges, and copies a slice of a message before
 * turning it into a number, a BCD string or a hex string. Unlike ByteUtil, the slice methods catch
 * nothing, so an out-of-range slice throws IndexOutOfBoundsException to the caller.
 */
package com.ns.protocol.parse.util;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/** 
* <a name="descript"></a>
* <strong>描述: </strong>协议解析工具类<br>
*/
public class ProtocolParseUtil
{
    final static ILogger log = IpuLoggerFactory.createLogger(ProtocolParseUtil.class.getName());

    /**
     * 去除转义标识
     * @param msgBytes
     * @param unescapeMap
     * @return
     */
    public static byte[] unescapeIdentifier(byte[] msgBytes, Map<Integer, Integer[]> unescapeMap) {

        // Each map entry maps an output byte to the two-byte pair that stands for it, and bytes
        // are compared as signed values. Example with 0x7e mapped to {0x7d, 0x02}: 30 7d 02 31
        // becomes 30 7e 31.
        int begin = 0;
        int end = msgBytes.length;
        ByteArrayOutputStream bytebuff = null;
        try
        {
            bytebuff = new ByteArrayOutputStream();
            for (int i = 0; i < begin; i++)
            {
                bytebuff.write(msgBytes[i]);
            }

            boolean isUnescape = false;
            boolean lastConsumed = false;
            Integer[] escapeArray = new Integer[unescapeMap.size()];
            unescapeMap.keySet().toArray(escapeArray);
            int len = msgBytes.length;
            // The loop stops one byte before the end so that i + 1 stays in range. When a pair
            // matches, its second byte is skipped.
            for (int i = 0; i < len - 1; i++)
            {
                isUnescape = false;

                for (Integer escapeKey : escapeArray)
                {
                    Integer[] unescapes = unescapeMap.get(escapeKey);
                    if (msgBytes[i] == unescapes[0] && msgBytes[i + 1] == unescapes[1])
                    {
                        bytebuff.write(escapeKey);
                        isUnescape = true;
                        // skip the second byte of the escape pair
                        i++;
                        lastConsumed = (i == len - 1);
                        break;
                    }

                }
                if (!isUnescape)
                    bytebuff.write(msgBytes[i]);
            }

            // Copies the last byte unless it was already used as the second half of a pair. With
            // empty input this reads index -1 and throws.
            for (int i = lastConsumed ? end : end - 1; i < msgBytes.length; i++)
            {
                bytebuff.write(msgBytes[i]);
            }

            byte[] bytes = bytebuff.toByteArray();
            log.debug("反转义结果:" + HexUtil.byteToHexString(bytes));
            return bytes;
        }
        finally
        {
            if (bytebuff != null)
            {
                try
                {
                    bytebuff.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 按位获取值。高位对应Integer高位
     * 
     * @param value 需取位值的值
     * @param begin 需要的起始位序号，从最低位起，从0开始
     * @param length 需要的位数
     * @return 计算后的值
     */
    public static int getBitOperationValue(int value, int begin, int length) {
        // Example: value 180 (binary 10110100), begin 2 and length 3 give mask 28, and (180 & 28)
        // >>> 2 = 5.
        int bit = generateBitOperateNum(begin, length);
        return (value & bit) >>> begin;
    }

    /**
     * 产生位操作的数字
     * 
     * @param begin 起始位
     * @param length 所占位数>=1
     * @return
     */
    public static int generateBitOperateNum(int begin, int length) {
        // Out-of-range arguments give mask 0. Otherwise, length one-bits are shifted up by begin;
        // begin 2 and length 3 give 0b11100 = 28.
        if (begin < 0 || length < 0 || begin + length > 32) {
            return 0;
        }

        int operateNum = 0;
        for (int i = 0; i < length; i++) {
            operateNum <<= 1;
            operateNum++;
        }

        operateNum <<= begin;
        return operateNum;
    }

    /**
     * 产生long类型位操作的数字
     * 
     * @param begin 起始位
     * @param length 所占位数>=1
     * @return
     */
    public static long generateLongBitOperateNum(int begin, int length) {
        // Length must be at least 1 because Java takes long shift counts modulo 64: -1L >>> 64 is
        // -1L, a full mask. Begin 4 and length 4 give 0xF0.
        if (begin < 0 || length < 1 || begin + length > 64) {
            return 0;
        }
        return (-1L >>> (64 - length)) << begin;
    }

    /**
     * segment转换成数字
     * 
     * @param data
     * @param begin
     * @param length
     * @return
     */
    public static int segmentToShort(byte[] data, int begin, int length) {
        // Performs the same conversion as segmentToInt, so the result is an int, not a short.
        byte[] tmp = new byte[length];
        System.arraycopy(data, begin, tmp, 0, length);
        return BitUtil.bytesToInteger(tmp);
    }

    public static int segmentToInt(byte[] data, int begin, int length) {
        byte[] tmp = new byte[length];
        System.arraycopy(data, begin, tmp, 0, length);
        return BitUtil.bytesToInteger(tmp);
    }

    public static long segmentToLong(byte[] data, int begin, int length) {
        byte[] tmp = new byte[length];
        System.arraycopy(data, begin, tmp, 0, length);
        return BitUtil.bytesToLong(tmp);
    }

    /**
     * segment转换成BCD
     * 
     * @param data
     * @param begin
     * @param length
     * @return
     */
    public static String segmentToBcd(byte[] data, int begin, int length) {
        byte[] tmp = new byte[length];
        System.arraycopy(data, begin, tmp, 0, length);
        return BcdUtil.bcdToString(tmp);
    }

    /**
     * segment转换成HEX
     * 
     * @param data
     * @param begin
     * @param length
     * @return
     */
    public static String segmentToHex(byte[] data, int begin, int length) {
        byte[] tmp = new byte[length];
        System.arraycopy(data, begin, tmp, 0, length);
        return HexUtil.encodeHex(tmp);
    }

}
