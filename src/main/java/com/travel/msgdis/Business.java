/*
 * Takes SMS command messages from a queue and turns them into calls on remote SOAP services
 * through Axis proxies: opening an account, ordering or changing a wifi price plan, resetting CRM
 * and AAA passwords, card top-ups and balance queries. Replies go back to the sender through
 * Notify.sendMsg. doBusiness pulls one JSON message with getOne, normalises the sender number,
 * sets the instance flag isInnerUser, and then dispatch routes the message by port and command
 * prefix. The subscription flow runs newConnection (outer users only), then
 * setUserIndiPricePlanWifi, then resetUserMgnPwd, then modifyAccount, and each step is retried
 * retryTimes times with retryWaitTimeSec pauses. The static balance helpers combine
 * queryAcctBalInfo, getUserType, getUserProfile and the HTTP-based queryUserCost into maps of
 * formatted strings.
 */
package com.travel.msgdis;

import com.ztesoft.aaa.service.AaaServicePortTypeProxy;
import com.ztesoft.aaa.xsd.TAuthHeader;
import com.ztesoft.aaa.xsd.TModifyAccountAttrDto;
import com.ztesoft.aaa.xsd.TModifyAccountReqDto;
import com.ztesoft.aaa.xsd.TModifyAccountResponseDto;
import com.ztesoft.crm.service.CBSeatelPortTypeProxy;
import com.ztesoft.crm.xsd.TBalDtoListResponse;
import com.ztesoft.crm.xsd.TCustDto;
import com.ztesoft.crm.xsd.TDeliveryDto;
import com.ztesoft.crm.xsd.TGoodsDto;
import com.ztesoft.crm.xsd.TModUserBasicInfoRequest;
import com.ztesoft.crm.xsd.TNewConnectionRequest;
import com.ztesoft.crm.xsd.TQueryAcctBalRequest;
import com.ztesoft.crm.xsd.TQueryAcctBalResponse;
import com.ztesoft.crm.xsd.TQueryPriceUsageRequest;
import com.ztesoft.crm.xsd.TQueryPriceUsageResponse;
import com.ztesoft.crm.xsd.TRechargeRequest;
import com.ztesoft.crm.xsd.TRechargeResponse;
import com.ztesoft.crm.xsd.TServiceDto;
import com.ztesoft.crm.xsd.TSubsAttrDto;
import com.ztesoft.crm.xsd.TSubsAttrDto_NewConnection;
import com.ztesoft.crm.xsd.TVCReloadRequest;
import com.ztesoft.crm.xsd.TVCReloadResponse;
import com.ztesoft.crm2.service.SubsInformationPortTypeProxy;
import com.ztesoft.crm2.xsd.TAuthUserMgnPwdRequest;
import com.ztesoft.crm2.xsd.TPricePlanActionDto;
import com.ztesoft.crm2.xsd.TPricePlanAttrDto;
import com.ztesoft.crm2.xsd.TResetUserMgnPwdRequest;
import com.ztesoft.crm2.xsd.TSetUserIndiPricePlanRequest;
import com.ztesoft.crm3.service.QueryPortTypeProxy;
import com.ztesoft.crm3.xsd.TQueryUserProfile4BasicResponse;
import com.ztesoft.crm3.xsd.TQueryUserProfileRequest;
import com.ztesoft.crm3.xsd.TQueryUserProfileResponse;
import com.ztesoft.crm4.service.AccountServicePortTypeProxy;
import com.ztesoft.crm4.xsd.TQueryRechargeListRequest;
import com.ztesoft.crm4.xsd.TQueryRechargeListResponse;
import com.ztesoft.crm4.xsd.TQueryUserBalanceRequest;
import com.ztesoft.crm4.xsd.TQueryUserBalanceResponse;
import com.ztesoft.crm4.xsd.TQueryVCInfoRequest;
import com.ztesoft.crm4.xsd.TQueryVCInfoResponse;

import config.Config;

import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.axis.AxisFault;

import utils.Base64Utils;
import utils.LocalHttpClient;

/**
 * 具体执行业务处理
 * 
 */
public class Business {
	/**
	 * Per-second counter used by getSn, paired with currSnPrefix, which holds the timestamp the
	 * counter belongs to; both are only read and written inside synchronized(Business.class).
	 */
	private static int currSn=1;
	private static String currSnPrefix="";
	/**
	 * Both retry settings are parsed once, when the class is loaded; if the configured value is
	 * not a plain integer, parsing throws and the class fails to initialise.
	 */
	private static long retryWaitTimeSec = Long.parseLong(Config.getValue("ResetPasswordRetryWaitTimeSec"));
	private static int retryTimes = Integer.parseInt(Config.getValue("ResetPasswordRetryTimes"));
	/**
	 * Written by doBusiness for each message and read later by subscribeWifiBusiness and
	 * getPricePlanCode, so a message must be handled to completion on one instance before the next
	 * doBusiness call. A fresh instance starts as an inner user.
	 */
	private boolean isInnerUser=true;
	/**
	 * Used as the channel in newConnection and setUserIndiPricePlanWifi requests;
	 * eShopContactChannel is used only by setUserThreePartCalling and setUserInternationCall.
	 */
	private static String contactChannel=Config.getValue("ContactChannel");
	private static String eShopContactChannel=Config.getValue("EShopContactChannel");

	/**
	 * 获取一个数据进行处理
	 */
	public void doBusiness() {
		// Blocks inside getOne until the queue yields a message, so this method never returns
		// without having taken one.
		JSONObject data = getOne();

		System.out.println("正在处理数据：" + data.toString());

		// A message missing any of the three keys is dropped without a reply.
		if (data.containsKey("srcid") && data.containsKey("destid") && data.containsKey("content")) {
			String phone = data.getString("srcid").trim();
			// Only one leading zero is removed: "018123" becomes "18123", while "0018123" becomes
			// "018123", which then fails the inner-user test below.
			if(phone.startsWith("0")){
				phone=phone.substring(1);
			}
			// The inner/outer decision made here controls whether the subscription flow must first
			// open an account.
			if(phone.startsWith("18")){
				isInnerUser = true;
			}else{
				isInnerUser = false;
			}
			// destid is not trimmed, so the port has to match one of the accepted values exactly
			// in dispatch.
			String port = data.getString("destid");
			String command = data.getString("content").trim();
			// 开始派发数据
			dispatch(phone, command, port);
		}
	}

