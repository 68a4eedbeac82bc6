/*
 * Holds ModbusRTU commands by name. The default LinkedHashMap keeps keys in insertion order, but
 * the setter replaces the whole map, so the order then depends on the map passed in.
 */
package com.ns.protocol.parse.command;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Desription ModbusRtu协议层指令
 * 
 */
public class CommandConfig {

    private Map<String, ModbusRTUCommand> commandMap = new LinkedHashMap<>();

    public Map<String, ModbusRTUCommand> getCommandMap() {
        return commandMap;
    }

    public void setCommandMap(Map<String, ModbusRTUCommand> commandMap) {
        this.commandMap = commandMap;
    }

}
