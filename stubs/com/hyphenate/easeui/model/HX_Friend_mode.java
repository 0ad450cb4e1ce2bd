/*
 * Replacement of the chat SDK's UI kit (not served; its server can't be had): part of the small
 * chat kept on the device.
 */
package com.hyphenate.easeui.model;

import java.io.Serializable;

/**
 * 聊天用的用户资料，由 Gson 按服务器用户 JSON 的键填写
 */
public class HX_Friend_mode implements Serializable {
	private String userId;
	private String nikeName;
	private String userPhoto;
	private String city;

	public String getUserId() {
		return userId;
	}

	public String getNikeName() {
		return nikeName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
