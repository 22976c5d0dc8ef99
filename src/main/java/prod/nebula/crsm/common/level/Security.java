package prod.nebula.crsm.common.level;

/**
 * Security levels of the resource pools, walked from low upward.
 */
public final class Security {

	public enum SecureLevel {
		low, middle, high;

		/**
		 * @return the next level up, or null after the top one
		 */
		public SecureLevel upgrade() {
			// low gives middle, middle gives high, and high gives null. The order is the
			// declaration order.
			return ordinal() + 1 < values().length ? values()[ordinal() + 1] : null;
		}
	}
}
