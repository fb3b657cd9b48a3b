/*
 * Checks user input against precompiled patterns and, for bank cards, a Luhn digit sum; every
 * check returns false for null.
 */
package cn.net.pribedor.atyg.utils;

import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * A login password: 6 to 16 letters and digits, with at least one of each.
     */
    private static final Pattern PSW = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9a-zA-Z]{6,16}$");
    /**
     * Digits only and at least one, so an empty string is not a number.
     */
    private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");
    /**
     * Anything but letters, digits, Chinese characters, spaces and the middle dot of names.
     */
    private static final Pattern SPECIAL = Pattern.compile("[^0-9a-zA-Z\\u4e00-\\u9fa5\\s·]");
    private static final Pattern HAS_NUM = Pattern.compile("[0-9]");
    private static final Pattern BANK_CARD = Pattern.compile("^[0-9]{12,19}$");

    public static boolean isPsw(String s) {
        return s != null && PSW.matcher(s).matches();
    }

    public static boolean isNumber(String s) {
        return s != null && NUMBER.matcher(s).matches();
    }

    public static boolean checkHasSpecial(String s) {
        // find, not matches: one disallowed character anywhere is enough, so "a_b" gives true
        // while a name with a middle dot gives false.
        return s != null && SPECIAL.matcher(s).find();
    }

    public static boolean checkHasNum(String s) {
        return s != null && HAS_NUM.matcher(s).find();
    }

    /**
     * Whether a bank card number has 12 to 19 digits and a right Luhn check digit.
     */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || !BANK_CARD.matcher(cardNo).matches()) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        // Walks from the last digit leftwards, doubling every second digit and subtracting 9 from
        // doubled values over 9, so 7 becomes 14 and then 5. For 4111111111111111 the sum is 8 +
        // 14 + 8 = 30, a multiple of 10, so the card passes.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int d = cardNo.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
