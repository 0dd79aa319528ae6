/*
 * One Business instance serves every pass, so any state it keeps carries over between messages;
 * the loop adds no pause of its own and never exits.
 */
package com.travel.msgdis;

/**
 * 短信派发程序：不断从短信网关取上行短信并处理，单条出错时打印后继续
 */
public class Main {

	public static void main(String[] args) {
		Business business = new Business();
		while (true) {
			try {
				business.doBusiness();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
