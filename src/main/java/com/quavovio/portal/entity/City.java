/*
 * Holds a city's int id and name; toString returns the name, so list views that render items with
 * toString show it.
 */
package com.quavovio.portal.entity;

public class City{
	
	private String cityName;
	private int  cityIdStr;
	
	public City(){
		cityIdStr =0;
		cityName ="";
	}
	@Override
	public String toString() {
		return cityName;
	}
	
	
	public int getCityIdStr() {
		return cityIdStr;
	}
	public String getCityName() {
		return cityName;
	}
	public City(int cityIdStr ,String cityName){
		this.cityName = cityName;
		this.cityIdStr = cityIdStr;
	}

}
