// 替代外部依赖库（未公开发布）：字符串工具，参数可为任意对象
package com.yqbsoft.laser.service.tool.util;

public class StringUtils {

    public static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }
}
