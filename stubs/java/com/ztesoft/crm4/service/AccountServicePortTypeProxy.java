// Stand-in for the operator's CRM account web service client (no such service on this machine): works on the in-memory subscribers.
package com.ztesoft.crm4.service;

import com.ztesoft.Subscribers;
import com.ztesoft.crm4.xsd.TQueryRechargeListRequest;
import com.ztesoft.crm4.xsd.TQueryRechargeListResponse;
import com.ztesoft.crm4.xsd.TQueryUserBalanceRequest;
import com.ztesoft.crm4.xsd.TQueryUserBalanceResponse;
import com.ztesoft.crm4.xsd.TQueryVCInfoRequest;
import com.ztesoft.crm4.xsd.TQueryVCInfoResponse;

import java.rmi.RemoteException;

/**
 * Unlike a generated Axis proxy, it has no endpoint constructor or setEndpoint, and calls stay in
 * this process.
 */
public class AccountServicePortTypeProxy {
	public TQueryVCInfoResponse queryVCInfo(TQueryVCInfoRequest r) throws RemoteException {
		return new TQueryVCInfoResponse("" + Subscribers.card(r.getPin()));
	}

	public TQueryRechargeListResponse queryRechargeList(TQueryRechargeListRequest r) throws RemoteException {
		return new TQueryRechargeListResponse(Subscribers.recharges(r.getMSISDN(), Integer.parseInt(r.getLastRecordCount())));
	}

	public TQueryUserBalanceResponse queryUserBalance(TQueryUserBalanceRequest r) throws RemoteException {
		return new TQueryUserBalanceResponse(r.getMSISDN(), Subscribers.balance(r.getMSISDN()));
	}
}
