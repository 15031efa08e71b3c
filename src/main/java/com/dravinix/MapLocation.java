package com.dravinix;

import com.google.android.maps.GeoPoint;

/**
 * 
 * 지도에 위치를 표시하기 위한 객체로서 위도와 경도로 구성하고 위치정보를 각각의
 * 지도 위치에서 레이어(MapLocationOverlay)를 생성하여 오버랩하여 사용한다.
 * 위치의 이름, 설명 정보와 캠핑장 id를 유지한다.
 * 
 */
public class MapLocation {
	private GeoPoint point;
	
    private String desc;
    private String name;
    private String id;

    //위도와 경도 및 이름/설명등의 정보를 가진 객체 생성자
    /**
     * 
     * Default constructor
     * 
     * @param name 캠핑장명
     * @param lat 위도
     * @param lon 경도
     */
    public MapLocation(String name, String id, String desc, double lat, double lon) {
        this.name = name;
        this.id = id;
        this.desc = desc;
        // GeoPoint takes microdegrees, so 37.4879 becomes 37487900. The cast truncates toward
        // zero.
        point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
    }
    
    public GeoPoint getPoint() {
        return point;
    }

    public String getDesc() {
    	return desc;
    }
    public String getName() {
    	return name;
    }

    public String getID() {
    	return id;
    }


}
