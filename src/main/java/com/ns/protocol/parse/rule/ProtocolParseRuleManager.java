/*
 * Static factories for parse rules. One loads the config through ProtocolParseConfigManager and
 * delegates to the config overload. Another wraps a given config in SimpleProtocolParseRule, and a
 * third wraps it in NonstandardProtocolParseRule. Each call builds a new rule instance.
 */
package com.ns.protocol.parse.rule;

import com.ns.protocol.parse.confg.ProtocolParseConfig;
import com.ns.protocol.parse.confg.ProtocolParseConfigManager;
import com.ns.protocol.parse.rule.impl.NonstandardProtocolParseRule;
import com.ns.protocol.parse.rule.impl.SimpleProtocolParseRule;

/**
 * @Description: 协议解析规则管理类
 */
public class ProtocolParseRuleManager {
    /**
     * 加载配置文件的方式创建协议解析规则类
     *
     * @return 协议解析规则类
     */
    public static IProtocolParseRule createProtocolParseRule() throws Exception {
        // Any exception from loading the configuration propagates to the caller, as the throws
        // clause allows.
        ProtocolParseConfig ruleConfig = ProtocolParseConfigManager.createProtocolParseConfig();
        return createProtocolParseRule(ruleConfig);
    }

    /**
     * 加载配置对象的方式创建协议解析规则类
     *
     * @param ruleConfig 配置对象
     * @return 协议解析规则类
     */
    public static IProtocolParseRule createProtocolParseRule(ProtocolParseConfig ruleConfig) {
        return new SimpleProtocolParseRule(ruleConfig);
    }

    /**
     * 加载通用配置对象的方式创建协议解析规则类
     *
     * @param ruleConfig 配置对象
     * @return 协议解析规则类
     */
    public static IProtocolParseRule createNonProtocolParseRule(ProtocolParseConfig ruleConfig) {
        return new NonstandardProtocolParseRule(ruleConfig);
    }
}
