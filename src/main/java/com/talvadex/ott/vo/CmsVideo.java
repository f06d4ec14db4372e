/*
 * Wraps one CmsVideoVo in the field cmsVideoExt, which is set and returned unchanged by its
 * accessors.
 */
package com.talvadex.ott.vo;

public class CmsVideo {

	CmsVideoVo cmsVideoExt;

	public CmsVideoVo getCmsVideoExt() {
		return cmsVideoExt;
	}

	public void setCmsVideoExt(CmsVideoVo cmsVideoExt) {
		this.cmsVideoExt = cmsVideoExt;
	}
}
