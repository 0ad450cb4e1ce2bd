/*
 * A coupon with a string id, a whole-number price and end date text; this class only reads them
 * and never assigns them.
 */
package mode;

import welderia.LMMode;

/**
 * 优惠券
 */
public class Coupon_mode extends LMMode {
	private String id;
	private int price;
	private String endDate;

	public String getId() {
		return id;
	}

	public int getPrice() {
		return price;
	}

	public String getEndDate() {
		return endDate;
	}
}
