/*
 * Checks whether a signature string fits a token, through a shared instance from a(). A token and
 * signature that pass i.a and i.b are tested in three stages. First, a sum over the token's
 * characters mixed with its length selects expected characters at signature positions 4, 7, 12,
 * 14, 19, 21 and 26. Next, a table-driven running value over the token must give positions 0 and
 * 1. Finally, the same running computation over signature characters 0 to 26 must give positions
 * 27 and 28.
 */
package com.tencent.a.b;

public final class a {
	private static a a_3 = null;

	private a() {
		// no public constructor
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized a a() {
		if (a_3 == null) {
			a_3 = new a();
		}
		return a_3;
	}

	/**
	 * Returns true only when every stage matches, and reads signature positions 0 to 28.
	 */
	public final boolean a(String token, String signature) {
		if (i.a(token) && i.b(signature)) {
			boolean valid = false;

			valid = new Object() {
				boolean a(String token, String signature) {
					int tlen = token.length();
					int count = 0, j = 0, k = 0, x, y;
					for (int index = 0; index < tlen; index++) {
						count += i.a(token.charAt(index));
					}

					// Mixes in the length: a length of 3 XORs the sum with (3 << 7) + 3 = 387.
					count ^= ((tlen << 7) + tlen);

					// 4
					x = count * 9 + 10;
					y = x / 3 + 36;
					// Masking to five bits keeps every index into i.a within 0 to 31.
					x = y & 0x1F;
					if (signature.charAt(4) != i.a.charAt(x)) {
						return false;
					}

					// 7
					x = count * 5 + 11;
					y = x / 5;
					x = y & 0x1F;
					if (signature.charAt(7) != i.a.charAt(x)) {
						return false;
					}

					// 12
					x = 8 * ((count + 10) / 3);
					x &= 0x1F;
					if (signature.charAt(12) != i.a.charAt(x)) {
						return false;
					}

					// 14
					x = count * 3 + 19;
					y = x / 9;
					x = y & 0x1F;
					if (signature.charAt(14) != i.a.charAt(x)) {
						return false;
					}

					// 19
					x = count * 3 + 39;
					y = x / 8;
					x = y & 0x1F;
					if (signature.charAt(19) != i.a.charAt(x)) {
						return false;
					}

					// 21
					x = count / 23 + 67;
					y = x / 7;
					x = y & 0x1F;
					if (signature.charAt(21) != i.a.charAt(x)) {
						return false;
					}

					// 26
					x = count + 23;
					y = (x / 6 + 3) * 7;
					x = y & 0x1F;
					if (signature.charAt(26) != i.a.charAt(x)) {
						return false;
					}

					// Restarts the running value for the second, table-driven pass over the token.
					count = 0;
					for (j = 0; j < token.length(); j++) {
						int code = i.a(token.charAt(j));
						// The byte index picks an entry of i.b, which is then XORed with bits 8 to
						// 15 of the previous value.
						k = i.b[((count ^ code) & 0xFF)];
						k = k ^ ((count >> 8) & 0xFF);
						count = k;
					}

					// The low five bits choose character 0 and the next five choose character 1.
					return signature.charAt(0) == i.a.charAt(count & 0x1F) && signature.charAt(1) == i.a.charAt((count >> 5) & 0x1F);
				}
			}.a(token, signature);
			if (valid) {
				// checksum over the first 27 signature characters
				int count = 0, j = 0, k = 0;
				// Runs over characters 0 to 26, so positions 27 and 28 depend on every character
				// already checked.
				for (j = 0; j < 27; j++) {
					int code = i.a(signature.charAt(j));
					k = i.b[(count ^ code) & 0xFF];
					k = k ^ (count >> 8) & 0xFF;
					count = k;
				}

				int expectedFirst = i.a.charAt(count & 0x1F);
				int expectedSecond = i.a.charAt((count >> 5) & 0x1F);
				return signature.charAt(27) == expectedFirst && signature.charAt(28) == expectedSecond;
			}
		}

		return false;
	}
}
