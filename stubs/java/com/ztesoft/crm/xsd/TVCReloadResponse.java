// Stand-in for the CRM service's VC card top-up answer.
package com.ztesoft.crm.xsd;

public class TVCReloadResponse {
	private TBalDtoListResponse[] balDtoList;

	public TVCReloadResponse(TBalDtoListResponse[] balDtoList) {
		this.balDtoList = balDtoList;
	}

	public TBalDtoListResponse[] getBalDtoList() { return balDtoList; }
}
