package com.fenvarel.cache.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Checks a mainland resident ID number: 15 digits (old form, birth year 19YY) or 17 digits and a
 * check character; a known province code first, a real past birth date, and for 18 characters the
 * ISO 7064 MOD 11-2 check character (0-9 or X).
 */
public class IdCheckUtil {

    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21",
            "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    public static boolean IDCardValidate(String id) {
        if (id == null) {
            return false;
        }
        String birth;
        if (id.matches("\\d{15}")) {
            // The old form has a two-digit year at positions 6-11 with "19" prefixed, so these
            // numbers always read as born 1900-1999.
            birth = "19" + id.substring(6, 12);
        } else if (id.matches("\\d{17}[0-9Xx]")) {
            birth = id.substring(6, 14);
        } else {
            return false;
        }
        if (!PROVINCES.contains(id.substring(0, 2)) || !isPastDate(birth)) {
            return false;
        }
        if (id.length() == 15) {
            return true;
        }
        int sum = 0;
        // Weighted sum of the first 17 digits. The check character is CHECK_CHARS at sum % 11; for
        // example, a sum of 189 gives 2, so it must be X.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK_CHARS.charAt(sum % 11);
    }

    private static boolean isPastDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing, so a date like 19990230 fails instead of rolling into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date.before(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
