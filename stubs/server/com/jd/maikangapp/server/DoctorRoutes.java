// Stand-in for the app's backend: the doctors (famous doctors, ranking, medicine and private doctors, comments, consultations) endpoints.
package com.jd.maikangapp.server;

/**
 * The doctors (famous doctors, ranking, medicine and private doctors, comments, consultations) area's endpoints, as that area's screens call them through CommRequest.
 */
final class DoctorRoutes {
	private DoctorRoutes() {
	}

	static void register(Router r) {
	}
}
