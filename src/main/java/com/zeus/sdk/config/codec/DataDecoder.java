/*
 * Turns decoded configuration text into UTF-8 bytes for loading with Properties; null text throws
 * NullPointerException.
 */
package com.zeus.sdk.config.codec;

import java.nio.charset.StandardCharsets;

/**
 * 把InnerTools.encryptionData解码出的配置原文转为UTF-8字节，供Properties读取
 */
public class DataDecoder {

    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
