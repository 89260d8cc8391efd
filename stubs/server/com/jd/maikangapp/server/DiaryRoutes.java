// Stand-in for the app's backend: the diary and community (diaries, posts, comments, my messages) endpoints.
package com.jd.maikangapp.server;

/**
 * The diary and community (diaries, posts, comments, my messages) area's endpoints, as that area's screens call them through CommRequest.
 */
final class DiaryRoutes {
	private DiaryRoutes() {
	}

	static void register(Router r) {
	}
}
