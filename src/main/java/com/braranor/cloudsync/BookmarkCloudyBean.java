package com.braranor.cloudsync;

/**
 * The server's JSON answer to a bookmark upload: code 0 is success, ver the stored document
 * version and url where the backup can be downloaded.
 */
public class BookmarkCloudyBean {
	/**
	 * Until set, code and ver are 0 and url is null, and a code of 0 reads as success.
	 */
	private int code;
	private int ver;
	private String url;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
