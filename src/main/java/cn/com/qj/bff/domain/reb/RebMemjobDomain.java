/*
 * Memjob record with its date range, member and owning pointsuser code. RebMemjobService copies it
 * whole through JSON, so the detail list in rebMemjobListDomainList is stored along with it.
 */
package cn.com.qj.bff.domain.reb;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RebMemjobDomain {

    private String memjobCode;

    private String memjobName;

    private Date memjobStartdate;

    private Date memjobEstartdate;

    private String memjobDatetype;

    private String memjobType;

    private String memjobDatatype;

    private String memberCode;

    private String memberName;

    private String tenantCode;

    private String pointsuserCode;

    private List<RebMemjobListDomain> rebMemjobListDomainList;
}
