/*
 * Converts slices of a byte array into int, long, float, GBK text or BCD text, and converts ints
 * to and from four-byte big- and little-endian arrays. Each slice parser copies length bytes from
 * startIndex into a temporary array and passes it to BitUtil or BcdUtil. Any exception, including
 * an out-of-range slice, is logged and replaced by the default value, which is 0 or null in the
 * shorter overloads. The endian helpers catch nothing.
 */
package com.ns.protocol.parse.util;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * <a name="descript"></a> <strong>描述: </strong>处理字符/字节转换的工具类<br>
 */
public class ByteUtil
{
    private static final ILogger logger = IpuLoggerFactory.createLogger(ByteUtil.class);

    /**
     * 将字节数组+指定的索引转换为int
     * 
     * @param data
     * @param startIndex
     * @param length
     * @return
     */
    public static int parseIntFromBytes(byte[] data, int startIndex, int length) {
        return parseIntFromBytes(data, startIndex, length, 0);
    }

    /**
     * 将字节数组+指定的索引转换为int
     * 
     * @param data
     * @param startIndex
     * @param length
     * @param defaultVal
     * @return
     */
    public static int parseIntFromBytes(byte[] data, int startIndex, int length, int defaultVal) {
        // Uses at most four bytes: length 6 from index 2 reads only bytes 2 to 5.
        try {
            int len = Math.min(length, 4);
            byte[] tmp = new byte[len];
            System.arraycopy(data, startIndex, tmp, 0, len);
            return BitUtil.bytesToInteger(tmp);
        } catch (Exception e) {
            logger.error("字节转int异常：" + e.getMessage(), e);
        }

        return defaultVal;
    }

    /**
     * 字节转long
     * 
     * @param data
     * @param startIndex
     * @param length
     * @return
     */
    public static long parseLongFromBytes(byte[] data, int startIndex, int length) {
        return parseLongFromBytes(data, startIndex, length, 0L);
    }

    /**
     * 字节转long
     * 
     * @param data
     * @param startIndex
     * @param length
     * @return
     */
    public static long parseLongFromBytes(byte[] data, int startIndex, int length, long defaultVal) {
        // Unlike the int and float parsers, the length is not capped, so the whole slice goes to
        // BitUtil.bytesToLong.
        try {
            byte[] tmp = new byte[length];
            System.arraycopy(data, startIndex, tmp, 0, length);
            return BitUtil.bytesToLong(tmp);
        } catch (Exception e) {
            logger.error("字节转long异常：", e);
        }

        return defaultVal;
    }

    /**
     * 将字节数组+指定的索引转换为字符串(编码：GBK)
     * 
     * @param data
     * @param startIndex
     * @param length
     * @return
     */
    public static String parseStringFromBytes(byte[] data, int startIndex, int length) {
        return parseStringFromBytes(data, startIndex, length, null);
    }

    /**
     * 将字节数组+指定的索引转换为字符串(编码：GBK)
     * 
     * @param data
     * @param startIndex
     * @param length
     * @param defaultVal
     * @return
     */
    public static String parseStringFromBytes(byte[] data, int startIndex, int length, String defaultVal) {
        // Text is decoded with ProtocolParseConstant.CHARSET, which is GBK.
        try {
            byte[] tmp = new byte[length];
            System.arraycopy(data, startIndex, tmp, 0, length);
            return new String(tmp, ProtocolParseConstant.CHARSET);
        } catch (Exception e) {
            logger.error("字节转String异常：" + e.getMessage(), e);
        }

        return defaultVal;
    }

    /**
     * 将字节数组+指定的索引转换为float
     * 
     * @param data
     * @param startIndex
     * @param length
     * @return
     */
    public static float parseFloatFromBytes(byte[] data, int startIndex, int length) {
        return parseFloatFromBytes(data, startIndex, length, 0);
    }

