// Stand-in for the app's backend: the mine (wallet, points, invitation, follows and fans, collections, medical orders, training) endpoints.
package com.jd.maikangapp.server;

/**
 * The mine (wallet, points, invitation, follows and fans, collections, medical orders, training) area's endpoints, as that area's screens call them through CommRequest.
 */
final class MineRoutes {
	private MineRoutes() {
	}

	static void register(Router r) {
	}
}
