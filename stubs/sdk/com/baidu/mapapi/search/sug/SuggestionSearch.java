// Stand-in for the Baidu map/location/search SDK (com.baidu), written for this project: no registry serves it.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests places for a keyword without a place database: the keyword itself, and the keyword
 * within the city when the city is given and the keyword does not already start with it. Results
 * arrive on the main thread; none after destroy().
 */
public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;
	private boolean destroyed;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (destroyed || option == null) {
			return false;
		}
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		String city = option.city == null ? "" : option.city.trim();
		final SuggestionResult result;
		if (keyword.length() == 0) {
			result = new SuggestionResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
			list.add(new SuggestionResult.SuggestionInfo(keyword, city));
			if (city.length() > 0 && !keyword.startsWith(city)) {
				list.add(new SuggestionResult.SuggestionInfo(city + keyword, city));
			}
			result = new SuggestionResult(SearchResult.ERRORNO.NO_ERROR, list);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
