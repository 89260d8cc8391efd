// Stand-in for the app's backend: one endpoint's handler.
package com.jd.maikangapp.server;

/**
 * One endpoint: reads the call (its parameters, its member, the store) and answers.
 */
public interface Route {
	Answer handle(Call call) throws Exception;
}
