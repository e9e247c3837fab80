/*
 * Stores goods rows in memory and answers queries with MemoryStore's filtering, ordering and
 * paging rules.
 */
package cn.com.qj.bff.service.reb;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.reb.RebPointsuserGoodsDomain;
import cn.com.qj.bff.domain.reb.RebPointsuserGoodsReDomain;
import cn.com.qj.bff.service.MemoryStore;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class RebPointsuserGoodsService {

    private final MemoryStore<RebPointsuserGoodsReDomain> store = new MemoryStore<>(RebPointsuserGoodsReDomain.class);

    public HtmlJsonReBean savePointsuserGoodsBatch(List<RebPointsuserGoodsDomain> rebPointsuserGoodsDomainList) {
        // Each element is copied and added in turn, so rows before one that fails to copy stay
        // stored. An empty list stores nothing yet reports success, and a null list throws
        // NullPointerException.
        rebPointsuserGoodsDomainList.forEach(store::add);
        return new HtmlJsonReBean();
    }

    public SupQueryResult<RebPointsuserGoodsReDomain> queryPointsuserGoodsPage(Map<String, Object> map) {
        return store.query(map);
    }
}
