/*
 * Part of the replacement backend (a test-side stand-in for the app's server): the user's wash
 * addresses, each placed in the service area nearest to it. Path routes, {code, msg, body}
 * replies.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves the signed-in user's wash addresses over three session-required path routes (list, add,
 * delete), each reply built by row from a Store.Address. An added address is appended to the
 * user's list and becomes lastAddressId.
 */
final class AddressRoutes {

	private AddressRoutes() {
	}

	static void register(Backend.Routes r) {
		r.path("/App/member/myAddtressList", true, AddressRoutes::list);
		r.path("/App/member/AddAddtress", true, AddressRoutes::add);
		// The mixed-case "Member" still matches, since Routes lower-cases every path.
		r.path("/App/Member/delAddtress", true, AddressRoutes::delete);
	}

	static Map<String, Object> row(Store.Address a) {
		return map("address_id", a.id, "wash_addr", a.addr, "wash_info", a.info, "wash_lng", a.lng, "wash_lat", a.lat,
				"is_underground", a.underground, "area_id", a.areaId);
	}

	private static Object list(Backend.Req q) {
		List<Object> rows = new ArrayList<>();
		// Walks the list backwards, so the most recently added address comes first.
		for (int i = q.user.addresses.size() - 1; i >= 0; i--) {
			rows.add(row(q.user.addresses.get(i)));
		}
		return ok(rows);
	}

	private static Object add(Backend.Req q) {
		// q.get gives "" when the parameter is absent, so a missing or blank wash_addr gets code
		// 12001 rather than a null error.
		String addr = q.get("wash_addr").trim();
		if (addr.isEmpty()) {
			return fail("12001", "请填写地址");
		}
		Store.Address a = new Store.Address();
		a.id = q.store.nextKey();
		a.addr = addr;
		a.info = q.get("wash_info").trim();
		a.lat = q.get("wash_lat");
		a.lng = q.get("wash_lng");
		// Any Underground value other than "1", including an absent one, is stored as "0".
		a.underground = "1".equals(q.get("Underground")) ? "1" : "0";
		a.areaId = q.store.area("", a.lat, a.lng).id;
		q.user.addresses.add(a);
		q.user.lastAddressId = a.id;
		return ok(row(a));
	}

	private static Object delete(Backend.Req q) {
		Store.Address a = q.store.address(q.user, q.get("addressId"));
		if (a == null) {
			return fail("12002", "地址不存在");
		}
		q.user.addresses.remove(a);
		return ok("");
	}
}
