/*
 * Describes one segment of a header or body: where it starts, its length and address, an optional
 * function code, and the data type its value is read as. It can also carry bit fields and a list
 * of parse operations. OperationBitItem is a separate helper that pairs a bit range with a derived
 * bitValue and descriptive text. HeaderParseConfig and BodyParseConfig hold these objects in their
 * segmentMap fields.
 */
package com.ns.protocol.parse.confg;

import com.ns.protocol.parse.util.ProtocolParseConstant;
import com.ns.protocol.parse.util.ProtocolParseUtil;

import java.util.List;

/**
 * 消息段对象
 *
 * 消息头中包含多个段，业务数据包含多个段
 */
public class SegmentItem {
    // 段开始位置
    private int segmentBegin;
    // 指令码，根据不同指令码采用不同的格式解析，比如ModbusRtu协议
    private String funcCode;
    // 瞬时量、矢量、开关量读取均采用这个地址
    private int segmentAddress;
    // 段长度
    private int segmentLength;
    // 段描述
    private String segmentDesc;
    // 解析值描述
    private ProtocolParseConstant.DataTypeEnum segmentTarget;
    // 位域
    private BitOperation bitOperation;

    /**
     * Unlike the maps in the other config classes, this list has no default and stays null until
     * set.
     */
    private List<ParseOperation> operationList;

    /**
     * 消息段位操作，对于协议中按位转换为不同含义的值
     */
    public static class OperationBitItem {
        // 位域的位置
        private int bitBegin;
        // 位域长度
        private int bitLength;
        // 位域十进制值
        private int bitValue;
        // 位域描述
        private String bitDesc;
        // 位域的8位二进制数
        private String bitValueType;

        /**
         * bitValue is computed here, once, from bitBegin and bitLength through
         * ProtocolParseUtil.generateBitOperateNum. There is no no-argument constructor, so every
         * instance starts with this derived value.
         */
        public OperationBitItem(int bitBegin, int bitLength) {
            this.bitBegin = bitBegin;
            this.bitLength = bitLength;
            this.bitValue = ProtocolParseUtil.generateBitOperateNum(bitBegin, bitLength);
        }

        public int getBitBegin() {
            return bitBegin;
        }

        /**
         * Changes only the stored start; bitValue keeps the number derived from the original
         * range. setBitLength behaves the same way.
         */
        public void setBitBegin(int bitBegin) {
            this.bitBegin = bitBegin;
        }

        public int getBitLength() {
            return bitLength;
        }

        public void setBitLength(int bitLength) {
            this.bitLength = bitLength;
        }

        public int getBitValue() {
            return bitValue;
        }

        /**
         * Overwrites the derived value; nothing checks that it still matches bitBegin and
         * bitLength.
         */
        public void setBitValue(int bitValue) {
            this.bitValue = bitValue;
        }

        public String getBitDesc() {
            return bitDesc;
        }

        public void setBitDesc(String bitDesc) {
            this.bitDesc = bitDesc;
        }

        public String getBitValueType() {
            return bitValueType;
        }

        public void setBitValueType(String bitValueType) {
            this.bitValueType = bitValueType;
        }

    }

    public int getSegmentBegin() {
        return segmentBegin;
    }

    public void setSegmentBegin(int segmentBegin) {
        this.segmentBegin = segmentBegin;
    }

    public String getFuncCode() {
        return funcCode;
    }

    public void setFuncCode(String funcCode) {
        this.funcCode = funcCode;
    }

    public int getSegmentAddress() {
        return segmentAddress;
    }

    public void setSegmentAddress(int segmentAddress) {
        this.segmentAddress = segmentAddress;
    }

    public int getSegmentLength() {
        return segmentLength;
    }

    public void setSegmentLength(int segmentLength) {
        this.segmentLength = segmentLength;
    }

    public String getSegmentDesc() {
        return segmentDesc;
    }

    public void setSegmentDesc(String segmentDesc) {
        this.segmentDesc = segmentDesc;
    }

    public ProtocolParseConstant.DataTypeEnum getSegmentTarget() {
        return segmentTarget;
    }

    public void setSegmentTarget(ProtocolParseConstant.DataTypeEnum segmentTarget) {
        this.segmentTarget = segmentTarget;
    }

    /**
     * Null when the segment has no bit fields, since no default instance is created.
     */
    public BitOperation getBitOperation() {
        return bitOperation;
    }

    public void setBitOperation(BitOperation bitOperation) {
        this.bitOperation = bitOperation;
    }

    public List<ParseOperation> getOperationList() {
        return operationList;
    }

    public void setOperationList(List<ParseOperation> operationList) {
        this.operationList = operationList;
    }

}
