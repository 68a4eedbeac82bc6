/*
 * Parses framed protocol messages. unpackage strips optional head and tail marker bytes, and
 * unescape replaces escape sequences through a configured map. parseMsgHeader then splits the
 * header fields and slices the body, and parseMsgBody splits body fields by message type; the
 * interface documents this order, each step taking the bytes the previous one returns. The header
 * length is the sum of the configured header field lengths, stored on the header and in a
 * per-thread variable. Only INT, BCD, LONG and HEX fields are supported, and INT and LONG values
 * can be split into named bit fields.
 */
package com.ns.protocol.parse.rule.impl;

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
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * @Description: 简单的协议解析规则类，用于快速搭建解析框架，不考虑具体细节功能
 */
public class ProtocolParseRule extends AbstractProtocolParseRule {
    /**
     * 线程上下文变量值，用来传递头部长度值，默认为0，可以进一步扩展
     */
    private static ThreadLocal<Integer> headLengthThreadLocal = ThreadLocal.withInitial(() -> 0);

    public ProtocolParseRule(ProtocolParseConfig config) {
        super(config);
    }

    @Override
    public byte[] unpackage(byte[] msgBytes) {
        // 判断是否存在解封装标识符
        if (config.getHeaderParseConfig().getUnpackageIdentifier() == null) {
            return msgBytes;
        }
        // The slice starts as the whole array, and each marker trims at most one byte: with head
        // and tail both 0x7E, [0x7E, 1, 2, 3, 0x7E] becomes [1, 2, 3]. A head or tail of 0 means
        // that marker is not checked. A configured marker needs a non-empty array, since
        // msgBytes[0] and msgBytes[length - 1] are read.
        int startIndexInclusive = 0;
        int endIndexExclusive = msgBytes.length;
        HeaderParseConfig.UnpackageIdentifier unpackageIdentifier = config.getHeaderParseConfig().getUnpackageIdentifier();

        if (unpackageIdentifier.getHead() != 0) {
            if (unpackageIdentifier.getHead() == msgBytes[0]) {
                startIndexInclusive = 1;
            }
        }
        if (unpackageIdentifier.getTail() != 0) {
            if (unpackageIdentifier.getTail() == msgBytes[endIndexExclusive - 1]) {
                endIndexExclusive = endIndexExclusive - 1;
            }
        }
        // ArrayUtils.subarray returns an empty array when the end falls at or before the start, as
        // happens with a single byte that matches both markers.
        msgBytes = ArrayUtils.subarray(msgBytes, startIndexInclusive, endIndexExclusive);
        return msgBytes;
    }

    @Override
    public byte[] unescape(byte[] msgBytes) {
        // 判断是否存在转义identifier
        if (config.getHeaderParseConfig().getUnescapeIdentifier() == null) {
            return msgBytes;
        }
        // Without an unescape identifier the bytes pass through unchanged; otherwise the
        // identifier's map drives ProtocolParseUtil.unescapeIdentifier.
        return ProtocolParseUtil.unescapeIdentifier(msgBytes, config.getHeaderParseConfig().getUnescapeIdentifier().getUnescapeMap());
    }

    @Override
    public ProtocolMessageHeader parseMsgHeader(byte[] msgBytes) {
        ProtocolMessageHeader msgHeader = new ProtocolMessageHeader();
        Map<String, SegmentItem> segmentMap = config.getHeaderParseConfig().getSegmentMap();
        // segment returns the sum of the configured header field lengths, so header fields are
        // taken to sit back to back from index 0. Lengths 2, 4 and 2 give an 8-byte header and a
        // body starting at index 8.
        int headLength = segment(msgBytes, segmentMap, msgHeader.getHeaderMap());
        // Each thread sees its own value, which starts at 0.
        headLengthThreadLocal.set(headLength);
        msgHeader.setMsgHeaderLength(headLength);
        // ArrayUtils.subarray clamps its indexes, so a header length at or past the end yields an
        // empty body rather than an exception.
        msgHeader.setMsgBodyBytes(ArrayUtils.subarray(msgBytes, headLength, msgBytes.length));
        return msgHeader;
    }

    @Override
    public ProtocolMessageBody parseMsgBody(String msgType, byte[] msgBytes) {
        ProtocolMessageBody msgBody = new ProtocolMessageBody();
        BodyParseConfig parseBody = config.getBodyParseConfig(msgType);
        Map<String, SegmentItem> segmentMap = parseBody.getSegmentMap();
        // Body offsets count from the start of the given bytes; the summed length that segment
        // returns is not used here.
        segment(msgBytes, segmentMap, msgBody.getBodyMap(), 0);
        return msgBody;
    }

    /**
     * Check codes are not verified; the method does nothing.
     */
    @Override
    public void verifyCheckCode() {
    }

