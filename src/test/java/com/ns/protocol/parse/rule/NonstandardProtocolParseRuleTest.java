package com.ns.protocol.parse.rule;

import static org.junit.Assert.assertEquals;

import com.ns.protocol.parse.ProtocolParseEngine;
import com.ns.protocol.parse.confg.BodyParseConfig;
import com.ns.protocol.parse.confg.HeaderParseConfig;
import com.ns.protocol.parse.confg.ProtocolParseConfig;
import com.ns.protocol.parse.entity.ProtocolMessage;
import com.ns.protocol.parse.util.YamlUtil;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class NonstandardProtocolParseRuleTest {

    @Test
    public void cutsTextSegmentsByBytePosition() {
        ProtocolParseConfig config = new ProtocolParseConfig();
        config.setHeaderParseConfig(YamlUtil.convertEntityCustom("rule/text-header.yml", HeaderParseConfig.class));
        config.putBodyParseConfig("LOC", YamlUtil.convertEntityCustom("rule/text-body.yml", BodyParseConfig.class));
        // "电表A" takes 7 bytes in UTF-8
        byte[] msgBytes = "LOC\u0000\u0007电表A2026-12-10 08:30:000042\u0005".getBytes(StandardCharsets.UTF_8);

        ProtocolMessage message = ProtocolParseEngine.createProtocolMessage("LOC", msgBytes,
                ProtocolParseRuleManager.createNonProtocolParseRule(config));

        assertEquals("LOC", message.getMsgHeader().get("type"));
        assertEquals(7, message.getMsgBody().get("seq"));
        assertEquals("电表A", message.getMsgBody().get("device"));
        assertEquals("2026-12-10 08:30:00", message.getMsgBody().get("time"));
        assertEquals("0042", message.getMsgBody().get("reading"));
        assertEquals(5, message.getMsgBody().get("flags"));
        // a segment past the end of the text is empty
        assertEquals("", message.getMsgBody().get("missing"));
    }

    @Test
    public void readsBitFieldsFromBit31Up() {
        ProtocolParseRuleTest.assertBitFieldsFromBit31Up(ProtocolParseRuleManager::createNonProtocolParseRule);
    }
}
