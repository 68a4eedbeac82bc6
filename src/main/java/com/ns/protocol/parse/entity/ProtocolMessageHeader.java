/*
 * Holds parsed header fields by name in an insertion-ordered LinkedHashMap, along with the header
 * length, the body length and the body bytes cut out after the header is parsed. Both lengths
 * default to 0. The nonstandard rule in this document sets the lengths and then slices
 * msgBodyBytes from them, where a body length of 0 or less means the rest of the message after the
 * header.
 */
package com.ns.protocol.parse.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: 文本报文头部类
 */
public class ProtocolMessageHeader {
    /**
     * 文本报文头部数据，key标识字段名称，value对应字段数据
     */
    private Map<String, Object> headerMap = new LinkedHashMap<String, Object>();
    /**
     * 消息头长度，用来分割数据体
     */
    private int msgHeaderLength;
    /**
     * 消息体长度，用来分割数据体，如果不大于0，表示将剩余的全部字节当作数据体
     */
    private int msgBodyLength;
    /**
     * 消息体字节数组，在解析头部后保存数据体字节数组，便于后续解析过程中使用
     */
    private byte[] msgBodyBytes;

    public Object put(String key, Object val) {
        headerMap.put(key, val);
        return val;
    }

    public Object get(String key) {
        return headerMap.get(key);
    }

    public Map<String, Object> getHeaderMap() {
        return headerMap;
    }

    public int getMsgHeaderLength() {
        return msgHeaderLength;
    }

    public void setMsgHeaderLength(int msgHeaderLength) {
        this.msgHeaderLength = msgHeaderLength;
    }

    public int getMsgBodyLength() {
        return msgBodyLength;
    }

    public void setMsgBodyLength(int msgBodyLength) {
        this.msgBodyLength = msgBodyLength;
    }

    public byte[] getMsgBodyBytes() {
        return msgBodyBytes;
    }

    public void setMsgBodyBytes(byte[] msgBodyBytes) {
        this.msgBodyBytes = msgBodyBytes;
    }

    /**
     * 清空msgBodyBytes字节数组
     */
    public void clearBodybytes() {
        // Drops the reference to the body bytes, so getMsgBodyBytes returns null afterwards until
        // it is set again.
        this.msgBodyBytes = null;
    }
}
