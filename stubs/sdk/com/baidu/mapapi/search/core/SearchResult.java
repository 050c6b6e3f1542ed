// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.search.core;

/**
 * Base of the search results: error is NO_ERROR when the search found something.
 */
public class SearchResult {

	public enum ERRORNO {
		/**
		 * The Baidu SDK defines many more error codes, such as NETWORK_ERROR; this stub can only
		 * report these two.
		 */
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error;
}
