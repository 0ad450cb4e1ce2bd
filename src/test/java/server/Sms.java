package server;

/** Test code alone: the phone that the backend replacement's text messages reach, read for the last verify code. */
public final class Sms {

	public static String code(String phone) {
		Store store = Backend.start().store;
		synchronized (store) {
			return store.codes.get(phone);
		}
	}
}
