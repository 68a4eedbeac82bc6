/*
 * Stand-in for the in-house IPU framework (com.ai.ipu), which no registry serves:
 * only the members this library calls. Reads the XML with dom4j.
 */
package com.ai.ipu.common.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Dom4jHelper {

    private final Document document;

    public Dom4jHelper(InputStream is) throws Exception {
        this.document = new SAXReader().read(is);
    }

    /**
     * @return NAME_attr: the root's attributes; NAME: a list with one map a child, whose CHILD_attr holds its attributes
     */
    public Map<String, Object> getAll() {
        Element root = document.getRootElement();
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        for (Element child : root.elements()) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put(child.getName() + "_attr", attributes(child));
            children.add(item);
        }
        Map<String, Object> all = new HashMap<String, Object>();
        all.put(root.getName() + "_attr", attributes(root));
        all.put(root.getName(), children);
        return all;
    }

    private static Map<String, Object> attributes(Element element) {
        Map<String, Object> attrs = new HashMap<String, Object>();
        for (Attribute attribute : element.attributes()) {
            attrs.put(attribute.getName(), attribute.getValue());
        }
        return attrs;
    }
}
