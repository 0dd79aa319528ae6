// Stand-in for the operator's CRM subscriber web service client (no such service on this machine): works on the in-memory subscribers.
package com.ztesoft.crm2.service;

import com.ztesoft.Subscribers;
import com.ztesoft.crm2.xsd.TAuthUserMgnPwdRequest;
import com.ztesoft.crm2.xsd.TResetUserMgnPwdRequest;
import com.ztesoft.crm2.xsd.TSetUserIndiPricePlanRequest;

import java.rmi.RemoteException;

public class SubsInformationPortTypeProxy {
	public void setUserIndiPricePlan(TSetUserIndiPricePlanRequest r) throws RemoteException {
		Subscribers.setPlans(r.getMSISDN(), r.getPricePlanDtoList());
	}

	public void resetUserMgnPwd(TResetUserMgnPwdRequest r) throws RemoteException {
		Subscribers.setPwd(r.getMSISDN(), r.getUserPwd());
	}

	public void authUserMgnPwd(TAuthUserMgnPwdRequest r) throws RemoteException {
		Subscribers.authPwd(r.getMSISDN(), r.getPwd());
	}
}
