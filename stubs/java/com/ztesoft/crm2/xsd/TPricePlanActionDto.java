// Stand-in for the CRM service's price plan order item.
package com.ztesoft.crm2.xsd;

public class TPricePlanActionDto {
	private String pricePlanCode;

	public TPricePlanActionDto(String pricePlanCode, long action, long effType, String effDate, String expDate, TPricePlanAttrDto[] pricePlanAttrDtoList) {
		this.pricePlanCode = pricePlanCode;
	}

	public String getPricePlanCode() { return pricePlanCode; }
}
