/*
 * Holds a province's int id and name; toString returns the name for display, and the no-arg
 * constructor gives id 0 and an empty name.
 */
package com.quavovio.portal.entity;

public class Province {
	
	private String provinceName;
	private int  provinceIdStr;
	
	public Province(){
		provinceIdStr =0;
		provinceName ="";
	}
	
	
	public String getProvinceName() {
		return provinceName;
	}
	public int getProvinceIdStr() {
		return provinceIdStr;
	}
	@Override
	public String toString() {
		return provinceName;
	}
	public Province(int provinceIdStr ,String provinceName){
		this.provinceName = provinceName;
		this.provinceIdStr = provinceIdStr;
	}


}
