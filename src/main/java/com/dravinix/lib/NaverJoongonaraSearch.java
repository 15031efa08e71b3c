/*
 * Searches articles through an XML search API and turns each entry element into a WebSearchResult.
 * An HTML scrape of a club search page is used only by getLatestUid. getSearchResult encodes the
 * keyword in EUC-KR, asks for up to 50 entries of the first page for the user's phone number, and
 * copies the Content_ID, Title, Author, Date and Img_Url children into each row. Each row also
 * gets a detail link to the same API that carries the entry id. The last non-empty list is kept in
 * mSearchResult for getCacheSearchResult.
 */
package com.dravinix.lib;

import android.util.Log;

import com.dravinix.UserContext;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class NaverJoongonaraSearch implements WebSearch
{
	private String m_clubid = new String();

	public NaverJoongonaraSearch(String s_clubid){
		super();
		m_clubid = s_clubid;
	}
	
	/**
	 * Returns the first list-count number on the scraped page, or null. When the fetch fails,
	 * getURL returns "test", which matches no id.
	 */
	@Override
	public String getLatestUid(String keyword)
	{
		String result = getURL(keyword);

		System.out.println(result);

		String patternID = 
			"<span class=\"m-tcol-c list-count\">([0-9]+)<\\/span>";

		Vector<String> idVector = WebParser.getInstance().getResultVector(
				patternID, result);

		if (idVector.size() > 0) {
			return idVector.get(0);
		}

		return null;
	}

	private ArrayList<WebSearchResult> mSearchResult;
	@Override
	public ArrayList<WebSearchResult> getCacheSearchResult(String keyword) {
		return mSearchResult;
	}
	
	@Override
	public ArrayList<WebSearchResult> getSearchResult(String keyword)
	{
		ArrayList<WebSearchResult> searchResult = new ArrayList<WebSearchResult>();

		String temp;			
				
		String phoneNumber = UserContext.sUserPhoneNumber;
		String preUrl = "";

		try {
			// If encoding throws, the raw keyword goes into the request URL as it is.
			keyword = URLEncoder.encode(keyword, "euc-kr");
		} catch (Exception e) {
		}	

		preUrl = "http://junggonara1.nate.com/joonggonara.api?collection=joonggonara&count=50&mdn="
			+ phoneNumber
			+ "&page=1&q="
			+ keyword
			+ "&searchkind=search&key=YOUR_API_KEY";				
		
		
		int res_count = 0;
		// XML소스분석
		try {
			URLConnection urlConn = null;
			URL url = null;
			url = new URL(preUrl);
			urlConn = url.openConnection();

			DocumentBuilderFactory dbfactory = DocumentBuilderFactory
					.newInstance();
			try {
				// refuse DOCTYPE declarations so no external entities are resolved
				dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// parser does not support the feature
			}
			DocumentBuilder db = dbfactory.newDocumentBuilder();
			Document doc = db.parse(urlConn.getInputStream());

			doc.getDocumentElement().normalize();
					
			NodeList nodeList = doc.getElementsByTagName("entry");


			// res_count is set before the loop, so an exception partway through still leaves it
			// non-zero, and the rows added so far are cached and returned.
			res_count = nodeList.getLength();
			for (int i = 0; i < res_count; i++) {					
				NodeList nl = nodeList.item(i).getChildNodes();	
				WebSearchResult rowData = new WebSearchResult();
				for (int x = 0; x < nl.getLength(); x++) {					
					if (nl.item(x).getNodeName().equals("Content_ID"))
					{
						rowData.setID(nl.item(x).getTextContent());
					}else if (nl.item(x).getNodeName().equals("Title"))
					{
						rowData.setTitle(nl.item(x).getTextContent());
					} else if (nl.item(x).getNodeName().equals("Author"))
					{
						rowData.setUserID(nl.item(x).getTextContent());
					}
					else if (nl.item(x).getNodeName().equals("Date"))
					{
						temp = nl.item(x).getTextContent();
						// Expects at least twelve digits laid out as year, month, day, hour and
						// minute, and rewrites them with Korean unit labels. Shorter text throws
						// StringIndexOutOfBoundsException and ends the whole parse in the catch
						// below.
						temp = temp.substring(0, 4) + "년 " + 
														temp.substring(4, 6) + "월 " + 
														temp.substring(6, 8) + "일 " + 
														temp.substring(8, 10)+ "시 " + 
														temp.substring(10, 12)+ "분 ";
						rowData.setDate(temp);						
					}else if (nl.item(x).getNodeName().equals("Img_Url"))
					{
						rowData.setThumbnail(nl.item(x).getTextContent());
					}					
				}
											
				// The keyword is already EUC-KR encoded here. An entry without Content_ID puts the
				// text "null" into nid.
				temp = 
					"http://junggonara1.nate.com/joonggonara.api?collection=joonggonara&mdn=" 
					+ phoneNumber
				+ "&cid=&q=" + keyword 
				+"&nid=" + rowData.getID() +"&key=YOUR_API_KEY";
				
				rowData.setURL(temp);
				rowData.setOpenType(UserContext.OPEN_WITH_WEBVIEW);
				searchResult.add(i, rowData);
			}

		} catch (Exception e) {
			Log.e("Util", "xmlParser ex = " + e.getMessage());
		}

		// res_count stays 0 when the request or parse fails before counting, or when the feed has
		// no entry elements. In that case the previous cache is returned unchanged.
		if (res_count == 0)
			return mSearchResult;
		
		if (mSearchResult == null)
			mSearchResult = new ArrayList<WebSearchResult>();
		else
			mSearchResult.clear();

		// The old list is emptied and then replaced by a shallow copy, so any caller holding the
		// old list sees it empty.
		mSearchResult = (ArrayList<WebSearchResult>) searchResult.clone();

		return mSearchResult;
	}

	private String getURL(String originalURLString)
	{
		String url = 
			"http://cafe.naver.com/ArticleSearchList.nhn?search.clubid="
			+ m_clubid
			+ "&search.searchdate=all&search.searchBy=1&search.query="
			+ originalURLString
			+ "&search.includeAll=&search.exclude=&search.include=&search.exact=&search.sortBy=date&userDisplay=30&search.media=0";

		StringBuffer result = HttpProxy.getInstance().getURL("get", true, url);
		return result != null ? result.toString() : "test";
	}
}
