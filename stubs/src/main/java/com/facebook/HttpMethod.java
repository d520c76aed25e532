// Stand-in for the Facebook sign-in and share service: the HTTP method of a graph request.
package com.facebook;

/**
 * HTTP method of a graph request.
 */
public enum HttpMethod {
	GET
}
