/*
 * Fetches a web page as text and pulls a results array out of a JSON document. A WebData built
 * with a Parameter reads that parameter's URL through getText. The no-argument constructor leaves
 * the parameter null, so getText works only after the first constructor.
 */
package com.dravinix.lib;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebData {
	private Parameter m_parameter;
	public WebData( Parameter parameter) {
		m_parameter = parameter ;
	}
	public WebData() {
	}
	public Parameter getParameter() {
		return m_parameter;
	}
	
	/**
	 * Lines are joined with no separator, so line breaks are lost. encode names the charset used
	 * to decode the stream, and errors propagate to the caller.
	 */
	public StringBuilder getHtml(String urlStr, String encode) throws Exception {

		StringBuilder resultString = new StringBuilder();
		URL url = new URL(urlStr);

		BufferedReader reader;
		reader = new BufferedReader(new InputStreamReader(url.openStream(), encode));

		for (;;) {
			String line = reader.readLine();
			if (line == null)
				break;
			resultString.append(line);
		}
		reader.close();
		return resultString;
	}
	public String getText() throws Exception{
		return getHtml(m_parameter.getURL(), "euc-kr").toString();
	}
	public JSONArray getJSONData(String webDoc) throws Exception{
		JSONObject json = new JSONObject(webDoc);
		// The document must hold a responseData object containing a results array. A missing key
		// makes get throw, and a wrong type fails the cast.
		JSONObject responseData = (JSONObject) json.get("responseData");
		JSONArray result = (JSONArray) responseData.get("results");
		return result;
	}
}
