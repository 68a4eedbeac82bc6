/*
 * Parses a byte message into named fields, driven entirely by a ProtocolParseConfig.
 * parseMsgHeader decodes the header fields, works out the header and body lengths, and slices out
 * the body bytes; parseMsgBody then decodes the body fields using the configuration chosen by
 * message type. Both paths go through segment, which places each field at an offset, decodes it in
 * segmentTarget, can split numbers into bit sub-fields in bitOperation, and then runs the field's
 * operation chain. The escape, unpack and check-code hooks change nothing. Segment items in the
 * shared configuration get their offsets written back during parsing.
 */
package com.ns.protocol.parse.rule.impl;

import com.alibaba.fastjson.JSON;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.ns.protocol.parse.atomic.AtomicProcesserManager;
import com.ns.protocol.parse.atomic.IAtomicProcesser;
import com.ns.protocol.parse.confg.BitOperation;
import com.ns.protocol.parse.confg.BitOperation.BitOperationItem;
import com.ns.protocol.parse.confg.BodyParseConfig;
import com.ns.protocol.parse.confg.HeaderParseConfig;
import com.ns.protocol.parse.confg.ParseOperation;
import com.ns.protocol.parse.confg.ProtocolParseConfig;
import com.ns.protocol.parse.confg.SegmentItem;
import com.ns.protocol.parse.entity.ProtocolMessageBody;
import com.ns.protocol.parse.entity.ProtocolMessageHeader;
import com.ns.protocol.parse.rule.AbstractProtocolParseRule;
import com.ns.protocol.parse.util.ProtocolParseConstant;
import com.ns.protocol.parse.util.ProtocolParseConstant.DataTypeEnum;
import com.ns.protocol.parse.util.ProtocolParseUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <a name="descript"></a>
 * <strong>描述: </strong>简单解析规则<br>
 */
public class SimpleProtocolParseRule extends AbstractProtocolParseRule
{
    public SimpleProtocolParseRule(ProtocolParseConfig config) {
        super(config);
    }

    /**
     * The steps run in order for a reason: fields are decoded first because parseMsgBodyLength may
     * read the body length from a header field by JSON path. Both lengths must be on msgHeader
     * before setMsgBodyBytes reads them back. Without a header configuration, the whole message
     * becomes the body.
     */
    @Override
    public ProtocolMessageHeader parseMsgHeader(byte[] msgBytes) {
        ProtocolMessageHeader msgHeader = new ProtocolMessageHeader();
        HeaderParseConfig headerConfig = config.getHeaderParseConfig();
        if (config == null) {
            //TODO 规则不存在
        }
        if (headerConfig != null) {
            Map<String, SegmentItem> segmentMap = headerConfig.getSegmentMap();
            Map<String, Object> headerMap = msgHeader.getHeaderMap();
            segment(msgBytes, segmentMap, headerMap);
            int msgHeaderLength = parseMsgHeaderLength(config);
            if (msgHeaderLength > 0) {
                msgHeader.setMsgHeaderLength(msgHeaderLength);
            }

            // The header map is serialized to JSON so that a configured path such as $.bodyLen can
            // pick the body length out of a decoded header field.
            int msgBodyLength = parseMsgBodyLength(config, JSON.toJSONString(headerMap));
            if (msgBodyLength > 0) {
                msgHeader.setMsgBodyLength(msgBodyLength);
            }
            setMsgBodyBytes(msgBytes, msgHeader);

        }
        else {
            msgHeader.setMsgBodyBytes(msgBytes);
        }
        return msgHeader;
    }

    /**
     * Field offsets count from the start of msgBytes. When it is given the body slice from
     * parseMsgHeader, they are relative to the body. The offset rules are the same as for the
     * header.
     */
    @Override
    public ProtocolMessageBody parseMsgBody(String msgType, byte[] msgBytes) {
        ProtocolMessageBody msgBody = new ProtocolMessageBody();
        BodyParseConfig bodyParseConfig = config.getBodyParseConfig(msgType);
        Map<String, SegmentItem> segmentMap = bodyParseConfig.getSegmentMap();
        segment(msgBytes, segmentMap, msgBody.getBodyMap());
        return msgBody;
    }

    /**
     * This rule applies no escaping or unpacking, so both hooks return the input array as given.
     */
    @Override
    public byte[] unescape(byte[] msgBytes) {
        return msgBytes;
    }

    @Override
    public byte[] unpackage(byte[] msgBytes) {
        return msgBytes;
    }

    @Override
    public void verifyCheckCode() {

    }

