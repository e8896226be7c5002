/*
 * Classifies a client as a mobile phone and returns an int whose bits name a carrier or browser
 * family. analyzeUA puts one HOST_* value in the high byte, taken from server address prefixes and
 * client host suffixes. It then adds carrier and browser bits in the low bits, taken from
 * User-Agent prefixes and substrings. analyzeEmail returns one constant chosen by the address's
 * domain. isMobileUA and isMobileEmail treat any non-zero code as mobile, and getCarrierByUA maps
 * the low bits of analyzeUA's code to Carrier.
 */
package com.selvario.util;

/**
 * 携帯電話判別ユーティリティ。
 * <dl>
 * <dt>携帯電話の判別が必要な場合
 * <dd>User-Agent からの判別には
 *     {@link com.selvario.util.UtilMobile#isMobileUA(String,String,String)} を使う。
 *     User-Agent の他にホスト名と IP アドレスも引数として受け取る。
 * <dt>not mobile != PC
 * <dd>返り値の not mobile は、type(携帯種別を表す値)=0 と同意なので、
 *     not mobile を PC と扱ってはいけない。
 * </dl>
 */
public class UtilMobile {
    /** その他{@value} */
    public static final int OTHER = 0;

    /** ホスト情報マスク{@value} */
    public static final int HOST_MASK   = 0xFF000000;
    /** ホスト情報：ドコモ{@value} */
    public static final int HOST_DOCOMO = 0x01000000;
    /** ホスト情報：ボーダフォン{@value} */
    public static final int HOST_VODAFONE = 0x02000000;
    /** ホスト情報：EZWEB{@value} */
    public static final int HOST_EZWEB = 0x04000000;
    /** ホスト情報：L-mode{@value} */
    public static final int HOST_L_MODE = 0x08000000;

    /** ドコモ{@value} */
    public static final int DOCOMO = 0x0001;
    /** ドコモ（DoCoMo/2.0）{@value} */
    public static final int FOMA = 0x0002;
    /** ボーダフォン{@value} */
    public static final int VODAFONE = 0x0004;
    /** EZWEB{@value} */
    public static final int EZWEB = 0x0008;
    /** EZWEB WAP2{@value} */
    public static final int EZWEB_WAP2 = 0x0010;
    /** ASTEL{@value} */
    public static final int DOT_I = 0x0020;
    /** DDIPOCKET{@value} */
    public static final int AIR_H = 0x0040;
    /** PDXGW{@value} */
    public static final int H = 0x0080;
    /** L-mode{@value} */
    public static final int L_MODE = 0x0100;
    /** ウィルコム{@value} */
    public static final int WILLCOM = 0x0200;

    /** 不明である携帯キャリア{@value} */
    public static final int UNKNOWN_MOBILE = 0x8000;

    /**
     * 携帯キャリア
     */
    public enum Carrier {
        /** ドコモ */
        DOCOMO,
        /** SOFTBANK */
        SOFTBANK,
        /** AU */
        AU,
        /** それ以外 */
        OTHER
    }

    /**
     * 携帯から来た User-Agent か?
     *
     * @param ua User-Agent
     * @param host クライアントホスト
     * @param serverIP IP アドレス
     * @return 携帯から来た User-Agent の場合は true、そうでなければ false
     */
    public static boolean isMobileUA (String ua, String host, String serverIP) {
        // Any non-zero code counts, so a host-only match gives true even when the User-Agent
        // matched nothing, e.g. a client host ending in .docomo.ne.jp. A null ua or host gives 0
        // and false.
        if (UtilMobile.analyzeUA (ua, host, serverIP) != OTHER) {
            return true;
        }
        return false;
    }

    /**
     * 携帯のメールアドレスか?
     *
     * @param email メールアドレス
     * @return 携帯のメールアドレスの場合は true、そうでなければ false
     */
    public static boolean isMobileEmail (String email) {
        // Every non-OTHER result counts as mobile, including UNKNOWN_MOBILE and WILLCOM; null
        // gives false.
        if (UtilMobile.analyzeEmail (email) != OTHER) {
            return true;
        }
        return false;
    }

