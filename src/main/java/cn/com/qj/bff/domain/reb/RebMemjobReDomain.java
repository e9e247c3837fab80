/*
 * Adds no fields; the type RebMemjobService stores and returns.
 */
package cn.com.qj.bff.domain.reb;

public class RebMemjobReDomain extends RebMemjobDomain {
}