    /**
     * Walks the segment map in its iteration order, so that order sets the layout when offsets are
     * implied. A field after the first with begin 0 starts right after the previous field. Its
     * start is the previous begin plus the previous configured length, or plus the byte width of
     * the previous type when that length is 0. Example: a SHORT at 0 with length 2 puts the next
     * field at 2. An INT at 6 with length 0 puts it at 6 + 4 = 10.
     */
    private void segment(byte[] msgBytes, Map<String, SegmentItem> segmentMap, Map<String, Object> dataMap) {
        Object target = null;
        Iterator<String> it = segmentMap.keySet().iterator();
        int index = 0;
        int preSegmentBegin = 0;
        int preSegmentLength = 0;
        DataTypeEnum preSegmentTarget = null;
        while (it.hasNext()) {
            String key = it.next();
            SegmentItem segmentItem = segmentMap.get(key);
            int segmentBegin = 0;
            if (index > 0 && segmentItem.getSegmentBegin() == 0) {
                segmentBegin = preSegmentBegin + (preSegmentLength > 0 ? preSegmentLength : getSegmentBegin(preSegmentTarget));
            }
            else {
                segmentBegin = segmentItem.getSegmentBegin();
            }
            // The offset is written back into the item because segmentTarget reads the start from
            // the item, not from its segmentBegin argument.
            segmentItem.setSegmentBegin(segmentBegin);
            target = segmentTarget(msgBytes, segmentItem, segmentBegin);
            target = processOperations(segmentItem, target);
            dataMap.put(key, target);
            index++;
            preSegmentBegin = segmentBegin;
            preSegmentLength = segmentItem.getSegmentLength();
            preSegmentTarget = segmentItem.getSegmentTarget();
        }
    }

    /**
     * Numeric types read their natural byte width when the configured length is 0, and otherwise
     * the smaller of the two. For example, an INT with length 6 reads 4 bytes and a SHORT with
     * length 1 reads 1. BCD, HEX and BIT use the configured length unchanged. Any other type, such
     * as STRING or WORD, throws IllegalStateException.
     */
    private Object segmentTarget(byte[] msgBytes, SegmentItem segmentItem, int segmentBegin) {
        Object target = null;
        switch (segmentItem.getSegmentTarget()) {
        case INT:
            int length = 0;
            if (segmentItem.getSegmentLength() == 0) {
                length = DataTypeEnum.INT.getByteLength();
            }
            else {
                length = Math.min(segmentItem.getSegmentLength(), DataTypeEnum.INT.getByteLength());
            }
            target = ProtocolParseUtil.segmentToInt(msgBytes, segmentItem.getSegmentBegin(), length);
            // When a bit operation is configured, the number is replaced by a map of its bit
            // sub-fields before processOperations sees it.
            if (segmentItem.getBitOperation() != null) {
                target = bitOperation(segmentItem.getBitOperation(), target);
            }
            break;
        case SHORT:
            if (segmentItem.getSegmentLength() == 0) {
                length = DataTypeEnum.SHORT.getByteLength();
            }
            else {
                length = Math.min(segmentItem.getSegmentLength(), DataTypeEnum.SHORT.getByteLength());
            }
            target = ProtocolParseUtil.segmentToShort(msgBytes, segmentItem.getSegmentBegin(), length);
            if (segmentItem.getBitOperation() != null) {
                target = bitOperation(segmentItem.getBitOperation(), target);
            }
            break;
        case LONG:
            if (segmentItem.getSegmentLength() == 0) {
                length = DataTypeEnum.LONG.getByteLength();
            }
            else {
                length = Math.min(segmentItem.getSegmentLength(), DataTypeEnum.LONG.getByteLength());
            }
            target = ProtocolParseUtil.segmentToLong(msgBytes, segmentItem.getSegmentBegin(), length);
            if (segmentItem.getBitOperation() != null) {
                target = bitOperation(segmentItem.getBitOperation(), target);
            }
            break;
        case FLOAT:
            if (segmentItem.getSegmentLength() == 0) {
                length = DataTypeEnum.FLOAT.getByteLength();
            }
            else {
                length = Math.min(segmentItem.getSegmentLength(), DataTypeEnum.FLOAT.getByteLength());
            }
            target = ProtocolParseUtil.segmentToInt(msgBytes, segmentItem.getSegmentBegin(), length);
            if (segmentItem.getBitOperation() != null) {
                target = bitOperation(segmentItem.getBitOperation(), target);
            }
            break;
        case BCD:
            target = ProtocolParseUtil.segmentToBcd(msgBytes, segmentItem.getSegmentBegin(),
                    segmentItem.getSegmentLength());
            break;
        case HEX:
            target = ProtocolParseUtil.segmentToHex(msgBytes, segmentItem.getSegmentBegin(),
                    segmentItem.getSegmentLength());
            break;
        // BIT reads its configured byte count as an integer, with no clamping and no bit
        // splitting.
        case BIT:
            target = ProtocolParseUtil.segmentToInt(msgBytes, segmentItem.getSegmentBegin(), segmentItem.getSegmentLength());
            break;
        default:
            throw new IllegalStateException("Unexpected value: " + segmentItem.getSegmentTarget());
        }
        return target;
    }

