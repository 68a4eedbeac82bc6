/*
 * Bundles the single header config with one BodyParseConfig per message type;
 * ProtocolParseConfigManager fills both.
 */
package com.ns.protocol.parse.confg;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议处理总配置=协议适用范围+报文解析,在同项目中处理不同协议，我们可以通过SB_MSG_TYPE等字段来区分
 * 
 */
public class ProtocolParseConfig {

	private HeaderParseConfig headerParseConfig;

	// 业务消息，或者协议版本之类，多个，Map<业务消息，业务处理配置>
	private Map<String, BodyParseConfig> bodyParseConfigs = new HashMap<>();

	public HeaderParseConfig getHeaderParseConfig() {
		return this.headerParseConfig;
	}

	public void setHeaderParseConfig(HeaderParseConfig headerParseConfig) {
		this.headerParseConfig = headerParseConfig;
	}

	/**
	 * Returns null for a msgType that was never put. Putting the same msgType again replaces the
	 * earlier config.
	 */
	public BodyParseConfig getBodyParseConfig(String msgType) {
		return this.bodyParseConfigs.get(msgType);
	}

	public void putBodyParseConfig(String msgType, BodyParseConfig bodyParseConfig) {
		this.bodyParseConfigs.put(msgType, bodyParseConfig);
	}
}