    /**
     * 将字节数组+指定的索引转换为float
     * 
     * @param data
     * @param startIndex
     * @param length
     * @param defaultVal
     * @return
     */
    public static float parseFloatFromBytes(byte[] data, int startIndex, int length, float defaultVal) {
        // Capped at four bytes, the same as parseIntFromBytes.
        try {
            int len = length > 4 ? 4 : length;
            byte[] tmp = new byte[len];
            System.arraycopy(data, startIndex, tmp, 0, len);
            return BitUtil.bytesToFloat(tmp);
        } catch (Exception e) {
            logger.error("字节转float异常：" + e.getMessage(), e);
        }

        return defaultVal;
    }

    /**
     * 将字节数组+指定的索引按BCD码转换为字符串
     * 
     * @param data
     * @param startIndex
     * @param length
     * @return
     */
    public static String parseBcdStringFromBytes(byte[] data, int startIndex, int length) {
        return parseBcdStringFromBytes(data, startIndex, length, null);
    }

    /**
     * 将字节数组+指定的索引按BCD码转换为字符串
     * 
     * @param data
     * @param startIndex
     * @param length
     * @param defaultVal
     * @return
     */
    public static String parseBcdStringFromBytes(byte[] data, int startIndex, int length, String defaultVal) {
        try {
            byte[] tmp = new byte[length];
            System.arraycopy(data, startIndex, tmp, 0, length);
            return BcdUtil.bcdToString(tmp);
        } catch (Exception e) {
            logger.error("字节转bcd异常：" + e.getMessage(), e);
        }

        return defaultVal;
    }

    /*
     * int 转换byte[] 大端序
     */
    public static byte[] intToByteBigEndian(int data) {
        // Most significant byte first: 0x01020304 becomes {0x01, 0x02, 0x03, 0x04}. The
        // little-endian version below gives {0x04, 0x03, 0x02, 0x01}.
        byte[] result = new byte[4];

        result[0] = (byte) ((data >> 24) & 0xFF);
        result[1] = (byte) ((data >> 16) & 0xFF);
        result[2] = (byte) ((data >> 8) & 0xFF);
        result[3] = (byte) ((data >> 0) & 0xFF);

        return result;
    }

    public static byte[] intToByteLittleEndian(int data) {
        byte[] result = new byte[4];

        result[3] = (byte) ((data >> 24) & 0xFF);
        result[2] = (byte) ((data >> 16) & 0xFF);
        result[1] = (byte) ((data >> 8) & 0xFF);
        result[0] = (byte) ((data >> 0) & 0xFF);

        return result;
    }

    /*
     * byte[]转int 大端转int
     */
    public static int bigEndianByteToInt(byte[] bytes) {
        // Needs at least four bytes and reads only the first four. Masking with 0xff stops sign
        // extension, and because the shifted bytes never overlap, the sum is the same as a bitwise
        // OR. {0x01, 0x02, 0x03, 0x04} gives 0x01020304.
        int one = (bytes[0] & 0xff) << 24;
        int two = (bytes[1] & 0xff) << 16;
        int three = (bytes[2] & 0xff) << 8;
        int four = (bytes[3] & 0xff) << 0;

        return (one + two + three + four);
    }

    /*
     * byte[]转int 小端转int
     */
    public static int littleEndianByteToInt(byte[] bytes) {
        // Mirrors the method above with bytes[0] as the least significant byte, so {0x04, 0x03,
        // 0x02, 0x01} also gives 0x01020304.
        int one = (bytes[3] & 0xff) << 24;
        int two = (bytes[2] & 0xff) << 16;
        int three = (bytes[1] & 0xff) << 8;
        int four = (bytes[0] & 0xff) << 0;

        return (one + two + three + four);
    }

    /*
     * byte[]转int 根据字节顺序转换成int值
     */
    public static int byteToIntWithEndian(byte[] bytes, ByteOrder byteOrder) {
        // The input must be exactly four bytes. More than four overflows the buffer on put; with
        // fewer, flip leaves under four readable bytes and getInt throws BufferUnderflowException.
        // The byte order is set before the read, so it decides how getInt assembles the value.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[4]);
        byteBuffer.put(bytes);
        byteBuffer.order(byteOrder).flip();

        return byteBuffer.getInt();
    }
}
