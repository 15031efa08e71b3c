/*
 * Declares keyword lookups returning WebSearchResult lists, plus a per-keyword latest uid.
 */
package com.dravinix.lib;

import java.util.ArrayList;

public interface WebSearch {
	ArrayList<WebSearchResult> getSearchResult(String keyword);
	ArrayList<WebSearchResult> getCacheSearchResult(String keyword);
	String getLatestUid(String keyword);
}
