// Stand-in for the app's backend: the college and canon (videos, collections, books, bookshelf) endpoints.
package com.jd.maikangapp.server;

/**
 * The college and canon (videos, collections, books, bookshelf) area's endpoints, as that area's screens call them through CommRequest.
 */
final class CollegeRoutes {
	private CollegeRoutes() {
	}

	static void register(Router r) {
	}
}
