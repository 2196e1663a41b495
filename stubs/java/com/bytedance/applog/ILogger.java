// Stand-in for the ByteDance AppLog SDK (not served by any registry): keeps what it is given and answers from it.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
