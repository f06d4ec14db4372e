/*
 * Holds one teacher name string with a getter and setter.
 */
package com.talvadex.ott.vo;

public class TeacherVo {
	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