    /**
     * 对协议字节数组进行分割 ， segmentMap  ->  dataMap
     *
     * @see SegmentItem
     */
    public int segment(byte[] msgBytes, Map<String, SegmentItem> segmentMap,
                       Map<String, Object> dataMap, int segmentLength) {
        Object target = null;
        // 遍历segmentMap，进行segment操作
        Iterator<String> it = segmentMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            SegmentItem segmentItem = segmentMap.get(key);
            // Unlike the nonstandard rule, a length of 0 is not replaced by the type width here,
            // string fields are not supported, and no operation list is applied. Any unsupported
            // type throws IllegalStateException.
            switch (segmentItem.getSegmentTarget()) {
                case INT:
                    // 字段分割处理，当分割长度超过int类型字节长度，设置分割长度为int类型长度
                    int length = Math.min(segmentItem.getSegmentLength(), ProtocolParseConstant.DataTypeEnum.INT.getByteLength());
                    // The read length is clamped to the INT width, but the full configured length
                    // is still added to the running total below, so an oversized field counts in
                    // full toward the header length.
                    target = ProtocolParseUtil.segmentToInt(msgBytes, segmentItem.getSegmentBegin(), length);

                    if (segmentItem.getBitOperation() != null) {
                        // The boxed int is unboxed and replaced by a map of named bit fields.
                        target = bitOperationWithInt(segmentItem.getBitOperation(), (int) target);
                    }

                    break;
                case BCD:
                    target = ProtocolParseUtil.segmentToBcd(msgBytes, segmentItem.getSegmentBegin(), segmentItem.getSegmentLength());
                    break;
                case LONG:
                    // 字段分割处理，当分割长度超过long类型字节长度，设置分割长度为long类型长度
                    int lengthLong = Math.min(segmentItem.getSegmentLength(), ProtocolParseConstant.DataTypeEnum.LONG.getByteLength());
                    target = ProtocolParseUtil.segmentToLong(msgBytes, segmentItem.getSegmentBegin(), lengthLong);

                    if (segmentItem.getBitOperation() != null) {
                        target = bitOperationWithLong(segmentItem.getBitOperation(), (long) target);
                    }

                    break;
                case HEX:
                    target = ProtocolParseUtil.segmentToHex(msgBytes, segmentItem.getSegmentBegin(), segmentItem.getSegmentLength());
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + ProtocolParseConstant.DataTypeEnum.INT);
            }
            // The running total starts at the caller's segmentLength and grows by each field's
            // configured length in iteration order, regardless of segmentBegin.
            segmentLength = segmentLength + segmentItem.getSegmentLength();
            // 将该部分解析结果加入到dataMap中
            dataMap.put(key, target);
        }
        return segmentLength;
    }

    /**
     * 对协议字节数组进行分割 ， segmentMap  ->  dataMap
     *
     * @see SegmentItem
     */
    public int segment(byte[] msgBytes, Map<String, SegmentItem> segmentMap,
                       Map<String, Object> dataMap) {
        // Starts the count at 0, so the result is just the sum of this map's field lengths.
        return segment(msgBytes, segmentMap, dataMap, 0);
    }

    /**
     * 对整型数据target执行位处理
     *
     * @see BitOperation
     */
    private Map<String, Object> bitOperationWithInt(BitOperation bitOperation, int target) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        Iterator<String> it = bitOperation.getBitOperationMap().keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            BitOperation.BitOperationItem bitOperationItem = bitOperation.getBitOperationMap().get(key);
            int bitValue = 0;
            // 生成相应位长度的位运算数字
            if (bitOperationItem.getBitLength() == 0) {
                // A bit length of 0 means ProtocolParseConstant.BIT_LENGTH bits from bitBegin. The
                // int mask keeps the selected bits, and >>> moves them down so the field begins at
                // bit 0.
                bitValue = ProtocolParseUtil.generateBitOperateNum(bitOperationItem.getBitBegin(), ProtocolParseConstant.BIT_LENGTH);
            } else {
                bitValue = ProtocolParseUtil.generateBitOperateNum(bitOperationItem.getBitBegin(), bitOperationItem.getBitLength());
            }
            // 根据位长度进行位运算，得到参数值
            int value = (target & bitValue) >>> bitOperationItem.getBitBegin();

            // 根据位运算值，查找是否需要映射，映射则取出映射的值
            if (bitOperationItem.getParseOperation() != null) {
                // A parse operation, when present, maps the extracted value through the
                // CALCULATE_OPERATION processor before it is stored.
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
     * Same extraction as bitOperationWithInt, but on a long with a long mask from
     * generateLongBitOperateNum, so fields can sit above bit 31. An unmapped value is stored as a
     * Long.
     */
    private Map<String, Object> bitOperationWithLong(BitOperation bitOperation, long target) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        Iterator<String> it = bitOperation.getBitOperationMap().keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            BitOperation.BitOperationItem bitOperationItem = bitOperation.getBitOperationMap().get(key);
            // 生成相应位长度的位运算数字
            long bitValue = 0;
            if (bitOperationItem.getBitLength() == 0) {
                bitValue = ProtocolParseUtil.generateLongBitOperateNum(bitOperationItem.getBitBegin(), ProtocolParseConstant.BIT_LENGTH);
            } else {
                bitValue = ProtocolParseUtil.generateLongBitOperateNum(bitOperationItem.getBitBegin(), bitOperationItem.getBitLength());
            }
            // 根据位长度进行位运算，得到参数值
            long value = (target & bitValue) >>> bitOperationItem.getBitBegin();

            // 根据位运算值，查找是否需要映射，映射则取出映射的值
            if (bitOperationItem.getParseOperation() != null) {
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

}
