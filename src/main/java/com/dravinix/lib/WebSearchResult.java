/*
 * Mutable record for one search result. String fields start as empty strings and numbers start at
 * zero, so unset fields read as blank rather than null. Only some fields have accessors; the rest
 * are read and written directly.
 */
package com.dravinix.lib;

public class WebSearchResult {
	public String m_type = new String();
	public String m_id = new String();
	public String m_title = new String();
	public String m_url = new String();
	public String m_date = new String();
	public String m_count = new String();
	public String m_thumbnail = new String();
	public String m_userid = new String();
	public String m_oneline_comment = new String();
	public String m_camping_info = new String();
	public String m_conquerorcount = new String();
	public String m_conqueror = new String();
	public String m_ad = new String();
	public String m_phone = new String();
	public int m_opentype = 0;
	public int m_type_id = 0;
	public int m_list_pos1 = 0;
	public int m_list_pos2 = 0;
	public int m_list_pos3 = 0;
	/**
	 * Coordinates default to 0, so an unset position cannot be told apart from a real 0,0.
	 */
	public double m_longitude = 0;
	public double m_latitude = 0;	
	/**
	 * Six slots, each null until assigned, unlike the other string fields.
	 */
	public String[] m_weather_str_array = new String[6];
	
	public void setID(String id) {
		m_id = id;
	}
	public void setURL(String url) {
		m_url = url;
	}
	public void setTitle(String title) {
		m_title = title;
	}
	public void setDate(String date) {
		m_date = date;
	}
	public void setThumbnail(String thumbnail) {
		m_thumbnail = thumbnail;
	}
	public void setUserID(String userid) {
		m_userid = userid;
	}
	public void setOpenType(int opentype) {
		m_opentype = opentype;
	}
	public String getTitle() {
		return m_title;
	}
	public String getDate() {
		return m_date;
	}
	public String getID() {
		return m_id;
	}	
	public String getURL() {
		return m_url;
	}
	public String getThumbnail() {
		return m_thumbnail;
	}
	public String getUserID() {
		return m_userid;
	}	
	public int getOpenType() {
		return m_opentype;
	}	
}
