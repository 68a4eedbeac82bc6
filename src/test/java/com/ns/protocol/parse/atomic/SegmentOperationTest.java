/*
 * Parses one hand-built message once, in @BeforeClass, against rule/operation.yml alone, then each
 * test reads named fields from the shared body to check the segment operations: float and integer
 * reads in four byte orders, signed reads, comparisons with mapped values, decimal arithmetic,
 * byte swaps and string operations. Tests only read the body, so their order does not matter.
 */
package com.ns.protocol.parse.atomic;

import static org.junit.Assert.assertEquals;

import com.ns.protocol.parse.ProtocolParseEngine;
import com.ns.protocol.parse.confg.BodyParseConfig;
import com.ns.protocol.parse.confg.ProtocolParseConfig;
import com.ns.protocol.parse.entity.ProtocolMessageBody;
import com.ns.protocol.parse.rule.ProtocolParseRuleManager;
import com.ns.protocol.parse.util.ProtocolSimulationUtil;
import com.ns.protocol.parse.util.YamlUtil;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 段的operationList，按rule/operation.yml解析一条报文
 */
public class SegmentOperationTest {

    private static ProtocolMessageBody body;

    @BeforeClass
    public static void parse() {
        // A fresh config holding only the "operation" body entry, so no shipped file affects the
        // result.
        ProtocolParseConfig config = new ProtocolParseConfig();
        config.putBodyParseConfig("operation", YamlUtil.convertEntityCustom("rule/operation.yml", BodyParseConfig.class));
        String hex = "3F800000" + "803F0000" + "00003F80" + "0000803F" // 1.0f in four byte orders
                + "01" + "00" + "0003" + "000A" + "000A" + "0003" + "04D2"
                + "12345678" + "34127856" + "56781234" + "78563412" // 0x12345678 in four byte orders
                + "FFFFFFFE" + "FFFFFEFF" + "FFFEFFFF" + "FEFFFFFF" // -2 in four byte orders
                + "FFFE" + "FEFF" + "0201" + "FEFF" + "1234" + "000C" + "0007";
        // The rule is built from that config and createProtocolMessage is called with it directly;
        // this single parse is the static state every test reads.
        body = ProtocolParseEngine.createProtocolMessage("operation", ProtocolSimulationUtil.createBytes(hex),
                ProtocolParseRuleManager.createProtocolParseRule(config)).getMsgBody();
    }

    @Test
    public void floatEndianBitReadsEachByteOrder() {
        // Values come back as boxed Float, so each compares equal to 1.0f by Float.equals.
        assertEquals(1.0f, body.get("floatBigMost"));
        assertEquals(1.0f, body.get("floatBigLeast"));
        assertEquals(1.0f, body.get("floatLittleMost"));
        assertEquals(1.0f, body.get("floatLittleLeast"));
    }

    @Test
    public void calculateComparesAndMultiplies() {
        assertEquals(true, body.get("eq"));
        assertEquals("closed", body.get("eqMapped"));
        // 3 * 0.1, cut to the parameter's one decimal place
        assertEquals("0.3", body.get("mcl"));
    }

    @Test
    public void dataCalculateKeepsOneMoreDecimalPlaceThanItsParameter() {
        assertEquals("10.5", body.get("plus"));
        assertEquals("9", body.get("minus"));
        // Compare with mcl: calculate cut 3 * 0.1 to "0.3", while dataCalculate keeps "0.30".
        assertEquals("0.30", body.get("multiply"));
        // 1234 / 10 = "123.40", then the text value + 1
        assertEquals("124.40", body.get("divideThenPlus"));
    }

    @Test
    public void endianAndBitReadsEachByteOrder() {
        assertEquals(0x12345678, body.get("endianBigMost"));
        // Only the most-significant-first big-endian read yields Integer; the other three yield
        // Long, so the expected values must be boxed to match or assertEquals fails.
        assertEquals(0x12345678L, body.get("endianBigLeast"));
        assertEquals(0x12345678L, body.get("endianLittleMost"));
        assertEquals(0x12345678L, body.get("endianLittleLeast"));
    }

    @Test
    public void signedEndianAndBitReadsNegativeValuesInEachByteOrder() {
        assertEquals(-2, body.get("signedBigMost"));
        // FFFFFFFE and its rearrangements all come back as -2, so the sign bit is kept whatever
        // the byte order.
        assertEquals(-2L, body.get("signedBigLeast"));
        assertEquals(-2L, body.get("signedLittleMost"));
        assertEquals(-2L, body.get("signedLittleLeast"));
    }

    @Test
    public void leastBitSignsAndUnleastBitSwapsShortBytes() {
        // FFFE read high byte first and FEFF read low byte first both make 0xFFFE, signed -2; 0201
        // low byte first is 0x0102 = 258; FEFF swapped but unsigned is 0xFFFE = 65534.
        assertEquals(-2, body.get("leastMost"));
        assertEquals(-2, body.get("leastLeast"));
        assertEquals(258, body.get("leastLeastPositive"));
        assertEquals(65534, body.get("unleastLeast"));
    }

    @Test
    public void stringBitReversesPrefixPrependsOthersPassThrough() {
        // Text "1234" comes back reversed, 000C becomes "V" before its value 12, and 0007 stays
        // Integer 7.
        assertEquals("4321", body.get("stringLeast"));
        assertEquals("V12", body.get("prefixed"));
        assertEquals(7, body.get("passThrough"));
    }
}
