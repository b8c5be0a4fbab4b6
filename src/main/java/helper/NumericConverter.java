/*
 * Converts digits between ASCII and Persian (extended Arabic-Indic) forms one character at a time,
 * and copies every other character unchanged. Each method looks up a ten-entry digit table by the
 * character's offset from its own zero, and any digit that lands outside that table is kept as it
 * was.
 */
package helper;

public class NumericConverter {

    public String engToPersian(String lablableNumbers) {
        try {
            char[] persianNumbers = new char[10];
            persianNumbers[0] = '۰';
            persianNumbers[1] = '۱';
            persianNumbers[2] = '۲';
            persianNumbers[3] = '۳';
            persianNumbers[4] = '۴';
            persianNumbers[5] = '۵';
            persianNumbers[6] = '۶';
            persianNumbers[7] = '۷';
            persianNumbers[8] = '۸';
            persianNumbers[9] = '۹';

            // Reversing an empty builder has no effect, so the output keeps the input order. A
            // null input throws at length() in the loop, and the outer catch turns that into an
            // empty string.
            StringBuilder f = new StringBuilder().reverse();
            for (int i = 0; i < lablableNumbers.length(); i++) {
                char c = lablableNumbers.charAt(i);
                if (Character.isDigit(c)) {
                    try {
                        // Character.isDigit also accepts non-ASCII digits, for which c - '0' falls
                        // outside 0..9, so the access throws and the catch keeps the character.
                        // Example: "a12" gives 'a', then '1' (49 - 48 = 1) becomes '۱' and '2'
                        // becomes '۲'.
                        f.append(persianNumbers[c - '0']);
                    } catch (Exception e) {
                        f.append(lablableNumbers.charAt(i));
                    }
                } else {
                    f.append(lablableNumbers.charAt(i));
                }
            }
            return f.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String persianToEng(String pnd) {
        char[] engDigits = new char[10];
        engDigits[0] = '0';
        engDigits[1] = '1';
        engDigits[2] = '2';
        engDigits[3] = '3';
        engDigits[4] = '4';
        engDigits[5] = '5';
        engDigits[6] = '6';
        engDigits[7] = '7';
        engDigits[8] = '8';
        engDigits[9] = '9';

        StringBuilder f = new StringBuilder().reverse();
        for (int i = 0; i < pnd.length(); i++) {
            char c = pnd.charAt(i);

            // 1776 is the code point of the extended Arabic-Indic (Persian) zero
            if (Character.isDigit(c)) {
                try {
                    // An ASCII '5' gives 53 - 1776 = -1723, which throws and is copied unchanged.
                    // A null pnd is not caught and throws to the caller at pnd.length().
                    f.append(engDigits[c - 1776]);
                } catch (Exception e) {
                    f.append(pnd.charAt(i));
                }
            } else
                f.append(pnd.charAt(i));
        }
        return f.toString();
    }
}
