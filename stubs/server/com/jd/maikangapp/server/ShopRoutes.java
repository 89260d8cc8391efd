// Stand-in for the app's backend: the shop (goods, categories, cart, goods orders) endpoints.
package com.jd.maikangapp.server;

/**
 * The shop (goods, categories, cart, goods orders) area's endpoints, as that area's screens call them through CommRequest.
 */
final class ShopRoutes {
	private ShopRoutes() {
	}

	static void register(Router r) {
	}
}
