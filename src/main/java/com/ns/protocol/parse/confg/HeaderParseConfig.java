/*
 * Describes how to frame and read a message header: the unpacking head and tail markers, a table
 * of escape replacements, the header segments in order, the header length, the name of the segment
 * that carries the body length, and the message type. ProtocolParseConfigManager loads one
 * instance from the YAML path given by the root header attribute of the protocol XML. All values
 * are plain fields with no validation, so unset ints read as 0 and unset references as null.
 */
package com.ns.protocol.parse.confg;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息头处理配置
 *
 * 一个协议对应一个合规性要求，消息头对应一个实体对象，实体中可包含其他实体 比如业务消息SIS_MSG中包含commandHeader，静态标题
 */
public class HeaderParseConfig {
    /**
     * 消息拆包标识
     **/
    private UnpackageIdentifier unpackageIdentifier;

    /**
     * 消息转义标识与标识对应的转义字节数组
     **/
    private UnescapeIdentifier unescapeIdentifier;

    /**
     * 消息段配置，处理不同段的业务数据
     **/
    private Map<String, SegmentItem> segmentMap = new LinkedHashMap<>();

    /**
     * 消息头长度
     **/
    private int msgHeaderLength;

    /**
     * 消息体长度段名称
     **/
    private String msgBodyLength;

    /**
     * 消息类型 用来识别不同协议
     **/
    private String msgType;

    public UnpackageIdentifier getUnpackageIdentifier() {
        return unpackageIdentifier;
    }

    public void setUnpackageIdentifier(UnpackageIdentifier unpackageIdentifier) {
        this.unpackageIdentifier = unpackageIdentifier;
    }

    public UnescapeIdentifier getUnescapeIdentifier() {
        return unescapeIdentifier;
    }

    public void setUnescapeIdentifier(UnescapeIdentifier unescapeIdentifier) {
        this.unescapeIdentifier = unescapeIdentifier;
    }

    public Map<String, SegmentItem> getSegmentMap() {
        return segmentMap;
    }

    public void setSegmentMap(Map<String, SegmentItem> segmentMap) {
        this.segmentMap = segmentMap;
    }

    public int getMsgHeaderLength() {
        return msgHeaderLength;
    }

    public void setMsgHeaderLength(int msgHeaderLength) {
        this.msgHeaderLength = msgHeaderLength;
    }

    /**
     * Returns the name of a segment, not a numeric length.
     */
    public String getMsgBodyLength() {
        return msgBodyLength;
    }

    public void setMsgBodyLength(String msgBodyLength) {
        this.msgBodyLength = msgBodyLength;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * 拆包标识对象
     */
    public static class UnpackageIdentifier {
        /**
         * Both markers are plain ints that default to 0 when the config does not set them.
         */
        private int head;

        private int tail;

        public int getHead() {
            return head;
        }

        public void setHead(int head) {
            this.head = head;
        }

        public int getTail() {
            return tail;
        }

        public void setTail(int tail) {
            this.tail = tail;
        }
    }

    /**
     * The default map is a Hashtable, so putting a null key or value throws NullPointerException.
     * A map passed to setUnescapeMap replaces it and need not keep that rule.
     */
    public static class UnescapeIdentifier {
        // 转义字节map，key：需要转义的数据 value：转义后的byte数组
        private Map<Integer, Integer[]> unescapeMap = new Hashtable<>();

        public Map<Integer, Integer[]> getUnescapeMap() {
            return unescapeMap;
        }

        public void setUnescapeMap(Map<Integer, Integer[]> unescapeMap) {
            this.unescapeMap = unescapeMap;
        }
    }

}
