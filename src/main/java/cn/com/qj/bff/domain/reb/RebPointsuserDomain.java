/*
 * Pointsuser record kept by RebPointsuserService, which assigns pointsuserId, sets dataState to 0
 * on save and matches records by that id. The three lists carry nested memjobs, goods rows and
 * memjob details.
 */
package cn.com.qj.bff.domain.reb;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RebPointsuserDomain {

    private Integer pointsuserId;

    private String pointsuserCode;

    private String pointsuserName;

    private String pointsCode;

    private String pointsDatatype;

    private Date pointsStartdate;

    private Date pointsEstartdate;

    private String upointsType;

    private String memberCode;

    private String memberName;

    private String tenantCode;

    private Integer dataState;

    private List<RebMemjobDomain> rebMemjobDomainList;

    private List<RebPointsuserGoodsDomain> rebPointsuserGoodsDomainList;

    private List<RebMemjobListDomain> rebMemJobListDomainList;
}
