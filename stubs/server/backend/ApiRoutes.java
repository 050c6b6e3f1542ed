/*
 * Part of the replacement backend (a test-side stand-in for the app's server): the older request
 * family, GET /api/?requestMethod=<name>, with {status, msg, data} replies (status a JSON
 * number). Of it the running program sends only the splash screen's version check.
 */
package backend;

import static backend.Backend.okApi;

final class ApiRoutes {

	private ApiRoutes() {
	}

	static void register(Backend.Routes r) {
		r.method("Resource.resource.get_version", q -> okApi(q.store.config.get("android_version")));
	}
}
