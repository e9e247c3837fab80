// 替代外部依赖库（未公开发布）：列表工具
package com.yqbsoft.laser.service.tool.util;

import java.util.List;

public class ListUtil {

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
