package com.selvario.util;

/**
 * 入力チェックユーティリティ。
 * 各メソッドはエラーの場合に true を返す。
 */
public class UtilValidator {
    /**
     * 必須入力チェックを行う。
     * @param s
     * @return 結果
     */
    public static boolean required (Object s) {
        // Every method here returns true for an error. Null counts as a missing value.
        if (s == null) {
            return true;
        }
        return Util.isBlank (s.toString());
    }
    /**
     * 電話番号の入力チェックを行う。
     * @param s
     * @return 結果
     */
    public static boolean tel (String s) {
        // ascii() returns true when a character is non-printable or non-ASCII, and that rejects
        // the input before the pattern is tried.
        if (UtilValidator.ascii (s)) {
            return true;
        }
        // Needs at least 3 characters: an optional '+', a digit, digits or hyphens, and a final
        // digit. "03-1234-5678" passes; "12" fails.
        return UtilValidator.mask (s, "\\+?\\d+[-0-9]+\\d");
    }
    /**
     * メールアドレスの入力チェックを行う。
     * @param s
     * @return 結果
     */
    public static boolean email (String s) {
        if (UtilValidator.ascii (s)) {
            return true;
        }
        // Only requires some text before an '@' and a domain of letters, digits, '-', '_' and '.'.
        // The local part may itself contain '@'.
        return UtilValidator.mask (s, ".+@[-_.A-Za-z0-9]+");
    }
    /**
     * 正規表現による入力チェックを行う。マッチしないなら true。
     * @param s
     * @param regex
     * @return 結果
     */
    public static boolean mask (String s, String regex) {
        // Blank input is not an error here, so combine this with required() for mandatory fields.
        if (Util.isBlank (s)) {
            return false;
        }
        return !s.matches (regex);
    }
    /**
     * 最小文字数、最大文字数の入力チェックを行う。
     * @param s
     * @return 結果
     */
    public static boolean len (String s, int minLen, int maxLen) {
        if (UtilValidator.minLen (s, minLen) || UtilValidator.maxLen (s, maxLen)) {
            return true;
        }
        return false;
    }
    /**
     * 最小文字数の入力チェックを行う。
     * @return 結果
     */
    public static boolean minLen (String s, int len) {
        // Blank passes the minimum check, but maxLen skips only null. Lengths count UTF-16 chars.
        if (Util.isBlank (s)) {
            return false;
        }
        if (s.length () < len) {
            return true;
        }
        return false;
    }
    /**
     * 最大文字数の入力チェックを行う。
     * @return 結果
     */
    public static boolean maxLen (String s, int len) {
        if (s == null) {
            return false;
        }
        if (s.length () > len) {
            return true;
        }
        return false;
    }
    /**
     * 指定入力が整数を表さない場合に true を返す。
     * @param s
     * @return 結果
     */
    public static boolean intNumber (String s) {
        // The bounds span all of long, so only a parse failure reports an error.
        return intRange (s, Long.MIN_VALUE, Long.MAX_VALUE);
    }
    /**
     * 指定入力が指定範囲内の整数を表すかどうかを試験する。
     * @param s
     * @param min
     * @param max
     * @return
     */
    public static boolean intRange (String s, long min, long max) {
        if (Util.isBlank (s)) {
            return false;
        }
        long num;
        try {
            // Decimals, surrounding spaces and values beyond the long range all fail to parse and
            // are reported as errors.
            num = Long.parseLong (s);
        } catch (NumberFormatException e) {
            return true;
        }
        return intRange (num, min, max);
    }
    /**
     * 指定値が指定範囲内かどうかを試験する。
     * @param n
     * @param min
     * @param max
     * @return
     */
    public static boolean intRange (long n, long min, long max) {
        // Both bounds are inclusive. With min 1 and max 10, 10 passes and 11 is an error.
        if (n < min || n > max) {
            return true;
        }
        return false;
    }

    /**
     * 指定値が英字のみでなければ true
     * @param s
     * @return
     */
    public static boolean alpha (String s) {
        if (s == null) {
            return false;
        }
        // Null passes, but an empty string is an error because '+' needs at least one character.
        return !s.matches ("[A-Za-z]+");
    }
    /**
     * 指定値が英数字のみでなければ true
     * @param s
     * @return
     */
    public static boolean alphanumeric (String s) {
        if (s == null) {
            return false;
        }
        return !s.matches ("[A-Za-z0-9]+");
    }
    /**
     * 指定値が ASCII 印字可能文字(0x20～0x7e)のみでなければ true
     * @param s
     * @return
     */
    public static boolean ascii (String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length (); i++) {
            char a = s.charAt (i);
            // Tab (0x09), DEL (0x7f) and any full-width character are all errors.
            if (a < 0x20 || a > 0x7e) {
                return true;
            }
        }
        return false;
    }
    /**
     * 指定値が全角文字列でなければ true
     * @param s
     * @return
     */
    public static boolean wideChars (String s) {
        if (s == null) {
            return false;
        }
        // '*' lets an empty string pass. CR and LF are allowed, so multi-line text is accepted.
        return !s.matches ("^[\r\n\u00a2-\u00a3\u00a7-\u203b\u2103-\u9fa0\uf929-\ufa2d\uff01-\uff5d\uffe2-\uffe5]*$");
    }
    /**
     * 指定値がカナのみでなければ true
     * @param s
     * @return
     */
    public static boolean kana (String s) {
        if (s == null) {
            return false;
        }
        // Full-width and ASCII spaces are allowed. Half-width katakana lies outside this range and
        // is an error.
        return !s.matches ("^[\r\n\u3000 \u30a0-\u30ff]*$");
    }
    /**
     * 指定値がひらがなのみでなければ true
     * @param s
     * @return
     */
    public static boolean hiragana (String s) {
        if (s == null) {
            return false;
        }
        return !s.matches ("^[\r\n\u3000 \u3040-\u309f]*$");
    }
}
