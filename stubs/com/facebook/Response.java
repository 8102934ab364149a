// A plain stand-in for the Facebook SDK's Response, not the real library.
package com.facebook;

import com.facebook.model.GraphObject;

import java.util.Locale;

/**
 * The answer to a {@link Request}: the store's document, or an error when there is none.
 */
public class Response {
	/** Which paging link of a document to follow. */
	public enum PagingDirection {
		/**
		 * Only NEXT exists here; the SDK's PagingDirection also has PREVIOUS.
		 */
		NEXT
	}

	private final Request request;
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(Request request, GraphObject graphObject, FacebookRequestError error) {
		this.request = request;
		this.graphObject = graphObject;
		this.error = error;
	}

	public final GraphObject getGraphObject() {
		return graphObject;
	}

	public final FacebookRequestError getError() {
		return error;
	}

	/**
	 * The request for the document that "paging" names for the direction ("next"), with this
	 * request's session and callback; null when the document names none.
	 */
	public Request getRequestForPagedResults(PagingDirection direction) {
		final GraphObject paging = graphObject == null ? null
				: graphObject.getPropertyAs("paging", GraphObject.class);
		final Object link = paging == null ? null
				: paging.getProperty(direction.name().toLowerCase(Locale.US));

		return link == null ? null : request.forPath(link.toString());
	}
}
