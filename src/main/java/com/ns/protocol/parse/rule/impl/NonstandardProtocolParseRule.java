/*
 * Parses protocols that have no framing or escape bytes by cutting fields at fixed offsets
 * described in a ProtocolParseConfig. parseMsgHeader splits the header fields into the header map.
 * It then takes the header length from config and the body length either as a literal or as a
 * JSONPath evaluated on that map, and slices the body bytes with setMsgBodyBytes. parseMsgBody
 * applies the body config chosen by message type to the bytes it is given. For each field, segment
 * reads the raw value by data type, optionally splits integers into bit fields, then runs the
 * configured operation chain.
 */
package com.ns.protocol.parse.rule.impl;

import com.alibaba.fastjson.JSON;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.ns.protocol.parse.atomic.AtomicProcesserManager;
import com.ns.protocol.parse.atomic.IAtomicProcesser;
import com.ns.protocol.parse.confg.BitOperation;
import com.ns.protocol.parse.confg.BodyParseConfig;
import com.ns.protocol.parse.confg.HeaderParseConfig;
import com.ns.protocol.parse.confg.ParseOperation;
import com.ns.protocol.parse.confg.ProtocolParseConfig;
import com.ns.protocol.parse.confg.SegmentItem;
import com.ns.protocol.parse.entity.ProtocolMessageBody;
import com.ns.protocol.parse.entity.ProtocolMessageHeader;
import com.ns.protocol.parse.rule.AbstractProtocolParseRule;
import com.ns.protocol.parse.util.ProtocolParseConstant;
import com.ns.protocol.parse.util.ProtocolParseUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 非标准协议解析规则类
 * 对于非标准协议，不考虑unpackage、unescape字节数组操作
 * 对于非标准协议，不校验验证码
 */
public class NonstandardProtocolParseRule extends AbstractProtocolParseRule {

    public NonstandardProtocolParseRule(ProtocolParseConfig config) {
        super(config);
    }

    /**
     * 不对报文字节数组进行操作，直接返回原数组
     *
     * @return 返回原字节数组
     */
    @Override
    public byte[] unpackage(byte[] msgBytes) {
        // These messages carry no framing, so the input array itself is returned; unescape below
        // does the same.
        return msgBytes;
    }

    @Override
    public byte[] unescape(byte[] msgBytes) {
        return msgBytes;
    }

    @Override
    public ProtocolMessageHeader parseMsgHeader(byte[] msgBytes) {
        ProtocolMessageHeader msgHeader = new ProtocolMessageHeader();

        // Without a header config there are no header fields or lengths, so the else branch hands
        // the whole message over as the body.
        HeaderParseConfig headerConfig = config.getHeaderParseConfig();

        if (headerConfig != null) {
            Map<String, SegmentItem> segmentMap = headerConfig.getSegmentMap();
            Map<String, Object> headerMap = msgHeader.getHeaderMap();
            // 解析报文头部数据,并保存到msgHeader对象中
            segment(msgBytes, segmentMap, headerMap);

            // 获取头部长度和body长度
            int msgHeaderLength = parseMsgHeaderLength(config);
            // Header fields are split before the lengths are resolved, because a JSONPath body
            // length reads from the filled header map. A header length of 0 or less is not stored,
            // so the header keeps its default 0 and the body is sliced from index 0.
            if (msgHeaderLength > 0) {
                msgHeader.setMsgHeaderLength(msgHeaderLength);
            }
            // The header map is serialized with fastjson so that the JSONPath in the body-length
            // setting can address header fields by key; "$.bodyLen", for example, returns the
            // value stored under bodyLen.
            int msgBodyLength = parseMsgBodyLength(config, JSON.toJSONString(headerMap));
            if (msgBodyLength > 0) {
                msgHeader.setMsgBodyLength(msgBodyLength);
            }
            // Must run after both lengths are stored, since it slices using the values held on
            // msgHeader.
            setMsgBodyBytes(msgBytes, msgHeader);
        } else {
            // 当没有头部配置时，直接将整个报文作为数据体
            msgHeader.setMsgBodyBytes(msgBytes);
        }

        return msgHeader;
    }

