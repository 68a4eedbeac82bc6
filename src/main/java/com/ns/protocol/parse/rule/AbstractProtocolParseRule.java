/*
 * Base for parse rules; it keeps the ProtocolParseConfig given at construction in a protected
 * field that subclasses read.
 */
package com.ns.protocol.parse.rule;

import com.ns.protocol.parse.confg.ProtocolParseConfig;

/**
 * @Description: 协议解析规则抽象类
 */
public abstract class AbstractProtocolParseRule implements IProtocolParseRule {
    protected ProtocolParseConfig config;

    public AbstractProtocolParseRule(ProtocolParseConfig config) {
        this.config = config;
    }
}
