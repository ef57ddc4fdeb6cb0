/*
 * Builds another box the same way as AlexLArmOverlay, with its own texture table and constructor
 * numbers.
 */
package com.pelravo.skmine.sfm.minecraftskinrender;

public class AlexRArmOverlay extends Cube1 {
    // one texel on a 64 px wide skin
    float texOffset = 0.015625f;
	/**
	 * Unlike the left-arm table, only the last two rows are shifted, by texOffset*7 = 0.109375.
	 * Example: 0.109375 + 11f/16 = 0.796875, column 51 of 64.
	 */
	protected float rarm1_texcoords[] = {
            11f/16, 12f/16,  11f/16, 10.5f/16,  11.75f/16, 10.5f/16,  11.75f/16, 12f/16,
            11f/16, 10.5f/16,  11f/16, 9f/16,  11.75f/16, 9f/16,  11.75f/16, 10.5f/16,
            11f/16, 9f/16,  11f/16, 8f/16,  11.75f/16, 8f/16,  11.75f/16, 9f/16,
            12.5f/16, 9f/16,  12.5f/16, 8f/16,  11.75f/16, 8f/16,  11.75f/16, 9f/16,
            11.75f/16, 12f/16,  11.75f/16, 10.5f/16,  12.75f/16, 10.5f/16,  12.75f/16, 12f/16,
            11.75f/16, 10.5f/16,  11.75f/16, 9f/16,  12.75f/16, 9f/16,  12.75f/16, 10.5f/16,
            10f/16, 12f/16,  10f/16, 10.5f/16,  11f/16, 10.5f/16,  11f/16, 12f/16,
            10f/16, 10.5f/16,  10f/16, 9f/16,  11f/16, 9f/16,  11f/16, 10.5f/16,
            0.0f+texOffset*7+ 11f/16, 12f/16,  0.0f+texOffset*7+ 11f/16, 10.5f/16,  0.0f+texOffset*7+ 11.75f/16, 10.5f/16,  0.0f+texOffset*7+ 11.75f/16, 12f/16,
            0.0f+texOffset*7+ 11f/16, 10.5f/16,  0.0f+texOffset*7+ 11f/16, 9f/16,  0.0f+texOffset*7+ 11.75f/16, 9f/16,  0.0f+texOffset*7+ 11.75f/16, 10.5f/16,
	};

	public AlexRArmOverlay()
	{
		// The arguments differ from AlexLArmOverlay only in the sign of the fourth, seventh and
		// thirteenth values (5.5, -0.5 and 1.0 there).
		super	(3.1764708f,    12.705883f,    4.2352943f,   -5.5f, 2.0f, 0.0f,0.5f, 1.0f, 0.0f, 0.0f, 10.0f, -10.0f, -1.0f, 20.0f, -20.0f,true,-1);

		AddTextures(rarm1_texcoords);


	}
}
