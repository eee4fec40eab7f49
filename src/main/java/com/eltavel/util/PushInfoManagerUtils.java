/*
 * Sends push notifications and SMS messages by posting JSON to remote push endpoints under one
 * configured base address. The device push first asks the user-center service for the user's last
 * login device. It then picks the iOS or Android unicast endpoint, fills in the device token and a
 * client code taken from the app's push configuration, and posts the payload. The message-channel
 * push and the SMS send post the given object directly. Each public send method catches and logs
 * every exception and returns nothing, so callers get no failure signal and results appear only in
 * the logs.
 */
package com.eltavel.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltavel.config.RemoteCallAddressConfig;
import com.eltavel.constants.ConsultationConstant;
import com.eltavel.enums.DeviceTypeEnum;
import com.eltavel.enums.UserCenterTypeEnum;
import com.eltavel.manage.consultation.ProgramMessageManager;
import com.eltavel.pojo.bo.GoEasyPushDataBo;
import com.eltavel.pojo.bo.YouMengPushDataBo;
import com.eltavel.pojo.vo.consultation.req.BaseAliSmsReqVO;
import com.eltavel.pojo.vo.consultation.req.UcConfigurationReqVO;
import com.eltavel.pojo.vo.consultation.req.UserDeviceReqVO;
import com.eltavel.pojo.vo.consultation.res.UserDeviceResVO;
import com.eltavel.pojo.vo.consultation.res.YmClientCode;
import com.eltavel.pojo.vo.consultation.res.YoumengClientCodeVO;
import com.eltavel.pojo.vo.consultation.res.YoumengConfigurationResVO;
import com.doctoruser.api.pojo.vo.UcConfigurationVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import redis.clients.jedis.JedisCluster;

@Service
public class PushInfoManagerUtils {

	private static final Logger log = LoggerFactory.getLogger(PushInfoManagerUtils.class);

	/**
	 * Supplies the base address; every method appends a relative path to it with no separator, so
	 * the address needs a trailing slash.
	 */
	@Autowired
	private RemoteCallAddressConfig remoteCallAddressConfig;

	@Autowired
	private JedisCluster jedisCluster;

	@Autowired
	private ProgramMessageManager programMessageManager;

