// Stand-in for the app's backend: the projects (search, collections, project detail, orders, refunds) endpoints.
package com.jd.maikangapp.server;

/**
 * The projects (search, collections, project detail, orders, refunds) area's endpoints, as that area's screens call them through CommRequest.
 */
final class ProjectRoutes {
	private ProjectRoutes() {
	}

	static void register(Router r) {
	}
}
