/*
 * Converts a hexadecimal string, with or without a 0x prefix, into an int by shifting each digit's
 * four bits into place, most significant digit first.
 */
package ralsano;

public class HexUtils {
    public static int parseHex(String hex) {
        // Lowercasing first lets a single lowercase check strip an uppercase "0X" prefix too.
        hex = hex.toLowerCase();
        if (hex.startsWith("0x")) {
            hex = hex.substring(2, hex.length());
        }
        int bits = hex.length();

        // More than eight digits do not fit in 32 bits; the stack trace is printed and the loop
        // still runs.
        if (bits > 8) {
            try {
                throw new Exception("wrong format");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        int i = 0;
        for (int bit = 0; bit < bits; bit++) {
            int ch = hex.charAt(bit);
            if ('0' <= ch && ch <= '9') {
                ch -= '0';
            } else if ('a' <= ch && ch <= 'f') {
                ch -= 'a' - 10;
            } else if ('A' <= ch && ch <= 'F') {
                ch -= 'A' - 10;
            } else {
                try {
                    throw new Exception("not a integer ");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A character that is not a hex digit counts as 0 after its trace is printed.
                    ch = 0;
                }
            }
            // The digit at index bit moves up (bits - bit - 1) nibbles. For "1f", '1' gives 1 << 4
            // = 16 and 'f' gives 15, so the result is 31.
            i = ch << ((bits - bit - 1) * 4) | i;
        }

        return i;
    }
}
