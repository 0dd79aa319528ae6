// Stand-in for the CRM service's recharge history answer.
package com.ztesoft.crm4.xsd;

public class TQueryRechargeListResponse {
	private TRechargeDto[] rechargeDtoList;

	public TQueryRechargeListResponse(TRechargeDto[] rechargeDtoList) {
		this.rechargeDtoList = rechargeDtoList;
	}

	public TRechargeDto[] getRechargeDtoList() { return rechargeDtoList; }
}
