/*
 * Process-wide logger that formats flow events into one debug log line.
 */
package com.evvanor.utils;

import com.evvanor.utils.futils.LoggerUtil;

/**
 * 流程日志：输出到 logcat
 */
public class LogReportUtil {
    private static LogReportUtil instance;

    private LogReportUtil() {
    }

    public static synchronized LogReportUtil getInstance() {
        if (instance == null) {
            instance = new LogReportUtil();
        }
        return instance;
    }

    public synchronized void addLog(String type, String event, Object data) {
        // Joined with |, e.g. login|success|null when data is null.
        String entry = type + "|" + event + "|" + String.valueOf(data);
        LoggerUtil.d("LogReport " + entry);
    }
}
