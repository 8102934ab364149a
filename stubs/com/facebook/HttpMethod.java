// A plain stand-in for the Facebook SDK's HttpMethod, not the real library.
package com.facebook;

/**
 * The method of a {@link Request}; the local Graph store answers reads only.
 */
public enum HttpMethod {
	/**
	 * Only GET; the SDK's enum also has POST and DELETE.
	 */
	GET
}
