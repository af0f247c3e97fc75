package app.res.dimens;

/**
 * Holds string ids as int constants, with the same rule as the drawable holder: each name ends in
 * the hex of its own value, and both must change together. These are compile-time constants, so
 * any class that reads them keeps the old number until it is recompiled.
 */
public abstract class StringIds {

    /**
     * Worked example: 0x7f13018d is 0x7f000000 (2130706432) plus 0x00130000 (1245184) plus 0x18d
     * (397), which gives 2131952013. All values here share the upper half 0x7f13. So every one
     * lies between 2131951616 (0x7f130000) and 2132017151 (0x7f13ffff), and the sign bit stays
     * clear.
     */
    public static final int string_7f13018d = 2131952013;
    public static final int string_7f13018e = 2131952014;
    public static final int string_7f13018f = 2131952015;
    public static final int string_7f130190 = 2131952016;
    public static final int string_7f130192 = 2131952018;
    public static final int string_7f13019d = 2131952029;
    public static final int string_7f1301a6 = 2131952038;
    public static final int string_7f1301ed = 2131952109;
    public static final int string_7f130224 = 2131952164;
    public static final int string_7f13025b = 2131952219;
    public static final int string_7f130265 = 2131952229;
    public static final int string_7f130284 = 2131952260;
    public static final int string_7f130289 = 2131952265;
    public static final int string_7f1302a7 = 2131952295;
    public static final int string_7f1302b0 = 2131952304;
    public static final int string_7f1302c2 = 2131952322;
    public static final int string_7f1302c6 = 2131952326;
    public static final int string_7f1302cf = 2131952335;
    public static final int string_7f1302d5 = 2131952341;
    public static final int string_7f1302d7 = 2131952343;
    public static final int string_7f1302d8 = 2131952344;
    public static final int string_7f1302d9 = 2131952345;
    public static final int string_7f1302fe = 2131952382;
    public static final int string_7f130302 = 2131952386;
    public static final int string_7f13030d = 2131952397;
    public static final int string_7f130310 = 2131952400;
    /**
     * Order is not numeric: 0x34 (2131951668) follows 0x310 (2131952400). Lookups go by field
     * name, so the position of a line carries no meaning.
     */
    public static final int string_7f130034 = 2131951668;
    public static final int string_7f130035 = 2131951669;
    public static final int string_7f1300aa = 2131951786;
    public static final int string_7f1300ab = 2131951787;
    public static final int string_7f1300ac = 2131951788;
    public static final int string_7f1300ad = 2131951789;
    public static final int string_7f1300e0 = 2131951840;
    public static final int string_7f13011a = 2131951898;
    public static final int string_7f13011f = 2131951903;
    public static final int string_7f130135 = 2131951925;
    public static final int string_7f130140 = 2131951936;
    public static final int string_7f130142 = 2131951938;
    public static final int string_7f13014b = 2131951947;
    public static final int string_7f13014c = 2131951948;
    public static final int string_7f13014d = 2131951949;
    public static final int string_7f130151 = 2131951953;
    public static final int string_7f130152 = 2131951954;
    public static final int string_7f130158 = 2131951960;
    public static final int string_7f13015a = 2131951962;
    public static final int string_7f13015b = 2131951963;
    public static final int string_7f13015c = 2131951964;
    public static final int string_7f13015e = 2131951966;
    public static final int string_7f13015f = 2131951967;
    public static final int string_7f130169 = 2131951977;
    public static final int string_7f13016d = 2131951981;
    public static final int string_7f13018c = 2131952012;
    /**
     * From here the fields cycle through several value bands in turn, such as 0x348, 0x4ad, 0x87a
     * and 0xa65. This interleaving is only layout, and each field still stands alone.
     */
    public static final int string_7f130348 = 2131952456;
    public static final int string_7f1304ad = 2131952813;
    public static final int string_7f13087a = 2131953786;
    public static final int string_7f130a65 = 2131954277;
    public static final int string_7f13035d = 2131952477;
    public static final int string_7f1304ae = 2131952814;
    public static final int string_7f130898 = 2131953816;
    public static final int string_7f130a6a = 2131954282;
    public static final int string_7f13035e = 2131952478;
    public static final int string_7f1304c5 = 2131952837;
    public static final int string_7f1308c5 = 2131953861;
    public static final int string_7f130a79 = 2131954297;
    public static final int string_7f13035f = 2131952479;
    public static final int string_7f1304c6 = 2131952838;
    public static final int string_7f1308c6 = 2131953862;
    public static final int string_7f130aa3 = 2131954339;
    public static final int string_7f130360 = 2131952480;
    public static final int string_7f1304c7 = 2131952839;
    public static final int string_7f1308c7 = 2131953863;
    public static final int string_7f130aa8 = 2131954344;
    public static final int string_7f13037f = 2131952511;
    public static final int string_7f1304c8 = 2131952840;
    public static final int string_7f1308d7 = 2131953879;
    public static final int string_7f130ae0 = 2131954400;
    public static final int string_7f130380 = 2131952512;
    public static final int string_7f130524 = 2131952932;
    public static final int string_7f1308d8 = 2131953880;
    /**
     * Groups shrink from four fields to three in places, so there is no fixed group size to keep
     * when adding or removing a field.
     */
    public static final int string_7f130381 = 2131952513;
    public static final int string_7f130553 = 2131952979;
    public static final int string_7f1308d9 = 2131953881;
    public static final int string_7f130382 = 2131952514;
    public static final int string_7f130554 = 2131952980;
    public static final int string_7f1308e9 = 2131953897;
    public static final int string_7f130383 = 2131952515;
    public static final int string_7f13057a = 2131953018;
    public static final int string_7f1308ea = 2131953898;
    public static final int string_7f130384 = 2131952516;
    public static final int string_7f1305db = 2131953115;
    public static final int string_7f1308eb = 2131953899;
    public static final int string_7f130387 = 2131952519;
    public static final int string_7f1305dc = 2131953116;
    public static final int string_7f1308ec = 2131953900;
    public static final int string_7f130390 = 2131952528;
    public static final int string_7f1305e2 = 2131953122;
    public static final int string_7f1308f5 = 2131953909;
    public static final int string_7f13039f = 2131952543;
    public static final int string_7f1305ec = 2131953132;
    public static final int string_7f130919 = 2131953945;
    public static final int string_7f1303a0 = 2131952544;
    public static final int string_7f1305ed = 2131953133;
    public static final int string_7f13091a = 2131953946;
    public static final int string_7f1303a1 = 2131952545;
    public static final int string_7f1305ee = 2131953134;
    public static final int string_7f130924 = 2131953956;
    public static final int string_7f1303a2 = 2131952546;
    public static final int string_7f1305ef = 2131953135;
    public static final int string_7f130925 = 2131953957;
    public static final int string_7f1303a4 = 2131952548;
    public static final int string_7f1305f1 = 2131953137;
    public static final int string_7f130926 = 2131953958;
    public static final int string_7f1303a8 = 2131952552;
    public static final int string_7f13062e = 2131953198;
    public static final int string_7f13093b = 2131953979;
    public static final int string_7f1303ac = 2131952556;
    public static final int string_7f130632 = 2131953202;
    public static final int string_7f13093c = 2131953980;
    public static final int string_7f1303e9 = 2131952617;
    public static final int string_7f130640 = 2131953216;
    public static final int string_7f130965 = 2131954021;
    public static final int string_7f1303ed = 2131952621;
    public static final int string_7f130642 = 2131953218;
    public static final int string_7f130966 = 2131954022;
    public static final int string_7f130402 = 2131952642;
    public static final int string_7f130649 = 2131953225;
    public static final int string_7f130967 = 2131954023;
    public static final int string_7f130403 = 2131952643;
    public static final int string_7f13064b = 2131953227;
    public static final int string_7f130968 = 2131954024;
    public static final int string_7f130404 = 2131952644;
    public static final int string_7f13064f = 2131953231;
    public static final int string_7f130969 = 2131954025;
    public static final int string_7f130420 = 2131952672;
    public static final int string_7f130650 = 2131953232;
    public static final int string_7f130972 = 2131954034;
    /**
     * A run of consecutive ids, 0x421 through 0x425, that is 2131952673 through 2131952677 in
     * steps of 1. Inserting a new value inside such a run would collide with an existing field's
     * value.
     */
    public static final int string_7f130421 = 2131952673;
    public static final int string_7f130422 = 2131952674;
    public static final int string_7f130423 = 2131952675;
    public static final int string_7f130424 = 2131952676;
    public static final int string_7f130425 = 2131952677;
    public static final int string_7f130445 = 2131952709;
    public static final int string_7f130446 = 2131952710;
    public static final int string_7f130447 = 2131952711;
    public static final int string_7f130448 = 2131952712;
    public static final int string_7f13044f = 2131952719;
    public static final int string_7f130457 = 2131952727;
    public static final int string_7f130464 = 2131952740;
    public static final int string_7f130467 = 2131952743;
    public static final int string_7f130468 = 2131952744;
    public static final int string_7f13047c = 2131952764;
    public static final int string_7f130480 = 2131952768;
    public static final int string_7f130481 = 2131952769;
    public static final int string_7f130482 = 2131952770;
    public static final int string_7f130483 = 2131952771;
    public static final int string_7f13048a = 2131952778;
    public static final int string_7f130496 = 2131952790;
    public static final int string_7f130497 = 2131952791;
    public static final int string_7f130498 = 2131952792;
    public static final int string_7f1304aa = 2131952810;
    public static final int string_7f1304ab = 2131952811;
    public static final int string_7f1304ac = 2131952812;
    public static final int string_7f130651 = 2131953233;
    public static final int string_7f130660 = 2131953248;
    public static final int string_7f130673 = 2131953267;
    public static final int string_7f130678 = 2131953272;
    public static final int string_7f1306c3 = 2131953347;
    public static final int string_7f1306ca = 2131953354;
    public static final int string_7f1306cb = 2131953355;
    public static final int string_7f1306d3 = 2131953363;
    public static final int string_7f1306d9 = 2131953369;
    public static final int string_7f13074e = 2131953486;
    public static final int string_7f130761 = 2131953505;
    public static final int string_7f130786 = 2131953542;
    public static final int string_7f1307d3 = 2131953619;
    public static final int string_7f1307dd = 2131953629;
    public static final int string_7f130831 = 2131953713;
    public static final int string_7f130832 = 2131953714;
    public static final int string_7f130833 = 2131953715;
    public static final int string_7f13083d = 2131953725;
    public static final int string_7f13083e = 2131953726;
    public static final int string_7f13083f = 2131953727;
    public static final int string_7f130840 = 2131953728;
    public static final int string_7f130841 = 2131953729;
    public static final int string_7f130842 = 2131953730;
    public static final int string_7f130858 = 2131953752;
    public static final int string_7f130876 = 2131953782;
    public static final int string_7f130877 = 2131953783;
    public static final int string_7f130994 = 2131954068;
    public static final int string_7f130995 = 2131954069;
    public static final int string_7f130996 = 2131954070;
    public static final int string_7f130997 = 2131954071;
    public static final int string_7f130998 = 2131954072;
    public static final int string_7f130999 = 2131954073;
    public static final int string_7f13099a = 2131954074;
    public static final int string_7f13099b = 2131954075;
    public static final int string_7f1309ac = 2131954092;
    public static final int string_7f1309b5 = 2131954101;
    public static final int string_7f1309c0 = 2131954112;
    public static final int string_7f1309c5 = 2131954117;
    public static final int string_7f1309c6 = 2131954118;
    public static final int string_7f1309d0 = 2131954128;
    public static final int string_7f1309e1 = 2131954145;
    public static final int string_7f1309e8 = 2131954152;
    public static final int string_7f1309e9 = 2131954153;
    public static final int string_7f1309ea = 2131954154;
    public static final int string_7f1309eb = 2131954155;
    public static final int string_7f1309ec = 2131954156;
    public static final int string_7f130a18 = 2131954200;
    public static final int string_7f130a19 = 2131954201;
    public static final int string_7f130a2d = 2131954221;
    public static final int string_7f130a3c = 2131954236;
    public static final int string_7f130a5d = 2131954269;
    /**
     * As in the drawable holder, duplicate names will not compile. Keeping each suffix equal to
     * its value also keeps the values distinct.
     */
    public static final int string_7f130a64 = 2131954276;
}