    /**
     * Builds one entry per sub-field, in the order of the bit operation map. Each mask starts at
     * bitBegin and spans bitLength bits, or BIT_LENGTH bits when the length is 0. The masked value
     * is then shifted down to bit 0. Example: bitBegin 3 and bitLength 2 give mask 24; 45 & 24 =
     * 8, and 8 >>> 3 = 1.
     */
    private Map<String, Object> bitOperation(BitOperation bitOperation, Object target) {
        Map<String, Object> result = new LinkedHashMap<>();
        Iterator<String> it = bitOperation.getBitOperationMap().keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            BitOperationItem bitOperationItem = bitOperation.getBitOperationMap().get(key);
            //计算位操作值
            long bitValue = 0;
            if (bitOperationItem.getBitLength() == 0) {
                bitValue = ProtocolParseUtil.generateLongBitOperateNum(bitOperationItem.getBitBegin(),
                        ProtocolParseConstant.BIT_LENGTH);
            }
            else {
                bitValue = ProtocolParseUtil.generateLongBitOperateNum(bitOperationItem.getBitBegin(),
                        bitOperationItem.getBitLength());
            }
            //执行位操作
            Object value;
            if (target instanceof Integer) {
                value = ((Integer) target & (int) bitValue) >>> bitOperationItem.getBitBegin();
            }
            else if (target instanceof Long) {
                value = ((Long) target & bitValue) >>> bitOperationItem.getBitBegin();
            }
            else {
                value = ((Integer) target & (int) bitValue) >>> bitOperationItem.getBitBegin();
            }
            //结果放入子段执行后续操作
            if (bitOperationItem.getParseOperation() != null) {
                ParseOperation parseOperation = bitOperationItem.getParseOperation();
                IAtomicProcesser atomicProcesser = AtomicProcesserManager
                        .takeAtomicProcesser(AtomicProcesserManager.CALCULATE_OPERATION);
                Object val = atomicProcesser.process(parseOperation, value);
                result.put(key, val);
            }
            else {
                result.put(key, value);
            }
        }
        return result;
    }

    private int parseMsgHeaderLength(ProtocolParseConfig ruleConfig) {
        return ruleConfig.getHeaderParseConfig().getMsgHeaderLength();
    }

    /**
     * A length string that begins with $. is a JSON path over the header fields and must resolve
     * to an integer. Any other string is parsed as a decimal number, so non-numeric text throws
     * NumberFormatException.
     */
    private int parseMsgBodyLength(ProtocolParseConfig ruleConfig, String documentJson) {
        String strMsgBodyLength = ruleConfig.getHeaderParseConfig().getMsgBodyLength();
        int msgBodyLength;
        if (strMsgBodyLength.startsWith("$.")) {
            Object document = Configuration.defaultConfiguration().jsonProvider().parse(documentJson);
            msgBodyLength = JsonPath.read(document, strMsgBodyLength);
        }
        else {
            msgBodyLength = Integer.parseInt(strMsgBodyLength);
        }
        return msgBodyLength;
    }

    /**
     * When the body length is positive, copies exactly that many bytes after the header; otherwise
     * copies everything after the header. Example: a 20-byte message with a 12-byte header and no
     * body length gives an 8-byte body. If header plus body is longer than the message, arraycopy
     * throws IndexOutOfBoundsException.
     */
    public void setMsgBodyBytes(byte[] msgBytes, ProtocolMessageHeader msgHeader) {
        int msgHeaderLength = msgHeader.getMsgHeaderLength();
        int msgBodyLength = msgHeader.getMsgBodyLength();
        if (msgBodyLength > 0) {
            byte[] msgBodyBytes = new byte[msgBodyLength];
            System.arraycopy(msgBytes, msgHeaderLength, msgBodyBytes, 0, msgBodyLength);
            msgHeader.setMsgBodyBytes(msgBodyBytes);
        }
        else {
            int msgLength = msgBytes.length;
            byte[] msgBodyBytes = new byte[msgLength - msgHeaderLength];
            System.arraycopy(msgBytes, msgHeaderLength, msgBodyBytes, 0, msgLength - msgHeaderLength);
            msgHeader.setMsgBodyBytes(msgBodyBytes);
        }
    }

    /**
     * Each operation's output feeds the next, in list order, and the processor is chosen by the
     * operation's type. A null list returns the value as it came in.
     */
    private Object processOperations(SegmentItem segmentItem, Object target) {
        List<ParseOperation> operationList = segmentItem.getOperationList();
        if (operationList != null) {
            for (ParseOperation parseOperation : operationList) {
                IAtomicProcesser atomicProcesser = AtomicProcesserManager
                        .takeAtomicProcesser(parseOperation.getOperationType());
                target = atomicProcesser.process(parseOperation, target);
            }
        }
        return target;
    }

    /**
     * Only used for implied offsets after a field of length 0. SHORT, INT, LONG and FLOAT give
     * their byte width; every other type gives 0, so a following field starts at the same offset.
     */
    private int getSegmentBegin(DataTypeEnum preSegmentTarget) {
        int segmentBegin = 0;
        switch (preSegmentTarget) {

        case INT:
            segmentBegin = DataTypeEnum.INT.getByteLength();
            break;
        case SHORT:
            segmentBegin = DataTypeEnum.SHORT.getByteLength();
            break;
        case LONG:
            segmentBegin = DataTypeEnum.LONG.getByteLength();
            break;
        case FLOAT:
            segmentBegin = DataTypeEnum.FLOAT.getByteLength();
            break;
        default:

            break;
        }
        return segmentBegin;
    }
}
