// Stand-in for the missing helper of com.tencent.a.b.a (a signature check): its alphabet, checksum table and format checks.
package com.tencent.a.b;

final class i {

	/** the 32 characters of tokens and signatures; a signature character carries 5 bits */
	static final String a = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	/** lookup table of a 16-bit CRC (reflected polynomial 0xA001), as a.java folds it: crc = b[(crc ^ c) & 0xFF] ^ (crc >> 8) */
	static final int[] b = new int[256];

	static {
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? (c >>> 1) ^ 0xA001 : c >>> 1;
			b[n] = c;
		}
	}

	private i() {
	}

	/** index of c in the alphabet, -1 if it is not there */
	static int a(char c) {
		return a.indexOf(c);
	}

	/** a token: not empty, alphabet characters only */
	static boolean a(String s) {
		if (s == null || s.length() == 0) return false;
		for (int n = 0; n < s.length(); n++) if (a(s.charAt(n)) < 0) return false;
		return true;
	}

	/** a signature: a token long enough for a.java's positions 0..28 */
	static boolean b(String s) {
		return a(s) && s.length() >= 29;
	}
}
