/*
 * Pairs a list of ZhZtinfoVo items with one InfoVo, each stored and returned as given through its
 * own getter and setter.
 */
package com.talvadex.ott.vo;

import java.util.List;

public class FindZhZtinfoRes {

	List<ZhZtinfoVo> list;

	public List<ZhZtinfoVo> getList() {
		return list;
	}

	public void setList(List<ZhZtinfoVo> list) {
		this.list = list;
	}

	InfoVo info;

	public InfoVo getInfo() {
		return info;
	}

	public void setInfo(InfoVo info) {
		this.info = info;
	}
	
}
