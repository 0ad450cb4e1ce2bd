package server;

import com.google.gson.JsonObject;

/** Test code alone: what a payment (state 1), and then the coach's plan (state 2), do to an order. */
public final class Payments {

	public static void setState(String orderId, int state) {
		Store store = Backend.start().store;
		synchronized (store) {
			JsonObject order = store.orders.get(orderId);
			order.addProperty("state", state);
			order.addProperty("payDate", Store.now());
		}
	}
}
