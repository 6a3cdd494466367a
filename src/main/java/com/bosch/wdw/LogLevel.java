/*
 * Lists the logging levels that WDWBuilder.setLogLevel passes to the shared Logger instance.
 */
package com.bosch.wdw;

public enum LogLevel {
    Info,
    Warning,
    Error,
    None
}
