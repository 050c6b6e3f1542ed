// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.search.sug;

/**
 * What the user has typed so far, and the city to search in.
 */
public class SuggestionSearchOption {
	String keyword;
	String city;

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public SuggestionSearchOption city(String city) {
		this.city = city;
		return this;
	}
}
