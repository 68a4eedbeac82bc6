/*
 * Stores parsed body fields by name in a LinkedHashMap, so iteration follows first insertion
 * order. put returns the value it stores and overwrites any earlier value under the same key.
 */
package com.ns.protocol.parse.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: 文本报文数据体类
 */
public class ProtocolMessageBody {
    /**
     * 文本报文数据，key标识字段名称，value对应字段数据
     */
    private Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();

    public Object put(String key, Object val) {
        bodyMap.put(key, val);
        return val;
    }

    public Object get(String key) {
        return bodyMap.get(key);
    }

    public Map<String, Object> getBodyMap() {
        return bodyMap;
    }
}
