/*
 * Keeps pointsuser records in a MemoryStore and finds them by pointsuserId with a linear scan of
 * its live list. Ids come from a counter, so they start at 1 and aren't reused after delete. Reads
 * and queries return copies, while updatePointsuserState edits the stored row in place.
 */
package cn.com.qj.bff.service.reb;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.reb.RebPointsuserDomain;
import cn.com.qj.bff.domain.reb.RebPointsuserReDomain;
import cn.com.qj.bff.service.MemoryStore;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.stereotype.Service;

@Service
public class RebPointsuserService {

    private final MemoryStore<RebPointsuserReDomain> store = new MemoryStore<>(RebPointsuserReDomain.class);

    private final AtomicInteger maxPointsuserId = new AtomicInteger();

    private RebPointsuserReDomain find(Integer pointsuserId) {
        return store.getRows().stream().filter(row -> Objects.equals(row.getPointsuserId(), pointsuserId)).findFirst().orElse(null);
    }

    private HtmlJsonReBean notFound() {
        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户返利设置不存在");
    }

    public HtmlJsonReBean savePointsuser(RebPointsuserDomain rebPointsuserDomain) {
        // Copying first leaves the caller's object untouched; any pointsuserId it carries is
        // replaced.
        RebPointsuserReDomain row = store.copy(rebPointsuserDomain);
        row.setPointsuserId(maxPointsuserId.incrementAndGet());
        row.setDataState(0);
        store.getRows().add(row);
        return new HtmlJsonReBean();
    }

    public RebPointsuserReDomain getPointsuser(Integer pointsuserId) {
        RebPointsuserReDomain row = find(pointsuserId);
        return row == null ? null : store.copy(row);
    }

    //传入的字段覆盖原值，未传的字段保留原值
    @SuppressWarnings("unchecked")
    public HtmlJsonReBean updatePointsuser(RebPointsuserDomain rebPointsuserDomain) {
        RebPointsuserReDomain row = find(rebPointsuserDomain.getPointsuserId());
        if (row == null) {
            return notFound();
        }
        JsonUtil binder = JsonUtil.buildNormalBinder();
        Map<String, Object> fields = (Map<String, Object>) binder.getJsonToObject(binder.toJson(row), Map.class);
        // putAll lets each key in the sent object's JSON replace the stored one. For example,
        // stored name 计划U and tenant T1, when sent an id and name 计划V, merge to 计划V with T1 kept.
        fields.putAll((Map<String, Object>) binder.getJsonToObject(binder.toJson(rebPointsuserDomain), Map.class));
        // indexOf finds this very object, since these classes don't override equals, so the
        // rebuilt row keeps its place in query order.
        store.getRows().set(store.getRows().indexOf(row), store.copy(fields));
        return new HtmlJsonReBean();
    }

    public HtmlJsonReBean deletePointsuser(Integer pointsuserId) {
        // For an unknown id, find gives null and remove(null) returns false, so a second delete of
        // the same id reports not found.
        return store.getRows().remove(find(pointsuserId)) ? new HtmlJsonReBean() : notFound();
    }

    public SupQueryResult<RebPointsuserReDomain> queryPointsuserPage(Map<String, Object> map) {
        return store.query(map);
    }

    //仅当原状态等于 oldDataState 时更新状态
    public HtmlJsonReBean updatePointsuserState(Integer pointsuserId, Integer dataState, Integer oldDataState, Map<String, Object> map) {
        RebPointsuserReDomain row = find(pointsuserId);
        if (row == null) {
            return notFound();
        }
        // Objects.equals also matches two nulls. From state 0, a call with (1, old 0) succeeds,
        // and a later call with (2, old 0) fails, leaving 1.
        if (!Objects.equals(row.getDataState(), oldDataState)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户返利设置状态已变更");
        }
        row.setDataState(dataState);
        return new HtmlJsonReBean();
    }
}
