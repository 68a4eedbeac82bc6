/*
 * Parses one whole location message through ProtocolParseEngine.parse with the config built from
 * the shipped files and checks every header and body field, including lengths and unsigned reads.
 */
package com.ns.protocol.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ns.protocol.parse.confg.ProtocolParseConfigManager;
import com.ns.protocol.parse.entity.ProtocolMessage;
import com.ns.protocol.parse.util.ProtocolSimulationUtil;

import org.junit.Test;

public class ProtocolParseEngineTest {

    @Test
    public void parsesHeaderAndBodyWithShippedConfig() throws Exception {
        // header: 0200 | length 28 | phone 13900001111 | serial 7; body: 0200 location report
        String hex = "0200001C0139000011110007" + "00000001" + "00000003" + "01E8D5C8" + "0728C2E0"
                + "0064" + "FFFE" + "0168" + "261210235959";
        ProtocolMessage message = ProtocolParseEngine.parse("0200",
                ProtocolSimulationUtil.createBytes(hex), ProtocolParseConfigManager.createProtocolParseConfig());

        assertEquals("0200", message.getMsgType());
        assertEquals("0200", message.getMsgHeader().get("msgId"));
        assertEquals("013900001111", message.getMsgHeader().get("terminalPhone"));
        assertEquals(7, message.getMsgHeader().get("serialNo"));
        // 12 = msgId 2 + length 2 + phone 6 + serial 2 bytes.
        assertEquals(12, message.getMsgHeader().getMsgHeaderLength());
        assertEquals(28, message.getMsgHeader().getMsgBodyLength());
        // Once parsing is done, the header keeps no body bytes.
        assertNull(message.getMsgHeader().getMsgBodyBytes());

        assertEquals(1, message.getMsgBody().get("alarm"));
        assertEquals(3, message.getMsgBody().get("status"));
        // 0x01E8D5C8 = 32036296 and 0x0728C2E0 = 120111840: raw big-endian values with no scaling.
        assertEquals(32036296, message.getMsgBody().get("latitude"));
        assertEquals(120111840, message.getMsgBody().get("longitude"));
        assertEquals(100, message.getMsgBody().get("altitude"));
        // FFFE reads unsigned as 65534, not -2.
        assertEquals(65534, message.getMsgBody().get("speed"));
        assertEquals(360, message.getMsgBody().get("direction"));
        assertEquals("261210235959", message.getMsgBody().get("time"));
    }
}
