/*
 * Prepends the configured prefixString attribute to the text of params[0] and returns the joined
 * string, e.g. prefix "0x" and value 1A give "0x1A".
 */
package com.ns.protocol.parse.atomic.impl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ns.protocol.parse.atomic.IAtomicProcesser;
import com.ns.protocol.parse.confg.ParseOperation;

import java.util.Map;

public class PrefixProcesser implements IAtomicProcesser {

    private static final ILogger logger = IpuLoggerFactory.createLogger(PrefixProcesser.class);
    //前缀属性
    public static final String PREFIX_STRING = "prefixString";

    @SuppressWarnings("unchecked")
    @Override
    public <Type> Object process(Type config, Object... params) {
        //逻辑处理
        ParseOperation parseOperation = (ParseOperation) config;
        //操作属性
        Map<String, ?> operationAttr = parseOperation.getOperationAttr();
        //值
        Object value = params[0];

        // The value is appended through StringBuilder.append(Object), so a non-string value
        // contributes its toString text and a null value the text "null".
        String prefixString = (String) operationAttr.get(PREFIX_STRING);
        return new StringBuilder(prefixString).append(value).toString();
    }

}
