/*
 * Checks the simple rule: consecutive segments split into bit-field maps, segments read back to
 * back by their configured length, and the shared bit-31 checks.
 */
package com.ns.protocol.parse.rule;

import static org.junit.Assert.assertEquals;

import com.ns.protocol.parse.ProtocolParseEngine;
import com.ns.protocol.parse.confg.BodyParseConfig;
import com.ns.protocol.parse.confg.ProtocolParseConfig;
import com.ns.protocol.parse.entity.ProtocolMessageBody;
import com.ns.protocol.parse.util.ProtocolSimulationUtil;
import com.ns.protocol.parse.util.YamlUtil;

import java.util.Map;

import org.junit.Test;

public class SimpleProtocolParseRuleTest {

    @Test
    @SuppressWarnings("unchecked")
    public void splitsConsecutiveSegmentsIntoBitFields() {
        ProtocolParseConfig config = new ProtocolParseConfig();
        config.putBodyParseConfig("bit", YamlUtil.convertEntityCustom("rule/bit-field.yml", BodyParseConfig.class));
        // 0xA3 = 1010 0011: the high nibble 0xA is mode 10 and set low bits give acc 1 and,
        // through a value map, located "yes"; 1234 splits into bytes 0x12 and 0x34.
        byte[] msgBytes = ProtocolSimulationUtil.createBytes("000000A3" + "1234" + "0000000000012345");

        Map<String, Object> body = ProtocolParseEngine.createProtocolMessage("bit", msgBytes,
                ProtocolParseRuleManager.createProtocolParseRule(config)).getMsgBody().getBodyMap();

        Map<String, Object> status = (Map<String, Object>) body.get("status");
        assertEquals(1, status.get("acc"));
        assertEquals("yes", status.get("located"));
        assertEquals(10, status.get("mode"));
        Map<String, Object> flags = (Map<String, Object>) body.get("flags");
        assertEquals(0x12, flags.get("high"));
        assertEquals(0x34, flags.get("low"));
        Map<String, Object> mileage = (Map<String, Object>) body.get("mileage");
        // 0x12345: the low nibble 5 is unit and the rest, shifted right 4, is count 0x1234; 64-bit
        // fields come back as Long.
        assertEquals(5L, mileage.get("unit"));
        assertEquals(0x1234L, mileage.get("count"));
    }

    @Test
    public void nextSegmentStartsAfterTheConfiguredLength() {
        ProtocolParseConfig config = new ProtocolParseConfig();
        config.putBodyParseConfig("offset", YamlUtil.convertEntityCustom("rule/offset.yml", BodyParseConfig.class));
        ProtocolMessageBody body = ProtocolParseRuleManager.createProtocolParseRule(config)
                .parseMsgBody("offset", ProtocolSimulationUtil.createBytes("013812" + "07" + "A5" + "0010" + "FFFF"));

        assertEquals("013812", body.get("phone"));
        assertEquals(7, body.get("kind"));
        assertEquals(0xA5, body.get("flags"));
        assertEquals(16, body.get("count"));
    }

    @Test
    public void readsBitFieldsFromBit31Up() {
        // Passes the manager's factory method so the same bit-field checks run against this rule.
        ProtocolParseRuleTest.assertBitFieldsFromBit31Up(ProtocolParseRuleManager::createProtocolParseRule);
    }
}
