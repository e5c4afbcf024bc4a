/*
 * Holds static lookup data for the map: a public table of image file names and two private tables
 * of two-integer vertex pairs, read through getTrackPathVertices. The static block fills both
 * vertex tables and sets LevelCount when the class is first used, so a caller of
 * getTrackPathVertices always finds them filled. Resource IDs from 2 to 50 and from 86 to 103 have
 * entries, and any other ID returns null.
 */
package com.melmetro.android.game.yohandcardfese;

public class MapConstants {
	/**
	 * Ordered list of asset names, where an entry's position is its index, so inserting or
	 * removing an entry shifts every later one. Not every entry ends in .png, and some strings
	 * appear more than once.
	 */
	public static String[] names = {
		"cart_up.png",
		"tile_01.png",
		"tile_02.png",
		"tile_03.png",
		"tile_04.png",
		"tile_05.png",
		"tile_06.png",
		"tile_07.png",
		"tile_08.png",
		"tile_09.png",
		"tile_10.png",
		"tile_11.png",
		"tile_12.png",
		"tile_13.png",
		"tile_14.png",
		"tile_15.png",
		"tile_16.png",
		"tile_17.png",
		"tile_18.png",
		"tile_19.png",
		"tile_20.png",
		"tile_21.png",
		"tile_22.png",
		"tile_23.png",
		"tile_24.png",
		"tile_25.png",
		"tile_26.png",
		"tile_27.png",
		"tile_28.png",
		"tile_29.png",
		"tile_30.png",
		"tile_31.png",
		"tile_32.png",
		"tile_33.png",
		"tile_34.png",
		"tile_35.png",
		"tile_36.png",
		"tile_37.png",
		"tile_38.png",
		"tile_39.png",
		"tile_40.png",
		"tile_41.png",
		"tile_42.png",
		"tile_43.png",
		"tile_44.png",
		"tile_45.png",
		"tile_46.png",
		"tile_47.png",
		"tile_48.png",
		"tile_49.png",
		"tile_50.png",
		"tortoise.png",
		"eviltrain.png",
		"bull.png",
		"tumbleweed.png",
		"locust.png",
		"lizard.png",
		"57.png",
		"bonebird.png",
		"coin.png",
		"60",
		"61.png",
		"tile_62.png",
		"tile_63.png",
		"tile_64.png",
		"tile_65.png",
		"tile_66.png",
		"tile_67.png",
		"tile_68.png",
		"tile_69.png",
		"tile_70.png",
		"tile_71.png",
		"tile_72.png",
		"tile_73.png",
		"tile_74.png",
		"tile_75.png",
		"tile_76.png",
		"tile_77.png",
		"tile_78.png",
		"tile_79.png",
		"tile_80.png",
		"tile_81.png",
		"tile_82.png",
		"tile_83.png",
		"tile_84.png",
		"tile_85.png",
		"tile_86.png",
		"tile_87.png",
		"tile_88.png",
		"tile_89.png",
		"tile_90.png",
		"tile_91.png",
		"tile_92.png",
		"tile_93.png",
		"tile_94.png",
		"tile_95.png",
		"tile_96.png",
		"tile_97.png",
		"tile_98.png",
		"tile_99.png",
		"tile_100.png",
		"tile_101.png",
		"tile_102.png",
		"tile_103.png",
		"tile_104.png",
		"tile_105.png",
		"go1.png",
		"go2.png",
		"tile_108.png",
		"tile_109.png",
		"tile_110.png",
		"tile_111.png",
		"tile_112.png",
		"tile_113.png",
		"tile_114.png",
		"tile_115.png",
		"tile_116.png",
		"tile_117.png",
		"tile_118.png",
		"tile_119.png",
		"tile_120.png",
		"tile_121.png",
		"tile_122.png",
		"tile_123.png",
		"tile_124.png",
		"tile_125.png",
		"tile_126.png",
		"tile_127.png",
		"tile_128.png",
		"tile_129.png",
		"tile_130.png",
		"tile_131.png",
		"tile_132.png",
		"tile_133.png",
		"tile_134.png",
		"tile_135.png",
		"tile_136.png",
		"tile_137.png",
		"tile_138.png",
		"tile_139.png",
		"tile_140.png",
		"tile_141.png",
		"tile_142.png",
		"tile_143.png",
		"tile_144.png",
		"tile_145.png",
		"tile_146.png",
		"tile_147.png",
		"tile_148.png",
		"tile_149.png",
		"tile_150.png",
		"tile_151.png",
		"tile_152.png",
		"3",
		"4",
		"5",
		"6",
		"7",
		"gopher.png",
		"egg.png",
		"coin_faceout.png",
		"bull_onair.png",
		"bull_onfloor.png",
		"bull_bird.png",
		"lizard_walk.png",
		"wheel.png",
		"brakes.png",
		"explosion.png",
		"8",
		"9",
		"debris_bone.png",
		"debris_meat.png",
		"2",
		"3",
		"4",
		"5",
		"6",
		"7",
		"8",
		"9",
		"handcar_debris1.png",
		"handcar_debris2.png",
		"handcar_debris3.png",
		"handcar_debris4.png",
		"handcar_debris5.png",
		"handcar_debris6.png",
		"handcar_debris7.png",
		"handcar_debris8.png",
		"handcar_debris9.png",
		"tortoise_debris1.png",
		"tortoise_debris2.png",
		"eviltrain_debris1.png",
		"eviltrain_debris2.png",
		"eviltrain_debris3.png",
		"eviltrain_debris4.png",
		"eviltrain_debris5.png",
		"eviltrain_debris6.png",
		"eviltrain_debris7.png",
		"eviltrain_debris8.png",
		"eviltrain_debris9.png",
		"eviltrain_debris10.png",
		"eviltrain_debris11.png",
		"eviltrain_debris12.png",
		"bull_debris1.png",
		"bull_debris2.png",
		"bull_debris3.png",
		"bull_debris4.png",
		"bull_debris5.png",
		"tumbleweed_debris1.png",
		"tumbleweed_debris2.png",
		"tumbleweed_debris3.png",
		"locust_debris1.png",
		"locust_debris2.png",
		"lizard_debris1.png",
		"lizard_debris2.png",
		"egg_debris1.png",
		"egg_debris2.png",
		"egg_debris3.png",
		"egg_debris4.png",
		"egg_debris5.png",
		"gopher_debris1.png",
		"gopher_debris2.png"
	};

