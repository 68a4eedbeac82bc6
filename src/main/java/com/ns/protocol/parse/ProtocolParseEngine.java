/*
 * Turns raw message bytes into a ProtocolMessage by handing each stage to a parse rule built from
 * the config. parse gets the rule, unescapes the bytes, unpackages the result and passes it to
 * createProtocolMessage. That method parses the header, parses the body from the bytes the header
 * holds for it, sets the message type and then clears those body bytes from the header. The two
 * create helpers only forward to the rule. A static initializer registers the exception messages
 * when the class loads.
 */
package com.ns.protocol.parse;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.util.IpuBaseException;
import com.alibaba.fastjson.JSON;
import com.ns.protocol.parse.confg.ProtocolParseConfig;
import com.ns.protocol.parse.entity.ProtocolMessage;
import com.ns.protocol.parse.entity.ProtocolMessageBody;
import com.ns.protocol.parse.entity.ProtocolMessageHeader;
import com.ns.protocol.parse.rule.IProtocolParseRule;
import com.ns.protocol.parse.rule.ProtocolParseRuleManager;
import com.ns.protocol.parse.util.ProtocolParseConstant;

public class ProtocolParseEngine {
	
	private final static ILogger logger = IpuLoggerFactory.createLogger(ProtocolParseEngine.class);

	public static ProtocolMessage parse(String msgType, byte[] msgBytes, ProtocolParseConfig config) {
		IProtocolParseRule protocolParseRule = ProtocolParseRuleManager.createProtocolParseRule(config);
		
		// Unescaping works on the full received bytes, and unpackaging then works on its result,
		// so the two rule calls run in this order.
		msgBytes = protocolParseRule.unescape(msgBytes);
		
		msgBytes	= protocolParseRule.unpackage(msgBytes);
		
		return createProtocolMessage(msgType, msgBytes, protocolParseRule);
	}
	
	public static ProtocolMessage createProtocolMessage(String msgType, byte[] msgBytes, IProtocolParseRule protocolParseRule) {
		ProtocolMessage protocolMessage = new ProtocolMessage();
		
		// 解析报文头
		ProtocolMessageHeader msgHeader = createProtocolMessageHeader(msgBytes, protocolParseRule);
		protocolMessage.setMsgHeader(msgHeader);
		if(logger.isDebugEnabled()) {
            logger.debug("msgHeader==" + JSON.toJSONString(msgHeader));
        }
		
		// 解析报文体
		msgBytes = msgHeader.getMsgBodyBytes();
		ProtocolMessageBody msgBody = createProtocolMessageBody(msgType, msgBytes, protocolParseRule);
		protocolMessage.setMsgBody(msgBody);
		if(logger.isDebugEnabled()) {
            logger.debug("msgBody==" + JSON.toJSONString(msgBody));
        }
		
		// 设置消息类型
		protocolMessage.setMsgType(msgType);
		
		// 清除报文头中的body bytes
		protocolMessage.getMsgHeader().clearBodybytes();
		
		return protocolMessage;
	}
	
	public static ProtocolMessageHeader createProtocolMessageHeader(byte[] msgBytes, IProtocolParseRule protocolParseRule) {
		return protocolParseRule.parseMsgHeader(msgBytes);
	}
	
	public static ProtocolMessageBody createProtocolMessageBody(String msgType, byte[] msgBytes, IProtocolParseRule protocolParseRule) {
		return protocolParseRule.parseMsgBody(msgType, msgBytes);
	}

    static {
        initExceptionCode();
    }

    static void initExceptionCode() {
        IpuBaseException.registerCode(ProtocolParseConstant.EXCEPTION_MESSAGES, true);
    }
}
