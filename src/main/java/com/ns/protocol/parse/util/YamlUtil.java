/*
 * Loads YAML resources from the classpath or from a caller's stream and binds them to an instance
 * of a given class with SnakeYAML. Each path-based method looks the resource up through the class
 * loader, reports a missing one through an error code, and passes the stream to its stream-based
 * twin. That twin parses the stream and closes it in a finally block. The custom variant lets YAML
 * keys the target class lacks be skipped and printed instead of failing the load.
 */
package com.ns.protocol.parse.util;

import com.ai.ipu.basic.util.IpuUtility;

import java.io.IOException;
import java.io.InputStream;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.introspector.BeanAccess;
import org.yaml.snakeyaml.introspector.MissingProperty;
import org.yaml.snakeyaml.introspector.Property;
import org.yaml.snakeyaml.introspector.PropertyUtils;
import org.yaml.snakeyaml.representer.Representer;

public class YamlUtil<T> {
    public static <Type> Type convertEntity(String filePath, Class<Type> cls){
        //InputStream是字节输入流，所有字节输入流的父类。
        //通过ClassLoader的引入，可以不用关心文件的相对地址
        //jar包中的资源文件（配置文件），就不能用传统的相对路径，或者绝对路径，而应该用类加载器。
        InputStream is = YamlUtil.class.getClassLoader().getResourceAsStream(filePath);
        if (is == null) {
            IpuUtility.errorCode(ProtocolParseConstant.ErrorCode.PARSE_CONFIG_NOT_EXISTS, new String[]{filePath});
        }
        // Lookup is relative to the classpath root, so the same path works whether the resource
        // sits in a directory or inside a jar.
        return convertEntity(is, cls);
    }

    public static <Type> Type convertEntity(InputStream is, Class<Type> cls){
        Type config = null;
        try {
            //配置流程 new Yaml()-> yaml.loadAs(is-> 文本) ->(cls->Value )
            Yaml yaml = new Yaml();
            //将文件内容加载成cls类型的对象
            config = yaml.loadAs(is, cls);
        } finally {
            // The stream is closed even when loadAs throws; a failing close is only printed, so it
            // never replaces the parse result or the parse error.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null here means loadAs itself returned null, as SnakeYAML does for an empty document.
        return config;
    }

    public static <Type> Type convertEntityCustom(String filePath, Class<Type> cls){
        //InputStream是字节输入流，所有字节输入流的父类。
        //通过ClassLoader的引入，可以不用关心文件的相对地址
        //jar包中的资源文件（配置文件），就不能用传统的相对路径，或者绝对路径，而应该用类加载器。
        InputStream is = YamlUtil.class.getClassLoader().getResourceAsStream(filePath);
        if (is == null) {
            IpuUtility.errorCode(ProtocolParseConstant.ErrorCode.PARSE_CONFIG_NOT_EXISTS, new String[]{filePath});
        }
        return convertEntityCustom(is, cls);
    }

    public static <Type> Type convertEntityCustom(InputStream is, Class<Type> cls){
        Type config = null;
        try {
            //配置流程 new Yaml()-> yaml.loadAs(is-> 文本) ->(cls->Value )
            //跳过目标类中不存在的属性，而不是报错
            Representer representer = new Representer();
            PropertyUtils propertyUtils = new CustomPropertyUtils();
            // Without this flag SnakeYAML throws on a key with no matching property; with it, such
            // keys come back as MissingProperty and are ignored.
            propertyUtils.setSkipMissingProperties(true);
            representer.setPropertyUtils(propertyUtils);
            // Yaml(Representer) hands the representer's property utilities to the constructor it
            // builds, which is how the skip setting reaches loading.
            Yaml yaml = new Yaml(representer);
            //将文件内容加载成cls类型的对象
            config = yaml.loadAs(is, cls);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }

    static class CustomPropertyUtils extends PropertyUtils {
        @Override
        public Property getProperty(Class<?> type, String name, BeanAccess bAccess)
        {
            Property property = super.getProperty(type, name, bAccess);
            //打印目标类中不存在的属性
            if (property instanceof MissingProperty)
            {
                // Prints the class and the unknown key, e.g. "class Config=extra", then still
                // returns the MissingProperty so loading goes on.
                System.out.println(type + "=" + name);
            }
            return property;
        }
    }
}
