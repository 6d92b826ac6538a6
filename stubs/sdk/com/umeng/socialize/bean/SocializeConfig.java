/*
 * Stand-in for the Umeng social SDK's share configuration (no registry serves it): which
 * platforms the share board lists, and in what order.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.SmsHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();

	public void removePlatform(SHARE_MEDIA... platforms) {
		removed.addAll(Arrays.asList(platforms));
	}

	/** The named platforms come first, in the given order; the rest keep their place after them. */
	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		List<SHARE_MEDIA> first = Arrays.asList(platforms);
		order.removeAll(first);
		order.addAll(0, first);
	}

	/** The platforms the share board shows: removed ones left out, SMS only once SmsHandler was added. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> shown = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA media : order) {
			if (!removed.contains(media) && (media != SHARE_MEDIA.SMS || SmsHandler.isAdded())) {
				shown.add(media);
			}
		}
		return shown;
	}
}
