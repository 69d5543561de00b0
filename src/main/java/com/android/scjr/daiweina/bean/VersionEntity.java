/*
 * Response describing the latest app version: its number, change notes and download address.
 */
package com.android.scjr.daiweina.bean;

public class VersionEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * AppInfoBean is a non-static inner class, so building one by hand needs an enclosing
	 * VersionEntity.
	 */
	private AppInfoBean Data;

	public AppInfoBean getData() {
		return Data;
	}

	public void setData(AppInfoBean data) {
		Data = data;
	}

	/**
	 * 最新版本, VersionId 对应 versionCode
	 */
	public class AppInfoBean {
		/**
		 * Compared with the installed versionCode; a larger value means a newer build.
		 */
		private int VersionId;
		private String VersionDescription;
		private String DownloadUrl;

		public int getVersionId() {
			return VersionId;
		}

		public void setVersionId(int versionId) {
			VersionId = versionId;
		}

		public String getVersionDescription() {
			return VersionDescription;
		}

		public void setVersionDescription(String versionDescription) {
			VersionDescription = versionDescription;
		}

		public String getDownloadUrl() {
			return DownloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			DownloadUrl = downloadUrl;
		}

	}

}
