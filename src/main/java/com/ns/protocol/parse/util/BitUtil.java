/*
 * Reads big-endian unsigned integers and IEEE 754 floats from byte arrays, with each wider read
 * built on bytesToLong.
 */
package com.ns.protocol.parse.util;

/**
 * <a name="descript"></a> <strong>描述: </strong>字节与数值转换的工具类，字节按大端序（高位在前）读取<br>
 */
public class BitUtil
{
    /**
     * 字节数组转int，无符号
     */
    public static int bytesToInteger(byte[] bytes) {
        // Keeps only the low 32 bits, so FFFFFFFE comes back as int -2.
        return (int) bytesToLong(bytes);
    }

    /**
     * 字节数组转long，无符号
     */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            // Each byte shifts earlier ones left 8 bits: 01 02 gives 0x0102 = 258; beyond 8 bytes
            // the leading ones fall off.
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /**
     * 4个字节转float(IEEE 754)
     */
    public static float bytesToFloat(byte[] bytes) {
        return Float.intBitsToFloat(bytesToInteger(bytes));
    }
}
