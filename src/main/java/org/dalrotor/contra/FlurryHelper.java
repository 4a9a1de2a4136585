/*
 * Splits event content into a key/value map and writes the event and its pairs to the debug log,
 * which is the only output this code produces. firstLaunch builds its content from the channel
 * number.
 */
package org.dalrotor.contra;

import com.dalrotor.utility.KshLog;

import java.util.HashMap;
import java.util.Map;

public class FlurryHelper {
	private static final String kLogTag = "FlurryHelper";
	public static void init(){
		KshLog.DLog(kLogTag,"init");
	}
	
	public static void firstLaunch(){
		KshLog.DLog(kLogTag,"firstLaunch");
		String channelString = SystemInfo.getChannelNumber();
		logEvent("Channel Info","channel:"+channelString+",");
	}
	
	/**
	 * content has the form "k:v,k2:v2", and "a:1,b" gives a=1 and b="". A later duplicate key
	 * overwrites an earlier one, a value containing ":" keeps only its first piece, a trailing
	 * comma adds nothing, and null content throws.
	 */
	public static void logEvent(String name,String content){
		KshLog.DLog(kLogTag,"[logEvent]"+name+"-->"+content);
		Map<String, String> flurryParameterMap = new HashMap<String, String>();  
		if(content.length()>0){
			// "a:1,b:1"
			String[] paramStrings = content.split(",");
			for (String string : paramStrings) {
				//"a:1"
				String[] oneStrings = string.split(":");
				String key = oneStrings[0];
				String value = oneStrings.length > 1 ? oneStrings[1] : "";
				flurryParameterMap.put(key, value);
			}
		}
		
		KshLog.DLog(kLogTag,"flurry name:"+name);
		KshLog.DLog(kLogTag,"flurry parameter begin");
		for (Map.Entry<String, String> entry : flurryParameterMap.entrySet()) {
			KshLog.DLog(kLogTag,entry.getKey()+"->"+entry.getValue());
		}
		KshLog.DLog(kLogTag,"flurry parameter end");
	}
}
