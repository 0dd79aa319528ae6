// Stand-in for the AAA service's modify-account request.
package com.ztesoft.aaa.xsd;

public class TModifyAccountReqDto {
	private String account;
	private String password;

	/**
	 * Drops every argument but account and password, unlike the generated bean, which stores each
	 * one.
	 */
	public TModifyAccountReqDto(String account, String password, String effDate, String expDate, String tmpPassword, TModifyAccountAttrDto attrDtoList) {
		this.account = account;
		this.password = password;
	}

	public String getAccount() { return account; }

	public String getPassword() { return password; }
}
