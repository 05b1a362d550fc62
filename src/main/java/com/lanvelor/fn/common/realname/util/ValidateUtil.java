/*
 * Checks Chinese names and resident ID numbers. checkIdCard tests, in order, the length, the
 * character pattern, the two-digit region code, the birth date and, for 18 digits, the weighted
 * check digit. It returns the first failing reason, or "" when all pass. isInvalidIdCard rejects
 * anything that is not 18 characters, so a 15-digit number can pass checkIdCard yet still count as
 * invalid there.
 */
package com.lanvelor.fn.common.realname.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 姓名和居民身份证号码校验。
 */
public class ValidateUtil {

    /**
     * The first two digits must be one of these codes.
     */
    private static final List<String> REGIONS = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "83", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** 2 到 20 个汉字，少数民族姓名可用间隔号"·" */
    public static boolean isValidName(String name) {
        // The length limit counts the separator dot as well.
        return name != null && name.length() >= 2 && name.length() <= 20
                && name.matches("[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*");
    }

    /** 按长度、地区码、出生日期和校验码（GB 11643）检查，合格返回空串，否则返回原因 */
    public static String checkIdCard(String idCard) {
        if (idCard == null || (idCard.length() != 18 && idCard.length() != 15)) {
            return "身份证号码应为18位";
        }
        // Upper-casing lets a lowercase x pass as the check character.
        String id = idCard.toUpperCase();
        if (!id.matches(id.length() == 18 ? "\\d{17}[\\dX]" : "\\d{15}")) {
            return "身份证号码格式不正确";
        }
        if (!REGIONS.contains(id.substring(0, 2))) {
            return "身份证号码地区码不正确";
        }
        // A 15-digit number holds yyMMdd at positions 6-11 and gets a "19" prefix: for example,
        // "800101" becomes "19800101".
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        if (!isValidBirthday(birth)) {
            return "身份证号码出生日期不正确";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Each of the first 17 digits is multiplied by its weight. The sum modulo 11
                // indexes CHECK_CODES: remainder 0 gives '1', 2 gives 'X', and 10 gives '2'.
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
                return "身份证号码校验码不正确";
            }
        }
        return "";
    }

    /** 15 位的第一代身份证已停止使用 */
    public static boolean isInvalidIdCard(String idCard) {
        return idCard == null || idCard.length() != 18;
    }

    private static boolean isValidBirthday(String birth) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing makes "19800230" fail instead of rolling over into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            // The year must be 1900 or later, and the date must not be after now.
            return Integer.parseInt(birth.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
