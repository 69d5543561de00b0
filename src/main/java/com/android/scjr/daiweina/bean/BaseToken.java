/*
 * Serializable holder for a login token: the access token, its type, when it was issued and how
 * long it lasts.
 */
package com.android.scjr.daiweina.bean;

import java.io.Serializable;

/**
 * 登录后保存在本地的Token, Issued 为毫秒, ExpiresIn 为秒
 */
public class BaseToken implements Serializable {
	private static final long serialVersionUID = 1L;
	private String AccessToken;
	private String TokenType;
	private long Issued;
	/**
	 * To get the expiry time, multiply by 1000 before adding to Issued, e.g. 3600 gives Issued +
	 * 3,600,000 ms.
	 */
	private long ExpiresIn;

	public String getAccessToken() {
		return AccessToken;
	}

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	public String getTokenType() {
		return TokenType;
	}

	public void setTokenType(String tokenType) {
		TokenType = tokenType;
	}

	public long getIssued() {
		return Issued;
	}

	public void setIssued(long issued) {
		Issued = issued;
	}

	public long getExpiresIn() {
		return ExpiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		ExpiresIn = expiresIn;
	}

}
