/*
 * Goods row linking a pointsuser code to a member, stored in memory by RebPointsuserGoodsService.
 */
package cn.com.qj.bff.domain.reb;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RebPointsuserGoodsDomain {

    private String tenantCode;

    private String pointsuserCode;

    private String memberCode;

    private String memberName;
}
