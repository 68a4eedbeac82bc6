/*
 * Returns params[0] exactly as received; the config argument is never read and no script is
 * evaluated, and a call with no params throws ArrayIndexOutOfBoundsException.
 */
package com.ns.protocol.parse.atomic.impl;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ns.protocol.parse.atomic.IAtomicProcesser;

public class JavaScriptProcesser implements IAtomicProcesser {

    private static final ILogger logger = IpuLoggerFactory.createLogger(JavaScriptProcesser.class);

    @SuppressWarnings("unchecked")
    @Override
    public <Type> Object process(Type config, Object... params) {

        //值
        Object value = params[0];

        return value;
    }
}
