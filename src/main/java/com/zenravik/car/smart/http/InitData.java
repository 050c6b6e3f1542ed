/*
 * Each instance lazily creates one InitData of its own and returns that cached object on every
 * later call.
 */
package com.zenravik.car.smart.http;

public class InitData {
	private InitData initData;
	private boolean flag = false;

	public InitData getInitData() {
		if (initData == null) {
			initData = new InitData();
		}
		return initData;
	}

}
