/*
 * Adds no fields; the type RebPointsuserGoodsService stores and returns.
 */
package cn.com.qj.bff.domain.reb;

public class RebPointsuserGoodsReDomain extends RebPointsuserGoodsDomain {
}
