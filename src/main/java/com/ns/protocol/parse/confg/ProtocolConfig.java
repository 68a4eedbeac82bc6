/*
 * Loads the protocol XML named by ProtocolParseConstant.PROTOCOL_FILE from the classpath and
 * exposes it through a lazily created singleton. loadConfig reads the root element's header
 * attribute into a field and indexes each config item's attributes by msgType. The static getters
 * then look up path or desc by msgType, or return the whole index. clearProtocolConfig drops the
 * instance, so the next getter creates a new one.
 */
package com.ns.protocol.parse.confg;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.common.config.AbstractConfig;
import com.ai.ipu.common.xml.Dom4jHelper;
import com.ns.protocol.parse.util.ProtocolParseConstant;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProtocolConfig extends AbstractConfig {
    // 协议版本配置文件，可以变动
    private static final String CONFIG_FILE = ProtocolParseConstant.PROTOCOL_FILE;

    private static final String ROOT_PATH = "configs";

    private static final String ITEM_PATH = "config";
    // 报文头元素属性
    private static final String ATTR_HEADER = "header";
    // xml配置中包含的元素
    public static final String ATTR_MSG_TYPE = "msgType", ATTR_PATH = "path";

    private static final String ATTR_DESC = "desc";

    private static ProtocolConfig config;

    private String header;

    private ProtocolConfig() throws Exception {
    }

    protected static ProtocolConfig getInstance() throws Exception {
        if (config == null)
            config = new ProtocolConfig();
        return config;
    }

    /**
     * 加载xml配置
     * @return 配置信息
     */
    @Override
    protected Map<String, ?> loadConfig() throws Exception {
        // A null stream means the file is not on the classpath; in that case IpuUtility.errorCode
        // is called with the file name.
        InputStream is = getClass().getClassLoader().getResourceAsStream(CONFIG_FILE);

        if (is == null) {
            IpuUtility.errorCode(ProtocolParseConstant.ErrorCode.PROTOCOL_CONFIG_NOT_EXISTS, new String[]{CONFIG_FILE});
        }

        Dom4jHelper dh = new Dom4jHelper(is);
        // The stream is closed once the helper has been built; nothing after this reads from it.
        is.close();

        Map<String, Object> ds = dh.getAll();
        // 加载xml文件中header标签属性。
        Map<String, Object> rootAttrsMap = (Map<String, Object>) ds.get(ROOT_PATH + "_attr");
        // The root attributes sit under ROOT_PATH plus "_attr", for example "configs_attr". header
        // holds the path that is later passed to YamlUtil for the header config.
        header = (String) rootAttrsMap.get(ATTR_HEADER);

        List<Map<String, Object>> datas = (List<Map<String, Object>>) ds.get(ROOT_PATH);
        Map<String, Object> attrsMap = null;
        Map<String, Object> datasMap = new HashMap<String, Object>();
        // Each stored value is the item's full attribute map, keyed by its msgType. A second item
        // with the same msgType replaces the first.
        for (Map<String, Object> data : datas) {
            attrsMap = (Map<String, Object>) data.get(ITEM_PATH + "_attr");
            datasMap.put((String) attrsMap.get(ATTR_MSG_TYPE), attrsMap);
        }

        return datasMap;
    }

    public static String getHeader() throws Exception {
        return getInstance().header;
    }

    public static String getPath(String msgType) throws Exception {
        return getInstance().getAttrValue(msgType, ATTR_PATH);
    }

    public static String getDesc(String msgType) throws Exception {
        return getInstance().getAttrValue(msgType, ATTR_DESC);
    }

    /**
     * Calls getInstance first so that an instance exists, then reads the entry kept under the key
     * "ProtocolConfig" in the inherited configsMap.
     */
    public static Map<String, ?> getAll() throws Exception {
        getInstance();
        return (Map<String, ?>) configsMap.get(ProtocolConfig.class.getSimpleName());
    }

    public static void clearProtocolConfig() {
        config = null;
    }
}
