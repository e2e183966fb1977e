/*
 * Parses JSON text or UTF-8 bytes into an object of the given class with fastjson.
 */
package com.json.util;

import com.alibaba.fastjson.JSON;

import java.nio.charset.Charset;

/**
 * JSON文本转对象（fastjson）
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static <T> T fromJson(byte[] json, Class<T> type) {
        // Bytes are always read as UTF-8, then parsed like a string.
        return fromJson(new String(json, Charset.forName("UTF-8")), type);
    }
}
