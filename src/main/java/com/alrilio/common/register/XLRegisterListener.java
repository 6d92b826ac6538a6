package com.alrilio.common.register;

import java.util.List;

/**
 * Results of the register library's tasks.
 */
public interface XLRegisterListener {
	/**
	 * callbackId carries the id of the task reporting the result.
	 */
	boolean onPhoneRegister(int result, String registerResult, int callbackId, int requestCode, String sessionID);

	boolean onEmailRegister(int result, String registerResult, int callbackId, int requestCode, String sessionID);

	boolean onSendMessage(int result, String sendMessageResult, int callbackId);

	boolean onCheckNeedVerifyCode(int result, String checkNeedVerifyCodeResult, int callbackId, int requestCode);

	boolean onGetVerifyCode(int result, String getVerifyCodeResult, int callbackId, byte[] picData,
			String verifyKey, String picSize, String picType, String picID);

	boolean onCheckBind(int result, String checkBindResult, int callbackId, int bindFlag);

	boolean onModifyPassWord(int result, String modifyPassWordResult, int callbackId);

	/**
	 * hasNext is 0 while more pages follow.
	 */
	boolean onGetWeiboAvatar(int result, List Url, List strMsg, int hasNext, int nextIndex);
}
