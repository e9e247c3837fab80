/*
 * Keeps rows of one type for the life of the process and reaches stored and returned values
 * through copy, a JSON round trip into the store's type. getRows, though, hands out the live list,
 * which RebPointsuserService edits directly.
 */
package cn.com.qj.bff.service;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 程序运行期间的内存数据，代替返利后台存储；保存与读取均使用副本
 */
public class MemoryStore<T> {

    private final Class<T> type;

    private final List<T> rows = new CopyOnWriteArrayList<>();

    public MemoryStore(Class<T> type) {
        this.type = type;
    }

    public List<T> getRows() {
        return rows;
    }

    public T copy(Object row) {
        JsonUtil binder = JsonUtil.buildNormalBinder();
        return type.cast(binder.getJsonToObject(binder.toJson(row), type));
    }

    public void add(Object row) {
        rows.add(copy(row));
    }

    /**
     * 查询规则：键为行属性且值不为空时过滤，按文本比较；fuzzy 时以 Name 结尾的属性模糊匹配；
     * order 时最新的在前；page（从 1 开始）与 rows 分页；total 为分页前的总数
     */
    public SupQueryResult<T> query(Map<String, Object> param) {
        // Only a Boolean true counts; the text "true" from a raw request parameter does not, here
        // or for order.
        boolean fuzzy = Boolean.TRUE.equals(param.get("fuzzy"));
        List<T> list = new ArrayList<>();
        for (T row : rows) {
            if (matches(new BeanWrapperImpl(row), param, fuzzy)) {
                list.add(copy(row));
            }
        }
        if (Boolean.TRUE.equals(param.get("order"))) {
            Collections.reverse(list);
        }
        SupQueryResult<T> result = new SupQueryResult<>();
        result.setTotal(list.size());
        if (param.get("page") != null && param.get("rows") != null) {
            int size = Integer.parseInt(String.valueOf(param.get("rows")));
            // Example: page 2, rows 2 over three matches gives from = 2 and subList(2, 3), one
            // row. Page 5 gives an empty list, and page 0 makes from negative so subList throws.
            int from = Math.min(list.size(), (Integer.parseInt(String.valueOf(param.get("page"))) - 1) * size);
            list = list.subList(from, Math.min(list.size(), from + size));
        }
        result.setList(list);
        return result;
    }

    private boolean matches(BeanWrapper row, Map<String, Object> param, boolean fuzzy) {
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String key = entry.getKey();
            if (entry.getValue() == null || !row.isReadableProperty(key)) {
                continue;
            }
            String value = String.valueOf(entry.getValue());
            String own = String.valueOf(row.getPropertyValue(key));
            // Read as (fuzzy and key ends with Name) ? contains : equals, with both sides compared
            // as text. So under fuzzy, pointsuserName 分页 matches 分页计划, while memberCode P1 must
            // still be equal.
            if (fuzzy && key.endsWith("Name") ? !own.contains(value) : !own.equals(value)) {
                return false;
            }
        }
        return true;
    }
}
