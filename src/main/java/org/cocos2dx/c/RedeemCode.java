/*
 * Redeems a code the user typed by checking it against a remote endpoint. redeem reads the code's
 * stored status from private preferences (1 unused, 2 locked, 3 used), sends used codes straight
 * to the listener as failures, stores status 2 and then starts a RedeemThread with the URL from
 * buildUrl. buildUrl signs a comma-joined parameter string with computeSign and keeps its
 * timestamp in lastTimestamp, which the thread later uses to check the server's reply. listener
 * and lastTimestamp are static, so a second redeem call replaces the values that a running thread
 * reads.
 */
package org.cocos2dx.c;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.PBInstance;
import org.cocos2dx.PBRedeemListener;
import org.cocos2dx.d.c;
import org.json.JSONObject;

public final class RedeemCode {
	static PBRedeemListener listener = null;
	static String lastTimestamp = null;
	
	/**
	 * Returns the first line of the response body. getResponseMessage already performs the
	 * request, so if reading the body later throws, the HTTP response message is returned instead.
	 * If the first call throws, the result is an empty string, and an empty body gives null.
	 */
	public static String requestUrl(String urlString) {
		String strRet = "";
		String readLine = "";

		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			strRet = conn.getResponseMessage();
			
			conn.connect();
			
			BufferedReader buffer = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));
			readLine = buffer.readLine();
			strRet = readLine;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRet;
	}

	/**
	 * The code string itself is the preference key. commit writes synchronously before this
	 * returns.
	 */
	static void saveStatus(String code, int status) {
		SharedPreferences shared = c.a().getSharedPreferences("RedeemCode",
				Activity.MODE_PRIVATE);
		if (shared != null) {
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt(code, status);
			editor.commit();
		}
	}

	public static void redeem(String code, PBRedeemListener l) {
		int status = 1;
		listener = l;
		
		// Null or empty codes fail with error 2 before storage is touched, and l must be non-null
		// for this call.
		if (null == code || 0 == code.length() )
		{
			listener.RedeemFailed(2, "The code is invalid");
			PBInstance.LogD("PBRedeem", "Redeem code is invalid!");
			return;
		}

		SharedPreferences shared = c.a().getSharedPreferences("RedeemCode",
				Activity.MODE_PRIVATE);
		//First, get the status 
		if (shared != null) {
			// A code never seen before defaults to 1, unused.
			status = shared.getInt(code, 1);
		}
		
		switch (status) {
			case 1:{
				break;
				
			}
			// A code left at 2 by an earlier attempt that never reached 3 is tried again, and
			// buildUrl reports it as locked.
			case 2:
				break;
			case 3:
			{
				listener.RedeemFailed(1, "The code has been used");
				PBInstance.LogD("PBRedeem", "Redeem code has been used!");
				return;
			}
			default:
				// unknown stored values are treated as unused
				status = 1;
				break;
		}

		//blocked the user input code
		saveStatus(code,2);
		
		String url = buildUrl(code, status);
		RedeemThread th = new RedeemThread(url, code);
		th.start();
	}

	static String buildUrl(String code, int status) {
		String strStatus = "";
		switch (status)
		{
			case 1:
				strStatus = "unused";
				break;
			case 2:
				strStatus = "locked";
				break;
			case 3:
				strStatus = "used";
				break;
			default:
				break;
		}
		
		// Kept in lastTimestamp because RedeemThread signs the reply's info with this same value.
		// Any later buildUrl call overwrites it, including the call that sends the used notice.
		String timeStamp = String.format("%d", System.currentTimeMillis());
		lastTimestamp = timeStamp;
		String appId = c.b();
		String canal = c.c();
		String uid = c.g();
		// The signature covers the fields in this comma-joined order, which differs from the order
		// of the query string below.
		String paramMd5 = String.format("%s,%s,%s,%s,%s,%s", code,
				timeStamp, canal, appId, uid, strStatus);
		long signCode = computeSign(paramMd5);
		String sign = String.format("%d", signCode);
		
		String url = "";
		
		if (PBInstance.getTestUrlEnabled()) 
		{
			url = "http://203.0.113.10/exchange/?exchangecode/codeVerifi/";
		}else
		{
			url = "http://redeem.example/?exchangecode/codeVerifi/";
		}

		String param = String.format(
				"code=%s&timestamp=%s&canal=%s&appid=%s&uid=%s&status=%s&sign=%s",
				code, timeStamp, canal, appId, uid, strStatus, sign);
		url += param;

		return url;
	}
	
	static String getJsonString(String data, String keyName) {
		String ret = "";
		try {
			JSONObject object = new JSONObject(data);
			ret = object.getString(keyName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Walks the characters from last to first. Each step shifts the hash left 6 bits, keeps the
	 * low 28 bits, then adds the char and the char shifted left 14 bits. If any of bits 21 to 27
	 * are set, they are XORed back in, shifted down 21. Null or empty input gives 1. For "A" (65):
	 * 65 + 1064960 = 1065025, which is below 2^21, so no fold happens and the result is 1065025.
	 */
	static long computeSign(String data) {
	    int temp;
	    long g;
	    long hash = 0;

	    if( data == null || data.length() == 0 ) {
	        hash = 1;
	    } else {
	        for ( int i = data.length() - 1; i >= 0; i-- ) {
	            temp = data.charAt(i);
	            hash = ((hash << 6) & 0x0FFFFFFF) + temp + (temp << 14);

	            if ((g = (hash & 0xFE00000)) != 0) {
	                hash ^= (g >> 21);
	            }
	        }
	    }

	    return hash;
	}
}
