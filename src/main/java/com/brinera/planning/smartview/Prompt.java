/*
 * Maps a business rule, identified by rule name, type and cube, to its runtime prompt values,
 * using the three parts joined by "&" as the key. getHBRParameter converts a numeric type with
 * XMLBusinessRule.getType and looks up a single parameter value.
 */
package com.brinera.planning.smartview;

import com.brinera.hbr.api.thin.HBRParam;

import java.util.HashMap;

public class Prompt {

	private HashMap rtpsMap =  new HashMap();
	private static final String SEP_KEY = "&";
	
	public void AddPrompt(String rule, String type, String cube, RTP rtp) {
		if(rule == null || type == null || cube == null)
			throw new IllegalArgumentException("rule, type or cube of business rule is null. This is not allowed.");
		// Adding again under the same rule, type and cube replaces the earlier RTP.
		rtpsMap.put(createHashKey(rule, type, cube), rtp);
	}
	
	public RTP getRTPs(String rule, String type, String cube) {
		return (RTP) rtpsMap.get(createHashKey(rule, type, cube));
	}
	
	public String getHBRParameter(String rule, int type, String cube, HBRParam param) {
		if(rule == null || cube == null || param == null)
			throw new IllegalArgumentException("rule, type or cube of business rule is null. This is not allowed.");
		RTP rtp = getRTPs(rule,  XMLBusinessRule.getType(type), cube);
		// Returns null when no prompts were registered for that rule, type and cube.
		if( rtp == null) return null;
		return rtp.getParamValue(XMLRunTimePrompt.getFullParamName(param));
	}
	
	private String createHashKey(String rule, String type, String cube) {
		if(rule == null || type == null || cube == null)
			throw new IllegalArgumentException("rule, type or cube can not be null.");
		// For example, rule "Calc", type "R" and cube "Plan1" give the key "Calc&R&Plan1".
		StringBuffer str = new StringBuffer();
		str.append(rule);
		str.append(SEP_KEY);
		str.append(type);
		str.append(SEP_KEY);
		str.append(cube);
		return str.toString();
	}
	

}
