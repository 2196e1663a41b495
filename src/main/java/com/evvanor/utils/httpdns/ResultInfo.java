/*
 * Plain holder for one server reply: an integer code, a message, and the data field kept as its
 * raw JSON text.
 */
package com.evvanor.utils.httpdns;

/**
 * 服务端返回结果 {"code":0,"msg":"…","data":{…}}
 */
public class ResultInfo {
    public int code;
    public String msg;
    public String data;

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
