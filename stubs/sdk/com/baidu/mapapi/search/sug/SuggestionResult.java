// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Places suggested for a keyword; getAllSuggestions() is null when there is none.
 */
public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		public String key;
		public String city;

		SuggestionInfo(String key, String city) {
			this.key = key;
			this.city = city;
		}
	}

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(ERRORNO error, List<SuggestionInfo> suggestions) {
		this.error = error;
		this.suggestions = suggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
