// Stand-in for the operator's CRM web service client (no such service on this machine): works on the in-memory subscribers.
package com.ztesoft.crm.service;

import com.ztesoft.Subscribers;
import com.ztesoft.crm.xsd.TModUserBasicInfoRequest;
import com.ztesoft.crm.xsd.TNewConnectionRequest;
import com.ztesoft.crm.xsd.TQueryAcctBalRequest;
import com.ztesoft.crm.xsd.TQueryAcctBalResponse;
import com.ztesoft.crm.xsd.TQueryPriceUsageRequest;
import com.ztesoft.crm.xsd.TQueryPriceUsageResponse;
import com.ztesoft.crm.xsd.TRechargeRequest;
import com.ztesoft.crm.xsd.TRechargeResponse;
import com.ztesoft.crm.xsd.TVCReloadRequest;
import com.ztesoft.crm.xsd.TVCReloadResponse;

import java.rmi.RemoteException;

/**
 * Unlike a generated Axis proxy, it has no endpoint constructor, setEndpoint or getEndpoint, and
 * its calls go straight to Subscribers instead of sending SOAP requests.
 */
public class CBSeatelPortTypeProxy {
	public void newConnection(TNewConnectionRequest r) throws RemoteException {
		Subscribers.newConnection(r.getMSISDN(), r.getSubsPlanCode());
	}

	public TQueryAcctBalResponse queryAcctBal(TQueryAcctBalRequest r) throws RemoteException {
		return Subscribers.acctBal(r.getMSISDN());
	}

	public TVCReloadResponse VCReload(TVCReloadRequest r) throws RemoteException {
		return new TVCReloadResponse(Subscribers.vcReload(r.getMSISDN(), r.getVCPIN()));
	}

	public TRechargeResponse recharge(TRechargeRequest r) throws RemoteException {
		return new TRechargeResponse(r.getSN(), Subscribers.recharge(r.getMSISDN(), r.getAmount()));
	}

	public TQueryPriceUsageResponse queryPriceUsage(TQueryPriceUsageRequest r) throws RemoteException {
		return new TQueryPriceUsageResponse(r.getMSISDN(), Subscribers.plans(r.getMSISDN()));
	}

	public void modUserBasicInfo(TModUserBasicInfoRequest r) throws RemoteException {
		Subscribers.setLanguage(r.getMSISDN(), r.getLanguage());
	}
}
