/*
 * Holds named payment arguments in a map; getParameter returns null both for absent keys and for
 * keys stored with a null value.
 */
package com.dalrotor.pay;

import java.util.HashMap;

public class PayParameter {
	private HashMap<String, Object> mValues = new HashMap<String, Object>();

	public HashMap<String, Object> getValues() {
		return mValues;
	}
	
	public void addParameter(String key, Object val) {
		mValues.put(key, val);
	}
	
	public Object getParameter(String key) {
		return mValues.containsKey(key) ?  mValues.get(key) : null;
	}
}
