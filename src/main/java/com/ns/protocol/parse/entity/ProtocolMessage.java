/*
 * Holds one parsed protocol message: a header object, a body object, a check code string and a
 * message type string, exposed through plain getters and setters. The header, body and check code
 * fields are public, so they can be read or written directly as well as through the accessors.
 * msgType is reachable only through its accessors.
 */
package com.ns.protocol.parse.entity;

/**
 * @Description: 协议报文类
 */
public class ProtocolMessage {
    /**
     * 协议报文头部，包含协议头部所有数据
     */
    public ProtocolMessageHeader msgHeader;
    /**
     * 协议报文数据体
     */
    public ProtocolMessageBody msgBody;
    /**
     * 校验码
     */
    public String checkCode;

    /**
     * 消息类型
     */
    private String msgType;

    public ProtocolMessageHeader getMsgHeader() {
        return msgHeader;
    }

    public void setMsgHeader(ProtocolMessageHeader msgHeader) {
        this.msgHeader = msgHeader;
    }

    public ProtocolMessageBody getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(ProtocolMessageBody msgBody) {
        this.msgBody = msgBody;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