	/**
	 * Assigned 20 in the static block below rather than here.
	 */
	public static int LevelCount;

	/**
	 * Maps a resource ID to its vertex pair by range. IDs 2 to 50 index trackVertices1 directly,
	 * and IDs 86 to 103 index trackVertices2 after subtracting 86, so 86 maps to slot 0 and 103 to
	 * slot 17. For example, 7 returns {10, 60}, and 90 returns trackVertices2[4], which is {40,
	 * 40}. The stored array itself is returned rather than a copy, so writing into it changes what
	 * later calls return.
	 */
	public static int[] getTrackPathVertices(int resID) {
		// Stays null for IDs outside both ranges, such as 0, 1, 51 to 85, and anything above 103.
		int[] vertices = null;
		if (resID >= 2 && resID <= 50) {
			// The lower bound of 2 means slots 0 and 1 are never returned here.
			vertices = trackVertices1[resID];
		} else if (resID >= 86 && resID <= 103) {
			// Subtracting 86 turns the second ID range into zero-based slots.
			vertices = trackVertices2[resID - 86];
		}
		return vertices;
	}
	
	/**
	 * Holds 51 slots indexed directly by resource ID and is filled only in the static block. Every
	 * value in it is a multiple of 10 from 0 to 60.
	 */
	private static int[][] trackVertices1;
	/**
	 * Holds 18 slots for IDs 86 to 103, and every pair in it has equal first and second values.
	 */
	private static int[][] trackVertices2;
	
