/*
 * Adds no fields; the type RebPointsuserService stores, copies and returns.
 */
package cn.com.qj.bff.domain.reb;

public class RebPointsuserReDomain extends RebPointsuserDomain {
}
