/*
 * Checks that ProtocolConfig's static lookups read the shipped config: the header file path, and
 * the path and description of message type 0200.
 */
package com.ns.protocol.parse.confg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProtocolConfigTest {

    @Test
    public void readsShippedProtocolConfig() throws Exception {
        assertEquals("protocol/header.yml", ProtocolConfig.getHeader());
        assertEquals("protocol/0200.yml", ProtocolConfig.getPath("0200"));
        assertEquals("位置信息汇报", ProtocolConfig.getDesc("0200"));
    }
}
