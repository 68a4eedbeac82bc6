/*
 * Builds the protocol parse config once and caches it in a static field. createProtocolParseConfig
 * uses double-checked locking on the volatile field, and the build step reads the header and body
 * YAML paths from ProtocolConfig.
 */
package com.ns.protocol.parse.confg;

import com.ns.protocol.parse.util.YamlUtil;

import java.util.Map;

/**
 * 协议解析配置管理，按需创建并缓存协议解析配置
 */
public class ProtocolParseConfigManager {

	/**
	 * Public and not reset by ProtocolConfig.clearProtocolConfig, so reloaded XML is not seen
	 * until this field is set to null again.
	 */
	public static volatile ProtocolParseConfig protocolParseConfig;

	public static ProtocolParseConfig createProtocolParseConfig() throws Exception {
		if (protocolParseConfig == null) {
			synchronized (ProtocolParseConfigManager.class) {
				// Checked again inside the lock so a thread that waited does not build a second
				// config. If the build throws, the field stays null and the next call tries again.
				if (protocolParseConfig == null) {
					protocolParseConfig = initProtocolParseConfig();
				}
			}
		}

		return protocolParseConfig;
	}

	private static ProtocolParseConfig initProtocolParseConfig() throws Exception {
		ProtocolParseConfig protocolParseConfig = new ProtocolParseConfig();

		// 获取文件中配置的header路径
		String headerPath = ProtocolConfig.getHeader();

		HeaderParseConfig headerParseConfig = YamlUtil.convertEntityCustom(headerPath, HeaderParseConfig.class);
		protocolParseConfig.setHeaderParseConfig(headerParseConfig);

		// 获取协议版本信息
		Map<String, ?> bodyProtocolConfigs = ProtocolConfig.getAll();

		// Each value is the attribute map of one XML config item. Its path attribute names the
		// body YAML, and its msgType becomes the lookup key.
		for (Object body : bodyProtocolConfigs.values()) {
			@SuppressWarnings("unchecked")
			Map<String, String> bodyTmp = (Map<String, String>) body;
			// 获取报文业务
			String bodyPath = bodyTmp.get(ProtocolConfig.ATTR_PATH), msgType = bodyTmp.get(ProtocolConfig.ATTR_MSG_TYPE);
			BodyParseConfig bodyParseConfig = YamlUtil.convertEntityCustom(bodyPath, BodyParseConfig.class);
			protocolParseConfig.putBodyParseConfig(msgType, bodyParseConfig);
		}
		return protocolParseConfig;
	}

}
