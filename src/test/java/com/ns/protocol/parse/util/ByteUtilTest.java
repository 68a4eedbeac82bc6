/*
 * Checks ByteUtil's offset reads, int conversion in both byte orders and the default-value
 * overloads for arrays too short for the read.
 */
package com.ns.protocol.parse.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteOrder;

import org.junit.Test;

public class ByteUtilTest {

    @Test
    public void readsValuesAtAnOffset() {
        // Layout: byte 0 FF, 1-2 FFFE, 3-6 the float 1.0f, 7-10 two-character text, 11-13 BCD
        // digits.
        byte[] data = ProtocolSimulationUtil.createBytes("FF" + "FFFE" + "3F800000" + "D6D0CEC4" + "241210");
        assertEquals(65534, ByteUtil.parseIntFromBytes(data, 1, 2));
        // Six bytes from offset 1 span FFFE and the float bytes, read unsigned as 0xFFFE3F800000.
        assertEquals(0xFFFE3F800000L, ByteUtil.parseLongFromBytes(data, 1, 6));
        assertEquals(1.0f, ByteUtil.parseFloatFromBytes(data, 3, 4), 0f);
        assertEquals("中文", ByteUtil.parseStringFromBytes(data, 7, 4));
        assertEquals("241210", ByteUtil.parseBcdStringFromBytes(data, 11, 3));
    }

    @Test
    public void convertsIntsInBothByteOrders() {
        byte[] big = {0x12, 0x34, 0x56, 0x78};
        byte[] little = {0x78, 0x56, 0x34, 0x12};
        assertArrayEquals(big, ByteUtil.intToByteBigEndian(0x12345678));
        assertArrayEquals(little, ByteUtil.intToByteLittleEndian(0x12345678));
        assertEquals(0x12345678, ByteUtil.bigEndianByteToInt(big));
        assertEquals(0x12345678, ByteUtil.littleEndianByteToInt(little));
        // With LITTLE_ENDIAN the general method matches littleEndianByteToInt.
        assertEquals(0x12345678, ByteUtil.byteToIntWithEndian(little, ByteOrder.LITTLE_ENDIAN));
    }

    @Test
    public void givesTheDefaultWhenTheArrayIsTooShort() {
        byte[] data = {1, 2};
        // Offset 1 plus length 4 runs past the 2-byte array, so each read gives back the default
        // it was passed.
        assertEquals(-1, ByteUtil.parseIntFromBytes(data, 1, 4, -1));
        assertEquals(-1L, ByteUtil.parseLongFromBytes(data, 1, 4, -1L));
        assertEquals("none", ByteUtil.parseStringFromBytes(data, 1, 4, "none"));
    }
}
