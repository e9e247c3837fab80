/*
 * Serves the web endpoints for per-member yearly rebate settings: create, read, update, delete,
 * paged query and state change, mostly by forwarding to injected service beans. Saving takes one
 * posted JSON object through two passes. The first pass checks that no selected member already has
 * a yearly job for the posted year. The second pass, for each member, writes the setting, then a
 * yearly job with its detail jobs, then the goods lines. Reading rebuilds the same nested shape by
 * querying goods and jobs by the setting's code, and the Str endpoints repeat their plain
 * counterparts.
 */
package cn.com.qj.bff.controller.reb;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.reb.RebMemjobDomain;
import cn.com.qj.bff.domain.reb.RebMemjobListDomain;
import cn.com.qj.bff.domain.reb.RebMemjobReDomain;
import cn.com.qj.bff.domain.reb.RebPointsuserDomain;
import cn.com.qj.bff.domain.reb.RebPointsuserGoodsDomain;
import cn.com.qj.bff.domain.reb.RebPointsuserGoodsReDomain;
import cn.com.qj.bff.domain.reb.RebPointsuserReDomain;
import cn.com.qj.bff.service.nm.NmNoService;
import cn.com.qj.bff.service.reb.RebMemjobService;
import cn.com.qj.bff.service.reb.RebPointsService;
import cn.com.qj.bff.service.reb.RebPointsuserGoodsService;
import cn.com.qj.bff.service.reb.RebPointsuserService;
import cn.com.qj.bff.springmvc.SpringmvcController;
import cn.com.qj.bff.util.DateUtil;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.BeanUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/reb/pointsuser", name = "用户返利设置")
public class RebPointsuserCon extends SpringmvcController{

    /**
     * Prefix for the log keys of every method here, such as "reb.pointsuser.con.savePointsuser".
     */
    private static String CODE = "reb.pointsuser.con";

    @Autowired
    private RebPointsuserService rebPointsuserService;

    @Autowired
    private RebPointsuserGoodsService rebPointsuserGoodsService;

    @Autowired
    private RebPointsService rebPointsService;

    @Autowired
    private RebMemjobService rebMemjobService;

    @Autowired
    NmNoService nmNoService;

    @Override
    protected String getContext(){
        return "pointsuser";
    }

