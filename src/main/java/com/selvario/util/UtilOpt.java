package com.selvario.util;

/**
 * コマンドライン引数ユーティリティ。
 */
public class UtilOpt {
    /**
     * 指定された位置の引数を取得する。
     * @param args
     * @param pos
     * @param defaultValue デフォルト値
     * @return 指定された位置の引数、または、デフォルト値
     */
    public static String get (String[] args, int pos, String defaultValue) {
        // A position past the end gives the default. A negative position is not guarded and
        // throws.
        if (args.length <= pos) {
            return defaultValue;
        }
        return args[pos];
    }
    /**
     * 指定された位置の引数を int 値で取得する。
     * @param args
     * @param pos
     * @return 指定された位置の引数
     */
    public static int getInt (String[] args, int pos, int defaultValue) {
        // An absent position passes null, together with the default, to the conversion.
        return Util.toInt (get (args, pos, null), defaultValue);
    }
    /**
     * 指定された位置の引数を long 値で取得する。
     * @param args
     * @param pos
     * @return 指定された位置の引数
     */
    public static long getLong (String[] args, int pos, long defaultValue) {
        return Util.toLong (get (args, pos, null), defaultValue);
    }

    /**
     * 引数の中にあるオプションの有無を試験する。
     * @param args
     * @param shortOpt "-" を除いた短いオプション名
     * @param longOpt "--" を除いた長いオプション名
     * @return オプションが指定されていれば true
     */
    public static boolean has (String[] args, String shortOpt, String longOpt) {
        // Prefixes are added once before scanning. A null name disables that form of the option.
        if (shortOpt != null) {
            shortOpt = "-" + shortOpt;
        }
        if (longOpt != null) {
            longOpt = "--" + longOpt;
        }
        for (String arg : args) {
            // The whole argument must match, ignoring case, so "-V" matches "v". A "--name=value"
            // form is not recognised.
            if (shortOpt != null && arg.equalsIgnoreCase(shortOpt)) {
                return true;
            }
            if (longOpt != null && arg.equalsIgnoreCase(longOpt)) {
                return true;
            }
        }
        return false;
    }
    /**
     * オプションの直後の引数を値として取得する。
     * @param args
     * @param shortOpt "-" を除いた短いオプション名
     * @param longOpt "--" を除いた長いオプション名
     * @param defaultValue デフォルト値
     * @return オプションの値、または、デフォルト値
     */
    public static String get (String[] args, String shortOpt, String longOpt, String defaultValue) {
        if (shortOpt != null) {
            shortOpt = "-" + shortOpt;
        }
        if (longOpt != null) {
            longOpt = "--" + longOpt;
        }
        // The loop stops one short of the end, so a matched option always has a following value.
        // An option given as the last argument yields the default. The first occurrence wins, and
        // the next argument is returned even if it looks like another option.
        for (int i = 0; i < args.length - 1; i++) {
            if (shortOpt != null && args[i].equalsIgnoreCase (shortOpt)) {
                return args[i + 1];
            }
            if (longOpt != null && args[i].equalsIgnoreCase (longOpt)) {
                return args[i + 1];
            }
        }
        return defaultValue;
    }
    /**
     * オプションの値を int 値で取得する。
     * @param args
     * @param shortOpt
     * @param longOpt
     * @return オプションの値
     */
    public static int getInt (String[] args, String shortOpt, String longOpt, int defaultValue) {
        return Util.toInt (get (args, shortOpt, longOpt, null), defaultValue);
    }
    /**
     * オプションの値を long 値で取得する。
     * @param args
     * @param shortOpt
     * @param longOpt
     * @return オプションの値
     */
    public static long getLong (String[] args, String shortOpt, String longOpt, long defaultValue) {
        return Util.toLong (get (args, shortOpt, longOpt, null), defaultValue);
    }
}
