/*
 * Stand-in for the in-house IPU framework (com.ai.ipu), which no registry serves:
 * only the members this library calls. The constructor loads the configuration and
 * keeps it in configsMap under the subclass's simple name.
 */
package com.ai.ipu.common.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractConfig {

    protected static final Map<String, Object> configsMap = new ConcurrentHashMap<String, Object>();

    protected AbstractConfig() throws Exception {
        configsMap.put(getClass().getSimpleName(), loadConfig());
    }

    protected abstract Map<String, ?> loadConfig() throws Exception;

    public String getAttrValue(String name, String attr) {
        Map<?, ?> configs = (Map<?, ?>) configsMap.get(getClass().getSimpleName());
        Map<?, ?> attrs = (Map<?, ?>) configs.get(name);
        return attrs == null ? null : (String) attrs.get(attr);
    }
}
