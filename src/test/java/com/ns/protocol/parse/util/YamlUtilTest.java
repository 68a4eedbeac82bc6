/*
 * Checks the two YAML loaders: convertEntityCustom skips unknown properties while convertEntity
 * throws YAMLException, and a missing file raises IpuBaseException with the registered message.
 */
package com.ns.protocol.parse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ai.ipu.basic.util.IpuBaseException;
import com.ns.protocol.parse.ProtocolParseEngine;
import com.ns.protocol.parse.confg.BodyParseConfig;

import org.junit.Test;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlUtilTest {

    private static final String YAML = "rule/unknown-property.yml";

    @Test
    public void convertEntityCustomSkipsUnknownPropertiesWhereConvertEntityRefusesThem() {
        BodyParseConfig config = YamlUtil.convertEntityCustom(YAML, BodyParseConfig.class);
        // The known count property is still filled, with segment length 2.
        assertEquals(2, config.getSegmentMap().get("count").getSegmentLength());
        assertThrows(YAMLException.class, () -> YamlUtil.convertEntity(YAML, BodyParseConfig.class));
    }

    @Test
    public void missingFileThrowsTheRegisteredMessage() throws Exception {
        // the engine registers exception_messages when it loads
        Class.forName(ProtocolParseEngine.class.getName());
        // IpuBaseException looks the code up in the registered bundles and fills {0} with the
        // path; with no bundle registered the message is the bare code.
        IpuBaseException e = assertThrows(IpuBaseException.class,
                () -> YamlUtil.convertEntityCustom("rule/missing.yml", BodyParseConfig.class));
        assertEquals("Parse config file rule/missing.yml does not exist", e.getMessage());
    }
}
