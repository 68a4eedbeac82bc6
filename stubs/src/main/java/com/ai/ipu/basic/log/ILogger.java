/*
 * Stand-in for the in-house IPU framework (com.ai.ipu), which no registry serves:
 * only the members this library calls.
 */
package com.ai.ipu.basic.log;

public interface ILogger {
    boolean isDebugEnabled();

    void debug(String message);

    void error(String message);

    void error(String message, Throwable t);
}
