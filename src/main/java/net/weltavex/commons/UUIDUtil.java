/*
 * Produces random version 4 UUIDs as standard hyphenated strings.
 */
package net.weltavex.commons;

import java.util.UUID;

public class UUIDUtil {
    /**
     * 生成随机UUID
     *
     * @return UUID字符串
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
