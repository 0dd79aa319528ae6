// Stand-in for the CRM service's recharge history entry.
package com.ztesoft.crm4.xsd;

public class TRechargeDto {
	private long amount;
	private String rechargeDate;

	public TRechargeDto(long amount, String rechargeDate) {
		this.amount = amount;
		this.rechargeDate = rechargeDate;
	}

	public long getAmount() { return amount; }

	public String getRechargeDate() { return rechargeDate; }
}
