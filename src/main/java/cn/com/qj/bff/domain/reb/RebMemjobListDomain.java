/*
 * Detail row of a memjob, tied to its parent by memjobCode, as the save test asserts.
 */
package cn.com.qj.bff.domain.reb;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RebMemjobListDomain {

    private String memjobCode;

    private String memjobListName;

    private String memjobListDatetype;

    private String memjobListDatatype;

    private String memjobType;
}
