/*
 * Posts form parameters through MockMvc to the /web/reb/pointsuser endpoints with the full
 * application context and checks the JSON replies. Services hold data in memory for as long as the
 * context lives, and Spring reuses one context across these tests. Each test therefore uses its
 * own member codes and plan names, so it doesn't see other tests' rows.
 */
package cn.com.qj.bff.controller.reb;

import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;
import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.reb.RebMemjobDomain;
import cn.com.qj.bff.domain.reb.RebMemjobListDomain;
import cn.com.qj.bff.domain.reb.RebPointsuserReDomain;
import cn.com.qj.bff.service.reb.RebPointsuserGoodsService;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class RebPointsuserConTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ObjectMapper mapper;

    /**
     * A spy runs the real service unless stubbed; Spring Boot resets it after each test, so any
     * stubbing stays within one test.
     */
    @SpyBean
    private RebPointsuserGoodsService rebPointsuserGoodsService;

    private ResultActions call(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post("/web/reb/pointsuser/" + url);
        // Parameters come as name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    //2025 年度，1月、2月两条任务明细，一条商品明细
    private ResultActions saveCall(String name, String... members) throws Exception {
        // Each member becomes one memjob entry with code and name both set to it, so A1 gives
        // {"memberCode":"A1","memberName":"A1"}.
        String memberList = Arrays.stream(members).map(m -> "{\"memberCode\":\"" + m + "\",\"memberName\":\"" + m + "\"}").collect(joining(","));
        // tenantCode T1 goes as a request parameter outside the JSON, and the update test expects
        // it to be stored. The goods list holds one empty object, which the save fills for each
        // member.
        return call("savePointsuser.json", "tenantCode", "T1", "rebPointsuserDomainStr", "{\"pointsuserName\":\"" + name
                + "\",\"pointsDatatype\":\"2025\",\"rebMemjobDomainList\":[" + memberList + "],\"rebPointsuserGoodsDomainList\":[{}],"
                + "\"rebMemJobListDomainList\":[{\"memjobListDatetype\":\"2\",\"memjobListDatatype\":\"1\"},{\"memjobListDatetype\":\"2\",\"memjobListDatatype\":\"2\"}]}");
    }

    private String save(String name, String... members) throws Exception {
        saveCall(name, members).andExpect(jsonPath("$.success").value(true));
        // Returns the id of the first member's record; other members' records are looked up with
        // id.
        return id(members[0]);
    }

    private String id(String memberCode) throws Exception {
        // Unique member codes leave exactly one row to take from list[0].
        String body = call("queryPointsuserPage.json", "memberCode", memberCode).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // The cast makes String.valueOf(Object) apply instead of the char[] overload that the
        // generic return type could select.
        return String.valueOf((Object) JsonPath.read(body, "$.list[0].pointsuserId"));
    }

    private RebPointsuserReDomain get(String id) throws Exception {
        String body = call("getPointsuser.json", "pointsuserConfId", id).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // getPointsuser.json takes the id as pointsuserConfId; an empty body means there is no
        // record and gives null.
        return body.isEmpty() ? null : mapper.readValue(body, RebPointsuserReDomain.class);
    }

    @Test
    void saveStoresEachMemberWithOwnTaskAndGoods() throws Exception {
        RebPointsuserReDomain first = get(save("计划A", "A1", "A2"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals("A1", first.getMemberCode());
        // Year 2025 in pointsDatatype yields its first and last second, as DateUtil computes them,
        // and the format uses the same default zone.
        assertEquals("2025-01-01 00:00:00", format.format(first.getPointsStartdate()));
        assertEquals("2025-12-31 23:59:59", format.format(first.getPointsEstartdate()));
        assertEquals("A1", first.getRebPointsuserGoodsDomainList().get(0).getMemberCode());
        // The goods row gets its parent's member and pointsuserCode.
        assertEquals(first.getPointsuserCode(), first.getRebPointsuserGoodsDomainList().get(0).getPointsuserCode());
        assertEquals(1, first.getRebMemjobDomainList().size());
        RebMemjobDomain job = first.getRebMemjobDomainList().get(0);
        assertEquals("A1", job.getMemberCode());
        assertEquals(job.getMemjobCode(), job.getRebMemjobListDomainList().get(0).getMemjobCode());
        // Detail rows share the memjob's code and are named from the plan name and each datatype.
        assertEquals(List.of("计划A+1月", "计划A+2月"),
                job.getRebMemjobListDomainList().stream().map(RebMemjobListDomain::getMemjobListName).collect(toList()));
        RebPointsuserReDomain second = get(id("A2"));
        assertEquals("A2", second.getRebPointsuserGoodsDomainList().get(0).getMemberCode());
        // Each member's record gets its own pointsuserCode.
        assertNotEquals(first.getPointsuserCode(), second.getPointsuserCode());
    }

    @Test
    void saveRefusesBlankNoMemberAndSecondYearlyTask() throws Exception {
        // A blank string is answered with the literal text null as msg.
        call("savePointsuser.json", "rebPointsuserDomainStr", "").andExpect(jsonPath("$.msg").value("null"));
        call("savePointsuser.json", "rebPointsuserDomainStr", "{\"pointsDatatype\":\"2025\",\"rebMemjobDomainList\":[]}")
                .andExpect(jsonPath("$.msg").value("请选择用户"));
        save("计划R", "R1");
        // R1 already has a 2025 task, so the save listing R2 then R1 is refused. The next query
        // shows nothing was kept for R2, even though it comes first.
        saveCall("计划R", "R2", "R1").andExpect(jsonPath("$.msg").value("用户R1已有2025年度任务，请重新选择"));
        call("queryPointsuserPage.json", "memberCode", "R2").andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void saveFailsWhenGoodsOfEarlierMemberFail() throws Exception {
        // The first batch call returns a failure and later ones run the real method, so G1's goods
        // fail and the save returns that message.
        doReturn(new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "商品保存失败")).doCallRealMethod()
                .when(rebPointsuserGoodsService).savePointsuserGoodsBatch(any());
        saveCall("计划G", "G1", "G2").andExpect(jsonPath("$.msg").value("商品保存失败"));
    }

    @Test
    void updateOverwritesSentFieldsOnly() throws Exception {
        String id = save("计划U", "U1");
        // Two endpoint names are used for update, each sending one field, and tenantCode T1 from
        // the save must survive both.
        call("updatePointsuser.json", "rebPointsuserDomainStr", "{\"pointsuserId\":" + id + ",\"pointsuserName\":\"计划V\"}")
                .andExpect(jsonPath("$.success").value(true));
        call("updatePointsuserStr.json", "rebPointsuserDomainStr", "{\"pointsuserId\":" + id + ",\"memberName\":\"王五\"}")
                .andExpect(jsonPath("$.success").value(true));
        RebPointsuserReDomain updated = get(id);
        assertEquals("计划V", updated.getPointsuserName());
        assertEquals("王五", updated.getMemberName());
        assertEquals("T1", updated.getTenantCode());
        // Id 0 is never assigned, since the counter starts at 1, so the update finds nothing.
        call("updatePointsuser.json", "rebPointsuserDomainStr", "{\"pointsuserId\":0}").andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void deleteRemovesOnlyOnce() throws Exception {
        String id = save("计划D", "D1");
        call("deletePointsuser.json", "pointsuserConfId", id).andExpect(jsonPath("$.success").value(true));
        assertNull(get(id));
        // The row is gone, so a second delete reports failure.
        call("deletePointsuser.json", "pointsuserConfId", id).andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void queryFiltersByNameNewestFirstAndCutsPages() throws Exception {
        save("分页计划", "P1", "P2", "P3");
        // Three members give three rows sharing one name, and the partial name needs fuzzy
        // matching. Newest first with rows 2 gives P3, P2 on page 1 and P1 on page 2, with a total
        // of 3 each time.
        call("queryPointsuserPage.json", "pointsuserName", "分页", "page", "1", "rows", "2")
                .andExpect(jsonPath("$.total").value(3)).andExpect(jsonPath("$.list[*].memberCode").value(contains("P3", "P2")));
        call("queryPointsuserPageStr.json", "pointsuserName", "分页", "page", "2", "rows", "2")
                .andExpect(jsonPath("$.total").value(3)).andExpect(jsonPath("$.list[*].memberCode").value(contains("P1")));
    }

    @Test
    void stateChangesOnlyFromOldState() throws Exception {
        String id = save("计划S", "S1");
        // From state 0 the first change succeeds; the second still claims old state 0 and fails,
        // leaving 1.
        call("updatePointsuserState.json", "pointsuserConfId", id, "dataState", "1", "oldDataState", "0")
                .andExpect(jsonPath("$.success").value(true));
        call("updatePointsuserState.json", "pointsuserConfId", id, "dataState", "2", "oldDataState", "0")
                .andExpect(jsonPath("$.success").value(false));
        assertEquals(1, get(id).getDataState());
    }
}
