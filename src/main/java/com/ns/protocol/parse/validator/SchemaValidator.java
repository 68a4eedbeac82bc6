/*
 * Checks YAML content against a JSON Schema using SnakeYAML and the everit validator. Both methods
 * parse the YAML with a SafeConstructor, so only plain maps, lists and scalars are built. They
 * then serialize that tree to JSON text, re-read it as a JSONObject and validate it against the
 * loaded schema. They return true on success, and any failure, including a schema violation,
 * surfaces as an exception.
 */
package com.ns.protocol.parse.validator;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ailk.org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.everit.json.schema.Schema;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class SchemaValidator {
    private static final ILogger logger = IpuLoggerFactory.createLogger(SchemaValidator.class);

    /**
     * 校验yaml文件
     *
     * @param pathYml    要校验的yml文件路径
     * @param pathSchema json schema文件路径
     * @return 校验通过时返回true
     * @throws Exception 读取文件失败或校验不通过时抛出
     */
    public static boolean validateYaml(String pathYml, String pathSchema) throws Exception {
        logger.debug("pathYml = " + pathYml);
        logger.debug("pathSchema = " + pathSchema);

        Yaml yaml = new Yaml(new SafeConstructor());
        InputStream inputStream = null;
        Object data;
        try {
            inputStream = new FileInputStream(pathYml);
            data = yaml.load(inputStream);
        } catch (Exception ex) {
            logger.error("读取yaml文件失败");
            // The read error is logged and rethrown unchanged, and the finally block still closes
            // the stream.
            throw ex;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        // Round-tripping through text turns SnakeYAML's Map tree into org.json types the validator
        // accepts; a YAML whose root is a list or scalar fails when the JSONObject is built.
        String json = JSONObject.valueToString(data);
        // The schema is read only after the YAML, so a bad YAML path fails before the schema file
        // is touched.
        String strSchema = FileUtils.readFileToString(new File(pathSchema), "UTF-8");
        JSONObject jsonSchema = new JSONObject(new JSONTokener(strSchema));
        Schema schema = SchemaLoader.load(jsonSchema);
        schema.validate(new JSONObject(json));
        logger.debug("验证成功！");
        return true;
    }

    /**
     * yaml字符串校验
     *
     * @param yamlString   yaml字符串
     * @param schemaString schema字符串
     * @return 校验通过时返回true
     * @throws Exception 校验不通过时抛出
     */
    public static boolean validateYamlString(String yamlString, String schemaString) throws Exception {
        logger.debug("yamlString = " + yamlString);
        logger.debug("schemaString = " + schemaString);
        JSONObject jsonSchema = new JSONObject(new JSONTokener(schemaString));
        Schema schema = SchemaLoader.load(jsonSchema);
        // Unlike validateYaml, the schema is parsed first here, so a malformed schema is reported
        // before any YAML error.
        Object data = new Yaml(new SafeConstructor()).load(yamlString);
        schema.validate(new JSONObject(JSONObject.valueToString(data)));
        logger.debug("验证成功！");
        return true;
    }
}
