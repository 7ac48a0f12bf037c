package stubs.pay;

/**
 * Stand-in for the payment service (billing is not rebuilt): every payment answers unpaid, unless
 * a test's own call set it to pay.
 */
public class PayService {
	private static boolean pays;

	/** For tests only. */
	public static void setPaysForTest(boolean value) {
		pays = value;
	}

	/** Pays for the plan of that code; true when paid. */
	public static boolean pay(String planCode) {
		return pays;
	}
}
