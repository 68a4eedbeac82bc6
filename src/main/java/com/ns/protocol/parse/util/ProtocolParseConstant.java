/*
 * Holds shared parsing constants: error and result codes, JT808 values, the path of the exception
 * message bundle, the protocol config file name, the GBK charset for text fields, the default
 * width for bit sub-fields, and the data type widths used to size numeric segments.
 */
package com.ns.protocol.parse.util;

import java.nio.charset.Charset;

/** 
* <a name="descript"></a>
* <strong>描述: </strong>解析常量类<br>
*/
public class ProtocolParseConstant
{
    /**
     * 解析错误码
     */
    public final static class ErrorCode {
        /**
         * 协议配置文件中没有对应的配置
         */
        public static final String PROTOCOL_CONFIG_NOT_EXISTS = "PROTOCOL_CONFIG_NOT_EXISTS";
        /**
         * 协议解析配置项不存在
         */
        public static final String PARSE_CONFIG_NOT_EXISTS = "PARSE_CONFIG_NOT_EXISTS";
    }

    /**
     * 解析处理结果状态码
     */
    public final static class ResultCode {
        /**
         * 解析成功，状态码
         */
        public static final int SUCCESS = 0;
        /**
         * 解析失败，状态码
         */
        public static final int ERROR = -1;
    }

    /**
     * JT808协议
     */
    public static class JT808 {
        /**
         * 808定义的平台通用应答
         */
        public static final int CMD_COMMON_RESP = 0x8001;
        /**
         * 分隔符
         */
        public static final int PKG_DELIMITER = 0x7e;
    }

    public static final String EXCEPTION_MESSAGES = "com/ns/protocol/parse/exception_messages";
    public static String PROTOCOL_FILE = "protocol-config.xml";
    public static final Charset CHARSET = Charset.forName("GBK");
    /**
     * Bit width used for bit sub-fields whose configured length is 0. It is not final, so it can
     * be changed at runtime.
     */
    public static int BIT_LENGTH = 1;

    /**
     * Widths are in bits, and -1 marks types with no fixed width. getByteLength truncates, so BIT
     * gives 1/8 = 0 and the -1 types also give 0.
     */
    public enum DataTypeEnum
    {
        // 单位：b
        BIT(1), SHORT(16), INT(32), FLOAT(32), LONG(64), Double(64), WORD(16), DWORD(32), DINT(16),
        BCD(-1), HEX(-1), BYTES(-1), STRING(-1), DATETIME(-1);

        private int length;

        private DataTypeEnum(int length) {
            this.length = length;
        }

        /*
         * 获取bit位长度
         */
        public int getBitLength() {
            return length;
        }

        /*
         * 获取byte位长度
         */
        public int getByteLength() {
            return length / 8;
        }
    }

}
