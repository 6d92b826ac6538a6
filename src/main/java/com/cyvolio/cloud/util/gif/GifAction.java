/*
 * Callback that hands a parse result flag and a frame index to a listener.
 */
package com.cyvolio.cloud.util.gif;

public interface GifAction{
	public void parseOk(boolean parseStatus,int frameIndex);
}
