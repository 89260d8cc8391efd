// Stand-in for the app's backend: the door-service and chat (door experts, forms, door orders, groups) endpoints.
package com.jd.maikangapp.server;

/**
 * The door-service and chat (door experts, forms, door orders, groups) area's endpoints, as that area's screens call them through CommRequest.
 */
final class DoorRoutes {
	private DoorRoutes() {
	}

	static void register(Router r) {
	}
}
