/*
 * Turns a 19-character license key into a version byte and a flag byte. The key is read as four
 * blocks of four characters, the 16 characters are reordered by a fixed table, each reordered
 * block is parsed in base 36, and the first two values are reduced to the version and the flags. A
 * null result signals a malformed key.
 */
package se.belbezo.babar.simulation;

public class LicenseKeyParser {

    public static LicenseInfo parse(String licKey) {
        // The 19 characters are four 4-character blocks plus three separators; a null key or any
        // other length gives null.
        if (licKey != null && licKey.length() == 19) {
            char[] b32 = new char[16];
            int k = 0;
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    b32[i * 4 + j] = licKey.charAt(k++);
                }
                if (i < 3) {
                    // The separator's own character is never checked.
                    k++; // separator between the four-character blocks
                }
            }
            // shuffle
            int[] shuffle = new int[]{0xe, 0x6, 0xb, 0x0, 0x7, 0x5, 0xc, 0x3, 0xf, 0x2, 0xa, 0x1, 0x8, 0xd, 0x9, 0x4};
            char[] b32S = new char[16];
            for (int i = 0; i < 16; i++) {
                // Position i of the reordered array takes character shuffle[i] of the key, so each
                // key character is used exactly once.
                b32S[i] = b32[shuffle[i]];
            }
            int[] b10S = new int[4];
            for (int i = 0; i < 4; i++) {
                String substr = "" + b32S[i * 4] + b32S[i * 4 + 1] + b32S[i * 4 + 2] + b32S[i * 4 + 3];
                try {
                    // Each block must parse as base 36, with any letter case; a single bad block
                    // makes the whole key invalid.
                    b10S[i] = Integer.parseInt(substr.toLowerCase(), 36);
                } catch (Exception exc) {
                    return null;
                }
            }
            // Four base-36 digits give at most 1679615, so the modulus keeps the version in
            // 0..1670 and the byte cast then keeps only the low 8 bits, so 300 becomes 44.
            int encVersion = b10S[0] % 1671;
            int encFlags = b10S[1] % 1672;
            byte version = (byte) encVersion;
            byte flags = (byte) encFlags;
            return new LicenseInfo(version, flags);
        } else {
            return null;
        }
    }

    /**
     * Holds the decoded version and flag bits; each FLAG constant is one distinct bit.
     */
    static public class LicenseInfo {

        public static int FLAG_INSTITUTE = 0x1;
        public static int FLAG_COMMERCIAL = 0x2;
        public static int FLAG_ACADEMIC = 0x4;
        public static int FLAG_INDIVIDUAL = 0x8;
        public static int FLAG_SENSITIVITY = 0x10;
        private final int version;
        private final int flags;

        public int getFlags() {
            return flags;
        }

        /**
         * True only when every bit of the given mask is set, so passing 0 always returns true.
         */
        public boolean is(int flag) {
            return (flags & flag) == flag;
        }

        public byte getVersion() {
            return (byte) version;
        }

        public LicenseInfo(byte version, byte flags) {
            this.version = version;
            this.flags = flags;
        }

        @Override
        public String toString() {
            // Flag words follow this fixed order, not bit order; flags 0x12 give "Commercial
            // Sensitivity Analysis" after the version.
            return "v." + version + " "
                    + (is(FLAG_INDIVIDUAL) ? "Individual " : "")
                    + (is(FLAG_INSTITUTE) ? "Institutional " : "")
                    + (is(FLAG_COMMERCIAL) ? "Commercial " : "")
                    + (is(FLAG_ACADEMIC) ? "Academic " : "")
                    + (is(FLAG_SENSITIVITY) ? "Sensitivity Analysis" : "");
        }
    }
}
