/*
 * Stand-in for the Umeng social SDK's platform list (no registry serves it): the platforms the
 * app names, each with the label the stand-in share board shows.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("新浪微博"), TENCENT("腾讯微博"), QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"),
	WEIXIN_CIRCLE("微信朋友圈"), SMS("短信"), RENREN("人人网"), DOUBAN("豆瓣");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
