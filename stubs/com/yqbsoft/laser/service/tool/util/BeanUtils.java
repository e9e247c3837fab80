// 替代外部依赖库（未公开发布）：同名属性复制，交由 Spring BeanUtils 完成
package com.yqbsoft.laser.service.tool.util;

public class BeanUtils {

    public static void copyAllPropertys(Object dest, Object orig) {
        org.springframework.beans.BeanUtils.copyProperties(orig, dest);
    }
}
