// Stand-in for the JPush SDK (cn.jpush.android.api), written for this project: no registry serves it.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to an alias/tags request: code 0 is success.
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
