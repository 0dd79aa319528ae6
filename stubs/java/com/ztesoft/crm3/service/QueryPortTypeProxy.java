// Stand-in for the operator's CRM query web service client (no such service on this machine): works on the in-memory subscribers.
package com.ztesoft.crm3.service;

import com.ztesoft.Subscribers;
import com.ztesoft.crm3.xsd.TQueryUserProfile4BasicResponse;
import com.ztesoft.crm3.xsd.TQueryUserProfileRequest;
import com.ztesoft.crm3.xsd.TQueryUserProfileResponse;

import java.rmi.RemoteException;

public class QueryPortTypeProxy {
	public TQueryUserProfile4BasicResponse queryUserProfile4Basic(TQueryUserProfileRequest r) throws RemoteException {
		return Subscribers.basic(r.getMSISDN());
	}

	public TQueryUserProfileResponse queryUserProfile(TQueryUserProfileRequest r) throws RemoteException {
		return Subscribers.profile(r.getMSISDN(), r.getPassword());
	}
}
