// Stand-in for the AAA service's account attribute.
package com.ztesoft.aaa.xsd;

public class TModifyAccountAttrDto {
}
