// Stand-in for the AAA service's modify-account answer.
package com.ztesoft.aaa.xsd;

public class TModifyAccountResponseDto {
	private String rtnCode;
	private String desc;

	public TModifyAccountResponseDto(String rtnCode, String desc) {
		this.rtnCode = rtnCode;
		this.desc = desc;
	}

	public String getRtnCode() { return rtnCode; }

	public String getDesc() { return desc; }
}
