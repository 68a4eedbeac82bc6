/*
 * Runs the full framed path for the rule: hex text goes to bytes, is unescaped and unpackaged by
 * the rule, then parsed by ProtocolParseEngine.createProtocolMessage with the same rule. A shared
 * static helper checks bit fields at bit 31 and above, and each rule test passes its own factory
 * to it.
 */
package com.ns.protocol.parse.rule;

import static org.junit.Assert.assertEquals;

import com.ns.protocol.parse.ProtocolParseEngine;
import com.ns.protocol.parse.confg.BodyParseConfig;
import com.ns.protocol.parse.confg.HeaderParseConfig;
import com.ns.protocol.parse.confg.ProtocolParseConfig;
import com.ns.protocol.parse.entity.ProtocolMessage;
import com.ns.protocol.parse.entity.ProtocolMessageBody;
import com.ns.protocol.parse.rule.impl.ProtocolParseRule;
import com.ns.protocol.parse.util.ProtocolSimulationUtil;
import com.ns.protocol.parse.util.YamlUtil;

import java.util.Map;
import java.util.function.Function;

import org.junit.Test;

public class ProtocolParseRuleTest {

    /**
     * One rule instance per test object, built from the jt808 header and body files; both messages
     * in a test go through it.
     */
    private final ProtocolParseRule rule = new ProtocolParseRule(config());

    private static ProtocolParseConfig config() {
        ProtocolParseConfig config = new ProtocolParseConfig();
        config.setHeaderParseConfig(YamlUtil.convertEntityCustom("rule/jt808-header.yml", HeaderParseConfig.class));
        config.putBodyParseConfig("0200", YamlUtil.convertEntityCustom("rule/jt808-body.yml", BodyParseConfig.class));
        return config;
    }

    private ProtocolMessage parse(String hex) {
        // unescape runs on the whole frame before unpackage removes the framing, as a raw message
        // arrives.
        byte[] msgBytes = rule.unpackage(rule.unescape(ProtocolSimulationUtil.createBytes(hex)));
        return ProtocolParseEngine.createProtocolMessage("0200", msgBytes, rule);
    }

    @Test
    public void parsesFramedEscapedMessagesInARow() {
        // body 7E7D escaped as 7D02 7D01, then count 0x0010 and a check code
        ProtocolMessage first = parse("7E" + "02000004013800001111" + "0001" + "7D027D01" + "0010" + "5A" + "7E");
        assertEquals("0200", first.getMsgHeader().get("msgId"));
        assertEquals(4, first.getMsgHeader().get("bodyProps"));
        assertEquals("013800001111", first.getMsgHeader().get("terminalPhone"));
        assertEquals(1, first.getMsgHeader().get("serialNo"));
        // 12 = msgId 2 + bodyProps 2 + phone 6 + serial 2; bodyProps 4 matches the body's 7E7D +
        // 0010.
        assertEquals(12, first.getMsgHeader().getMsgHeaderLength());
        assertEquals("7E7D", first.getMsgBody().get("flag"));
        assertEquals(16, first.getMsgBody().get("count"));

        // The second message reuses the rule; its own phone, serial and header length show nothing
        // from the first parse carries over.
        ProtocolMessage second = parse("7E" + "02000004013800002222" + "0002" + "1234" + "0020" + "3C" + "7E");
        assertEquals("013800002222", second.getMsgHeader().get("terminalPhone"));
        assertEquals(2, second.getMsgHeader().get("serialNo"));
        assertEquals(12, second.getMsgHeader().getMsgHeaderLength());
        assertEquals("1234", second.getMsgBody().get("flag"));
        assertEquals(32, second.getMsgBody().get("count"));
    }

    @Test
    public void readsBitFieldsFromBit31Up() {
        // The constructor serves as the factory, taking the config the helper builds.
        assertBitFieldsFromBit31Up(ProtocolParseRule::new);
    }

    /**
     * 按rule/wide-bit-field.yml解析报文体：32位字的第31位，64位字第0、31位及32位起的位域
     */
    @SuppressWarnings("unchecked")
    static void assertBitFieldsFromBit31Up(Function<ProtocolParseConfig, IProtocolParseRule> createRule) {
        ProtocolParseConfig config = new ProtocolParseConfig();
        config.putBodyParseConfig("bits", YamlUtil.convertEntityCustom("rule/wide-bit-field.yml", BodyParseConfig.class));
        // Two words: 32-bit 0x80000001 and 64-bit 0x0000000580000003.
        ProtocolMessageBody body = createRule.apply(config)
                .parseMsgBody("bits", ProtocolSimulationUtil.createBytes("80000001" + "0000000580000003"));

        // theft comes from bit 31 of the 32-bit word and is returned as Integer 1.
        assertEquals(1, ((Map<String, Object>) body.get("alarm")).get("theft"));
        Map<String, Object> mileage = (Map<String, Object>) body.get("mileage");
        // In the 64-bit word bit 0 gives unit 1, bit 31 gives sign 1 and the bits from 32 up give
        // high 5; these fields come back as Long.
        assertEquals(1L, mileage.get("unit"));
        assertEquals(1L, mileage.get("sign"));
        assertEquals(5L, mileage.get("high"));
    }
}
