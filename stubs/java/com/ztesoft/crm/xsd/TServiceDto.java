// Stand-in for the CRM service's service item of a new connection.
package com.ztesoft.crm.xsd;

public class TServiceDto {
}
