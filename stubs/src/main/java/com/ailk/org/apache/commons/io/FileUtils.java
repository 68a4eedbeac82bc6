/*
 * Stand-in for the IPU framework's repackaged commons-io (com.ailk.org.apache.commons.io),
 * which no registry serves: only the members this library calls, handing on to commons-io.
 */
package com.ailk.org.apache.commons.io;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static String readFileToString(File file, String encoding) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToString(file, encoding);
    }
}