    @RequestMapping(value = "savePointsuser.json", name = "增加用户返利设置")
    @ResponseBody
    public HtmlJsonReBean savePointsuser(HttpServletRequest request, String rebPointsuserDomainStr){
        // A blank body is rejected with the message "null" before any parsing.
        if (StringUtils.isBlank(rebPointsuserDomainStr)){
            logger.error(CODE + ".savePointsuser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        RebPointsuserDomain rebPointsuserDomain = (RebPointsuserDomain) JsonUtil.buildNormalBinder().getJsonToObject(rebPointsuserDomainStr, RebPointsuserDomain.class);

        logger.debug(CODE + ".savePointsuser参数===", rebPointsuserDomain);

        //校验年度任务是否存在,先预验证
        List<RebMemjobDomain> rebMemjobDomainList = rebPointsuserDomain.getRebMemjobDomainList();
        // At least one member must be selected, and this guarantees the save loop below runs at
        // least once.
        if(rebMemjobDomainList.isEmpty()){
            logger.error(CODE + ".savePointsuser", "选择用户信息为空");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "请选择用户");
        }

        String tenantCode = getTenantCode(request);
        String channelCode = this.getChannelCode(request);

        // The whole check pass ends before anything is written, so if any selected member already
        // has a job for that year, nothing is saved for any member.
        for (RebMemjobDomain memJob : rebMemjobDomainList){
            Map<String,Object> jobParam = new HashMap<>();
            jobParam.put("tenantCode",tenantCode);
            jobParam.put("channelCode",channelCode);
            // The same pointsDatatype value is used as the job's data type and is later parsed as
            // the year number.
            jobParam.put("memjobDatatype",rebPointsuserDomain.getPointsDatatype());
            jobParam.put("memberCode",memJob.getMemberCode());
            logger.debug(CODE + ".savePointsuser新增用户规则校验参数===" + JsonUtil.buildNormalBinder().toJson(jobParam));
            SupQueryResult<RebMemjobReDomain> memjobResult =  rebMemjobService.queryMemjobPage(jobParam);
            // Any non-empty page of matching jobs counts as a conflict, and the error names that
            // member.
            if(ListUtil.isNotEmpty(memjobResult.getList())){
                logger.error(CODE + ".savePointsuser", "用户"+memJob.getMemberName()+"已有"+rebPointsuserDomain.getPointsDatatype()+"年度任务，请重新选择");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户"+memJob.getMemberName()+"已有"+rebPointsuserDomain.getPointsDatatype()+"年度任务，请重新选择");
            }
        }

        // 使用固定的返利计划
        String rebPointsCode = "FL202503068931";
        // After the loop this holds the result of the last service call made for the last member.
        HtmlJsonReBean htmlJsonReBean = new HtmlJsonReBean();
        for (RebMemjobDomain memJob : rebMemjobDomainList){
            //生成用户年度返利信息
            String pointsUserCode = nmNoService.createMaxBillNumber(null, "RebPointsuser", "rebPointsuser", getTenantCode(request));
            // The same domain object is reused for every member, so these setters overwrite the
            // previous member's values before each save.
            rebPointsuserDomain.setPointsuserCode(pointsUserCode);
            rebPointsuserDomain.setMemberCode(memJob.getMemberCode());
            rebPointsuserDomain.setMemberName(memJob.getMemberName());
            rebPointsuserDomain.setTenantCode(tenantCode);
            rebPointsuserDomain.setPointsCode(rebPointsCode);
            // A non-numeric pointsDatatype throws NumberFormatException here. The start and end
            // dates are the first and last day of that year.
            int year = Integer.parseInt(rebPointsuserDomain.getPointsDatatype());
            rebPointsuserDomain.setPointsStartdate(DateUtil.getYearFirstDay(year));
            rebPointsuserDomain.setPointsEstartdate(DateUtil.getYearLastDay(year));
            rebPointsuserDomain.setUpointsType("2");
            htmlJsonReBean = rebPointsuserService.savePointsuser(rebPointsuserDomain);
            // On failure the method returns at once, and members handled in earlier iterations
            // keep their saved records because nothing here undoes them.
            if(!htmlJsonReBean.isSuccess()){
                return htmlJsonReBean;
            }
            logger.debug(CODE + ".savePointsuser新增用户规则success===");
            //生成用户年度任务及其明细任务
            htmlJsonReBean = this.saveMemJob(memJob, rebPointsuserDomain,htmlJsonReBean);
            if(!htmlJsonReBean.isSuccess()){
                 return htmlJsonReBean;
            }
            //保存规则明细
            List<RebPointsuserGoodsDomain> rebPointsuserGoodsDomainList = rebPointsuserDomain.getRebPointsuserGoodsDomainList();
            // The goods list is shared by all members. Its entries are re-stamped with the current
            // setting code and member before each batch save.
            if(CollectionUtils.isNotEmpty(rebPointsuserGoodsDomainList)){
                for (RebPointsuserGoodsDomain userGoods:rebPointsuserGoodsDomainList){
                    userGoods.setTenantCode(rebPointsuserDomain.getTenantCode());
                    userGoods.setPointsuserCode(pointsUserCode);
                    userGoods.setMemberCode(memJob.getMemberCode());
                    userGoods.setMemberName(memJob.getMemberName());
                }
                htmlJsonReBean = rebPointsuserGoodsService.savePointsuserGoodsBatch(rebPointsuserGoodsDomainList);
                if(!htmlJsonReBean.isSuccess()){
                    return htmlJsonReBean;
                }
            }
        }
        return htmlJsonReBean;
    }

    /**
     * Builds the member's yearly job from the setting and saves it together with its detail jobs.
     * If there are no detail templates it saves nothing and returns the bean it was given.
     */
    private HtmlJsonReBean saveMemJob (RebMemjobDomain rebMemjobDomain,RebPointsuserDomain rebPointsuserDomain,HtmlJsonReBean htmlJsonReBean){

        // 生成用户年度任务任务信息
        String rebMemjobCode = nmNoService.createMaxBillNumber(null, "RebMemjob", "rebMemjob", rebPointsuserDomain.getTenantCode());

        try{
            // A copy failure is only logged, and the job continues with whatever fields were set.
            BeanUtils.copyAllPropertys(rebMemjobDomain,rebPointsuserDomain);
        }catch (Exception e){
            logger.error("saveMemJob.makeMemjob",e);
        }
        rebMemjobDomain.setMemjobCode(rebMemjobCode);
        String pointsuserName = rebPointsuserDomain.getPointsuserName();
        // With a null pointsuserName, Java string concatenation yields the text "null" followed by
        // the suffix.
        rebMemjobDomain.setMemjobName(pointsuserName+"年度任务");
        //规则的数据起止日期
        int year = Integer.parseInt(rebPointsuserDomain.getPointsDatatype());
        rebMemjobDomain.setMemjobStartdate(DateUtil.getYearFirstDay(year));
        rebMemjobDomain.setMemjobEstartdate(DateUtil.getYearLastDay(year));
        // The type codes are fixed values for jobs created here, and detail jobs get the same
        // memjobType.
        rebMemjobDomain.setMemjobDatetype("1");
        rebMemjobDomain.setMemjobType("2");

        rebMemjobDomain.setMemjobDatatype(rebPointsuserDomain.getPointsDatatype());
        List<RebMemjobListDomain> rebMemjobListDomainList = new ArrayList<>();
        // Each detail template is filled from the job, tied to the new job code and renamed by its
        // date type. Type "1" is yearly, type "2" adds the month (datatype "3" becomes the name
        // plus "+3月") and type "3" adds the quarter.
        rebPointsuserDomain.getRebMemJobListDomainList().forEach(memJobList -> {
            try{
                BeanUtils.copyAllPropertys(memJobList,rebMemjobDomain);
            }catch (Exception e){
                logger.error("saveMemJob.makeMemjob",e);
            }
            memJobList.setMemjobCode(rebMemjobCode);
            // 根据查询的date即月份和年度季度，重新命名任务名称
            if (memJobList.getMemjobListDatetype().equals("1")) {
                memJobList.setMemjobListName(pointsuserName + "+" + "年度任务");
            }
            if (memJobList.getMemjobListDatetype().equals("2")) {
                memJobList.setMemjobListName(pointsuserName + "+" + memJobList.getMemjobListDatatype() + "月");
            }
            if (memJobList.getMemjobListDatetype().equals("3")) {
                memJobList.setMemjobListName(pointsuserName + "+" + memJobList.getMemjobListDatatype() + "季度");
            }
            memJobList.setMemjobType("2");
            rebMemjobListDomainList.add(memJobList);
        });
        // The job and its details are saved in a single service call, and only when at least one
        // detail exists.
        if (!rebMemjobListDomainList.isEmpty()) {
            rebMemjobDomain.setRebMemjobListDomainList(rebMemjobListDomainList);
            //生成任务子单信息
           htmlJsonReBean = rebMemjobService.saveMemjob(rebMemjobDomain);
        }
        return htmlJsonReBean;
    }

    @RequestMapping(value = "getPointsuser.json", name = "获取用户返利设置信息")
    @ResponseBody
    public RebPointsuserReDomain getPointsuser(Integer pointsuserConfId){
        if (StringUtils.isBlank(pointsuserConfId)){
            logger.error(CODE + ".getPointsuser", "param is null");
            return null;
        }
        RebPointsuserReDomain pointsuser= rebPointsuserService.getPointsuser(pointsuserConfId);
        if(pointsuser == null){
            return pointsuser;
        }
        //根据pointsuserCode获取明细对应商品及具体返利明细信息
        Map<String, Object> map = new HashMap<>();
        map.put("tenantCode",pointsuser.getTenantCode());
        map.put("pointsuserCode",pointsuser.getPointsuserCode());

        List<RebPointsuserGoodsDomain> rebPointsuserGoodsDomainList = new ArrayList<>();
        SupQueryResult<RebPointsuserGoodsReDomain> rebPointsuserGoodsReDomainSupQueryResult = rebPointsuserGoodsService.queryPointsuserGoodsPage(map);
        if(rebPointsuserGoodsReDomainSupQueryResult != null && CollectionUtils.isNotEmpty(rebPointsuserGoodsReDomainSupQueryResult.getList())){
            rebPointsuserGoodsDomainList.addAll(rebPointsuserGoodsReDomainSupQueryResult.getList());
        }
        // The goods list is always set and is empty when the query returns nothing.
        pointsuser.setRebPointsuserGoodsDomainList(rebPointsuserGoodsDomainList);

        //查询用户任务及其明细
        map.put("childFlag",true);
        SupQueryResult<RebMemjobReDomain> rebMemjobReDomainQueryResult = rebMemjobService.queryMemjobReDomainPage(map);
        List<RebMemjobDomain> rebMemjobDomainList = new ArrayList<>();
        if(rebMemjobReDomainQueryResult != null && CollectionUtils.isNotEmpty(rebMemjobReDomainQueryResult.getList())){
            rebMemjobDomainList.addAll(rebMemjobReDomainQueryResult.getList());
            // Jobs are attached only when found, and the detail templates come from the first job
            // alone.
            pointsuser.setRebMemjobDomainList(rebMemjobDomainList);
            pointsuser.setRebMemJobListDomainList(rebMemjobDomainList.get(0).getRebMemjobListDomainList());
        }
        return pointsuser;
    }

    @RequestMapping(value = "updatePointsuser.json", name = "更新用户返利设置")
    @ResponseBody
    public HtmlJsonReBean updatePointsuser(HttpServletRequest request, String rebPointsuserDomainStr){
        if (StringUtils.isBlank(rebPointsuserDomainStr)){
            logger.error(CODE + ".updatePointsuser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        RebPointsuserDomain rebPointsuserDomain = (RebPointsuserDomain) JsonUtil.buildNormalBinder().getJsonToObject(rebPointsuserDomainStr, RebPointsuserDomain.class);
        // The tenant comes from the request and replaces any tenant code in the posted JSON.
        rebPointsuserDomain.setTenantCode(getTenantCode(request));
        return rebPointsuserService.updatePointsuser(rebPointsuserDomain);
    }

    @RequestMapping(value = "deletePointsuser.json", name = "删除用户返利设置")
    @ResponseBody
    public HtmlJsonReBean deletePointsuser(Integer pointsuserConfId){
        // Only a null or blank id is rejected, and the service performs the delete.
        if (StringUtils.isBlank(pointsuserConfId)){
            logger.error(CODE + ".deletePointsuser", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return rebPointsuserService.deletePointsuser(pointsuserConfId);
    }

    @RequestMapping(value = "queryPointsuserPage.json", name = "查询用户返利设置分页列表")
    @ResponseBody
    public SupQueryResult < RebPointsuserReDomain > queryPointsuserPage(HttpServletRequest request){
        // The filter map is built from request parameters, and ordering and fuzzy matching are
        // switched on whenever it is not null.
        Map < String, Object > param = assemMapParam(request);
        if(null != param){
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return rebPointsuserService.queryPointsuserPage(param);
    }

    @RequestMapping(value = "updatePointsuserState.json", name = "更新用户返利设置状态")
    @ResponseBody
    public HtmlJsonReBean updatePointsuserState(String pointsuserConfId, Integer dataState, Integer oldDataState){
        // The id arrives as a string, and Integer.valueOf throws NumberFormatException on a
        // non-numeric value.
        if (StringUtils.isBlank(pointsuserConfId)){
            logger.error(CODE + ".updatePointsuserState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Both the new and the old state are passed, and the last argument is always null.
        return rebPointsuserService.updatePointsuserState(Integer.valueOf(pointsuserConfId), dataState, oldDataState, null);
    }

    @RequestMapping(value = "queryPointsuserPageStr.json", name = "查询用户返利设置分页列表")
    @ResponseBody
    public SupQueryResult < RebPointsuserReDomain > queryPointsuserPageStr(HttpServletRequest request){
        // Same behaviour as queryPointsuserPage, served under a second path.
        Map < String, Object > param = assemMapParam(request);
        if(null != param){
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return rebPointsuserService.queryPointsuserPage(param);
    }

    @RequestMapping(value = "updatePointsuserStr.json", name = "更新用户返利设置")
    @ResponseBody
    public HtmlJsonReBean updatePointsuserStr(HttpServletRequest request, String rebPointsuserDomainStr){
        if (StringUtils.isBlank(rebPointsuserDomainStr)){
            logger.error(CODE + ".updatePointsuserStr", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // Same behaviour as updatePointsuser: parse the JSON, take the tenant from the request,
        // then delegate.
        RebPointsuserDomain rebPointsuserDomain = (RebPointsuserDomain) JsonUtil.buildNormalBinder().getJsonToObject(rebPointsuserDomainStr, RebPointsuserDomain.class);
        rebPointsuserDomain.setTenantCode(getTenantCode(request));
        return rebPointsuserService.updatePointsuser(rebPointsuserDomain);
    }
}
