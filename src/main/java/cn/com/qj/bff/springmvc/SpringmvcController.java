/*
 * Base for controllers: subclasses supply a context string and get helpers that read request
 * parameters.
 */
package cn.com.qj.bff.springmvc;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SpringmvcController {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    protected abstract String getContext();

    protected String getTenantCode(HttpServletRequest request) {
        return request.getParameter("tenantCode");
    }

    protected String getChannelCode(HttpServletRequest request) {
        return request.getParameter("channelCode");
    }

    //请求参数转为查询条件，每个参数取第一个值
    protected Map<String, Object> assemMapParam(HttpServletRequest request) {
        Map<String, Object> param = new HashMap<>();
        // Values stay strings, so flags such as fuzzy or order need a Boolean put in by the caller
        // before MemoryStore.query honours them.
        request.getParameterMap().forEach((key, values) -> param.put(key, values[0]));
        return param;
    }
}