    @Override
    public ProtocolMessageBody parseMsgBody(String msgType, byte[] msgBytes) {
        ProtocolMessageBody msgBody = new ProtocolMessageBody();
        // The body layout is chosen by message type. The given bytes are cut with the same
        // absolute-offset logic as the header, so offsets in the body config count from the start
        // of msgBytes as passed in.
        BodyParseConfig bodyParseConfig = config.getBodyParseConfig(msgType);
        Map<String, SegmentItem> segmentMap = bodyParseConfig.getSegmentMap();
        segment(msgBytes, segmentMap, msgBody.getBodyMap());
        return msgBody;
    }

    /**
     * No check code is verified for this protocol; the method does nothing.
     */
    @Override
    public void verifyCheckCode() {

    }

    /**
     * 对协议字节数组进行分割 ， segmentMap  ->  dataMap
     *
     * @see SegmentItem
     */
    private void segment(byte[] msgBytes, Map<String, SegmentItem> segmentMap,
                         Map<String, Object> dataMap) {
        Object target = null;
        // 遍历segmentMap，进行segment操作
        Iterator<String> it = segmentMap.keySet().iterator();
        // Each field is read on its own at its segmentBegin, so fields may overlap or leave gaps.
        // A key already present in dataMap is overwritten.
        while (it.hasNext()) {
            String key = it.next();
            SegmentItem segmentItem = segmentMap.get(key);
            // 起始位
            int segmentBegin = segmentItem.getSegmentBegin();
            // 根据segmentTarget类型，解析msgBytes数组
            target = segmentTarget(msgBytes, segmentItem, segmentBegin);
            // 执行配置的操作
            target = processOperations(segmentItem, target);
            // 将该部分解析结果加入到dataMap中
            dataMap.put(key, target);
        }
    }

    /**
     * 根据segmentTarget类型，解析不同数据类型字节数组
     */
    private Object segmentTarget(byte[] msgBytes, SegmentItem segmentItem, int segmentBegin) {
        Object target = null;
        switch (segmentItem.getSegmentTarget()) {
            // STRING, DATETIME and DINT are all returned as the UTF-8 text of the configured byte
            // range; only the numeric types are decoded as numbers.
            case STRING:
                target = getStringValue(msgBytes, segmentItem);
                break;
            case DATETIME:
                target = getStringValue(msgBytes, segmentItem);
                break;
            case DINT:
                target = getStringValue(msgBytes, segmentItem);
                break;
            case INT:
                // 字段分割处理
                // 当设置分割长度为0时，默认使用数据类型的字节长度
                int length = 0;
                // A length of 0 means the full width of the type. A larger configured length is
                // cut to that width and a smaller one is kept, so a 2-byte field can still be read
                // as an INT.
                if (segmentItem.getSegmentLength() == 0) {
                    length = ProtocolParseConstant.DataTypeEnum.INT.getByteLength();
                } else {
                    // 当设置分割长度时，如果分割长度小于数据类型的字节长度，则使用设置的分割长度；如果分割长度大于数据类型的字节长度，则默认使用数据类型的字节长度
                    length = Math.min(segmentItem.getSegmentLength(), ProtocolParseConstant.DataTypeEnum.INT.getByteLength());
                }
                // 根据类型解析字节数组
                target = ProtocolParseUtil.segmentToInt(msgBytes, segmentItem.getSegmentBegin(), length);
                // 执行位操作
                if (segmentItem.getBitOperation() != null) {
                    // With a bit operation configured, the number is replaced by a map of named
                    // bit fields, and processOperations later receives that map instead of the
                    // number.
                    target = bitOperation(segmentItem.getBitOperation(), target);
                }
                break;
            case SHORT:
                // 字段分割处理
                int lengthShort;
                if (segmentItem.getSegmentLength() == 0) {
                    lengthShort = ProtocolParseConstant.DataTypeEnum.SHORT.getByteLength();
                } else {
                    lengthShort = Math.min(segmentItem.getSegmentLength(), ProtocolParseConstant.DataTypeEnum.SHORT.getByteLength());
                }
                // 根据类型解析字节数组
                target = ProtocolParseUtil.segmentToShort(msgBytes, segmentItem.getSegmentBegin(), lengthShort);
                // 执行位操作
                if (segmentItem.getBitOperation() != null) {
                    target = bitOperation(segmentItem.getBitOperation(), target);
                }
                break;
            case LONG:
                // 字段分割处理
                int lengthLong;
                if (segmentItem.getSegmentLength() == 0) {
                    lengthLong = ProtocolParseConstant.DataTypeEnum.LONG.getByteLength();
                } else {
                    lengthLong = Math.min(segmentItem.getSegmentLength(), ProtocolParseConstant.DataTypeEnum.LONG.getByteLength());
                }
                // 根据类型解析字节数组
                target = ProtocolParseUtil.segmentToLong(msgBytes, segmentItem.getSegmentBegin(), lengthLong);
                // 执行位操作
                if (segmentItem.getBitOperation() != null) {
                    target = bitOperation(segmentItem.getBitOperation(), target);
                }
                break;

            case FLOAT:
                // 字段分割处理
                int lengthFloat;
                if (segmentItem.getSegmentLength() == 0) {
                    lengthFloat = ProtocolParseConstant.DataTypeEnum.FLOAT.getByteLength();
                } else {
                    lengthFloat = Math.min(segmentItem.getSegmentLength(), ProtocolParseConstant.DataTypeEnum.FLOAT.getByteLength());
                }
                // 根据类型解析字节数组
                target = ProtocolParseUtil.segmentToInt(msgBytes, segmentItem.getSegmentBegin(), lengthFloat);
                // 执行位操作
                if (segmentItem.getBitOperation() != null) {
                    target = bitOperation(segmentItem.getBitOperation(), target);
                }
                break;
            // BCD, HEX and BIT use segmentLength exactly as configured, with no default width and
            // no clamping.
            case BCD:
                target = ProtocolParseUtil.segmentToBcd(msgBytes, segmentItem.getSegmentBegin(), segmentItem.getSegmentLength());
                break;
            case HEX:
                target = ProtocolParseUtil.segmentToHex(msgBytes, segmentItem.getSegmentBegin(), segmentItem.getSegmentLength());
                break;
            case BIT:
                target = ProtocolParseUtil.segmentToInt(msgBytes, segmentItem.getSegmentBegin(), segmentItem.getSegmentLength());
                break;
            // Any other data type stops parsing of the whole message with an
            // IllegalStateException.
            default:
                throw new IllegalStateException("Unexpected value: " + ProtocolParseConstant.DataTypeEnum.INT);
        }
        return target;
    }

