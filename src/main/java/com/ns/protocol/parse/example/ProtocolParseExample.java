/*
 * Command-line demo: loads the shipped parse config, turns the hex text in args[1] into bytes,
 * parses them as the message type in args[0] and prints the result as indented JSON.
 */
package com.ns.protocol.parse.example;

import com.alibaba.fastjson.JSON;
import com.ns.protocol.parse.ProtocolParseEngine;
import com.ns.protocol.parse.confg.ProtocolParseConfig;
import com.ns.protocol.parse.confg.ProtocolParseConfigManager;
import com.ns.protocol.parse.entity.ProtocolMessage;
import com.ns.protocol.parse.util.ProtocolSimulationUtil;

/**
 * 示例：按protocol-config.xml中的配置解析一条16进制报文，并以JSON输出
 *
 * 参数：消息类型 16进制报文
 */
public class ProtocolParseExample {

    public static void main(String[] args) throws Exception {
        ProtocolParseConfig config = ProtocolParseConfigManager.createProtocolParseConfig();
        // The config is loaded before the arguments are read, so a missing argument fails only
        // after loading, with ArrayIndexOutOfBoundsException.
        byte[] msgBytes = ProtocolSimulationUtil.createBytes(args[1]);
        ProtocolMessage protocolMessage = ProtocolParseEngine.parse(args[0], msgBytes, config);
        System.out.println(JSON.toJSONString(protocolMessage, true));
    }
}
