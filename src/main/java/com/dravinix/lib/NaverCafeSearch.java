/*
 * Searches a club's article list by keyword and scrapes the HTML result page into WebSearchResult
 * rows with regular expressions. getURL builds the search address from the club id and keyword and
 * fetches it through HttpProxy, which encodes the query values in EUC-KR. getSearchResult then
 * pairs article ids, dates and titles by their position in separate match lists. The last
 * non-empty result list is kept in mSearchResult, which getCacheSearchResult returns without
 * searching.
 */
package com.dravinix.lib;

import com.dravinix.UserContext;

import java.util.ArrayList;
import java.util.Vector;

public class NaverCafeSearch implements WebSearch {
	private String m_clubid = new String();

	public NaverCafeSearch(String s_clubid) {
		super();
		m_clubid = s_clubid;
	}

	/**
	 * The search is sorted by date, so the first list-count match is returned as the newest id,
	 * and null is returned when there is none.
	 */
	@Override
	public String getLatestUid(String keyword) {
		String result = getURL(keyword);

		System.out.println(result);

		String patternID = "<span class=\"m-tcol-c list-count\">([0-9]+)<\\/span>";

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
	public ArrayList<WebSearchResult> getSearchResult(String keyword) {
		ArrayList<WebSearchResult> searchResult = new ArrayList<WebSearchResult>();

		String result = getURL(keyword);

		if (result.equals("") == false) {
			// Turning each closing anchor into "|" lets the title pattern end at the link text
			// through [^\|]*.
			result = result.replaceAll("<\\/a>", "|");

			// 글 아이디 패턴
			String patternID = "<span class=\"m-tcol-c list-count\">([0-9]+)<\\/span>";

			Vector<String> idVector = WebParser.getInstance().getResultVector(
					patternID, result);

			// 타이틀 찾는 패턴
			String pattern = "onclick=\"return dynamicParamLink\\('\\/ArticleRead.nhn\\?clubid="
					+ m_clubid + "([^']+)', event\\);\" onfocus=\"blur\\(\\)\" onmouseover=\"\" class=\"m-tcol-c\">([^\\|]*)";

			Vector<String> urlTitleVector = WebParser.getInstance()
					.getResultVector(pattern, result);

			String patternDate = "<td class=\"view-count m-tcol-c\">            ([^\\s]+)      <\\/td>";
			Vector<String> dateVector = WebParser.getInstance().getResultVector(patternDate, result);

			int idSize = idVector.size();
			int urlSize = 0;
			// Rows are matched purely by index. A missing date or title entry throws, and the
			// catch returns the rows built so far without touching the cache or the last keyword.
			for (int i = 0; i < idSize; i++) {
				try {
					WebSearchResult rowData = new WebSearchResult();

					{
						// date
						rowData.setDate(dateVector.get(i));
					}

					{
						// id
						rowData.setID(idVector.get(i));
					}
					{

						String CafeName = "joonggonara";
						String ID = UserContext.get_vip(true);
						String PWD = UserContext.get_vip(false);

						// When no stored ID exists, both the ID and password are sent empty.
						if ( ID.equals("") ){
							ID = "";
							PWD = "";
						}

						// The article id is placed in the percent-encoded url parameter of the
						// login link.
						String linkURL = "https://nid.naver.com/nidlogin.login?url=http%3A%2F%2Fm.cafe.naver.com%2F" + CafeName + "%2F" + idVector.get(i) + "&svctype=2&id=" + ID + "&password=" + PWD;

						rowData.setURL(linkURL);
						rowData.setOpenType(UserContext.OPEN_WITH_WEBVIEW);
					}
					{
						// url Title
						urlSize++;
						// urlSize is advanced before and after each read, so titles come from
						// positions 1, 3, 5 and onward of urlTitleVector, one per id.
						String resultTitle = urlTitleVector.get(urlSize);

						resultTitle = resultTitle.replaceAll("<b>", "");
						resultTitle = resultTitle.replaceAll("</b>", "");
						resultTitle = resultTitle.replaceAll("&lt;", "[");
						resultTitle = resultTitle.replaceAll("&gt;", "]");

						rowData.setTitle(resultTitle);
					}

					urlSize++;
					searchResult.add(i, rowData);
				} catch (Exception e) {
					return searchResult;
				}
			}
			
			//결과가 없는것이다
			if (idVector.size() == 0)
				return mSearchResult;

			if (mSearchResult == null)
				mSearchResult = new ArrayList<WebSearchResult>();
			else
				mSearchResult.clear();

			// The previous list is emptied and then replaced by a shallow copy, so any caller
			// still holding the old list sees it empty.
			mSearchResult = (ArrayList<WebSearchResult>) searchResult.clone();
			
			UserContext.sLastSearchKeyword = keyword;

			return mSearchResult;
			
		} else {
			System.out.println("##couldn't load data from server");
		}

		return null;
	}

	private String getURL(String originalURLString) {
		String url = "http://cafe.naver.com/ArticleSearchList.nhn?search.clubid="
				+ m_clubid
				+ "&search.searchdate=all&search.searchBy=1&search.query="
				+ originalURLString
				+ "&search.includeAll=&search.exclude=&search.include=&search.exact=&search.sortBy=date&userDisplay=15&search.media=0&clubid=" + m_clubid;

		StringBuffer result = HttpProxy.getInstance().getURL("get", true, url);
		// A failed fetch becomes "", which getSearchResult treats as no data and answers with
		// null.
		return result != null ? result.toString() : "";
	}
}