	static {
		// Runs once at class initialization, before any static method of the class can return, so
		// the tables are in place before the first lookup.
		LevelCount = 20;
		// Sized 51 so that the highest ID in the first range, 50, is a valid index.
		trackVertices1 = new int[51][];
		trackVertices1[0] = new int[]{0, 0};
		trackVertices1[1] = new int[]{0, 0};
		trackVertices1[2] = new int[]{0, 0};
		trackVertices1[3] = new int[]{60, 0};
		trackVertices1[4] = new int[]{0, 60};
		trackVertices1[5] = new int[]{10, 10};
		trackVertices1[6] = new int[]{60, 10};
		trackVertices1[7] = new int[]{10, 60};
		trackVertices1[8] = new int[]{20, 20};
		trackVertices1[9] = new int[]{60, 20};
		trackVertices1[10] = new int[]{20, 60};
		trackVertices1[11] = new int[]{30, 30};
		trackVertices1[12] = new int[]{60, 30};
		trackVertices1[13] = new int[]{30, 60};
		trackVertices1[14] = new int[]{40, 40};
		trackVertices1[15] = new int[]{60, 40};
		trackVertices1[16] = new int[]{40, 60};
		trackVertices1[17] = new int[]{50, 50};
		trackVertices1[18] = new int[]{60, 50};
		trackVertices1[19] = new int[]{50, 60};
		trackVertices1[20] = new int[]{50, 50};
		trackVertices1[21] = new int[]{10, 0};
		trackVertices1[22] = new int[]{20, 0};
		trackVertices1[23] = new int[]{30, 0};
		trackVertices1[24] = new int[]{40, 0};
		trackVertices1[25] = new int[]{50, 0};
		trackVertices1[26] = new int[]{20, 10};
		trackVertices1[27] = new int[]{30, 10};
		trackVertices1[28] = new int[]{40, 10};
		trackVertices1[29] = new int[]{50, 10};
		trackVertices1[30] = new int[]{30, 20};
		trackVertices1[31] = new int[]{40, 20};
		trackVertices1[32] = new int[]{50, 20};
		trackVertices1[33] = new int[]{40, 30};
		trackVertices1[34] = new int[]{50, 30};
		trackVertices1[35] = new int[]{50, 40};
		trackVertices1[36] = new int[]{0, 10};
		trackVertices1[37] = new int[]{0, 20};
		trackVertices1[38] = new int[]{0, 30};
		trackVertices1[39] = new int[]{0, 40};
		trackVertices1[40] = new int[]{0, 50};
		trackVertices1[41] = new int[]{10, 20};
		trackVertices1[42] = new int[]{10, 30};
		trackVertices1[43] = new int[]{10, 40};
		trackVertices1[44] = new int[]{10, 50};
		trackVertices1[45] = new int[]{20, 30};
		trackVertices1[46] = new int[]{20, 40};
		trackVertices1[47] = new int[]{20, 50};
		trackVertices1[48] = new int[]{30, 40};
		trackVertices1[49] = new int[]{30, 50};
		trackVertices1[50] = new int[]{40, 50};

		// Sized 18 to cover the IDs 86 through 103 inclusive.
		trackVertices2 = new int[18][];
		trackVertices2[0] = new int[]{0, 0};
		trackVertices2[1] = new int[]{10, 10};
		trackVertices2[2] = new int[]{20, 20};
		trackVertices2[3] = new int[]{30, 30};
		trackVertices2[4] = new int[]{40, 40};
		trackVertices2[5] = new int[]{50, 50};
		trackVertices2[6] = new int[]{0, 0};
		trackVertices2[7] = new int[]{0, 0};
		trackVertices2[8] = new int[]{10, 10};
		trackVertices2[9] = new int[]{10, 10};
		trackVertices2[10] = new int[]{20, 20};
		trackVertices2[11] = new int[]{20, 20};
		trackVertices2[12] = new int[]{30, 30};
		trackVertices2[13] = new int[]{30, 30};
		trackVertices2[14] = new int[]{40, 40};
		trackVertices2[15] = new int[]{40, 40};
		trackVertices2[16] = new int[]{50, 50};
		trackVertices2[17] = new int[]{50, 50};
	}
}