    /**
     * User-Agent で使用されている携帯種別を解析し、携帯キャリアを返す。
     *
     * @param ua User-Agent。null可。
     * @param host クライアントホスト名。
     * @param serverIP IP アドレス
     * @return キャリア
     **/
    public static Carrier getCarrierByUA (String ua, String host, String serverIP) {
        if (Util.isBlank (ua)) {
            return Carrier.OTHER;
        }
        int ret = UtilMobile.analyzeUA (ua, host, serverIP);
        // VODAFONE is tested first, so it wins when several bits are set. For example, a
        // User-Agent starting "MOT" that also contains "UP.Browser" yields VODAFONE|EZWEB and maps
        // to SOFTBANK. Only these three bits are read, so HOST_* bits, FOMA or EZWEB_WAP2 alone
        // fall through to OTHER.
        if ((ret & VODAFONE) != 0) {
            return Carrier.SOFTBANK;
        }
        if ((ret & DOCOMO) != 0) {
            return Carrier.DOCOMO;
        }
        if ((ret & EZWEB) != 0) {
            return Carrier.AU;
        }
        return Carrier.OTHER;
    }

    /**
     * User-Agent, クライアントホスト名, IP アドレスから使用されている携帯の種別を解析。
     * <br>
     * ua または clientHost が null の場合は {@link #OTHER} を返す。
     * @param ua User-Agent。null可。
     * @param clientHost クライアントホスト名。null可。
     * @param serverIP IP アドレス
     * @return 判定結果。
     **/
    public static int analyzeUA (String ua, String clientHost, String serverIP) {
        int ret = 0;

        {
            // A null ua or clientHost returns 0 (OTHER) before serverIP is read.
            if (ua == null || clientHost == null) {
                return ret;
            }

            // Host checks assign rather than OR, so each later match replaces an earlier one and
            // at most one HOST_* value survives. For example, a matching server prefix is
            // overwritten by HOST_EZWEB when the client host ends in .ezweb.ne.jp.
            if (serverIP.startsWith("210.153.84.")
             || serverIP.startsWith("210.136.161.")
             || serverIP.startsWith("210.153.86.")) {
                ret = HOST_DOCOMO;
            }

            if (clientHost.endsWith (".docomo.ne.jp")
            /* このアドレスはドコモとして扱わない */
             && !"210.224.177.59".equals (serverIP)){
                ret = HOST_DOCOMO;
            }
            if (clientHost.endsWith (".ezweb.ne.jp")
             || clientHost.endsWith (".ido.ne.jp")){
                ret = HOST_EZWEB;
            }
            // The regex must match the whole host name: any prefix, then ".jp-", one of c, k, q or
            // t, then ".ne.jp".
            if (clientHost.matches (".*\\.jp-[ckqt]\\.ne\\.jp")) {
                ret = HOST_VODAFONE;
            }
            if (clientHost.matches (".*\\.pipopa\\.ne\\.jp")) {
                ret = HOST_L_MODE;
            }
        }

    {
        // These three prefixes assign VODAFONE outright and discard any HOST_* value set above.
        // The checks that follow OR their bits in, so they keep the host byte.
        if (ua.startsWith ("J-PHONE")) {
            ret = VODAFONE;
        }
        if (ua.startsWith ("Vodafone")) {
            ret = VODAFONE;
        }
        if (ua.startsWith ("SoftBank")) {
            ret = VODAFONE;
        }
        if (ua.startsWith ("MOT")) {
            ret |= VODAFONE;
        }

        if (ua.indexOf ("UP.Browser") != -1) {
            ret |= EZWEB;
        }
        if (ua.startsWith ("KDDI")) {
            ret |= EZWEB_WAP2;
        }

        // A User-Agent beginning "DoCoMo/2.0/" passes both tests. With a client host ending in
        // .docomo.ne.jp the result is 0x01000000|0x0001|0x0002 = 0x01000003.
        if (ua.startsWith ("DoCoMo/")) {
            ret |= DOCOMO;
        }
        if (ua.startsWith ("DoCoMo/2.0/")) {
            ret |= FOMA;
        }

        if (ua.indexOf ("DDIPOCKET") != -1) {
            ret |= AIR_H;
        }
        if (ua.startsWith ("ASTEL/")) {
            ret |= DOT_I;
        }

        if (ua.startsWith ("PDXGW/")) {
            ret |= H;
        }

        if (ua.startsWith ("L-mode//")) {
            ret |= L_MODE;
        }

        return ret;
    }

    }

