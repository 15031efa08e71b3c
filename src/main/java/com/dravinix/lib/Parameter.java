/*
 * Collects named request values and renders them as a GET URL whose query starts with class and
 * method, followed by every value URL-encoded in UTF-8. Added parameters come out in HashMap
 * iteration order, not insertion order, and setting the same name twice keeps the last value.
 */
package com.dravinix.lib;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Parameter
{
	private String m_url;
	private String m_class;
	private String m_method;

	private Map<String, String> m_parameterMap = new HashMap<String, String>();
	
	public Parameter(String url, String clazz, String method){
		m_url = url;
		m_class = clazz;
		m_method = method; 
	}

	public void setParameter(String name, String value){
	   m_parameterMap.put(name, value);
	}
	
    public static String urlEncode(String original)
    {
      // UTF-8 support is guaranteed on every Java platform, so the catch never runs. A null
      // original makes URLEncoder throw NullPointerException, which propagates out of getURL.
      String s = null; 
      try
      {
        s = URLEncoder.encode(original, "utf-8");
      }
      catch (UnsupportedEncodingException e)
      {
      }
      return s;
    }	
	
	public String getURL(){
   	   Object[] nameArray = m_parameterMap.keySet().toArray();
	   // The base URL, class, method and parameter names are inserted unencoded, and only the
	   // values pass through urlEncode.
	   String parameter = m_url + "?class=" + m_class + "&method=" + m_method;
	   for (int i = 0; i < nameArray.length; i++)	   {
		   String value = m_parameterMap.get(nameArray[i]); 
		   value = urlEncode(value);
		   parameter = parameter + "&" + nameArray[i] + "=" + value;
	   }	   
	   Log.v("URL", parameter);
	   return parameter;
	}
}
