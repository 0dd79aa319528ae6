// Stand-in for the CRM service's subscriber attribute.
package com.ztesoft.crm.xsd;

public class TSubsAttrDto {
}
