/*
 * Holds the message-body segments, in insertion order by default. ProtocolParseConfigManager fills
 * one instance per msgType from a YAML path through YamlUtil.
 */
package com.ns.protocol.parse.confg;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息体处理配置
 *
 */
public class BodyParseConfig {
    // 消息段配置，处理不同段的业务数据
    private Map<String, SegmentItem> segmentMap = new LinkedHashMap<>();

    public Map<String, SegmentItem> getSegmentMap() {
        return segmentMap;
    }

    public void setSegmentMap(Map<String, SegmentItem> segmentMap) {
        this.segmentMap = segmentMap;
    }
}
