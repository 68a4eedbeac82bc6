/*
 * Thin wrappers over DatatypeConverter for hex text in and out, plus fixed-width hex for ints.
 */
package com.ns.protocol.parse.util;

import javax.xml.bind.DatatypeConverter;

/**
 * <a name="descript"></a> <strong>描述: </strong>16进制字符转换的工具类<br>
 */
public class HexUtil
{
    /**
     * 字节数组转16进制字符串（大写，无分隔符）
     */
    public static String encodeHex(byte[] bytes) {
        return DatatypeConverter.printHexBinary(bytes);
    }

    /**
     * 字节数组转16进制字符串，用于日志输出
     */
    public static String byteToHexString(byte[] bytes) {
        return encodeHex(bytes);
    }

    /**
     * 16进制字符串转字节数组
     */
    public static byte[] decodeHextoByte(String hex) {
        // parseHexBinary throws IllegalArgumentException for an odd number of digits or a non-hex
        // character.
        return DatatypeConverter.parseHexBinary(hex);
    }

    /**
     * int转4位16进制字符串，比如10转为000A
     */
    public static String hexShortString(int value) {
        // Four digits are a minimum, not a limit: 65536 gives "10000" and -1 gives "FFFFFFFF".
        return String.format("%04X", value);
    }
}