	/**
	 * 根据指令派发任务
	 * 
	 * @param phone
	 * @param command
	 * @param port
	 */
	private void dispatch(String phone, String command, String port) {
		// Only the two listed port values are served; every other port gets PortErrorNotifyMsg and
		// no service call is made.
		if ("0189800800".equals(port)||"01834".equals(port)) {
			// Requiring more than four characters guarantees that something follows the
			// four-character prefix; "320*abc" yields password "abc", while a bare "320*" falls
			// through to the exact-match checks and ends in CommandErrorNotifyMsg.
			if(command.length()>4){
				if(command.startsWith("320*")){
					// Only the password is trimmed after the prefix; for "321* 99" the pin passed
					// on is " 99" with its space.
					String password = command.substring(4).trim();
					subscribeWifiBusiness(phone, port, password);
				}else if(command.startsWith("321*")){
					String pin = command.substring(4);
					vCReload(phone, port, pin);
				}else if(command.startsWith("331*")){
					String level = command.substring(4);
					modifyWifiBusiness(phone, port, level);
				}else{
					Notify.sendMsg(phone, port, Config.getValue("CommandErrorNotifyMsg"));
				}
			}else if("350".equals(command)){
				int type = getUserType(phone);
				// Type 0 maps to outnetlowwifi and type 1 to innetlowwifipre; both 2 (postpaid)
				// and 3 (other) map to innetlowwifipost.
				String pricePlanCode=type==0?"outnetlowwifi":(type==1?"innetlowwifipre":"innetlowwifipost");
				// Command 350 sends no reply message on either outcome.
				boolean result = setUserIndiPricePlanWifi(phone, pricePlanCode);
				if(result){
					
				}
			}else if("351".equals(command)){
				// If the remote call fails, queryUserBalance hands json-lib a null response, and
				// the result is a null JSONObject; isNullObject then selects the failure message.
				JSONObject res = queryUserBalance(phone);
				System.out.println(res.toString());
				Notify.sendMsg(phone, port, res.isNullObject() ? Config.getValue("FailNotifyMsg") : res.toString());
			}else if("352".equals(command)){
				// queryAcctBalInfo returns null on failure, which is why this branch tests for
				// null rather than isNullObject.
				JSONObject res = queryAcctBalInfo(phone,"","FALSE");
				System.out.println(res);
				Notify.sendMsg(phone, port, res == null ? Config.getValue("FailNotifyMsg") : res.toString());
			}else {
				Notify.sendMsg(phone, port, Config.getValue("CommandErrorNotifyMsg"));
			}
		}else{
			// 若是其他端口，发送告警短信
			Notify.sendMsg(phone, port, Config.getValue("PortErrorNotifyMsg"));
		}
	}

