// A plain stand-in for the Facebook SDK's GraphObjectList, not the real library.
package com.facebook.model;

import java.util.ArrayList;

/**
 * A list property of a Graph document, its objects in document order.
 */
public class GraphObjectList<T extends GraphObject> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
