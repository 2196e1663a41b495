package com.evvanor.inner;

public class Constants {
    public static String getUrlNotify(String baseUrl) {
        return baseUrl + "?ct=notify&ac=index&income_way=gowan&";
    }
}
