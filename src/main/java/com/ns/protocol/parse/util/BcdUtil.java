/*
 * Turns packed BCD bytes into digit text, two digits a byte.
 */
package com.ns.protocol.parse.util;

/**
 * <a name="descript"></a> <strong>描述: </strong>BCD码转换的工具类<br>
 */
public class BcdUtil
{
    /**
     * BCD码转字符串，每个字节两位数字，高4位在前
     */
    public static String bcdToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops sign extension, so byte 0x91 gives "91"; 0x26 gives
            // "26".
            sb.append((b >> 4) & 0x0f).append(b & 0x0f);
        }
        return sb.toString();
    }
}
