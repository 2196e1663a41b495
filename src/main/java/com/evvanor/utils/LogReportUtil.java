package com.evvanor.utils;

import com.evvanor.utils.futils.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程日志：保存在内存中并输出到 logcat
 */
public class LogReportUtil {
    private static LogReportUtil instance;
    private final List<String> logs = new ArrayList<String>();

    private LogReportUtil() {
    }

    public static synchronized LogReportUtil getInstance() {
        if (instance == null) {
            instance = new LogReportUtil();
        }
        return instance;
    }

    public synchronized void addLog(String type, String event, Object data) {
        String entry = type + "|" + event + "|" + String.valueOf(data);
        logs.add(entry);
        LoggerUtil.d("LogReport " + entry);
    }

    public synchronized List<String> getLogs() {
        return new ArrayList<String>(logs);
    }
}
