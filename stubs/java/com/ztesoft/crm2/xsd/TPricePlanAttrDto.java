// Stand-in for the CRM service's price plan attribute.
package com.ztesoft.crm2.xsd;

public class TPricePlanAttrDto {
}
