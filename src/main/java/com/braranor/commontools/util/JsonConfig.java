package com.braranor.commontools.util;

import com.alibaba.fastjson.serializer.SerializeConfig;

/**
 * The fastjson serializer configuration the app writes JSON with.
 */
public class JsonConfig {

    private JsonConfig() {
    }

    public static SerializeConfig getSerializeConfig() {
        // This is the global instance, so changes made to it reach every other user of it.
        return SerializeConfig.getGlobalInstance();
    }
}
