// 替代外部依赖库（未公开发布）：分页查询结果，仅含本项目调用的成员
package com.yqbsoft.laser.service.suppercore.transformer;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SupQueryResult<T> {

    private List<T> list;

    private long total;
}