    /**
     * 对整型数据target执行位操作,可能存在多个位操作结果，放入Map中。
     *
     * @see BitOperation
     */
    private Map<String, Object> bitOperation(BitOperation bitOperation, Object target) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        Iterator<String> it = bitOperation.getBitOperationMap().keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            BitOperation.BitOperationItem bitOperationItem = bitOperation.getBitOperationMap().get(key);
            long bitValue = 0;
            // 生成相应位长度的位运算数字
            if (bitOperationItem.getBitLength() == 0) {
                // A bit length of 0 means ProtocolParseConstant.BIT_LENGTH bits starting at
                // bitBegin.
                bitValue = ProtocolParseUtil.generateLongBitOperateNum(bitOperationItem.getBitBegin(), ProtocolParseConstant.BIT_LENGTH);
            } else {
                bitValue = ProtocolParseUtil.generateLongBitOperateNum(bitOperationItem.getBitBegin(), bitOperationItem.getBitLength());
            }
            Object value;
            // The mask selects the field's bits, and >>> shifts them down by bitBegin so the field
            // starts at bit 0. For a mask covering bits 4 to 7, 0xAB gives (0xAB & 0xF0) >>> 4 =
            // 0xA. For Integer targets the long mask is narrowed to int, which keeps its low 32
            // bits.
            if (target instanceof Integer) {
                // 根据位长度进行位运算，得到参数值
                value = (((Integer) target) & (int) bitValue) >>> bitOperationItem.getBitBegin();
            } else if (target instanceof Long) {
                value = (((Long) target) & bitValue) >>> bitOperationItem.getBitBegin();
            } else {
                value = (((Integer) target) & (int) bitValue) >>> bitOperationItem.getBitBegin();
            }

