package com.alrilio.common.register;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request of the register library; its result goes to every attached listener.
 */
public abstract class XLRegisterTask {
	public enum TaskStatus {
		ready, running, finished, canceled
	}

	/**
	 * Ids start at 1 and stay unique across all tasks in the process, even when tasks are created
	 * on several threads.
	 */
	private static AtomicInteger sNextTaskid = new AtomicInteger(1);

	protected TaskStatus mStatus = TaskStatus.ready;
	private XLRegisterUtil mRegisterUtil;
	private int mTaskid = sNextTaskid.getAndIncrement();

	public XLRegisterTask(XLRegisterUtil registerUtil) {
		mRegisterUtil = registerUtil;
	}

	public abstract void execute();

	public int getTaskid() {
		return mTaskid;
	}

	public XLRegisterUtil getRegisterUtil() {
		return mRegisterUtil;
	}

	/**
	 * This device's IPv4 address, or "" when it has none.
	 */
	public String getTaskIp() {
		try {
			// Returns the first non-loopback IPv4 address, in the order the interfaces are listed.
			// IPv6 addresses are passed over.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	protected List<XLRegisterListener> listeners() {
		// A copy, so a listener may attach or detach while a result is being delivered without
		// disturbing the loop.
		return new ArrayList<XLRegisterListener>(mRegisterUtil.mListeners);
	}

	/**
	 * Type 3 is the send-message result.
	 */
	public void fireResult(int type, int result, String msg, int taskid) {
		// Any other type is ignored.
		if (type == 3) {
			for (XLRegisterListener listener : listeners()) {
				listener.onSendMessage(result, msg, taskid);
			}
		}
	}
}
