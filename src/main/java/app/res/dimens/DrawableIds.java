package app.res.dimens;

/**
 * Holds drawable ids as int constants. Each field name ends in the hex digits of its own value, so
 * the name and the number must change together. Editing only one leaves a name that spells a
 * different id than the one it holds. Every field is a static final int set from a literal, so
 * Java inlines the value into each class that reads it. A changed value therefore reaches a caller
 * only after that caller is also recompiled.
 */
public abstract class DrawableIds {

    /**
     * Worked example: 0x7f08009e is 0x7f000000 (2130706432) plus 0x00080000 (524288) plus 0x9e
     * (158), which gives 2131230878. Every value in this class shares the upper half 0x7f08. So
     * all of them lie between 2131230720 (0x7f080000) and 2131296255 (0x7f08ffff), and only the
     * low 16 bits tell the fields apart.
     */
    public static final int drawable_7f08009e = 2131230878;
    /**
     * Gaps are allowed. From 0x9e to 0xa0 is a step of 2 (2131230878 to 2131230880), and nothing
     * here expects the values to be consecutive.
     */
    public static final int drawable_7f0800a0 = 2131230880;
    public static final int drawable_7f0800a4 = 2131230884;
    public static final int drawable_7f0800a5 = 2131230885;
    public static final int drawable_7f0800a6 = 2131230886;
    public static final int drawable_7f0800a7 = 2131230887;
    public static final int drawable_7f0800a8 = 2131230888;
    public static final int drawable_7f0800a9 = 2131230889;
    public static final int drawable_7f0800aa = 2131230890;
    public static final int drawable_7f0800ac = 2131230892;
    public static final int drawable_7f0800ad = 2131230893;
    public static final int drawable_7f0800ae = 2131230894;
    public static final int drawable_7f0800af = 2131230895;
    public static final int drawable_7f0800b3 = 2131230899;
    public static final int drawable_7f0800b4 = 2131230900;
    public static final int drawable_7f0800b5 = 2131230901;
    public static final int drawable_7f0800b6 = 2131230902;
    public static final int drawable_7f0800b8 = 2131230904;
    public static final int drawable_7f0800c1 = 2131230913;
    public static final int drawable_7f0800c2 = 2131230914;
    public static final int drawable_7f0800c3 = 2131230915;
    public static final int drawable_7f0800c4 = 2131230916;
    public static final int drawable_7f0800c5 = 2131230917;
    public static final int drawable_7f0800ca = 2131230922;
    public static final int drawable_7f0800cb = 2131230923;
    public static final int drawable_7f0800cc = 2131230924;
    /**
     * Declaration order is not numeric order: 0x7b comes after 0xcc here. Fields are read by name,
     * so sorting or regrouping these lines changes no value.
     */
    public static final int drawable_7f08007b = 2131230843;
    public static final int drawable_7f08007c = 2131230844;
    public static final int drawable_7f080082 = 2131230850;
    public static final int drawable_7f080086 = 2131230854;
    public static final int drawable_7f080088 = 2131230856;
    public static final int drawable_7f080089 = 2131230857;
    public static final int drawable_7f08008a = 2131230858;
    public static final int drawable_7f08008b = 2131230859;
    public static final int drawable_7f08008c = 2131230860;
    public static final int drawable_7f08008d = 2131230861;
    public static final int drawable_7f08008e = 2131230862;
    public static final int drawable_7f08008f = 2131230863;
    public static final int drawable_7f080090 = 2131230864;
    public static final int drawable_7f080091 = 2131230865;
    public static final int drawable_7f080092 = 2131230866;
    public static final int drawable_7f080093 = 2131230867;
    public static final int drawable_7f080094 = 2131230868;
    public static final int drawable_7f080095 = 2131230869;
    public static final int drawable_7f080096 = 2131230870;
    public static final int drawable_7f080097 = 2131230871;
    public static final int drawable_7f080098 = 2131230872;
    public static final int drawable_7f080099 = 2131230873;
    public static final int drawable_7f08009a = 2131230874;
    public static final int drawable_7f08009b = 2131230875;
    public static final int drawable_7f08009c = 2131230876;
    public static final int drawable_7f08009d = 2131230877;
    /**
     * The top byte is 0x7f, which is below 0x80. So the sign bit stays clear, and each value is a
     * positive int well under 2147483647. A value typed into this block must keep the 0x7f08
     * prefix to stay in the range above.
     */
    public static final int drawable_7f08010f = 2131230991;
    public static final int drawable_7f080110 = 2131230992;
    public static final int drawable_7f080111 = 2131230993;
    public static final int drawable_7f080112 = 2131230994;
    public static final int drawable_7f080113 = 2131230995;
    public static final int drawable_7f080114 = 2131230996;
    public static final int drawable_7f080115 = 2131230997;
    public static final int drawable_7f080116 = 2131230998;
    public static final int drawable_7f080117 = 2131230999;
    public static final int drawable_7f080118 = 2131231000;
    public static final int drawable_7f080119 = 2131231001;
    public static final int drawable_7f08011a = 2131231002;
    public static final int drawable_7f08011b = 2131231003;
    public static final int drawable_7f08011c = 2131231004;
    public static final int drawable_7f08011d = 2131231005;
    public static final int drawable_7f08011e = 2131231006;
    public static final int drawable_7f08011f = 2131231007;
    public static final int drawable_7f08012b = 2131231019;
    public static final int drawable_7f08012c = 2131231020;
    public static final int drawable_7f08012e = 2131231022;
    public static final int drawable_7f080134 = 2131231028;
    public static final int drawable_7f080135 = 2131231029;
    public static final int drawable_7f080138 = 2131231032;
    public static final int drawable_7f080139 = 2131231033;
    public static final int drawable_7f08013a = 2131231034;
    public static final int drawable_7f08013b = 2131231035;
    public static final int drawable_7f0800cd = 2131230925;
    public static final int drawable_7f0800ce = 2131230926;
    public static final int drawable_7f0800cf = 2131230927;
    public static final int drawable_7f0800d0 = 2131230928;
    public static final int drawable_7f0800d1 = 2131230929;
    public static final int drawable_7f0800d2 = 2131230930;
    public static final int drawable_7f0800d3 = 2131230931;
    public static final int drawable_7f0800d4 = 2131230932;
    public static final int drawable_7f0800d6 = 2131230934;
    public static final int drawable_7f0800d7 = 2131230935;
    public static final int drawable_7f0800d8 = 2131230936;
    public static final int drawable_7f0800da = 2131230938;
    public static final int drawable_7f0800db = 2131230939;
    public static final int drawable_7f0800e0 = 2131230944;
    public static final int drawable_7f0800e1 = 2131230945;
    public static final int drawable_7f0800e2 = 2131230946;
    public static final int drawable_7f0800e3 = 2131230947;
    public static final int drawable_7f0800e4 = 2131230948;
    public static final int drawable_7f0800e5 = 2131230949;
    public static final int drawable_7f0800e6 = 2131230950;
    public static final int drawable_7f0800e7 = 2131230951;
    public static final int drawable_7f080100 = 2131230976;
    public static final int drawable_7f08010b = 2131230987;
    public static final int drawable_7f08010c = 2131230988;
    public static final int drawable_7f08010d = 2131230989;
    public static final int drawable_7f08010e = 2131230990;
    /**
     * The low-half jump from 0x10e to 0x1bb shows that entries need not be dense. A new field may
     * take any unused low half, as long as its name suffix matches it.
     */
    public static final int drawable_7f0801bb = 2131231163;
    public static final int drawable_7f0801bc = 2131231164;
    public static final int drawable_7f0801bd = 2131231165;
    public static final int drawable_7f0801be = 2131231166;
    public static final int drawable_7f0801cb = 2131231179;
    public static final int drawable_7f0801cc = 2131231180;
    public static final int drawable_7f0801cd = 2131231181;
    public static final int drawable_7f0801ce = 2131231182;
    public static final int drawable_7f0801cf = 2131231183;
    public static final int drawable_7f0801d7 = 2131231191;
    public static final int drawable_7f0801d8 = 2131231192;
    public static final int drawable_7f0801ff = 2131231231;
    public static final int drawable_7f080201 = 2131231233;
    public static final int drawable_7f080202 = 2131231234;
    public static final int drawable_7f080203 = 2131231235;
    public static final int drawable_7f080204 = 2131231236;
    public static final int drawable_7f080205 = 2131231237;
    public static final int drawable_7f080206 = 2131231238;
    public static final int drawable_7f08020a = 2131231242;
    public static final int drawable_7f08021a = 2131231258;
    public static final int drawable_7f08021b = 2131231259;
    public static final int drawable_7f08022f = 2131231279;
    public static final int drawable_7f080235 = 2131231285;
    public static final int drawable_7f080236 = 2131231286;
    public static final int drawable_7f080237 = 2131231287;
    public static final int drawable_7f080238 = 2131231288;
    public static final int drawable_7f08013d = 2131231037;
    public static final int drawable_7f080146 = 2131231046;
    public static final int drawable_7f08014b = 2131231051;
    public static final int drawable_7f08014c = 2131231052;
    public static final int drawable_7f080165 = 2131231077;
    public static final int drawable_7f08016e = 2131231086;
    public static final int drawable_7f08016f = 2131231087;
    public static final int drawable_7f080170 = 2131231088;
    public static final int drawable_7f080172 = 2131231090;
    public static final int drawable_7f080174 = 2131231092;
    public static final int drawable_7f08018f = 2131231119;
    public static final int drawable_7f080190 = 2131231120;
    public static final int drawable_7f080191 = 2131231121;
    public static final int drawable_7f080196 = 2131231126;
    public static final int drawable_7f080197 = 2131231127;
    public static final int drawable_7f080198 = 2131231128;
    public static final int drawable_7f080199 = 2131231129;
    public static final int drawable_7f08019d = 2131231133;
    public static final int drawable_7f08019f = 2131231135;
    public static final int drawable_7f0801a4 = 2131231140;
    public static final int drawable_7f0801a5 = 2131231141;
    public static final int drawable_7f0801a6 = 2131231142;
    public static final int drawable_7f0801a7 = 2131231143;
    public static final int drawable_7f0801a9 = 2131231145;
    public static final int drawable_7f0801b9 = 2131231161;
    public static final int drawable_7f0801ba = 2131231162;
    public static final int drawable_7f0802b9 = 2131231417;
    public static final int drawable_7f0802ba = 2131231418;
    public static final int drawable_7f0802bd = 2131231421;
    public static final int drawable_7f0802be = 2131231422;
    public static final int drawable_7f0802c0 = 2131231424;
    public static final int drawable_7f0802c1 = 2131231425;
    public static final int drawable_7f0802c2 = 2131231426;
    public static final int drawable_7f08030b = 2131231499;
    public static final int drawable_7f08030e = 2131231502;
    public static final int drawable_7f08030f = 2131231503;
    public static final int drawable_7f080310 = 2131231504;
    public static final int drawable_7f080311 = 2131231505;
    public static final int drawable_7f080312 = 2131231506;
    public static final int drawable_7f0803cb = 2131231691;
    public static final int drawable_7f0803cd = 2131231693;
    public static final int drawable_7f0803ce = 2131231694;
    public static final int drawable_7f0803cf = 2131231695;
    public static final int drawable_7f0803d1 = 2131231697;
    public static final int drawable_7f0803d2 = 2131231698;
    public static final int drawable_7f0803d3 = 2131231699;
    public static final int drawable_7f0803d6 = 2131231702;
    public static final int drawable_7f0803d7 = 2131231703;
    public static final int drawable_7f0803d9 = 2131231705;
    public static final int drawable_7f0803da = 2131231706;
    public static final int drawable_7f0803dc = 2131231708;
    public static final int drawable_7f080239 = 2131231289;
    public static final int drawable_7f08023a = 2131231290;
    public static final int drawable_7f080240 = 2131231296;
    public static final int drawable_7f08024e = 2131231310;
    public static final int drawable_7f08024f = 2131231311;
    public static final int drawable_7f080255 = 2131231317;
    public static final int drawable_7f080258 = 2131231320;
    public static final int drawable_7f080262 = 2131231330;
    public static final int drawable_7f080263 = 2131231331;
    public static final int drawable_7f080265 = 2131231333;
    public static final int drawable_7f080266 = 2131231334;
    public static final int drawable_7f080267 = 2131231335;
    public static final int drawable_7f08027a = 2131231354;
    public static final int drawable_7f08027c = 2131231356;
    public static final int drawable_7f08027e = 2131231358;
    public static final int drawable_7f080280 = 2131231360;
    public static final int drawable_7f080281 = 2131231361;
    public static final int drawable_7f080282 = 2131231362;
    public static final int drawable_7f080283 = 2131231363;
    public static final int drawable_7f080284 = 2131231364;
    public static final int drawable_7f080292 = 2131231378;
    public static final int drawable_7f080293 = 2131231379;
    public static final int drawable_7f080294 = 2131231380;
    public static final int drawable_7f080295 = 2131231381;
    public static final int drawable_7f08029b = 2131231387;
    /**
     * Each field name must stay unique within the class, or the class will not compile. Since the
     * suffix mirrors the value, two fields that compile with the naming rule kept also hold
     * different values.
     */
    public static final int drawable_7f0802b6 = 2131231414;
}
