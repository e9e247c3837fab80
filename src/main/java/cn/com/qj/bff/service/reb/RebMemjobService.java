/*
 * Saves memjob records, detail lists included, into a MemoryStore and answers queries with its
 * filtering, ordering and paging rules.
 */
package cn.com.qj.bff.service.reb;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.reb.RebMemjobDomain;
import cn.com.qj.bff.domain.reb.RebMemjobReDomain;
import cn.com.qj.bff.service.MemoryStore;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class RebMemjobService {

    //任务与其明细一并保存
    private final MemoryStore<RebMemjobReDomain> store = new MemoryStore<>(RebMemjobReDomain.class);

    public HtmlJsonReBean saveMemjob(RebMemjobDomain rebMemjobDomain) {
        store.add(rebMemjobDomain);
        return new HtmlJsonReBean();
    }

    public SupQueryResult<RebMemjobReDomain> queryMemjobPage(Map<String, Object> map) {
        return store.query(map);
    }

    /**
     * Same call as queryMemjobPage, so both names give the same result for the same map.
     */
    public SupQueryResult<RebMemjobReDomain> queryMemjobReDomainPage(Map<String, Object> map) {
        return store.query(map);
    }
}