    /**
     * メールアドレスのドメインから使用されている携帯の種別を解析。
     * @param mailAddress メールアドレス。大文字小文字を意識しない
     * @return 判定結果。
     */
    public static int analyzeEmail (String mailAddress) {
        // Null returns OTHER. An address without '@' is still processed: lastIndexOf gives -1, so
        // the whole string becomes the domain.
        if (mailAddress == null) {
            return OTHER;
        }

        String dom = mailAddress.substring (mailAddress.lastIndexOf ('@') + 1);
        dom = dom.toLowerCase();

        if (dom.equals ("docomo.ne.jp")) {
            /* ドコモ */
            return DOCOMO;
        }
        if (dom.equals ("docomo-camera.ne.jp")) {
            /* ドコモ */
            return DOCOMO;
        }
        if (dom.endsWith ("mnx.ne.jp")) {
            /* ドコモ */
            return DOCOMO;
        }
        if (dom.equals ("softbank.ne.jp")) {
            /* ソフトバンク */
            return VODAFONE;
        }
        if (dom.endsWith (".vodafone.ne.jp")) {
            /* ボーダフォン */
            return VODAFONE;
        }
        // This suffix has no leading dot, so the bare domain "ezweb.ne.jp" also returns EZWEB.
        if (dom.endsWith ("ezweb.ne.jp")) {
            /* EZWEB */
            return EZWEB;
        }
        if (dom.endsWith (".ido.ne.jp")) {
            /* EZWEB */
            return EZWEB;
        }
        if (dom.endsWith ("sky.tu-ka.ne.jp")) {
            /* TU-KA */
            return EZWEB;
        }
        if (dom.endsWith ("cara.tu-ka.ne.jp")) {
            /* TU-KA */
            return EZWEB;
        }
        if (dom.endsWith ("sky.tkk.ne.jp")) {
            /* TU-KA */
            return EZWEB;
        }
        if (dom.endsWith ("sky.tkc.ne.jp")) {
            /* TU-KA */
            return EZWEB;
        }
        // UNKNOWN_MOBILE makes isMobileEmail true without naming a carrier.
        if (dom.endsWith (".nttpnet.ne.jp")) {
            return UNKNOWN_MOBILE;
        }
        // Both "pdx.ne.jp" and any "x.pdx.ne.jp" return WILLCOM.
        if (dom.equals ("pdx.ne.jp") || dom.endsWith (".pdx.ne.jp")) {
            /* ウィルコム */
            return WILLCOM;
        }

        /* 携帯と思われるがキャリアを特定しないドメイン */
        if (dom.endsWith ("phone.ne.jp")) {
            return UNKNOWN_MOBILE;
        }
        if (dom.endsWith ("mozio.ne.jp")) {
            return UNKNOWN_MOBILE;
        }
        if (dom.endsWith ("page.docomonet.or.jp")) {
            return UNKNOWN_MOBILE;
        }
        if (dom.endsWith ("page.ttm.ne.jp")) {
            return UNKNOWN_MOBILE;
        }
        if (dom.endsWith ("pho.ne.jp")) {
            return UNKNOWN_MOBILE;
        }
        if (dom.endsWith ("moco.ne.jp")) {
            return UNKNOWN_MOBILE;
        }
        if (dom.endsWith ("emcm.ne.jp")) {
            return UNKNOWN_MOBILE;
        }
        if (dom.endsWith ("p1.foomoon.com")) {
            return UNKNOWN_MOBILE;
        }
        if (dom.endsWith (".i-get.ne.jp")) {
            return UNKNOWN_MOBILE;
        }
        // Any domain not matched above returns OTHER, including the empty domain of an address
        // ending in '@'.
        return OTHER;
    }
}
