// Stand-in for the CRM service's goods item of a new connection.
package com.ztesoft.crm.xsd;

public class TGoodsDto {
}
