// Stand-in for the CRM service's subscriber attribute of a new connection.
package com.ztesoft.crm.xsd;

public class TSubsAttrDto_NewConnection {
}