	public void youmengPushDataByUserId(String appCode, YouMengPushDataBo youMengPushDataBo) {
		try {
			StringBuffer url = new StringBuffer(remoteCallAddressConfig.getRemoteCallAddress());

			url.append("cloud/doctoruser/cloudaccount/getLastLoginDevice");
			UserDeviceReqVO userDeviceReqVO = new UserDeviceReqVO();
			userDeviceReqVO.setUserId(youMengPushDataBo.getUserId());
			userDeviceReqVO.setUserType(UserCenterTypeEnum.DOCTOR.getValue());
			userDeviceReqVO.setAccoutId("");
			String userDeviceResStr = HttpUtils.post(url.toString(), JSON.toJSONString(userDeviceReqVO));
			log.info("获取用户登录设备及设备号请求地址是:{}========用户中心返回的信息是:{}", url.toString(), userDeviceResStr);
			// Only the response's "data" field is read. A response with no data yields null and
			// falls to the else branch. A response that is not JSON throws, and the catch below
			// only logs it.
			UserDeviceResVO userDeviceResVO = JSONObject.parseObject(JSON.parseObject(userDeviceResStr).getString("data"), UserDeviceResVO.class);
			if (userDeviceResVO != null && StringUtil.isNotBlank(userDeviceResVO.getDeviceNumber())
					&& StringUtil.isNotBlank(userDeviceResVO.getDeviceType())) {
				StringBuffer youmengUrl = new StringBuffer(remoteCallAddressConfig.getRemoteCallAddress());
				// Only an exact case-insensitive match with the iOS value selects the iOS
				// endpoint. Any other non-blank device type goes to the Android endpoint.
				String pushInfoUrl = DeviceTypeEnum.IOS.getValue().equalsIgnoreCase(userDeviceResVO.getDeviceType())
						? youmengUrl.append("cloud/push/umapi/pushiosunicast").toString()
						: youmengUrl.append("cloud/push/umapi/pushandroidunicast").toString();
				youMengPushDataBo.setDeviceTokens(userDeviceResVO.getDeviceNumber());
				// For iOS the payload is reshaped: the body is replaced by busiStyle, the subtitle
				// copies the title, and userType is forced to "1".
				if (DeviceTypeEnum.IOS.getValue().equalsIgnoreCase(userDeviceResVO.getDeviceType())) {
					youMengPushDataBo.setBody(youMengPushDataBo.getBusiStyle());
					youMengPushDataBo.setSubTitle(youMengPushDataBo.getTitle());
					youMengPushDataBo.setUserType("1");
				}

				// Stays empty when no configuration entry matches, and the push is still sent. The
				// loop has no break, so if several entries match, the last one wins. An entry with
				// a null device type throws here, and no push is sent.
				String clientCode = "";
				List<YmClientCode> codeList = getClientCode(appCode);
				for (YmClientCode code : codeList) {

					if (UserCenterTypeEnum.DOCTOR.getValue().equals(code.getUserType())
							&& userDeviceResVO.getDeviceType().toLowerCase().equals(code.getDeviceType().toLowerCase())) {
						clientCode = code.getClientCode();
					}
				}
				youMengPushDataBo.setClientCode(clientCode);
				log.info("调用推送发送友盟请求的url是:{}=====请求参数是:{}", pushInfoUrl, JSON.toJSONString(youMengPushDataBo));
				String pushResStr = HttpUtils.post(pushInfoUrl, JSON.toJSONString(youMengPushDataBo));
				log.info("调用推送推送友盟后返回的信息是:{}", pushResStr);
			} else {
				// Reached when the lookup gave no data or a blank device number or type; nothing
				// is sent.
				log.error("推送未知设备类型!!");
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}



	/**
	 * Posts the payload unchanged. A failure is only logged.
	 */
	public void goEasyPushData(String appCode, GoEasyPushDataBo goEasyPushDataBo) {
		StringBuffer url = new StringBuffer(remoteCallAddressConfig.getRemoteCallAddress());
		try {

			url.append("cloud/push/goeasy/pushgoeasyuserid");

			log.info("调用推送的url是:{}=====请求参数是:{}", url.toString(), JSON.toJSONString(goEasyPushDataBo));
			String pushResStr = HttpUtils.post(url.toString(), JSON.toJSONString(goEasyPushDataBo));
			log.info("调用推送后返回的信息是:{}", pushResStr);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	public void aliSmsPush(String appCode, BaseAliSmsReqVO baseAliSmsReqVO, String signCode) {
		StringBuffer url = new StringBuffer(remoteCallAddressConfig.getRemoteCallAddress());
		try {

			url.append("cloud/push/alismsapi/sendAuthCodeWithPhone");
			// Writes appCode and signCode into the caller's object before posting, so the caller
			// sees these changes afterwards.
			baseAliSmsReqVO.setAppCode(appCode);
			baseAliSmsReqVO.setSignCode(signCode);
			log.info("调用推送发送短信的url是:{}=====请求参数是:{}", url, JSON.toJSONString(baseAliSmsReqVO));
			String pushResStr = HttpUtils.post(url.toString(), JSON.toJSONString(baseAliSmsReqVO));
			log.info("调用推送发送短信后返回的信息是:{}", pushResStr);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Builds the same client code lookup over HTTP instead of through ProgramMessageManager. It
	 * returns an empty string on any failure or when no entry matches.
	 */
	private String getDeviceTypeClientCode(String appCode, String userType, String deviceType) {

		StringBuffer url = new StringBuffer(remoteCallAddressConfig.getRemoteCallAddress());
		String clientCode = "";
		try {
			url.append("cloud/doctoruser/configuration/getdetail");
			UcConfigurationReqVO ucConfigurationReqVO = new UcConfigurationReqVO();
			ucConfigurationReqVO.setAppCode(appCode);
			ucConfigurationReqVO.setType(ConsultationConstant.TYPE_PUSH_YOUMENG);
			log.info("获取clientCode的请求url是:{}====参数是:{}", url, JSON.toJSONString(ucConfigurationReqVO));
			String resData = HttpUtils.post(url.toString(), JSON.toJSONString(ucConfigurationReqVO));
			log.info("调用云端用户中心返回的clientCode是:{}", resData);
			if (StringUtil.isNotBlank(JSONObject.parseObject(resData).getString("data"))) {
				YoumengConfigurationResVO youmengConfigurationResVO = JSONObject
						.parseObject(JSONObject.parseObject(resData).getString("data"), YoumengConfigurationResVO.class);
				String clientCodeStr = youmengConfigurationResVO.getClientCode();
				// The configuration's clientCode field holds a JSON array string, and each element
				// describes a user type, a device type and its client code.
				List<YoumengClientCodeVO> youmengClientCodeVOList = JSONArray.parseArray(clientCodeStr, YoumengClientCodeVO.class);
				if (CollectionUtils.isNotEmpty(youmengClientCodeVOList)) {
					for (YoumengClientCodeVO youmengClientCodeVO : youmengClientCodeVOList) {
						// Both sides are compared case-insensitively, and the break makes the
						// first match win, unlike the last-match loop in youmengPushDataByUserId.
						if (userType.equalsIgnoreCase(youmengClientCodeVO.getUserType())
								&& deviceType.equalsIgnoreCase(youmengClientCodeVO.getDeviceType())) {
							clientCode = youmengClientCodeVO.getClientCode();
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return clientCode;
	}

	public List<YmClientCode> getClientCode(String appCode) {
		// Exceptions are not caught here. A null configuration throws to the caller, and
		// youmengPushDataByUserId's catch then logs it and sends nothing.
		UcConfigurationVO configurationVO = programMessageManager.getUcConfigurationVO(appCode, ConsultationConstant.TYPE_PUSH_YOUMENG);
		List<YmClientCode> codeList = JSONArray.parseArray(configurationVO.getClientCode(), YmClientCode.class);
		// A null parse result, from a missing or empty clientCode, becomes an empty list so that
		// callers can iterate without a null check.
		return codeList == null ? new ArrayList<>() : codeList;
	}
}
