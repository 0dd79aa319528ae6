// Stand-in for the CRM service's new-connection request.
package com.ztesoft.crm.xsd;

public class TNewConnectionRequest {
	private String mSISDN;
	private String subsPlanCode;

	/**
	 * Keeps only mSISDN and subsPlanCode; the real bean stores every argument.
	 */
	public TNewConnectionRequest(String mSISDN, String iCCID, String subsPlanCode, String contactChannel, String amount, String sN, TCustDto custDto, TDeliveryDto deliveryDto, TSubsAttrDto_NewConnection[] subsAttrDtoList, TServiceDto[] serviceDtoList, TGoodsDto[] goodsDtoList) {
		this.mSISDN = mSISDN;
		this.subsPlanCode = subsPlanCode;
	}

	public String getMSISDN() { return mSISDN; }

	public String getSubsPlanCode() { return subsPlanCode; }
}
