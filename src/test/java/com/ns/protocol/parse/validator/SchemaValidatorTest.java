/*
 * Checks SchemaValidator against a JSON schema that requires port to be an integer, once with YAML
 * and schema files and once with text.
 */
package com.ns.protocol.parse.validator;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.everit.json.schema.ValidationException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SchemaValidatorTest {

    private static final String SCHEMA = "{\"type\": \"object\", \"properties\": "
            + "{\"name\": {\"type\": \"string\"}, \"port\": {\"type\": \"integer\"}}}";

    private static final String GOOD = "name: meter\nport: 502";

    /**
     * "high" is a string where the schema wants an integer, so validation fails.
     */
    private static final String BAD = "name: meter\nport: high";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 into a TemporaryFolder file, removed after each test, and returns
     * its path.
     */
    private String write(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void validateYamlChecksAFileAgainstASchemaFile() throws Exception {
        String schema = write("schema.json", SCHEMA);
        // A valid file gives true; a failing one throws ValidationException rather than returning
        // false.
        assertTrue(SchemaValidator.validateYaml(write("good.yml", GOOD), schema));
        String bad = write("bad.yml", BAD);
        assertThrows(ValidationException.class, () -> SchemaValidator.validateYaml(bad, schema));
    }

    @Test
    public void validateYamlStringChecksYamlText() throws Exception {
        // The text variant behaves the same: true when the YAML conforms, ValidationException when
        // it does not.
        assertTrue(SchemaValidator.validateYamlString(GOOD, SCHEMA));
        assertThrows(ValidationException.class, () -> SchemaValidator.validateYamlString(BAD, SCHEMA));
    }
}
