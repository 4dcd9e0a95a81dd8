package com.wellavio.texaspoker.info;

/**
 * An image being downloaded: its resource id.
 */
public class ImgLoadInfo {
	public int imgId;

	public ImgLoadInfo() {
	}

	public ImgLoadInfo(int imgId) {
		this.imgId = imgId;
	}
}
