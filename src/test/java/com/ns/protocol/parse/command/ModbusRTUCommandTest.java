/*
 * Loads command.yml through convertEntity and checks that the readRegisters command renders as the
 * full hex frame string.
 */
package com.ns.protocol.parse.command;

import static org.junit.Assert.assertEquals;

import com.ns.protocol.parse.util.YamlUtil;

import org.junit.Test;

public class ModbusRTUCommandTest {

    @Test
    public void buildsCommandStringFromYaml() {
        CommandConfig config = YamlUtil.convertEntity("command.yml", CommandConfig.class);
        assertEquals("01030000000AC5CD", config.getCommandMap().get("readRegisters").getCommandString());
    }
}