            // 根据位运算值，查找是否需要映射，映射则取出映射的值
            if (bitOperationItem.getParseOperation() != null) {
                // When a parse operation is attached, the extracted value passes through the
                // CALCULATE_OPERATION processor, and that result is stored under the key instead
                // of the raw bits.
                ParseOperation parseOperation = bitOperationItem.getParseOperation();
                IAtomicProcesser atomicProcesser = AtomicProcesserManager.takeAtomicProcesser(AtomicProcesserManager.CALCULATE_OPERATION);
                Object val = atomicProcesser.process(parseOperation, value);
                result.put(key, val);
            } else {
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * 返回消息头长度
     *
     * @return 消息头长度
     */
    private int parseMsgHeaderLength(ProtocolParseConfig ruleConfig) {
        // Returns the configured header length; parseMsgHeader calls this only when a header
        // config exists.
        return ruleConfig.getHeaderParseConfig().getMsgHeaderLength();
    }

    /**
     * 返回包体长度
     *
     * @return 包体长度
     */
    private int parseMsgBodyLength(ProtocolParseConfig ruleConfig, String documentJson) {
        // A setting that starts with "$." is a JSONPath into the header JSON, and its result is
        // assigned to an int. Any other setting is parsed as a decimal integer, so "0" or a
        // negative number makes the body the rest of the message.
        String strMsgBodyLength = ruleConfig.getHeaderParseConfig().getMsgBodyLength();
        int msgBodyLength;
        // 当长度开始是$.时，直接使用jsonpath进行解析
        if (strMsgBodyLength.startsWith("$.")) {
            Object document = Configuration.defaultConfiguration().jsonProvider().parse(documentJson);
            msgBodyLength = JsonPath.read(document, strMsgBodyLength);
        } else {
            msgBodyLength = Integer.parseInt(strMsgBodyLength);
        }
        return msgBodyLength;
    }

    /**
     * 根据头部长度和消息体长度截取消息体字节数组
     */
    public void setMsgBodyBytes(byte[] msgBytes, ProtocolMessageHeader msgHeader) {
        // With a positive body length, exactly that many bytes are copied starting at the header
        // length. System.arraycopy throws IndexOutOfBoundsException if header length plus body
        // length exceeds the message.
        int msgHeaderLength = msgHeader.getMsgHeaderLength();
        int msgBodyLength = msgHeader.getMsgBodyLength();
        if (msgBodyLength > 0) {
            byte[] msgBodyBytes = new byte[msgBodyLength];
            System.arraycopy(msgBytes, msgHeaderLength, msgBodyBytes, 0, msgBodyLength);
            msgHeader.setMsgBodyBytes(msgBodyBytes);
        } else {
            // 当不大于0时，表示将剩余的全部字节当作数据体
            int msgLength = msgBytes.length;
            // The remainder case clamps both size and start. A 10-byte message with header length
            // 4 gives a 6-byte body from index 4, and header length 12 gives an empty body instead
            // of an exception.
            byte[] msgBodyBytes = new byte[Math.max(msgLength - msgHeaderLength, 0)];
            System.arraycopy(msgBytes, Math.min(msgHeaderLength, msgLength), msgBodyBytes, 0, msgBodyBytes.length);
            msgHeader.setMsgBodyBytes(msgBodyBytes);
        }
    }

    /**
     * 执行segmentItem规则中的多个操作
     *
     * @param segmentItem 规则中定义的某字段的处理方式
     * @param target      待处理参数
     * @return 返回处理后的参数
     */
    private Object processOperations(SegmentItem segmentItem, Object target) {
        // 获取操作列表
        List<ParseOperation> operationList = segmentItem.getOperationList();
        // A null list leaves the value unchanged. Otherwise operations run in list order, each
        // receiving the previous result, and the processor is picked by each operation's type.
        if (operationList == null) {
            return target;
        }
        for (ParseOperation parseOperation : operationList) {
            IAtomicProcesser atomicProcesser = AtomicProcesserManager.takeAtomicProcesser(parseOperation.getOperationType());
            target = atomicProcesser.process(parseOperation, target);
        }
        return target;
    }


    /**
     * 截取字符串
     *
     * @param msgBytes 待解析字节数组
     * @return 返回截取后的字符串
     */
    private String getStringValue(byte[] msgBytes, SegmentItem segmentItem) {
        // Any failure, such as a range past the end of the array or a negative length, is caught
        // and yields an empty string, so a missing field appears as "" rather than an error.
        try {
            int begin = segmentItem.getSegmentBegin();
            int length = segmentItem.getSegmentLength();
            return new String(msgBytes, begin, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }

    }

}
