/*
 * Optionally reverses the characters of a value's text. process resolves mostLeastBit against
 * LeastBitProcesser.MostLeastEnum. LEAST reverses the string, while MOST returns params[0]
 * untouched, not even converted to text.
 */
package com.ns.protocol.parse.atomic.impl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ns.protocol.parse.atomic.IAtomicProcesser;
import com.ns.protocol.parse.confg.ParseOperation;

import java.util.Map;

public class StringBitProcesser implements IAtomicProcesser {

    private static final ILogger logger = IpuLoggerFactory.createLogger(StringBitProcesser.class);

    /**
     * Attribute key whose value must be MOST or LEAST; otherwise valueOf throws.
     */
    public static final String MOST_LEAST_BIT = "mostLeastBit";

    public enum MostLeastEnum {
        MOST, LEAST
    }

    @SuppressWarnings("unchecked")
    @Override
    public <Type> Object process(Type config, Object... params) {
        //逻辑处理
        ParseOperation parseOperation = (ParseOperation) config;
        //操作属性
        Map<String, ?> operationAttr = parseOperation.getOperationAttr();
        //值
        Object value = params[0];

        //最高最低位枚举
        LeastBitProcesser.MostLeastEnum mostLeastBit = LeastBitProcesser.MostLeastEnum
                .valueOf((String) operationAttr.get(MOST_LEAST_BIT));

        value = endianAndBitOperation(mostLeastBit, value);
        return value;
    }

    /**
     * 字节序和位序枚举运算
     *
     * @param mostLeastBit
     * @param value
     * @return
     */
    Object endianAndBitOperation(LeastBitProcesser.MostLeastEnum mostLeastBit, Object value) {
        switch (mostLeastBit) {
            // Reversal is by character, not by byte pair: "A1B2" becomes "2B1A", so hex text is
            // not byte-swapped.
            case LEAST:
                //最低有效位
                //此处将字符的顺序颠倒
                value = new StringBuilder(String.valueOf(value)).reverse().toString();
                break;
            default:
                break;
        }
        return value;
    }
}
