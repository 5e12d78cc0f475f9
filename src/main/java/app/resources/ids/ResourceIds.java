/*
 * Pairs two kinds of constants that are read together: int arrays of attribute resource ids, and
 * int positions within those arrays. A name of the form styleableN_indexK holds the value K and
 * belongs with the array styleableN, so a lookup reads styleableN[styleableN_indexK]. For example,
 * styleable6[styleable6_index30] yields 2130903215. The class has no methods and no instance
 * state, and all of its fields are assigned when the class is loaded. Each array lists its ids in
 * ascending numeric order, so adding or removing an id shifts every later position, and each index
 * constant for that array past the change has to move with it.
 */
package app.resources.ids;

/**
 * Arrays of attribute resource ids, and the positions of single attributes within those arrays.
 */
public final class ResourceIds {
    /**
     * The position constants come in an interleaved order, not grouped by array. Each one is a
     * compile-time constant with a literal initializer, so its declaration order has no effect on
     * its value. The compiler copies the value into every class that reads it, so changing a value
     * only takes effect in those readers once they are recompiled.
     */
    public static final int styleable6_index30 = 30;
    public static final int styleable16_index6 = 6;
    public static final int styleable22_index1 = 1;
    public static final int styleable29_index0 = 0;
    /**
     * styleable37 is the longest array, with 65 entries, so its positions run from 0 to 64;
     * position 35 holds 2130903393.
     */
    public static final int styleable37_index35 = 35;
    public static final int styleable4_index0 = 0;
    public static final int styleable6_index31 = 31;
    public static final int styleable16_index7 = 7;
    public static final int styleable35_index0 = 0;
    public static final int styleable37_index36 = 36;
    public static final int styleable4_index1 = 1;
    public static final int styleable6_index32 = 32;
    public static final int styleable16_index8 = 8;
    public static final int styleable23_index0 = 0;
    /**
     * styleable30 holds a single id, so 0 is its only valid position; any other index used on that
     * array would throw ArrayIndexOutOfBoundsException.
     */
    public static final int styleable30_index0 = 0;
    public static final int styleable35_index1 = 1;
    public static final int styleable37_index37 = 37;
    public static final int styleable4_index2 = 2;
    public static final int styleable6_index33 = 33;
    public static final int styleable16_index9 = 9;
    public static final int styleable23_index1 = 1;
    public static final int styleable35_index2 = 2;
    public static final int styleable37_index38 = 38;
    public static final int styleable4_index3 = 3;
    public static final int styleable6_index34 = 34;
    /**
     * styleable16 has 21 entries, which makes 0 through 20 the valid range; position 10 selects
     * 2130903510.
     */
    public static final int styleable16_index10 = 10;
    public static final int styleable31_index0 = 0;
    public static final int styleable35_index3 = 3;
    public static final int styleable37_index39 = 39;
    public static final int styleable4_index4 = 4;
    public static final int styleable6_index35 = 35;
    public static final int styleable16_index11 = 11;
    public static final int styleable24_index0 = 0;
    public static final int styleable31_index1 = 1;
    public static final int styleable35_index4 = 4;
    public static final int styleable37_index40 = 40;
    public static final int styleable4_index5 = 5;
    public static final int styleable6_index36 = 36;
    public static final int styleable16_index12 = 12;
    public static final int styleable24_index1 = 1;
    public static final int styleable31_index2 = 2;
    public static final int styleable35_index5 = 5;
    public static final int styleable37_index41 = 41;
    public static final int styleable4_index6 = 6;
    /**
     * The same id can sit at a different position in each array it belongs to. 2130903867 is
     * styleable6[37], styleable4[17] and styleable23[0], so an index constant is only meaningful
     * with the array named in its prefix.
     */
    public static final int styleable6_index37 = 37;
    public static final int styleable16_index13 = 13;
    public static final int styleable24_index2 = 2;
    public static final int styleable31_index3 = 3;
    public static final int styleable35_index6 = 6;
    public static final int styleable37_index42 = 42;
    public static final int styleable4_index7 = 7;
    public static final int styleable6_index39 = 39;
    public static final int styleable16_index14 = 14;
    public static final int styleable31_index4 = 4;
    public static final int styleable35_index7 = 7;
    public static final int styleable37_index43 = 43;
    public static final int styleable4_index8 = 8;
    public static final int styleable6_index40 = 40;
    public static final int styleable16_index15 = 15;
    /**
     * styleable25 and styleable24 both keep 16844159 at position 1 and 2130903638 at position 2,
     * but they differ at position 0, so styleable25_index0 and styleable24_index0 reach different
     * ids.
     */
    public static final int styleable25_index0 = 0;
    public static final int styleable31_index5 = 5;
    public static final int styleable35_index8 = 8;
    public static final int styleable37_index44 = 44;
    public static final int styleable4_index9 = 9;
    public static final int styleable6_index41 = 41;
    public static final int styleable16_index16 = 16;
    public static final int styleable25_index1 = 1;
    public static final int styleable31_index6 = 6;
    public static final int styleable35_index9 = 9;
    public static final int styleable37_index45 = 45;
    public static final int styleable4_index10 = 10;
    /**
     * Nothing ties an index constant to its array except the name. The compiler does not check the
     * value against the array length, so a wrong pairing only fails, or silently reads another id,
     * when the lookup runs.
     */
    public static final int styleable16_index19 = 19;
    public static final int styleable25_index2 = 2;
    public static final int styleable31_index7 = 7;
    public static final int styleable35_index10 = 10;
    public static final int styleable37_index46 = 46;
    public static final int styleable4_index11 = 11;
    /**
     * styleable7 has 7 entries; position 0 holds 2130903175, its smallest id, as ascending order
     * puts it first.
     */
    public static final int styleable7_index0 = 0;
    public static final int styleable16_index20 = 20;
    public static final int styleable31_index8 = 8;
    public static final int styleable35_index12 = 12;
    public static final int styleable37_index47 = 47;
    public static final int styleable4_index12 = 12;
    public static final int styleable7_index1 = 1;
    public static final int styleable26_index0 = 0;
    public static final int styleable31_index9 = 9;
    public static final int styleable35_index14 = 14;
    public static final int styleable37_index48 = 48;
    public static final int styleable4_index13 = 13;
    public static final int styleable7_index2 = 2;
    /**
     * styleable17 shares two of its three ids with styleable7: 2130903865 at position 1 and
     * 2130903884 at position 2. The same ids sit at positions 4 and 6 of styleable7.
     */
    public static final int styleable17_index0 = 0;
    public static final int styleable26_index1 = 1;
    public static final int styleable37_index49 = 49;
    public static final int styleable4_index14 = 14;
    public static final int styleable7_index3 = 3;
    public static final int styleable17_index1 = 1;
    public static final int styleable26_index2 = 2;
    public static final int styleable32_index0 = 0;
    public static final int styleable36_index0 = 0;
    public static final int styleable37_index50 = 50;
    public static final int styleable4_index15 = 15;
    public static final int styleable7_index4 = 4;
    public static final int styleable17_index2 = 2;
    public static final int styleable32_index1 = 1;
    public static final int styleable37_index51 = 51;
    public static final int styleable4_index16 = 16;
    public static final int styleable7_index5 = 5;
    public static final int styleable27_index0 = 0;
    public static final int styleable32_index2 = 2;
    /**
     * Position 0 of styleable37 holds 16842766, the smallest value in that array and the first of
     * its five ids below 2130903139.
     */
    public static final int styleable37_index0 = 0;
    public static final int styleable37_index52 = 52;
    public static final int styleable4_index17 = 17;
    public static final int styleable7_index6 = 6;
    /**
     * styleable18 has 10 entries, so positions 1 through 9 lie inside it; position 1 holds
     * 2130903325.
     */
    public static final int styleable18_index1 = 1;
    public static final int styleable27_index1 = 1;
    public static final int styleable32_index3 = 3;
    public static final int styleable37_index1 = 1;
    public static final int styleable37_index53 = 53;
    public static final int styleable18_index2 = 2;
    public static final int styleable27_index2 = 2;
    public static final int styleable32_index4 = 4;
    public static final int styleable37_index2 = 2;
    public static final int styleable37_index54 = 54;
    public static final int styleable5_index3 = 3;
    public static final int styleable8_index0 = 0;
    public static final int styleable18_index3 = 3;
    public static final int styleable27_index3 = 3;
    public static final int styleable32_index5 = 5;
    public static final int styleable37_index3 = 3;
    public static final int styleable37_index57 = 57;
    public static final int styleable8_index1 = 1;
    public static final int styleable18_index4 = 4;
    public static final int styleable27_index4 = 4;
    public static final int styleable32_index6 = 6;
    public static final int styleable37_index4 = 4;
    public static final int styleable37_index58 = 58;
    /**
     * styleable6 has 42 entries, so positions 0 through 41 are valid, and position 0 holds
     * 16842804.
     */
    public static final int styleable6_index0 = 0;
    public static final int styleable18_index6 = 6;
    public static final int styleable27_index5 = 5;
    public static final int styleable32_index7 = 7;
    public static final int styleable37_index5 = 5;
    public static final int styleable37_index59 = 59;
    public static final int styleable6_index1 = 1;
    public static final int styleable9_index0 = 0;
    public static final int styleable18_index7 = 7;
    public static final int styleable27_index6 = 6;
    public static final int styleable37_index6 = 6;
    public static final int styleable37_index60 = 60;
    public static final int styleable6_index2 = 2;
    public static final int styleable9_index1 = 1;
    public static final int styleable18_index8 = 8;
    public static final int styleable27_index7 = 7;
    public static final int styleable33_index0 = 0;
    public static final int styleable37_index7 = 7;
    public static final int styleable37_index61 = 61;
    public static final int styleable6_index3 = 3;
    public static final int styleable9_index2 = 2;
    public static final int styleable18_index9 = 9;
    public static final int styleable27_index8 = 8;
    public static final int styleable37_index8 = 8;
    public static final int styleable37_index62 = 62;
    public static final int styleable6_index4 = 4;
    public static final int styleable27_index9 = 9;
    public static final int styleable34_index0 = 0;
    public static final int styleable37_index9 = 9;
    public static final int styleable37_index63 = 63;
    /**
     * styleable1 has 8 entries (positions 0 to 7); position 0 holds 16842964, which is also
     * styleable16[0] and styleable27[1].
     */
    public static final int styleable1_index0 = 0;
    public static final int styleable6_index5 = 5;
    public static final int styleable10_index0 = 0;
    public static final int styleable19_index0 = 0;
    public static final int styleable27_index10 = 10;
    public static final int styleable34_index1 = 1;
    public static final int styleable37_index10 = 10;
    public static final int styleable37_index64 = 64;
    public static final int styleable1_index1 = 1;
    public static final int styleable6_index6 = 6;
    public static final int styleable10_index1 = 1;
    public static final int styleable19_index1 = 1;
    public static final int styleable27_index11 = 11;
    public static final int styleable34_index2 = 2;
    public static final int styleable37_index11 = 11;
    public static final int styleable1_index2 = 2;
    public static final int styleable6_index7 = 7;
    public static final int styleable19_index2 = 2;
    public static final int styleable27_index12 = 12;
    public static final int styleable34_index3 = 3;
    public static final int styleable37_index12 = 12;
    /**
     * styleable38 starts with 16842804, the same id at position 0 of styleable6 and styleable25,
     * so all three index-0 constants reach one id through three different arrays.
     */
    public static final int styleable38_index0 = 0;
    public static final int styleable1_index3 = 3;
    public static final int styleable6_index8 = 8;
    public static final int styleable11_index0 = 0;
    public static final int styleable19_index3 = 3;
    public static final int styleable27_index13 = 13;
    public static final int styleable34_index4 = 4;
    public static final int styleable37_index13 = 13;
    public static final int styleable38_index1 = 1;
    public static final int styleable1_index4 = 4;
    public static final int styleable6_index9 = 9;
    public static final int styleable19_index4 = 4;
    public static final int styleable27_index14 = 14;
    public static final int styleable34_index5 = 5;
    public static final int styleable37_index14 = 14;
    public static final int styleable38_index2 = 2;
    public static final int styleable1_index5 = 5;
    public static final int styleable6_index10 = 10;
    public static final int styleable12_index0 = 0;
    public static final int styleable19_index5 = 5;
    public static final int styleable27_index15 = 15;
    public static final int styleable34_index6 = 6;
    public static final int styleable37_index15 = 15;
    public static final int styleable1_index6 = 6;
    public static final int styleable6_index11 = 11;
    public static final int styleable12_index1 = 1;
    public static final int styleable19_index6 = 6;
    public static final int styleable27_index16 = 16;
    public static final int styleable34_index7 = 7;
    public static final int styleable37_index16 = 16;
    public static final int styleable1_index7 = 7;
    public static final int styleable6_index12 = 12;
    public static final int styleable19_index7 = 7;
    public static final int styleable27_index17 = 17;
    public static final int styleable34_index8 = 8;
    public static final int styleable37_index17 = 17;
    public static final int styleable6_index13 = 13;
    /**
     * styleable13 has three entries; position 0 holds 16843017 and position 2 holds 2130903484.
     */
    public static final int styleable13_index0 = 0;
    public static final int styleable19_index8 = 8;
    public static final int styleable27_index18 = 18;
    public static final int styleable34_index9 = 9;
    public static final int styleable37_index18 = 18;
    public static final int styleable2_index0 = 0;
    public static final int styleable6_index14 = 14;
    public static final int styleable13_index1 = 1;
    public static final int styleable19_index9 = 9;
    public static final int styleable27_index19 = 19;
    public static final int styleable34_index10 = 10;
    public static final int styleable37_index19 = 19;
    public static final int styleable2_index1 = 1;
    public static final int styleable6_index15 = 15;
    public static final int styleable13_index2 = 2;
    public static final int styleable27_index20 = 20;
    public static final int styleable34_index11 = 11;
    public static final int styleable37_index20 = 20;
    public static final int styleable2_index2 = 2;
    public static final int styleable6_index16 = 16;
    /**
     * styleable20 has 12 entries; position 0 holds 16843237, which is styleable6[6] and
     * styleable16[5] as well.
     */
    public static final int styleable20_index0 = 0;
    public static final int styleable27_index21 = 21;
    public static final int styleable34_index12 = 12;
    public static final int styleable37_index21 = 21;
    public static final int styleable6_index17 = 17;
    public static final int styleable14_index0 = 0;
    public static final int styleable20_index1 = 1;
    public static final int styleable27_index22 = 22;
    public static final int styleable34_index13 = 13;
    public static final int styleable37_index22 = 22;
    /**
     * styleable3 has 12 entries, covering positions 0 to 11; position 0 holds 2130903101.
     */
    public static final int styleable3_index0 = 0;
    public static final int styleable6_index18 = 18;
    public static final int styleable14_index1 = 1;
    public static final int styleable20_index2 = 2;
    public static final int styleable27_index23 = 23;
    public static final int styleable34_index14 = 14;
    public static final int styleable37_index23 = 23;
    public static final int styleable3_index1 = 1;
    public static final int styleable6_index19 = 19;
    public static final int styleable14_index2 = 2;
    public static final int styleable20_index3 = 3;
    public static final int styleable27_index24 = 24;
    public static final int styleable34_index15 = 15;
    public static final int styleable37_index24 = 24;
    public static final int styleable3_index2 = 2;
    public static final int styleable6_index20 = 20;
    public static final int styleable14_index3 = 3;
    public static final int styleable20_index4 = 4;
    public static final int styleable27_index25 = 25;
    public static final int styleable34_index16 = 16;
    public static final int styleable37_index25 = 25;
    public static final int styleable3_index3 = 3;
    public static final int styleable6_index21 = 21;
    public static final int styleable20_index5 = 5;
    public static final int styleable27_index26 = 26;
    public static final int styleable34_index17 = 17;
    public static final int styleable37_index26 = 26;
    public static final int styleable3_index4 = 4;
    public static final int styleable6_index22 = 22;
    /**
     * styleable15 holds only 16843296, so its sole valid position is 0.
     */
    public static final int styleable15_index0 = 0;
    public static final int styleable20_index6 = 6;
    public static final int styleable27_index29 = 29;
    public static final int styleable34_index18 = 18;
    public static final int styleable37_index27 = 27;
    public static final int styleable3_index5 = 5;
    public static final int styleable6_index23 = 23;
    public static final int styleable20_index10 = 10;
    public static final int styleable27_index30 = 30;
    public static final int styleable34_index19 = 19;
    public static final int styleable37_index28 = 28;
    public static final int styleable3_index6 = 6;
    public static final int styleable6_index24 = 24;
    public static final int styleable16_index0 = 0;
    public static final int styleable20_index11 = 11;
    public static final int styleable27_index31 = 31;
    public static final int styleable34_index20 = 20;
    public static final int styleable37_index29 = 29;
    public static final int styleable3_index7 = 7;
    public static final int styleable6_index25 = 25;
    public static final int styleable16_index1 = 1;
    public static final int styleable27_index32 = 32;
    public static final int styleable34_index21 = 21;
    public static final int styleable37_index30 = 30;
    public static final int styleable3_index8 = 8;
    public static final int styleable6_index26 = 26;
    public static final int styleable16_index2 = 2;
    /**
     * styleable21 and styleable22 hold the same two ids in the same order but are separate array
     * objects. styleable21_index0 and styleable22_index0 therefore share a value, yet each is
     * meant for its own array.
     */
    public static final int styleable21_index0 = 0;
    public static final int styleable27_index33 = 33;
    public static final int styleable34_index22 = 22;
    public static final int styleable37_index31 = 31;
    public static final int styleable3_index9 = 9;
    public static final int styleable6_index27 = 27;
    public static final int styleable16_index3 = 3;
    public static final int styleable21_index1 = 1;
    public static final int styleable34_index23 = 23;
    public static final int styleable37_index32 = 32;
    public static final int styleable3_index10 = 10;
    public static final int styleable6_index28 = 28;
    public static final int styleable16_index4 = 4;
    /**
     * styleable28 holds one id, 2130903687, which is also styleable9[1], so the same id has
     * position 0 here and position 1 there.
     */
    public static final int styleable28_index0 = 0;
    public static final int styleable34_index24 = 24;
    public static final int styleable37_index33 = 33;
    public static final int styleable3_index11 = 11;
    public static final int styleable6_index29 = 29;
    public static final int styleable16_index5 = 5;
    public static final int styleable22_index0 = 0;
    public static final int styleable34_index25 = 25;
    public static final int styleable37_index34 = 34;
    /**
     * Each array is built once, when the class initializes, and every reader shares that single
     * instance. final fixes only the array reference, not its elements, so lookups with the index
     * constants rely on the elements staying exactly as listed here.
     */
    public static final int[] styleable1 = new int[]{16842964, 16843919, 16844096, 2130903370, 2130903392, 2130903635, 2130903636, 2130903910};
    public static final int[] styleable2 = new int[]{2130903632, 2130903633, 2130903634};
    public static final int[] styleable3 = new int[]{2130903101, 2130903111, 2130903112, 2130903114, 2130903115, 2130903116, 2130903507, 2130903508, 2130903699, 2130903789, 2130904083, 2130904084};
    /**
     * styleable4 has 19 entries, so positions 0 to 18 are valid; position 17 holds 2130903867 and
     * position 18 holds 2130903870.
     */
    public static final int[] styleable4 = new int[]{16843039, 16843040, 16843840, 2130903109, 2130903123, 2130903124, 2130903125, 2130903126, 2130903127, 2130903129, 2130903130, 2130903131, 2130903487, 2130903800, 2130903802, 2130903803, 2130903806, 2130903867, 2130903870};
    public static final int[] styleable5 = new int[]{16843071, 16843072, 2130903164, 2130903165, 2130903166, 2130903168, 2130903169, 2130903170, 2130903285, 2130903286, 2130903288, 2130903289, 2130903291};
    /**
     * styleable6 lists seven ids below 2130903176 and then 35 above, 42 in all; position 30 holds
     * 2130903215 and position 41 holds 2130904015.
     */
    public static final int[] styleable6 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903176, 2130903177, 2130903180, 2130903181, 2130903183, 2130903184, 2130903185, 2130903187, 2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903193, 2130903198, 2130903199, 2130903200, 2130903202, 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903216, 2130903383, 2130903498, 2130903511, 2130903515, 2130903852, 2130903867, 2130903870, 2130903877, 2130904005, 2130904015};
    public static final int[] styleable7 = new int[]{2130903175, 2130903194, 2130903195, 2130903196, 2130903865, 2130903883, 2130903884};
    public static final int[] styleable8 = new int[]{2130903206, 2130903209};
    public static final int[] styleable9 = new int[]{2130903207, 2130903687, 2130903866};
    public static final int[] styleable10 = new int[]{2130903121, 2130903122};
    /**
     * styleable11 holds just 2130903121, the same id found at position 0 of styleable10.
     */
    public static final int[] styleable11 = new int[]{2130903121};
    public static final int[] styleable12 = new int[]{2130903553, 2130903639};
    public static final int[] styleable13 = new int[]{16843017, 16843264, 2130903484};
    public static final int[] styleable14 = new int[]{2130903102, 2130903103, 2130903104, 2130903105};
    public static final int[] styleable15 = new int[]{16843296};
    /**
     * styleable16 ends with 2130903912 and 2130903913 at positions 19 and 20, the same pair that
     * closes styleable20 at positions 10 and 11.
     */
    public static final int[] styleable16 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903109, 2130903110, 2130903301, 2130903370, 2130903510, 2130903512, 2130903513, 2130903514, 2130903516, 2130903517, 2130903852, 2130903867, 2130903870, 2130903912, 2130903913};
    public static final int[] styleable17 = new int[]{2130903174, 2130903865, 2130903884};
    public static final int[] styleable18 = new int[]{16843277, 2130903325, 2130903326, 2130903327, 2130903328, 2130903788, 2130903842, 2130904104, 2130904105, 2130904106};
    public static final int[] styleable19 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903534, 2130903546, 2130903547, 2130903554, 2130903555, 2130903559};
    public static final int[] styleable20 = new int[]{16843237, 2130903167, 2130903176, 2130903178, 2130903179, 2130903180, 2130903852, 2130903867, 2130903870, 2130903906, 2130903912, 2130903913};
    public static final int[] styleable21 = new int[]{2130903162, 2130904081};
    /**
     * Same contents as styleable21 but a distinct array, so changing one of the two never changes
     * the other.
     */
    public static final int[] styleable22 = new int[]{2130903162, 2130904081};
    public static final int[] styleable23 = new int[]{2130903867, 2130903870};
    public static final int[] styleable24 = new int[]{16843958, 16844159, 2130903638};
    public static final int[] styleable25 = new int[]{16842804, 16844159, 2130903638};
    public static final int[] styleable26 = new int[]{2130903782, 2130903921, 2130904037};
    /**
     * styleable27 has 34 entries; its last position, 33, holds 2130904058, the largest id in that
     * array.
     */
    public static final int[] styleable27 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903135, 2130903342, 2130903343, 2130903361, 2130903370, 2130903491, 2130903533, 2130903535, 2130903537, 2130903538, 2130903539, 2130903540, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903556, 2130903559, 2130903560, 2130903706, 2130903867, 2130903870, 2130903915, 2130903916, 2130903917, 2130903918, 2130904058};
    public static final int[] styleable28 = new int[]{2130903687};
    public static final int[] styleable29 = new int[]{2130903528};
    public static final int[] styleable30 = new int[]{2130903128};
    public static final int[] styleable31 = new int[]{2130903296, 2130903297, 2130903298, 2130903299, 2130903300, 2130903302, 2130903303, 2130903304, 2130903305, 2130903306};
    public static final int[] styleable32 = new int[]{16843039, 2130903074, 2130903086, 2130903106, 2130903109, 2130903110, 2130903370, 2130903697};
    public static final int[] styleable33 = new int[]{2130904081};
    /**
     * The ids in styleable34 run mostly in steps of one but with gaps: 2130903954 at position 21
     * is followed by 2130903956 at position 22. A position therefore cannot be computed by
     * subtracting the first id and has to be looked up in the array.
     */
    public static final int[] styleable34 = new int[]{2130903933, 2130903934, 2130903935, 2130903936, 2130903937, 2130903938, 2130903939, 2130903940, 2130903941, 2130903942, 2130903943, 2130903944, 2130903945, 2130903946, 2130903947, 2130903948, 2130903949, 2130903950, 2130903951, 2130903952, 2130903953, 2130903954, 2130903956, 2130903958, 2130903959, 2130903960};
    /**
     * styleable35 has 16 entries, so positions 0 to 15 are valid; position 12 holds 2130903472,
     * the first of its four ids above 16844165.
     */
    public static final int[] styleable35 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903472, 2130903481, 2130903965, 2130904014};
    public static final int[] styleable36 = new int[]{2130904009};
    /**
     * Position 55 of styleable37 holds 2130903867 and position 56 holds 2130903870, an adjacent
     * pair that also appears at consecutive positions in styleable4, styleable6, styleable16,
     * styleable20, styleable23 and styleable27.
     */
    public static final int[] styleable37 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903307, 2130903308, 2130903309, 2130903310, 2130903311, 2130903312, 2130903375, 2130903376, 2130903377, 2130903378, 2130903379, 2130903380, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903393, 2130903493, 2130903494, 2130903495, 2130903496, 2130903501, 2130903502, 2130903503, 2130903504, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903823, 2130903824, 2130903825, 2130903831, 2130903832, 2130903833, 2130903867, 2130903870, 2130903898, 2130903899, 2130903900, 2130903901, 2130903902, 2130903925, 2130903926, 2130903927};
    /**
     * styleable38 has three entries, positions 0 to 2; positions 1 and 2 hold 2130903381 and
     * 2130903382.
     */
    public static final int[] styleable38 = new int[]{16842804, 2130903381, 2130903382};
}
