/*
 * Reports one in-app purchase to a record server as a form-encoded POST. createParam gathers
 * device, product, price, channel and version values into a map. It adds an MD5 check over a
 * prefix plus most of the same values in a fixed order. createBody URL-encodes the map into
 * key=value pairs joined by &. sendRecord posts the body through HttpHelper without a tag, so no
 * response reaches the caller.
 */
package org.dalrotor.contra;

import com.dalrotor.utility.KshLog;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class IAPRecord {
	private static final String kLogTag = "IAPRecord";
	
	private static final String IAP_TRANS_RECORD_SERVER_URL = "http://records.example/consume2.php";
	
	/**
	 * Placed in front of the hashed string, so changing it changes every md5_check value.
	 */
	private static final String MD5_STR_HEAD = "MD5_SALT_PLACEHOLDER";
	
	private static final String APP_CODE = "contraevocn";
	private static final String APP_CODE_SMALL = "contraevocn.small";
	private static final String DEFAULT_CURRENCY = "CNY";
	
	/**
	 * The key named udid carries the product id, while the udid itself goes under device_id.
	 */
	private static final String RECORD_TAG_PRODUCT_ID = "udid";
	private static final String RECORD_TAG_DEVICEMODEL = "dev_model";
	private static final String RECORD_TAG_VERSION = "version";
	private static final String RECORD_TAG_NUMBER = "num";
	private static final String RECORD_TAG_CHANNEL = "channel";
	private static final String RECORD_TAG_PAY_CHANNEL = "paychannel";
	private static final String RECORD_TAG_PRICE = "price";
	private static final String RECORD_TAG_OSVERSION = "os_ver";
	private static final String RECORD_TAG_DEVICE_ID = "device_id";
	private static final String RECORD_TAG_CURRENCY_CODE = "currency_code";
	private static final String RECORD_TAG_APPCODE = "app_code";
	private static final String RECORD_TAG_MD5 = "md5_check";
	private static final String RECORD_TAG_PURCHASE_DELAY = "purchase_delay";
	
	
	public static void sendRecord(String productID,String price,String payChannel,float purchase_delay){
		String url = IAP_TRANS_RECORD_SERVER_URL;
		String bodyString = createBody(productID,price,payChannel,purchase_delay);
		HttpHelper.httpPost(url,  bodyString); 	
	}
	
	private static String createBody(String productID,String price,String payChannel,float purchase_delay){
		// Each pair is followed by &, and the last & is removed after the loop. HashMap iteration
		// gives the pairs no fixed order.
		String retString = new String();
		
		Map<String, String> paramMap = createParam(productID,price,payChannel,purchase_delay);
		
		try {
			for (Map.Entry<String, String> entry : paramMap.entrySet()) {
				String key = URLEncoder.encode(entry.getKey().toString(),"utf-8");//必须转
				// A null value, such as a null price, throws on toString. The catch then returns
				// the pairs built so far, still ending in &.
				String value = URLEncoder.encode(entry.getValue().toString(),"utf-8");//不是必须转
		        String paramString = String.format("%s=%s", key,value);
				retString = retString + paramString + "&";
			}
			retString = retString.substring(0,retString.length()-1);
		} catch (Exception e) {
			KshLog.DLog(kLogTag,e.getMessage());
		}
		KshLog.DLog(kLogTag, retString);
		return retString;
	}
	
	
	private static Map<String, String> createParam(String productID,String price,String payChannel,float purchase_delay){
		// The hash covers, in order: prefix, udid, product id, price, currency, count "1",
		// version, channel "000001_0000", pay channel, OS version, platform and app code.
		// purchase_delay is sent but not hashed. The literals here must match the ones put in the
		// map below.
		String md5Str = MD5_STR_HEAD + SystemInfo.getUdid() + productID + price +
				DEFAULT_CURRENCY + "1" + SystemInfo.getDevelopVersion() + "000001_0000" + payChannel + String.valueOf(SystemInfo.getOSVersion()) + SystemInfo.getPlatform() + APP_CODE;
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put(RECORD_TAG_DEVICE_ID, SystemInfo.getUdid());
		paramMap.put(RECORD_TAG_PRODUCT_ID, productID);
		paramMap.put(RECORD_TAG_PRICE, price);
		paramMap.put(RECORD_TAG_CURRENCY_CODE, DEFAULT_CURRENCY);
		paramMap.put(RECORD_TAG_NUMBER,"1");
		paramMap.put(RECORD_TAG_VERSION, SystemInfo.getDevelopVersion());
		paramMap.put(RECORD_TAG_CHANNEL, "000001_0000");
		paramMap.put(RECORD_TAG_PAY_CHANNEL, payChannel);
		paramMap.put(RECORD_TAG_OSVERSION, String.valueOf(SystemInfo.getOSVersion()));
		paramMap.put(RECORD_TAG_DEVICEMODEL, SystemInfo.getPlatform());
		paramMap.put(RECORD_TAG_APPCODE, APP_CODE);
		// Uses float's string form, so 1.5f becomes "1.5" and 2f becomes "2.0".
		paramMap.put(RECORD_TAG_PURCHASE_DELAY, purchase_delay + "");
		
		paramMap.put(RECORD_TAG_MD5, md5(md5Str));
		return paramMap;
	}

	/**
	 * Returns 32 lowercase hex characters. Each unsigned byte has 0x100 added and the leading 1
	 * dropped, which keeps two digits: byte 0x0a gives "10a", then "0a". getBytes uses the default
	 * charset, and any failure returns an empty string.
	 */
	private static String md5(String s) {  
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
    
            byte[] digest = md.digest();
            StringBuffer res = new StringBuffer(digest.length);
            for (int i = 0; i < digest.length; i++)   {
                res.append(Integer.toString((0xFF & digest[i]) + 0x100, 16).substring(1));
            }
            result = res.toString();    
            
        } catch (Exception e) {
            KshLog.DLog(kLogTag,e.getMessage());
            result = "";
        } 
        return result;
    }
}
