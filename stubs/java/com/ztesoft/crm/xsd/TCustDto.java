// Stand-in for the CRM service's customer of a new connection.
package com.ztesoft.crm.xsd;

public class TCustDto {
	public TCustDto(String custName, String certType, String certNumber, String certAddress, String contactName, String contactPhone, String contactAddress, String recommended) {
	}
}
