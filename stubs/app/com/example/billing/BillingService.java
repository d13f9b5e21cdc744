package com.example.billing;

/**
 * Stand-in for the billing service, which can't be had here: every payment answers unpaid, unless
 * a test's own call to setPaid says otherwise.
 */
public class BillingService {
	private static boolean paid = false;

	/** For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static boolean pay() {
		return paid;
	}
}
