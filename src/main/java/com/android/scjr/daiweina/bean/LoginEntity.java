/*
 * Login response whose Data is the signed-in user's profile and token. LoginBean is a static
 * nested Serializable class, so it can be stored and read back without an enclosing LoginEntity.
 */
package com.android.scjr.daiweina.bean;

import java.io.Serializable;

public class LoginEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the user profile and token returned by login.
	 */
	private LoginBean Data;

	public LoginBean getData() {
		return Data;
	}

	public void setData(LoginBean data) {
		Data = data;
	}

	/**
	 * 用户信息, 用ObjectOutputStream保存在本地
	 */
	public static class LoginBean implements Serializable {
		/**
		 * Kept fixed so stored copies still deserialize after compatible field changes; changing
		 * it makes earlier stored copies unreadable.
		 */
		private static final long serialVersionUID = 1L;
		private int UserId;
		private String Username;
		private int County;
		private String Address;
		private int GradeId;
		private String AccessToken;
		private String TokenType;
		private long ExpiresIn;

		public int getUserId() {
			return UserId;
		}

		public void setUserId(int userId) {
			UserId = userId;
		}

		public String getUsername() {
			return Username;
		}

		public void setUsername(String username) {
			Username = username;
		}

		public int getCounty() {
			return County;
		}

		public void setCounty(int county) {
			County = county;
		}

		public String getAddress() {
			return Address;
		}

		public void setAddress(String address) {
			Address = address;
		}

		public int getGradeId() {
			return GradeId;
		}

		public void setGradeId(int gradeId) {
			GradeId = gradeId;
		}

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

		public long getExpiresIn() {
			return ExpiresIn;
		}

		public void setExpiresIn(long expiresIn) {
			ExpiresIn = expiresIn;
		}

	}

}
