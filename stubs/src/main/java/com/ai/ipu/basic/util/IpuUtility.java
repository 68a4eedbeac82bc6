/*
 * Stand-in for the in-house IPU framework (com.ai.ipu), which no registry serves:
 * only the members this library calls.
 */
package com.ai.ipu.basic.util;

public class IpuUtility {

    public static void errorCode(String code, String[] params) {
        throw new IpuBaseException(code, params);
    }
}
