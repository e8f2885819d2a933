// Stand-in for the AndBase library's AbRequestParams: the form fields of an AbHttpUtil request.
package com.ab.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AbRequestParams {

	private Map<String, String> params = new LinkedHashMap<String, String>();

	/** A key put again replaces its value. */
	public void put(String key, String value) {
		params.put(key, value);
	}

	List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}
}
