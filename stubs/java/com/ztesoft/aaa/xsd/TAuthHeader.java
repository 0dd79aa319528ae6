// Stand-in for the AAA service's auth header.
package com.ztesoft.aaa.xsd;

public class TAuthHeader {
}
