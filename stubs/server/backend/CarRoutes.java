/*
 * Part of the replacement backend (a test-side stand-in for the app's server): the user's cars,
 * car brands and models, car colours. Path routes, {code, msg, body} replies.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CarRoutes {

	private CarRoutes() {
	}

	static void register(Backend.Routes r) {
		r.path("/App/Member/myCarList", true, CarRoutes::carList);
		r.path("/App/Member/addCar", true, CarRoutes::addCar);
		r.path("/App/Member/delCar", true, CarRoutes::delCar);
		r.path("/App/Member/getCarModels", true, CarRoutes::brands);
		r.path("/App/member/getCarType", true, CarRoutes::models);
		r.path("/App/member/getColor", true, CarRoutes::colors);
	}

	/** A car as both car lists read it; is_del "1" marks a car that lacks its type or colour. */
	static Map<String, Object> carRow(Store.Car c) {
		boolean incomplete = c.type.isEmpty() || c.color.isEmpty();
		return map("user_car_id", c.id, "car_no", c.no, "car_type", c.type, "car_color", c.color, "is_del",
				incomplete ? "1" : "0");
	}

	private static Object carList(Backend.Req q) {
		List<Object> rows = new ArrayList<>();
		for (int i = q.user.cars.size() - 1; i >= 0; i--) {
			rows.add(carRow(q.user.cars.get(i)));
		}
		return ok(MemberRoutes.page(rows, q));
	}

	private static Object addCar(Backend.Req q) {
		String no = q.get("car_no").trim();
		if (no.isEmpty()) {
			return fail("11001", "请填写车牌号");
		}
		Store.Car c = new Store.Car();
		c.id = q.store.nextKey();
		c.no = no;
		c.type = q.get("car_type").trim();
		c.color = q.get("color").trim();
		q.user.cars.add(c);
		q.user.lastCarId = c.id;
		return ok(carRow(c));
	}

	private static Object delCar(Backend.Req q) {
		Store.Car c = q.store.car(q.user, q.get("user_car_id"));
		if (c == null) {
			return fail("11002", "车辆不存在");
		}
		q.user.cars.remove(c);
		return ok("");
	}

	private static Object brands(Backend.Req q) {
		List<Object> rows = new ArrayList<>();
		for (String[] b : q.store.brands) {
			rows.add(map("id", b[0], "name", b[2], "first_letter", b[1]));
		}
		return ok(rows);
	}

	private static Object models(Backend.Req q) {
		for (String[] b : q.store.brands) {
			if (b[0].equals(q.get("model_id"))) {
				List<Object> rows = new ArrayList<>();
				String[] models = b[3].split(",");
				for (int i = 0; i < models.length; i++) {
					rows.add(map("id", b[0] + "-" + (i + 1), "name", models[i]));
				}
				return ok(rows);
			}
		}
		return fail("11003", "品牌不存在");
	}

	private static Object colors(Backend.Req q) {
		List<Object> rows = new ArrayList<>();
		for (String[] d : q.store.dicts) {
			if (d[0].equals("COLOR")) {
				rows.add(map("dic_name", d[2], "dic_value", d[3], "dic_key", d[1]));
			}
		}
		return ok(map("color", rows));
	}
}
