/*
 * Fetches a region list from a JSON web API, caches it, and attaches mid-term weather forecasts to
 * the regions. The request methods build a Parameter with the API class, the method and the user's
 * phone number, send it through WebData, and store the raw reply in mJsonStr. getJsonCache parses
 * that reply's responseData.results array. addWeather then downloads an XML forecast feed, groups
 * its entries by region name through the code table filled in the constructor, and puts them under
 * "weather" in matching region and child objects. The cached string and array are shared instance
 * state with no locking, and one instance is reached through getInstance.
 */
package com.dravinix.lib;

import android.util.Log;

import com.dravinix.UserContext;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MelmerenData
{
	/**
	 * Endpoint and API class names used by every Parameter built here: CLASS for the region query
	 * and CLASSTEMP for the two update calls.
	 */
	private static String URL = "http://api.example/appAPI/api/Interface.php";
	private static String CLASS = "Camping";
	private static String CLASSTEMP = "CampingTemp";


	private JSONArray mJsonArray = null;
	private String mJsonStr = null;
	private int mBoundaryKm = 50; // 50km
	/**
	 * Maps a forecast location code to a comma-separated list of region names, and each name
	 * becomes its own key in m_weatherMAP.
	 */
	private Map<String, String> m_weatherMapping = new HashMap<String, String>();
	/**
	 * Maps region name to forecast array. makeWeatherMAP fills it and addWeather clears it when
	 * done.
	 */
	private Map<String, JSONArray> m_weatherMAP = new HashMap<String, JSONArray>();


	public int getBoundaryKm(){
		return mBoundaryKm;
	}
	
	public void setBoundaryKm(int km){
		mBoundaryKm = km;
	}

	public MelmerenData()	{
		m_weatherMapping.put("11B10101","서울,경기");
		m_weatherMapping.put("11H20201","부산,경남");
		m_weatherMapping.put("11H10701","대구,경북");
		m_weatherMapping.put("11B20201","인천");
		m_weatherMapping.put("11F20501","광주,전남");
		m_weatherMapping.put("11C10301","충북,청주시");
		m_weatherMapping.put("11H20101","울산");
		m_weatherMapping.put("11D10301","강원,춘천시");
		m_weatherMapping.put("11C20401","대전,충남");
		m_weatherMapping.put("11F10201","전북,전주시");
		m_weatherMapping.put("11G00201","제주");
		m_weatherMapping.put("11B20601","수원시");
		m_weatherMapping.put("11D20501","강릉시");
		m_weatherMapping.put("11C20101","서산시");
		m_weatherMapping.put("11F20801","목포시");
		m_weatherMapping.put("11F20401","여주시");
		m_weatherMapping.put("11H10501","안동시");
		m_weatherMapping.put("11H20301","창원시");
		m_weatherMapping.put("11G00401","서귀포시");
	}
	
	private static final class SingletonHolder
	{
		static final MelmerenData singleton = new MelmerenData();
	};

	public static MelmerenData getInstance()
	{
		return SingletonHolder.singleton;
	}

	/**
	 * Expects {"responseData":{"results":[...]}}. A missing key throws JSONException and a
	 * non-array "results" throws ClassCastException. mJsonStr is assigned only after parsing
	 * succeeds, so a malformed reply never replaces the cached string.
	 */
	public JSONArray getJson(String jsonString) throws Exception {
		JSONObject json = new JSONObject(jsonString);
		JSONObject responseData = (JSONObject) json.get("responseData");
		JSONArray jsonArray = (JSONArray) responseData.get("results");
		mJsonStr = jsonString;
		return jsonArray;
	}	

	public String getRegionText() throws Exception{
	   Parameter parameter = new Parameter(URL, CLASS, "getCategory");
	   parameter.setParameter("phone", UserContext.sUserPhoneNumber);
	   
	   Log.v("###",UserContext.sUserPhoneNumber);

       WebData webData = new WebData(parameter);
  	   mJsonStr = webData.getText();
  	   return mJsonStr;
	};

	/**
	 * Sends uid, comment, mode and consflag with the UserContext phone number to setConqueror. The
	 * reply overwrites mJsonStr, so getRegionTextCache, and getJsonCache while its array is
	 * unbuilt, use this reply until the cache is reset.
	 */
	public String setConsqueror(String phone,String camping_uid, String comment, String mode, String consflag) throws Exception
	{
	   Parameter parameter = new Parameter(URL, CLASSTEMP, "setConqueror");
	   parameter.setParameter("phone", UserContext.sUserPhoneNumber);
	   parameter.setParameter("uid", camping_uid);
	   parameter.setParameter("camping_inline_comment", comment);
	   parameter.setParameter("mode", mode);
	   parameter.setParameter("consflag", consflag);

       WebData webData = new WebData(parameter);
  	   mJsonStr = webData.getText();
  	   return mJsonStr;
	}

	/**
	 * Sends uid with the UserContext phone number. Like setConsqueror, it replaces mJsonStr with
	 * the reply.
	 */
	public String setNextCampingjang(String phone,String camping_uid) throws Exception
	{
	   Parameter parameter = new Parameter(URL, CLASSTEMP, "setNextCampingjang");
	   parameter.setParameter("phone", UserContext.sUserPhoneNumber);
	   parameter.setParameter("uid", camping_uid);

       WebData webData = new WebData(parameter);
  	   mJsonStr = webData.getText();
  	   return mJsonStr;
	}

	/**
	 * cache를 받는다.......없을경우에는 새로 받는다......(초기화할 필요만 있거나 한경우는 내부 값을 변경하면 된다(mJson~류))
	 */
	public String getRegionTextCache()	{
		// Fetches only when nothing is cached. On failure the trace is printed and null is
		// returned, so the next call tries again.
		if (mJsonStr == null)	{
			try {
				mJsonStr = getRegionText();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mJsonStr;
	}
	
	/**
	 * cache를 받는다.......없을경우에는 새로 받는다......(초기화할 필요만 있거나 한경우는 내부 값을 변경하면 된다(mJson~류))
	 */
	public JSONArray getJsonCache()	{
		// The array is built once. If getJson throws, for example because mJsonStr is still null,
		// mJsonArray stays null and a later call retries. If only addWeather throws, the parsed
		// array without weather has already been stored and is kept.
		if (mJsonArray == null)	{
			if (mJsonStr == null)	{
				try {
						mJsonStr = getRegionText();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			try {
				mJsonArray = getJson(mJsonStr);
				mJsonArray = addWeather(mJsonArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mJsonArray;
	}	

	/**
	 * A top-level region gets "weather" only when its name matches a forecast key. Its children
	 * then each get their own match, or the parent's forecast if they have none. Unmatched regions
	 * and their children are left alone, and a matched region without a "child" array throws
	 * JSONException. The region objects are changed in place and the same array is returned and
	 * cached.
	 */
	public JSONArray addWeather(JSONArray regionJsonArray) throws Exception	{
		makeWeatherMAP();
		int localSize = regionJsonArray.length();
		for(int i = 0; i < localSize; i++){    			
			JSONObject regionJson = (JSONObject) regionJsonArray.get(i);
			if (m_weatherMAP.containsKey(regionJson.get("name")))	{
				regionJson.put("weather", m_weatherMAP.get(regionJson.get("name")));
				
				JSONArray subRegionJsonArray = (JSONArray) regionJson.get("child");
				int subRegionSize = subRegionJsonArray.length();
				for (int j = 0; j < subRegionSize; j++)	{
	    			JSONObject subRegionJson = (JSONObject) subRegionJsonArray.get(j);
	    			if (m_weatherMAP.containsKey(subRegionJson.get("name")))	{
	    				subRegionJson.put("weather", m_weatherMAP.get(subRegionJson.get("name")));	    				
	    			}
	    			else{
	    				subRegionJson.put("weather", m_weatherMAP.get(regionJson.get("name")));	    
	    			}
				}
			}
		}
		// Emptying the map means every addWeather call downloads the feed again. The arrays
		// already put into regions stay referenced there.
		m_weatherMAP.clear();
		mJsonArray = regionJsonArray;
		return regionJsonArray;
	}

	private void makeWeatherMAP() throws Exception	{
		WebData webData = new WebData();
		StringBuilder rssResult = webData.getHtml("http://www.kma.go.kr/weather/forecast/mid-term-xml.jsp?stnId=108", "utf-8");
		// The feed text is turned back into bytes with the platform default charset before DOM
		// parsing.
		ByteArrayInputStream bai = new ByteArrayInputStream(rssResult.toString().getBytes());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// refuse DOCTYPE declarations so no external entities are resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support the feature
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document parser = builder.parse(bai);
		NodeList locationCityList = parser.getElementsByTagName("location");
		int size = locationCityList.getLength();
		for (int i = 0; i < size; i++) {
			String cityCode = ((Element) locationCityList.item(i)).getAttribute("city");
			
			// Location elements whose city code is not in the table are skipped.
			if (m_weatherMapping.containsKey(cityCode))	{
				String city = m_weatherMapping.get(cityCode);
				NodeList dataList = ((Element) locationCityList.item(i))
						.getElementsByTagName("data");
				int dataSize = dataList.getLength();
				// The JSON text is built by hand. Two data entries give {weather:[{tmEf:"A",
				// wf:"B"},{tmEf:"C", wf:"D"}]}, which org.json accepts despite the unquoted keys.
				// A data element without tmEf or wf makes item(0) null and throws.
				String weatherData = "{weather:[";
				for (int j = 0; j < dataSize; j++) {
					String tmEf = ((Element) dataList.item(j))
							.getElementsByTagName("tmEf").item(0).getTextContent();
					String wf = ((Element) dataList.item(j))
							.getElementsByTagName("wf").item(0).getTextContent();

					if (j != 0)
						weatherData = weatherData + ",{tmEf:\"" + tmEf
							+ "\", wf:\"" + wf + "\"}";
					else
						weatherData = weatherData + "{tmEf:\"" + tmEf
								+ "\", wf:\"" + wf + "\"}";
					
				}
				
				weatherData = weatherData + "]}";
				JSONObject json = new JSONObject(weatherData);
				JSONArray weatherJsonArray = (JSONArray) json.get("weather");
				
				// The same array is stored under each listed name, so "A,B" gives keys A and B
				// that share one array. A later location that lists the same name overwrites the
				// earlier one.
				String cityArray[] = city.split(","); 				
				for (int j=0; j < cityArray.length; j++)	{
					m_weatherMAP.put(cityArray[j],weatherJsonArray);
				}
				
			}
		}
	}
}