	public void modifyWifiBusiness(String phone, String port, String level){
		// The level goes both into the plan code and into the {x} placeholder of the reply; for an
		// inner prepaid user, level "2" orders "innethighwifipre_2$".
		String pricePlanCode=getPricePlanCode(phone, level);
		boolean res=setUserIndiPricePlanWifi(phone, pricePlanCode);
			if (res) {
				Notify.sendMsg(phone, port, Config.getValue("ModifyWifiBusinessSuccess").replace("{x}", level));
				System.out.println(Config.getValue("ModifyWifiBusinessSuccess"));
			} else {
				Notify.sendMsg(phone, port, Config.getValue("ModifyWifiBusinessError").replace("{x}", level));
				System.out.println(Config.getValue("ModifyWifiBusinessError"));
			}
	}
	/**
	 * 处理wifi业务
	 * 
	 * @param phone
	 * @param port
	 */
	public void subscribeWifiBusiness(String phone, String port,String password) {
		// res starts true, so if retryTimes is 0 the outer-user ordering loop never runs and the
		// flow goes straight on to the password steps.
		boolean res = true;
		if(!isInnerUser){
			// 若是外网用户，需要先开户
			String r = newConnection(phone);
			if ("0".equals(r)) {
				// 重试订购低速wifi套餐
				for (int i = 0; i < retryTimes; i++) {
					try {
						// The pause comes before every attempt, including the first, so ordering
						// begins at least retryWaitTimeSec after the account was opened; with 3
						// retries and a 5 second wait, up to 15 seconds are spent here.
						Thread.sleep(retryWaitTimeSec * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 开户成功，执行订购业务
					res = setUserIndiPricePlanWifi(phone, "outnetlowwifi");
					if (res) {
						// setUserIndiPricePlan success,break.
						break;
					}
				}
				System.out.println("res:" + res);
				if (!res) {
					// 发送短信通知
					Notify.sendMsg(phone, port, "error step: setUserIndiPricePlan with outnetlowwifi");
					return;
				}
			}else{
				Notify.sendMsg(phone, port, r);
				return;
			}
		}else{
			// Inner users already have an account, so only the free plan matching their paid flag
			// is ordered, with a single attempt.
			String pricePlanCode=getUserFreeInnetType(phone);
			res=setUserIndiPricePlanWifi(phone, pricePlanCode);
			if(!res){
				Notify.sendMsg(phone, port, Config.getValue("FailNotifyMsg"));
				return;
			}
		}
		// 重置 密码
		for (int i = 0; i < retryTimes; i++) {
			// The CRM password is reset before the AAA one; a failed attempt pauses before the
			// next, including after the last failure.
			res = resetUserMgnPwd(phone, password);
			if(!res){
				try {
					Thread.sleep(retryWaitTimeSec * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}else{
				break;
			}
		}
		//若重置密码重试次数到了还不成功,通知
		if(!res){
			Notify.sendMsg(phone, port, Config.getValue("ResetCrmPasswordErrorNotifyMsg"));
			return;
		}

		// Reset to false so that only an explicit "00" from modifyAccount counts as success.
		res = false;
		String modifyAccountRes = "";
		// 循环判断重置密码成功与否
		for (int i = 0; i < retryTimes; i++) {
			modifyAccountRes = modifyAccount(phone, password);
			// Only "01" causes a pause; any other code apart from "00", including "-1" from a
			// remote exception, is retried at once without waiting.
			if("01".equals(modifyAccountRes)){
				// 返回01时休眠一段时间后重试
				try {
					Thread.sleep(retryWaitTimeSec * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else if("00".equals(modifyAccountRes)){
				res = true;
				break;
			}
		}
		
		//若重置密码重试次数到了还不成功,通知
		if(!res){
			Notify.sendMsg(phone, port, Config.getValue("ResetAaaPasswordErrorNotifyMsg"));
			return;
		}else{
			// Success is reported only after the plan order and both password resets have
			// succeeded.
			Notify.sendMsg(phone, port, Config.getValue("SuccessNotifyMsg"));
			System.out.println("注册:"+res);
		}
	}

	/**
	 * 从队列中获取一条，没有就一直循环
	 * 
	 * @return
	 */
	protected JSONObject getOne() {
		String data;
		// Polls the queue, sleeping GetQueueWaitMills between empty reads; the setting is read and
		// parsed on every empty read.
		while ((data = Data.getOneWillDispacher()) == null) {
			try {
				Thread.sleep(Integer.parseInt(Config.getValue("GetQueueWaitMills")));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("----------------" + data + "------------------------");
		// A queued string that is not valid JSON makes JSONObject.fromObject throw, and the
		// exception propagates out of doBusiness.
		return JSONObject.fromObject(data);
	}
	
	public static String newConnection(String phone){
		System.out.println("newConnection,phone:"+phone);
		// Every remote request in this class addresses the subscriber as "855" followed by the
		// normalised number.
		String mSISDN = "855"+phone;
		String iCCID = "";
		String subsPlanCode = Config.getValue("NewConnection701SubsPlanCode");
		String amount = "0";
		// getSn supplies a serial number unique within this process for each call.
		String sN = getSn();
		String custName = "smsuser";
		String certType = "1";
		String certNumber = "112233445";
		String certAddress = "";
		String contactName = "";
		String contactPhone = "";
		String contactAddress = "";
		String recommended = "";
		// The customer and delivery records are filled with fixed placeholder values; the number
		// itself is the only data that varies per request.
		TCustDto custDto = new TCustDto(custName, certType, certNumber, certAddress, contactName, contactPhone,
				contactAddress, recommended);
		
		String email = "smsuser@mail.example";
		String address = "";
		String provinceid = "";
		String cityid = "";
		String countyid = "";
		String townshipid = "";
		TDeliveryDto deliveryDto = new TDeliveryDto(email, address, provinceid, cityid, countyid, townshipid);
		TSubsAttrDto_NewConnection[] subsAttrDtoList = null;
		TServiceDto[] serviceDtoList = null;
		TGoodsDto[] goodsDtoList = null;
		TNewConnectionRequest parameters = new TNewConnectionRequest(mSISDN, iCCID, subsPlanCode, contactChannel,
				amount, sN, custDto, deliveryDto, subsAttrDtoList, serviceDtoList, goodsDtoList);
		try {
			CBSeatelPortTypeProxy px = new CBSeatelPortTypeProxy();
			px.newConnection(parameters);
			System.out.println("newConnection success,phone:"+phone);
			return "0";
		} catch (RemoteException e) {
			// 9003 视为开户成功
			if("9003".equals(getFaultCode(e))){
				return "0";
			}
			return e.getMessage();
		}
	}
	
	private static String getFaultCode(RemoteException e) {
		// Takes the fault QName, whose string form is "{namespace}code", and strips the fixed
		// namespace in braces, leaving a bare code such as 9003 for comparison.
		return ((AxisFault) e).getFaultCode().toString().replace("{http://com.ztesoft.zsmart/xsd}", "");
	}
	
	public boolean setUserIndiPricePlanWifi(String phone,String pricePlanCode){
		System.out.println("setUserIndiPricePlan,phone:"+phone);
		 String mSISDN = "855"+phone; 
		 String userPwd = "";
		  
		 TPricePlanAttrDto[] pricePlanAttrDtoList = null; 
		 String expDate = ""; 
		 // A single plan action with empty effective and expiry dates is sent; the numeric action
		 // and effect-type values are passed through as given.
		 long action = 1; 
		 long effType = 2; 
		 String effDate = ""; 
		 TPricePlanActionDto[] pricePlanDtoList= {new TPricePlanActionDto(pricePlanCode, action, effType, effDate, expDate,
		 pricePlanAttrDtoList) };
		  
		 String amount = "1"; 
		 String sN = ""; 
		 TSetUserIndiPricePlanRequest parameters = 
				 new TSetUserIndiPricePlanRequest(mSISDN, userPwd, pricePlanDtoList, contactChannel, amount, sN); 
		// Any RemoteException, including a service-side fault, yields false; callers use that to
		// retry or report failure.
		try{
			SubsInformationPortTypeProxy spx = new SubsInformationPortTypeProxy();
			 spx.setUserIndiPricePlan(parameters);
			System.out.println("setUserIndiPricePlan success,phone:"+phone);
			return true;
		}catch(RemoteException e){
			e.printStackTrace();
			System.out.println("setUserIndiPricePlan error,phone:"+phone);
			return false;
		}
	}
	
	public String getUserFreeInnetType(String phone){
		// A PaidFlag of "1" selects the postpaid free plan; any other value, including "" when the
		// profile lookup failed, selects the prepaid one.
		if("1".equals(getUserProfile(phone).get("PaidFlag"))){
			return "innetlowwifipost";
		}else{
			return "innetlowwifipre";
		}
	}
	
	
	/* 获取电话号码类型：预
	 * 付费、后付、外网
	 */
	public static int getUserType(String phone){
		// Numbers without an "18" or "018" prefix are classed as 0 without any remote call.
		int type=0;//0 outnet,1 prepaid,2 postpaid
		if(phone.startsWith("18")||phone.startsWith("018")){
			// Each comparison calls getUserProfile again, so a non-postpaid number costs two
			// remote queries; a failed lookup yields "" and therefore type 3.
			if("SEA_Regular_Postpaid".equals(getUserProfile(phone).get("SubsPlanCode"))){
				type=2;
			}else if("SEA_Regular_Prepaid".equals(getUserProfile(phone).get("SubsPlanCode"))){
				type=1;
			}else{
				type=3;//其他
			}
		}
		return type;
	}
	private String getPricePlanCode(String phone,String level){
		String ret="outnethighwifi";
		// Depends on isInnerUser as last set by doBusiness on this instance. An inner user of type
		// 1 gets innethighwifipre; any other inner type, including 0 or 3, gets innethighwifipost.
		if(isInnerUser){
			ret=getUserType(phone)==1?"innethighwifipre":"innethighwifipost";
		}else{
			ret="outnethighwifi";
		}
		// The level is appended after "_" with a trailing "$"; for example, outer level "5" gives
		// "outnethighwifi_5$".
		return ret+"_"+level+"$";
	}
	
	public static Map<String, String> getUserProfile(String phone) {
		QueryPortTypeProxy spx = new QueryPortTypeProxy();
		// The map always carries the same four keys; on a remote failure they are all "", so
		// callers can compare or test for emptiness without a missing key.
		Map<String, String> ret = new HashMap<String, String>();
		try {
			// 电话号码需加前缀
			String MSISDN = "855" + phone;
			String IMSI = "";
			String msip = "";
			TQueryUserProfileRequest parameters = new TQueryUserProfileRequest(MSISDN, IMSI, msip);
			TQueryUserProfile4BasicResponse res = spx.queryUserProfile4Basic(parameters);
			System.out.println(res);
			ret.put("CreditLimit", res.getCreditLimit());
			ret.put("SubsId", res.getSubsID());
			ret.put("SubsPlanCode", res.getSubsPlanCode());
			ret.put("PaidFlag", res.getPaidFlag());
		} catch (RemoteException e) {
			ret.put("CreditLimit", "");
			ret.put("SubsId", "");
			ret.put("SubsPlanCode", "");
			ret.put("PaidFlag", "");
			e.printStackTrace();
			System.out.println("getUserProfile error,phone:"+phone);
		}
		return ret;
	}
	
	public boolean resetUserMgnPwd(String phone,String password){
		System.out.println("resetUserMgnPwd,phone:"+phone);
		String mSISDN = "855"+phone;
		// The CRM side receives the Base64-then-MD5 hex form of the password, never the plain
		// text.
		String userPwd = getBase64Md5Password(password);
		SubsInformationPortTypeProxy spx = new SubsInformationPortTypeProxy();
		try{
			TResetUserMgnPwdRequest parameters = new TResetUserMgnPwdRequest(mSISDN, userPwd);
			 spx.resetUserMgnPwd(parameters);
			System.out.println("resetUserMgnPwd success,phone:"+phone);
			return true;
		}catch(RemoteException e){
			e.printStackTrace();
			System.out.println("resetUserMgnPwd error,phone:"+phone);
			return false;
		}
	}
	
	public static String modifyAccount(String phone,String password){
		System.out.println("modifyAccount,phone:"+phone);
		TModifyAccountAttrDto attrDtoList = null;
		String effDate = null;
		String expDate = null;
		String tmpPassword = null;
		String account = "855"+phone;
		// Unlike resetUserMgnPwd, the AAA request carries the password exactly as given, without
		// hashing.
		TModifyAccountReqDto parameters = new TModifyAccountReqDto(account, password, effDate, expDate, tmpPassword, attrDtoList);
		TAuthHeader authHeader = null;
		try{
			AaaServicePortTypeProxy px = new AaaServicePortTypeProxy();
			TModifyAccountResponseDto res = px.modifyAccount(parameters, authHeader);
			System.out.println("modifyAccount,phone:"+phone + "code:" + res.getRtnCode() + "|desc:" + res.getDesc());
			// Callers treat "00" as success and "01" as retry after a pause; "-1" below marks a
			// remote exception.
			return res.getRtnCode();
		}catch(RemoteException e){
			System.out.println("modifyAccount error,phone:"+phone);
			e.printStackTrace();
			return "-1";
		}
		
	}
	
	/**
	 * 重置密码，如果crm和aaa均重置成功，再重试两者的重置,保证二者一致
	 * 
	 * @param phone
	 * @param password
	 * @return
	 */
	public boolean resetUserPwd(String phone, String password) {
		boolean res = false;
		String modifyAccountRes = "";
		//crm与aaa密码首次重置均成功后才继续
		if (resetUserMgnPwd(phone, password) && modifyAccount(phone, password).equals("00")) {
			// 循环判断重置密码成功与否
			for (int i = 0; i < retryTimes; i++) {
				// 重置密码
				res = resetUserMgnPwd(phone, password);
				if (res)
					break;
				try {
					Thread.sleep(retryWaitTimeSec * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 不管失败成功，重置aaa密码，保证与CRM一致
			for (int i = 0; i < retryTimes; i++) {
				// Runs whatever the CRM loop's outcome was. The returned value is true when this
				// loop gets "00"; otherwise it is the last CRM reset result. With retryTimes 0
				// both loops are skipped, and the result is false.
				modifyAccountRes = modifyAccount(phone, password);
				if ("01".equals(modifyAccountRes)) {
					// 返回01时休眠一段时间后重试
					try {
						Thread.sleep(retryWaitTimeSec * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if ("00".equals(modifyAccountRes)) {
					res = true;
					break;
				}
			}
		}else{
			System.out.println("resetUserPwd,phone:"+phone);
		}
		return res;
	}
	
	 /** 
     * 对密码先做base64，再取md5的十六进制串 
     *  
     * 
     * @return 
     */  
	private static String getBase64Md5Password(String password){
    	// A null password yields null, which is then placed into the request unchanged.
    	if(null==password)
    		return null;
    	String res=null;
    	// Base64 is applied to the platform-default bytes of the password, and MD5 is then taken
    	// over the bytes of that Base64 text.
    	String b=Base64Utils.encode(password.getBytes());
    	char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    	try {  
            MessageDigest md = MessageDigest.getInstance("MD5");  
            md.update(b.getBytes());
            byte[] encryptStr=md.digest();
            // The 16 digest bytes become 32 lower-case hex characters, two per byte.
            char str[] = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = encryptStr[i];
                // The byte is promoted to a signed int, so the mask keeps only the high nibble;
                // byte 0xA3 (value -93) yields 'a' and then '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            res=new String(str);

        } catch (Exception e) {  
            e.printStackTrace();  
            // If MD5 is unavailable or anything else throws, null is returned instead of a hash.
            res = null;
        } 
    	
    	return res;
    } 
	
	/**
	 * 生成流水号
	 * @return
	 */
    private static String getSn() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// The serial is a 14-digit second-resolution timestamp followed by a per-second counter;
		// the second call within one second gives the timestamp plus "002".
		String sn= df.format(new Date());
		// The lock makes concurrent callers within the same second get distinct counters; a new
		// second resets the counter to 1.
		synchronized(Business.class){
			if(sn.equals(currSnPrefix)){
				currSn++;
			}else{
				currSn=1;
				currSnPrefix=sn;
			}
			// %03d pads to at least three digits, so a thousandth call in one second produces a
			// four-digit suffix.
			sn+=String.format("%03d", currSn);
		}

		return sn;
	}
	
    
    /**
     * vc卡充值
     * @param phone
     * @param port
     * @param pin
     */
    public static boolean vCReload(String phone,String port, String pin){
		boolean flag = false;
		System.out.println("vCReload:"+phone);
		String msg="";
		try {
			CBSeatelPortTypeProxy px = new CBSeatelPortTypeProxy();
			String MSISDN = "855"+phone;
			String VCPIN = pin;
			String DMSISDN = "";
			String sendSMSFlag = "N";
			
			TVCReloadRequest parameters = new TVCReloadRequest(MSISDN, VCPIN, DMSISDN, sendSMSFlag);
			// The returned balance list is only printed; the success text gets its amount from a
			// separate getVcPinValue query on the same pin.
			TVCReloadResponse res = px.VCReload(parameters);
			TBalDtoListResponse[] bdl = res.getBalDtoList();
			msg="You have successfully top-up "+getVcPinValue(VCPIN)+"$.";
			System.out.println(bdl);
			System.out.println("vCReload success:"+phone);
			flag = true;
		} catch (RemoteException e) {
			msg="Top-up operation failed. Please try again later.";
			System.out.println("vCReload error:"+phone);
			e.printStackTrace();
		}
		// The user is always notified, with either the success or the failure text, before the
		// result is returned.
		Notify.sendMsg(phone, port, msg);
		return flag;
	}
    private static String getVcPinValue(String pin){
		String ret="";
		try {
			AccountServicePortTypeProxy px = new AccountServicePortTypeProxy();
			TQueryVCInfoRequest parameters = new TQueryVCInfoRequest(pin); 
			TQueryVCInfoResponse res = px.queryVCInfo(parameters);
			// The card amount is divided by 100000 and rendered as a float; "500000" gives "5.0".
			// On a remote failure the result is an empty string.
			ret=""+(Float.parseFloat(res.getAmount())/100000.0f);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
    
    public static boolean queryAuthUserMgnPwd(String phone,String password){
    	System.out.println("queryAuthUserMgnPwd,phone:"+phone);
    	String MSISDN = "855"+phone;
    	String tmpPassword = getBase64Md5Password(password);
    	// The same Base64-then-MD5 hash used for resets is checked here; any RemoteException is
    	// reported as false.
    	TAuthUserMgnPwdRequest parameters = new TAuthUserMgnPwdRequest(MSISDN, tmpPassword);
		try{
			SubsInformationPortTypeProxy px = new SubsInformationPortTypeProxy();
			px.authUserMgnPwd(parameters);
			System.out.println("queryAuthUserMgnPwd,phone:"+phone);
			return true;
		}catch(RemoteException e){
			System.out.println("queryAuthUserMgnPwd error,phone:"+phone);
			e.printStackTrace();
			return false;
		}
    }
    
    public static String queryUserInfo(String phone,String password){
    	System.out.println("queryUserInfo,phone:"+phone);
    	String MSISDN = "855"+phone;
    	String IMSI = "";
    	String tmpPassword = getBase64Md5Password(password);
    	// The hashed password goes into the third profile-request field, which getUserProfile
    	// leaves empty. The number echoed by the service is returned, or "-1" on failure.
    	TQueryUserProfileRequest parameters = new TQueryUserProfileRequest(MSISDN, IMSI, tmpPassword);
		try{
			QueryPortTypeProxy px = new QueryPortTypeProxy();
			TQueryUserProfileResponse res = px.queryUserProfile(parameters);
			System.out.println(JSONObject.fromObject(res));
			return res.getMSISDN();
		}catch(RemoteException e){
			System.out.println("queryUserInfo error,phone:"+phone);
			e.printStackTrace();
			return "-1";
		}
    }
    //查询账户余额
    public  static JSONObject queryAcctBalInfo(String phone,String action,String smsFlag){
        String MSISDN = "855"+phone;
        String AccountCode = "";
        
        String AcctResCode = (action != null && !action.equals(""))?action:""; 
        // Whatever action is passed, the request carries an empty AcctResCode; only smsFlag
        // changes the request, with a blank value becoming "N".
        AcctResCode = "";
        System.out.println("AcctResCode:"+AcctResCode);
        String SendSMSFlag = (smsFlag != null && !smsFlag.equals(""))?smsFlag:"N";
        System.out.println("SendSMSFlag:"+SendSMSFlag);
        TQueryAcctBalResponse res = null;
        TQueryAcctBalRequest parameters = new TQueryAcctBalRequest(MSISDN, AccountCode, AcctResCode, SendSMSFlag); 
        CBSeatelPortTypeProxy px = new CBSeatelPortTypeProxy();
        getUserType(phone);
        try {
        	res = px.queryAcctBal(parameters);
        	System.out.println(res.getBalDtoList().length);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
        // res is null after a remote failure; in that case null is returned rather than the
        // converted object.
        JSONObject jsonObject = JSONObject.fromObject(res);
        if(res !=null){
          return jsonObject;
        }
        return null;
    }
    
    /**
     * 查询余额、网速、wifi流量及wifi消费
     * type 返回用户类型：0圈外 1圈内预付费 2圈内后付费 3其他
     * wificost为本月账单中billtype为datawifi的sumdata之和
     */
    public static Map<String, Object> queryAcctBal(String phone,String action,String smsFlag){
    	JSONObject jsonObject= queryAcctBalInfo(phone,action,smsFlag);
    	System.out.println("jsonObject:"+jsonObject);
    	// No account data means no summary; callers receive null rather than an empty map.
    	if (jsonObject == null) return null;
    	Object data = jsonObject.get("balDtoList");
    	int type=getUserType(phone);
    	System.out.println("result:"+jsonObject);
    	// An empty credit value becomes 0 before parsing.
    	int creditLimitAcm= Integer.parseInt((jsonObject.get("creditLimitAcm")+"").equals("")?"0":jsonObject.get("creditLimitAcm")+"");
    	int creditLimitRemain=Integer.parseInt((jsonObject.get("creditLimitRemain")+"").equals("")?"0":jsonObject.get("creditLimitRemain")+"");
    	int AAA_Data_Order_Balance = 0;
    	int AAA_Data_Free_Balance=0;
    	int AAA_Data_Monthly_Balance=0;
    	int Basic_Bal_Balance=0;
    	int Voice_SMS_Balance=0;
    	int HandSetBalance_Balance=0;
        int BalanceOutNet_Balance=0;						    
        int Balance=0;
        int wifi=0;
        float wificost=0.0f;
        float wificostb=0.0f;
        String netspeed="无";
        JSONArray cost = queryUserCost(phone);
        if (data != null) {
          JSONArray arr = JSONArray.fromObject(data);
          for (int i = 0; i < arr.size(); i++) {
            JSONObject node = (JSONObject)arr.get(i);
            // Each node's balance is stored under its resource code; zero balances are skipped,
            // and a later node with the same code replaces an earlier one.
            if (node.get("acctResCode").equals("AAA_Data_Order") && (Integer.parseInt(node.get("balance")+"") != 0)) {
              AAA_Data_Order_Balance = Integer.parseInt(node.get("balance")+"");
            } else if(node.get("acctResCode").equals("AAA_Data_Monthly") && (Integer.parseInt(node.get("balance")+"") != 0)) {
            	AAA_Data_Monthly_Balance = Integer.parseInt(node.get("balance")+"");
            } else if(node.get("acctResCode").equals("AAA_Data_Free") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                AAA_Data_Free_Balance = Integer.parseInt(node.get("balance")+"");
            }else if(node.get("acctResCode").equals("Basic_Bal") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                Basic_Bal_Balance = Integer.parseInt(node.get("balance")+"");
            }else if(node.get("acctResCode").equals("Voice_SMS") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                Voice_SMS_Balance = Integer.parseInt(node.get("balance")+"");
            }else if(node.get("acctResCode").equals("HandSetBalance") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                HandSetBalance_Balance = Integer.parseInt(node.get("balance")+"");
            }else if(node.get("acctResCode").equals("BalanceOutNet") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                BalanceOutNet_Balance = Integer.parseInt(node.get("balance")+"");
            }
          }
        }
        
        // Balance starts from Basic_Bal. For postpaid users it is replaced by minus
        // creditLimitRemain, and any non-zero value is then negated. A Basic_Bal of -250000
        // becomes 250000 and is shown as "2.5"; a creditLimitRemain of 300000 ends as 300000 and
        // is shown as "3".
        Balance=Basic_Bal_Balance;
        
        if(type==2) Balance=-creditLimitRemain;
        
        if(Balance!=0) Balance=-Balance;
        
        // The monthly balance takes priority over the order balance, which takes priority over the
        // free balance; only the order case uses the real balance as the wifi figure.
        if(AAA_Data_Monthly_Balance!=0){
        	netspeed="高速";
        	wifi=999999;
        }else if(AAA_Data_Order_Balance!=0){
        	netspeed="高速";
        	wifi=AAA_Data_Order_Balance;
        	JSONArray cs=JSONArray.fromObject(cost);
        	for (int i = 0; i < cs.size(); i++) {
				JSONObject datawifi= JSONObject.fromObject(cs.get(i));
				// Only entries whose billtype is datawifi contribute their sumdata to the wifi
				// cost.
				if("datawifi".equals(datawifi.get("billtype"))){
					wificost+=Float.valueOf(datawifi.get("sumdata")+"");
				}
			}
        }else if(AAA_Data_Free_Balance!=0){
        	netspeed="低速";
        	wifi=999999;
        }
        Map m=new HashMap<String,String>();
        // When no wifi balance exists, the cost is still summed from the bill entries, unless
        // queryUserCost returned its empty "[{}]" placeholder.
        if(AAA_Data_Monthly_Balance!=0||AAA_Data_Order_Balance!=0||AAA_Data_Free_Balance!=0){
        	m.put("wificost", wificost+"");
        }else {
        	JSONArray cs=JSONArray.fromObject(cost);
        	System.out.println("cs:"+cs);
        	if(!cs.toString().equals("[{}]")){
        		for (int i = 0; i < cs.size(); i++) {
    				JSONObject datawifi= JSONObject.fromObject(cs.get(i));
    				if(datawifi.get("billtype").equals("datawifi")){
    					wificostb+=Float.valueOf(datawifi.get("sumdata")+"");
    				}
    			}
        	}
        	m.put("wificost", wificostb+"");
		}
        
        // The sign flip mirrors the balance handling; an order balance of -2048 becomes 2048 and
        // is shown as "2" after division by 1024.
        if(wifi!=0) wifi=-wifi;
        
        // The pattern prints at most two decimals and drops trailing zeros, so 2.50 becomes "2.5"
        // and 3.00 becomes "3".
        DecimalFormat decimalFormat=new DecimalFormat("#########.##");
    	// type is stored as an Integer while the other entries are Strings, so readers of the map
    	// must not assume a single value type.
    	m.put("type", type);
    	m.put("balance", decimalFormat.format(Float.parseFloat(Balance+"")/100000f));
    	m.put("netspeed", netspeed);
		m.put("wifi", decimalFormat.format(Float.parseFloat(wifi+"")/1024f));
		System.out.println(m);
		return m;
    }
    
    public  void queryPriceUsage(String phone){
      CBSeatelPortTypeProxy px = new CBSeatelPortTypeProxy();
      TQueryPriceUsageResponse res = null;
      TQueryPriceUsageRequest parameters = null;
      try{
        String MSISDN = "855"+phone;
        parameters = new TQueryPriceUsageRequest(MSISDN,"N");
        res = px.queryPriceUsage(parameters);
      }catch(RemoteException e){
          e.printStackTrace();
      }
      // Only prints the usage response; after a remote failure res is null, and the printed object
      // is the json-lib null object.
      JSONObject jsonObject = JSONObject.fromObject(res);
      System.out.println(jsonObject);
    }
    public JSONObject queryUserBalance(String phone){
      AccountServicePortTypeProxy px = new AccountServicePortTypeProxy();
      TQueryUserBalanceResponse res = null;
      TQueryUserBalanceRequest parameters = null;
      try{
        String MSISDN = "855"+phone;
        parameters = new TQueryUserBalanceRequest(MSISDN,"N");
        res = px.queryUserBalance(parameters);
      }catch(RemoteException e){
          e.printStackTrace();
      }
      // Returns the converted response; a null JSONObject after a failure lets dispatch detect the
      // error with isNullObject.
      JSONObject jsonObject = JSONObject.fromObject(res);
      System.out.println(jsonObject);
      return jsonObject;
    }
    
    	public static JSONArray queryUserCost(String phone,String... month){
    		//用户流量消费
    		Date today=new Date();
    		SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
    		String nowMonth="";
    		// An absent or empty first month argument selects the current month in yyyyMM form;
    		// otherwise the given string is used as is.
    		if(month!=null&&month.length>0){
    			if(month[0].equals("")) nowMonth=df.format(today);
    			else nowMonth=month[0];
    		}else{
    			nowMonth=df.format(today);
    		}
    		// A "?" is appended here and stripped again before each post, so requests go to the
    		// configured URL unchanged.
    		String url=Config.getValue("CommandServletUrl")+"?";
    		// Space-separated arguments are sent as "%20" inside the id value; the first command
    		// returns billinkey and subs_id, which the second command needs.
    		String zq="command=seatelmounthusedinterface&userid=test&id="+phone+"%20"+nowMonth;
    		System.out.println("zq:"+zq+"--------"+"url:"+url.substring(0, url.length()-1));
    		String result=LocalHttpClient.sendPost(url.substring(0, url.length()-1), zq, false);
    		System.out.println(result+"-------------------");
    		JSONObject json=JSONObject.fromObject(result);
    		String billinkey=json.get("billinkey")+"",subs_id=json.get("subs_id")+"";
    		String xf="command=seatelmounthused2&userid=test&id="+phone+"%20"+billinkey+"%20"+subs_id+"%20"+nowMonth;
    		System.out.println("xf:"+xf);
    		result=LocalHttpClient.sendPost(url.substring(0, url.length()-1), xf, false);
    		System.out.println(result);
    		// The reply is wrapped in brackets to form an array; an empty or null reply becomes
    		// "[{}]", which callers recognise by comparing the string form.
    		if(result!=null&&!result.equals("")){
    			return JSONArray.fromObject("["+result+"]");
    		}else{
    			System.out.println("result:"+result);
    			return JSONArray.fromObject("[{}]");
    		}
    	}
    
    	/**
    	 * wifi升级降级，并发送结果通知
    	 * @param phone
    	 * @param level
    	 */
    	public boolean modifyWifiBusinessBo(String phone, String level){
    		// Same as modifyWifiBusiness but with a fixed reply port and a returned result; it
    		// depends on isInnerUser as last set on this instance, which is true for a fresh one.
    		String port="01834";
    		String pricePlanCode=getPricePlanCode(phone, level);
    		boolean res=setUserIndiPricePlanWifi(phone, pricePlanCode);
    			if (res) {
    				Notify.sendMsg(phone, port, Config.getValue("ModifyWifiBusinessSuccess").replace("{x}", level));
    				System.out.println(Config.getValue("ModifyWifiBusinessSuccess"));
    			} else {
    				Notify.sendMsg(phone, port, Config.getValue("ModifyWifiBusinessError").replace("{x}", level));
    				System.out.println(Config.getValue("ModifyWifiBusinessError"));
    			}
    			return res;
    	}
    	
    	/**
    	 * 查询号码列表 */
    	public static JSONArray queryPhoneList(String requestParam,String begin, String end) {
    		
    		String url=Config.getValue("CommandServletUrl");
    		String zq="command=seatelnbrinterface&userid=test";
    		// An empty search value becomes "_", and two empty bounds become the range 0 to
    		// 10000000. If only one bound is empty, both are still sent, so "" and "50" give
    		// "%20%2050".
    		if (!requestParam.equals("")) {
    			zq=zq+"&id="+requestParam;
			}else{
				zq=zq+"&id=_";
			}
    		if (begin.equals("") && end.equals("")) {
    			zq = zq + "%200%2010000000";
			}else {
				zq=zq+"%20"+begin+"%20"+end;
			}
    		System.out.println(zq);
    		String result=LocalHttpClient.sendPost(url, zq, false);
    		System.out.println(result);
    		// A non-empty reply is bracketed into an array; a null or empty reply yields an empty
    		// array.
    		if (result != null && !result.equals("")) {
    			result="["+result+"]";
			}
    		if(result!=null&&!result.equals("")){
    			return JSONArray.fromObject(result);
    		}else{
    			System.out.println("result:"+result);
    			return JSONArray.fromObject("[]");
    		}
    	}
    	
    	/**
    	 * 开户、订购低速wifi并重置crm与aaa密码，最后发送成功通知
    	 * @param phone
    	 * @param port
    	 * @param password
    	 */
    	public boolean subscribeWifiBusinessController(String phone, String port,String password) {
    		boolean res = true;
    			// Unlike subscribeWifiBusiness, this opens an account regardless of isInnerUser.
    			// Every failure returns false without notifying the user, and a message is sent
    			// only when all steps succeed.
    			String r = newConnection(phone);
    			if ("0".equals(r)) {
    				// 重试订购低速wifi套餐
    				for (int i = 0; i < retryTimes; i++) {
    					try {
    						Thread.sleep(retryWaitTimeSec * 1000);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}
    					// 开户成功，执行订购业务
    					res = setUserIndiPricePlanWifi(phone, "outnetlowwifi");
    					if (res) {
    						// setUserIndiPricePlan success,break.
    						break;
    					}
    				}
    				System.out.println("outnetlowwifi:"+res);
    				if (!res) {
    					return res;
    				}
    			}else{
    				res=false;
    				return res;
    			}
    			// 重置 密码
    			for (int i = 0; i < retryTimes; i++) {
    				res = resetUserMgnPwd(phone, password);
    				if(!res){
    					try {
    						Thread.sleep(retryWaitTimeSec * 1000);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}
    					continue;
    				}else{
    					break;
    				}
    			}
    			if (!res) {
    				return res;
    			}
    			// As in subscribeWifiBusiness, only an explicit "00" from modifyAccount counts,
    			// and only "01" triggers a pause before the next attempt.
    			res = false;
    			String modifyAccountRes = "";
    			// 循环判断重置密码成功与否
    			for (int i = 0; i < retryTimes; i++) {
    				modifyAccountRes = modifyAccount(phone, password);
    				if("01".equals(modifyAccountRes)){
    					// 返回01时休眠一段时间后重试
    					try {
    						Thread.sleep(retryWaitTimeSec * 1000);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}
    				}else if("00".equals(modifyAccountRes)){
    					res = true;
    					break;
    				}
    			}
    			if (res) {
    				Notify.sendMsg(phone, port, Config.getValue("SuccessNotifyMsg"));
    			}
    			System.out.println("非网关注册:"+res);
    			return res;
    	}
    	
    	/**
    	 * 充钱
    	 * @param phone
    	 * @param rAmount
    	 * @return
    	 */
    	public boolean Recharge(String phone,String rAmount){
    		System.out.println("Recharge,phone:"+phone);
    		String sN = getSn(); 
    		// A non-numeric amount throws NumberFormatException from Long.valueOf, which this
    		// method does not catch.
    		Long amount = Long.valueOf(rAmount); 
    		String mSISDN = "855"+phone; 
    	 	// The serial comes from getSn; the remaining two request values are fixed and passed
    	 	// through as given.
    	 	TRechargeRequest parameters = new TRechargeRequest(mSISDN,sN,amount,"N","103");
    		try{
    			CBSeatelPortTypeProxy spx = new CBSeatelPortTypeProxy();
    			TRechargeResponse res = spx.recharge(parameters);
    			System.out.println("Recharge success,phone:"+phone);
    			System.out.println("result:"+JSONObject.fromObject(res));
    			return true;
    		}catch(RemoteException e){
    			e.printStackTrace();
    			System.out.println("Recharge error,phone:"+phone);
    			return false;
    		}
    	}
    	
    	public static JSONObject QueryRechargeList(String phone,String rAmount,String startDate, String endDate,String lastRecordCount){
    		System.out.println("QueryRechargeList,phone:"+phone);
    		String accountCode = ""; 
    		String mSISDN = "855"+phone; 
    		// Blank dates fall back to fixed literal dates and a blank count to "10"; the rAmount
    		// argument is not part of the request.
    		String tStartDate = (startDate != null && !startDate.equals(""))?startDate:"2016-03-01"; 
    		String tEndDate = (endDate != null && !endDate.equals(""))?endDate:"2016-03-31"; 
    		String tLastRecordCount = (lastRecordCount != null && !lastRecordCount.equals(""))?lastRecordCount:"10"; 
    		TQueryRechargeListRequest parameters = new TQueryRechargeListRequest(mSISDN,accountCode,tStartDate,tEndDate,tLastRecordCount);
    		try{
    			AccountServicePortTypeProxy spx = new AccountServicePortTypeProxy();
    			TQueryRechargeListResponse res = spx.queryRechargeList(parameters);
    			System.out.println("QueryRechargeList success,phone:"+phone);
    			System.out.println("result:"+JSONObject.fromObject(res));
    			return JSONObject.fromObject(res);
    		}catch(RemoteException e){
    			e.printStackTrace();
    			System.out.println("QueryRechargeList error,phone:"+phone);
    			// An empty object is returned on failure, so callers can read keys without a null
    			// check.
    			return JSONObject.fromObject("{}");
    		}
    	}
    	/**
         * 查询各项余额，并统计本月、上月消费及充值
         * 返回余额、网速及wifi流量
         */
        public static Map<String, Object> queryEachAcctBal(String phone,String action,String smsFlag){
        	JSONObject jsonObject= queryAcctBalInfo(phone,action,smsFlag);
        	System.out.println("jsonObject:"+jsonObject);
        	if (jsonObject == null) return null;
        	Object data = jsonObject.get("balDtoList");
        	int type=getUserType(phone);
        	System.out.println("result:"+jsonObject);
        	// The start matches queryAcctBal: an empty credit value becomes 0, and null account
        	// data means the caller gets null.
        	int creditLimitAcm= Integer.parseInt((jsonObject.get("creditLimitAcm")+"").equals("")?"0":jsonObject.get("creditLimitAcm")+"");
        	int creditLimitRemain=Integer.parseInt((jsonObject.get("creditLimitRemain")+"").equals("")?"0":jsonObject.get("creditLimitRemain")+"");
        	int AAA_Data_Order_Balance = 0;
        	int AAA_Data_Free_Balance=0;
        	int AAA_Data_Monthly_Balance=0;
        	int Basic_Bal_Balance=0;
        	int Voice_SMS_Balance=0;
        	int HandSetBalance_Balance=0;
            int BalanceOutNet_Balance=0;		
            int Data_Offer_Balance=0;
            int Data_Free_Balance=0;
            int DATA_BUY_Balance=0;
            int Data_Buy_Increment_Balance=0;
            int Data_TransferIn_Balance=0;
            int Data_SeatelTry_Balance=0;
            int Data_Benefit_Balance=0;
            int UnlimitedInNetMonthly_Balance=0;
            int OutNetCallMonthly_Balance=0;
            int IPInternationalCall_Balance=0;
            int InOutnet_VoiceMonthly_Balance=0;
            int UnlimitedInNet_Balance=0;
            int OutNetCallFee_Balance=0;
            int IncrementBenefitTimes_Balance=0;
            int IncrementBuyTimes_Balance=0;
            int InnetOutnetVoice_Balance=0;
            int OutNetCallOrder_Balance=0;
            int InNetSMSOrder_Balance=0;
            int UnlimitedInNetStaff_Balance=0;
            int HappyRoamingFreeBalance_Balance=0;
            int InNetSMSMonthly_Balance=0;
            int DataBenefitMonthly_Balance=0;
            int DataDailyCharge_Balance=0;
            int DataDaily_Balance=0;
            int Balance=0;
            int wifi=0;
            float wificost=0.0f;
            float wificostb=0.0f;
            String netspeed="无";
            float pay=0.0f,prevPay=0.0f;
            int recharge=0;
            // The profile lookup happens once here; a failed lookup leaves CreditLimit "" and
            // therefore 0.
            Map<String, String> userData=getUserProfile(phone);
            int CreditLimit=Integer.parseInt(userData.get("CreditLimit").equals("")?"0":userData.get("CreditLimit"));
            JSONArray cost = queryUserCost(phone);
            Calendar cale=Calendar.getInstance();
            // Moving to the first of the month and back one day lands in the previous month, so a
            // day in January yields December of the year before in yyyyMM form.
            cale.set(Calendar.DAY_OF_MONTH,1);
            cale.add(Calendar.DAY_OF_MONTH,-1);
            SimpleDateFormat df = new SimpleDateFormat("yyyyMM");
            String prevMonth=df.format(cale.getTime());
            System.out.println(prevMonth);
            JSONArray prevCost = queryUserCost(phone,prevMonth);
            if (data != null) {
              JSONArray arr = JSONArray.fromObject(data);
              for (int i = 0; i < arr.size(); i++) {
                JSONObject node = (JSONObject)arr.get(i);
                // The loop recognises a longer list of resource codes than queryAcctBal; as there,
                // zero balances are skipped, and later duplicates overwrite earlier ones.
                if (node.get("acctResCode").equals("AAA_Data_Order") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                  AAA_Data_Order_Balance = Integer.parseInt(node.get("balance")+"");
                } else if(node.get("acctResCode").equals("AAA_Data_Monthly") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	AAA_Data_Monthly_Balance = Integer.parseInt(node.get("balance")+"");
                } else if(node.get("acctResCode").equals("AAA_Data_Free") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                    AAA_Data_Free_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("Basic_Bal") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                    Basic_Bal_Balance= Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("Voice_SMS") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                    Voice_SMS_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("HandSetBalance") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                    HandSetBalance_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("Data_Offer") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	Data_Offer_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("Data_Free") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	Data_Free_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("DATA_BUY") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	DATA_BUY_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("Data_Buy_Increment") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	Data_Buy_Increment_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("Data_TransferIn") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	Data_TransferIn_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("Data_SeatelTry") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	Data_SeatelTry_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("Data_Benefit") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	Data_Benefit_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("UnlimitedInNetMonthly") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	UnlimitedInNetMonthly_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("OutNetCallMonthly") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	OutNetCallMonthly_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("IPInternationalCall") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	IPInternationalCall_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("InOutnet_VoiceMonthly") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	InOutnet_VoiceMonthly_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("UnlimitedInNet") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	UnlimitedInNet_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("OutNetCallFee") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	OutNetCallFee_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("IncrementBenefitTimes") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	IncrementBenefitTimes_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("IncrementBuyTimes") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	IncrementBuyTimes_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("InnetOutnetVoice") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	InnetOutnetVoice_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("OutNetCallOrder") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	OutNetCallOrder_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("InNetSMSOrder") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	InNetSMSOrder_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("UnlimitedInNetStaff") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	UnlimitedInNetStaff_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("HappyRoamingFreeBalance") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	HappyRoamingFreeBalance_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("InNetSMSMonthly") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	InNetSMSMonthly_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("DataBenefitMonthly") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	DataBenefitMonthly_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("DataDailyCharge") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	DataDailyCharge_Balance = Integer.parseInt(node.get("balance")+"");
                }else if(node.get("acctResCode").equals("DataDaily") && (Integer.parseInt(node.get("balance")+"") != 0)) {
                	DataDaily_Balance = Integer.parseInt(node.get("balance")+"");
                }
                
              }
            }
            
            // Balance, netspeed and the wifi figure follow the same rules and priorities as in
            // queryAcctBal.
            Balance=Basic_Bal_Balance;
            
            if(type==2) Balance=-creditLimitRemain;
            
            if(Balance!=0) Balance=-Balance;
            
            if (AAA_Data_Monthly_Balance != 0) {
				netspeed = "高速";
				wifi = 999999;
			} else if (AAA_Data_Order_Balance != 0) {
				netspeed = "高速";
				wifi = AAA_Data_Order_Balance;
				JSONArray cs = JSONArray.fromObject(cost);
				for (int i = 0; i < cs.size(); i++) {
					JSONObject datawifi = JSONObject.fromObject(cs.get(i));
					if ("datawifi".equals(datawifi.get("billtype"))) {
						wificost += Float.valueOf(datawifi.get("sumdata") + "");
					}
				}
			} else if (AAA_Data_Free_Balance != 0) {
				netspeed = "低速";
				wifi = 999999;
			}
         
            
            Map m=new HashMap<String,String>();
        	
        	JSONArray cs = JSONArray.fromObject(cost);
            // Real charges are summed only when the current-month result is not the "[{}]"
            // placeholder, and entries with an empty sumrealcharge are skipped.
            if(!cs.toString().equals("[{}]")){
          		for (int i = 0; i < cs.size(); i++) {
      				JSONObject datawifi= JSONObject.fromObject(cs.get(i));
      				if(!datawifi.get("sumrealcharge").equals("")){
      					pay+=Float.valueOf(datawifi.get("sumrealcharge")+"");
      				}
      			}
          	}
            
            JSONArray prevCs = JSONArray.fromObject(prevCost);
            System.out.println("cs:"+cs);
            // The previous month's charges are summed the same way, from the second queryUserCost
            // call.
            if(!prevCs.toString().equals("[{}]")){
          		for (int i = 0; i < prevCs.size(); i++) {
      				JSONObject datawifi= JSONObject.fromObject(prevCs.get(i));
      				if(!datawifi.get("sumrealcharge").equals("")){
      					prevPay+=Float.valueOf(datawifi.get("sumrealcharge")+"");
      				}
      			}
          	}
            System.out.println("prevCs:"+prevCs);
            JSONObject reList=QueryRechargeList(phone, "", "", "", "");
            System.out.println(reList);
            // A missing rechargeDtoList is replaced by "[{}]" so that the placeholder check below
            // skips the loop.
            JSONArray arr=JSONArray.fromObject(reList.get("rechargeDtoList")!=null&&!reList.get("rechargeDtoList").equals("[{}]")?reList.get("rechargeDtoList"):"[{}]");
            if(!arr.toString().equals("[{}]")){
          		for (int i = 0; i < arr.size(); i++) {
      				JSONObject dataobj= JSONObject.fromObject(arr.get(i));
      				if(!dataobj.get("amount").equals("")){
      					// Recharge amounts are parsed as int and added; an empty amount is
      					// skipped.
      					recharge+=Integer.parseInt(dataobj.get("amount")+"");
      				}
      			}
          	}
            System.out.println("recharge:"+recharge);
            
            DecimalFormat decimalFormat=new DecimalFormat("#########.##");
            System.out.println("pay:"+pay);
            System.out.println("prevPay:"+prevPay);
            System.out.println("CreditLimit:"+CreditLimit);
            // The returned map holds only balance, netspeed and wifi, formatted like queryAcctBal
            // and without the type entry.
            m.put("balance", decimalFormat.format(Float.parseFloat(Balance+"")/100000f));
        	m.put("netspeed", netspeed);
        	m.put("wifi", decimalFormat.format(Float.parseFloat(wifi+"")/1024f));
            System.out.println(m);
            System.out.println("+++++++++++++++++++");
			return m;
        }
        
        /**
    	 * 修改用户语言
    	 * @param phone
    	 * @param language
    	 * @return
    	 */
    	public static boolean modUserBasicInfo(String phone,String language) {
    		CBSeatelPortTypeProxy px = new CBSeatelPortTypeProxy();
    		TSubsAttrDto[] subsAttrDtoList=null;
    		String mSISDN = "855"+phone; 
    		// Only the language field is set; the other basic-info fields are sent as empty
    		// strings.
    		TModUserBasicInfoRequest parameters = new TModUserBasicInfoRequest(mSISDN, "", "", "", "", "", language, subsAttrDtoList);
    		try {
    			px.modUserBasicInfo(parameters);
    			return true;
    		} catch (RemoteException e) {
    			e.printStackTrace();
    			return false;
    		}
    	}
    	
    	
    	public static boolean setUserThreePartCalling(String phone,String pricePlanCode){
    		System.out.println("setUserThreePartCalling,phone:"+phone);
    		 String mSISDN = "855"+phone; 
    		 String userPwd = "";
    		  
    		 TPricePlanAttrDto[] pricePlanAttrDtoList = null; 
    		 String expDate = ""; 
    		 long action = 1; 
    		 long effType = 2; 
    		 // The incoming pricePlanCode is replaced by this fixed code, so callers cannot choose
    		 // the plan. The request uses eShopContactChannel and an empty amount, unlike
    		 // setUserIndiPricePlanWifi.
    		 pricePlanCode = "Three_part_Calling";
    		 String effDate = ""; 
    		 TPricePlanActionDto[] pricePlanDtoList= {new TPricePlanActionDto(pricePlanCode, action, effType, effDate, expDate,
    		 pricePlanAttrDtoList) };
    		  
    		 String amount = ""; 
    		 String sN = ""; 
    		 TSetUserIndiPricePlanRequest parameters = 
    				 new TSetUserIndiPricePlanRequest(mSISDN, userPwd, pricePlanDtoList,eShopContactChannel, amount, sN); 
    		try{
    			SubsInformationPortTypeProxy spx = new SubsInformationPortTypeProxy();
    			 spx.setUserIndiPricePlan(parameters);
    			System.out.println("setUserIndiPricePlan success,phone:"+phone);
    			return true;
    		}catch(RemoteException e){
    			e.printStackTrace();
    			System.out.println("setUserIndiPricePlan error,phone:"+phone);
    			return false;
    		}
    	}
    	
    	public static boolean setUserInternationCall(String phone,String pricePlanCode){
    		System.out.println("setUserInternationCall,phone:"+phone);
    		 String mSISDN = "855"+phone; 
    		 String userPwd = "";
    		  
    		 TPricePlanAttrDto[] pricePlanAttrDtoList = null; 
    		 String expDate = ""; 
    		 long action = 1; 
    		 long effType = 2; 
    		 // As in setUserThreePartCalling, the parameter is overwritten with a fixed plan code,
    		 // and the request is sent under eShopContactChannel with an empty amount and serial.
    		 pricePlanCode = "InternationCall";
    		 String effDate = ""; 
    		 TPricePlanActionDto[] pricePlanDtoList= {new TPricePlanActionDto(pricePlanCode, action, effType, effDate, expDate,
    		 pricePlanAttrDtoList) };
    		  
    		 String amount = ""; 
    		 String sN = ""; 
    		 TSetUserIndiPricePlanRequest parameters = 
    				 new TSetUserIndiPricePlanRequest(mSISDN, userPwd, pricePlanDtoList,eShopContactChannel, amount, sN); 
    		try{
    			SubsInformationPortTypeProxy spx = new SubsInformationPortTypeProxy();
    			 spx.setUserIndiPricePlan(parameters);
    			System.out.println("setUserIndiPricePlan success,phone:"+phone);
    			return true;
    		}catch(RemoteException e){
    			e.printStackTrace();
    			System.out.println("setUserIndiPricePlan error,phone:"+phone);
    			return false;
    		}
    	}
    	
}
