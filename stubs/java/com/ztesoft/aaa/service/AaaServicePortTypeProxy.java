// Stand-in for the operator's AAA web service client (no such service on this machine): works on the in-memory subscribers.
package com.ztesoft.aaa.service;

import com.ztesoft.Subscribers;
import com.ztesoft.aaa.xsd.TAuthHeader;
import com.ztesoft.aaa.xsd.TModifyAccountReqDto;
import com.ztesoft.aaa.xsd.TModifyAccountResponseDto;

import java.rmi.RemoteException;

public class AaaServicePortTypeProxy {
	public TModifyAccountResponseDto modifyAccount(TModifyAccountReqDto r, TAuthHeader h) throws RemoteException {
		return Subscribers.modifyAccount(r.getAccount(), r.getPassword());
	}
}
