/*
 * Result of a write operation: the no-argument constructor means success with no code or message,
 * while the two-argument constructor marks failure with a code and message.
 */
package cn.com.qj.bff.core.bean;

import lombok.Getter;

@Getter
public class HtmlJsonReBean {

    public static final String ERRORCODE = "error";

    private boolean success = true;

    private String errorCode;

    private String msg;

    public HtmlJsonReBean() {
    }

    public HtmlJsonReBean(String errorCode, String msg) {
        this.success = false;
        this.errorCode = errorCode;
        this.msg = msg;
    }
}
