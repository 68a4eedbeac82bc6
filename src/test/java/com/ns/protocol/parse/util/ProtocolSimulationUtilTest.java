/*
 * Checks that createBytes turns hex text into bytes, FF becoming (byte) 0xff, and that
 * createByteBuf gives null for empty text.
 */
package com.ns.protocol.parse.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ProtocolSimulationUtilTest {

    @Test
    public void turnsHexIntoBytes() {
        assertArrayEquals(new byte[] {0x7e, 0x01, (byte) 0xff}, ProtocolSimulationUtil.createBytes("7E01FF"));
        assertNull(ProtocolSimulationUtil.createByteBuf(""));
    }
}
