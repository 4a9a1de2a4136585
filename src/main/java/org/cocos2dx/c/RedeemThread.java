/*
 * Runs one redeem request off the caller's thread and reports the outcome through
 * RedeemCode.listener. The reply is JSON with status, info and sign. On "ok", sign is checked
 * against computeSign of info plus RedeemCode.lastTimestamp, info is parsed as the reward id, the
 * code is stored as used and a second request with status used is sent. "code used" also stores
 * status 3, and any other status reports -1 with the server's info.
 */
package org.cocos2dx.c;

import org.cocos2dx.PBInstance;

final class RedeemThread extends Thread {
	private final String url;
	private final String code;

	RedeemThread(String url, String code) {
		this.url = url;
		this.code = code;
	}

	/**
	 * Exceptions that escape these steps are only printed, and no listener callback follows them.
	 */
	public final void run() {
		try {
			String response = RedeemCode.requestUrl(url);
			PBInstance.LogD("PBRedeem", "request url is " + url);
			PBInstance.LogD("PBRedeem", "response value is " + response);
			// getJsonString gives an empty string for null or malformed JSON, so a failed request
			// ends in the -1 branch.
			String strStatus = RedeemCode.getJsonString(response, "status");
			String strInfo = RedeemCode.getJsonString(response, "info");
			// The code was accepted by the server
			if (strStatus.equals("ok")) {
				String strSign = RedeemCode.getJsonString(response, "sign");
				// Uses the timestamp from the buildUrl call that made this request. It is read
				// before the buildUrl call below replaces it.
				String md5Param = String.format("%s,%s", strInfo, RedeemCode.lastTimestamp);
				long signCode = RedeemCode.computeSign(md5Param);
				String sign = String.format("%d", signCode);
				PBInstance.LogD("PBRedeem", "current time stamp is " + RedeemCode.lastTimestamp);
				PBInstance.LogD("PBRedeem", "local sign is :" + sign);
				PBInstance.LogD("PBRedeem", "remote sign is :" + strSign);
				if (sign.equals(strSign)) {
					// Integer.parseInt strInfo
					int rewardId = 0;
					try {
						rewardId = Integer.parseInt(strInfo);
					} catch (Exception e) {
						e.printStackTrace();
						RedeemCode.listener.RedeemFailed(4, "Data format error");
						PBInstance.LogD("PBRedeem", "Data format error!");
						return;
					}
					// The reward is reported before the status is saved and the server notified.
					// The response to the used notice is ignored.
					RedeemCode.listener.RedeemSuccess(rewardId);
					// mark the code as used
					RedeemCode.saveStatus(code, 3);

					// notify server
					String usedURL = RedeemCode.buildUrl(code, 3);
					PBInstance.LogD("PBRedeem", "usedURL is " + usedURL);
					RedeemCode.requestUrl(usedURL);
				} else {
					RedeemCode.listener.RedeemFailed(3, "sign error");
					PBInstance.LogD("PBRedeem", "Redeem sign check failed!");
				}
			} 
			// The code has already been used
			else if (strStatus.equals("code used")) {
				RedeemCode.saveStatus(code, 3);
				RedeemCode.listener.RedeemFailed(1, strInfo);
				PBInstance.LogD("PBRedeem", "Redeem code has been used!");
			} else {
				RedeemCode.listener.RedeemFailed(-1, strInfo);
				PBInstance.LogD("PBRedeem", "Redeem unkonwn error occured!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
