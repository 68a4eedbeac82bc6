package com.ns.protocol.parse.rule;

import com.ns.protocol.parse.entity.ProtocolMessageBody;
import com.ns.protocol.parse.entity.ProtocolMessageHeader;

/**
 * @Description: 协议解析规则接口
 */
public interface IProtocolParseRule {
    /**
     * 首先通过解封装方法，将收到的byte字节数组去除封装字节
     *
     * @param msgBytes 待解析报文字节数组
     * @return 去除封装字节后的字节数组
     */
    byte[] unpackage(byte[] msgBytes);

    /**
     * 去除转义字节，去除转义后，文本报文头部和数据体字节数组存在相互关联、以及多报文通过相同字符分割情况。
     *
     * @param msgBytes 去除封装字节后的字节数组
     * @return 去除转义字节后的字节数组
     */
    byte[] unescape(byte[] msgBytes);

    /**
     * 根据协议头部构成规则，解析协议头部，生成ProtocolMessageHeader类
     *
     * @param msgBytes 去除转义字节后的字节数组
     * @return 返回ProtocolMessageHeader类
     */
    ProtocolMessageHeader parseMsgHeader(byte[] msgBytes);

    /**
     * 在解析完消息头部后，结合协议头部中的消息体定义，解析具体消息体数据，生成ProtocolMessageBody实体类
     *
     * @param msgType 消息类型
     * @param msgBytes 去除转义字节后的字节数组
     */
    ProtocolMessageBody parseMsgBody(String msgType, byte[] msgBytes);

    /**
     * 验证校验码
     */
    void verifyCheckCode();
}
