/*
 * Builds one box for the skin renderer by passing fixed size, position and other numbers to the
 * Cube1 constructor, then handing it texture coordinates. The coordinate table holds ten rows of
 * four (u, v) pairs. The values are written as sixteenths of the texture, with texOffset added to
 * most u values.
 */
package com.pelravo.skmine.sfm.minecraftskinrender;

public class AlexLArmOverlay extends Cube1 {
    // one texel on a 64 px wide skin
    float texOffset = 0.015625f;
	/**
	 * texOffset must stay declared above this array: instance initializers run in order, so if it
	 * were declared below, it would still be 0 here. Example: texOffset + 12.75f/16 = 0.015625 +
	 * 0.796875 = 0.8125, column 52 of 64. The last two rows add texOffset*8 = 0.125 instead,
	 * giving 0.921875, column 59.
	 */
	protected float larm1_texcoords[] = {
			0.0f+texOffset+ 12.75f/16, 16.0f/16,  0.0f+texOffset+ 12.75f/16, 14.5f/16,  0.0f+texOffset+ 13.5f/16, 14.5f/16,  0.0f+texOffset+ 13.5f/16, 16.0f/16,
			0.0f+texOffset+ 12.75f/16, 14.5f/16,  0.0f+texOffset+ 12.75f/16, 13.0f/16,  0.0f+texOffset+ 13.5f/16, 13.0f/16,  0.0f+texOffset+ 13.5f/16, 14.5f/16,
			0.0f+texOffset+ 12.75f/16, 13.0f/16,  0.0f+texOffset+ 12.75f/16, 12.0f/16,  0.0f+texOffset+ 13.5f/16, 12.0f/16,  0.0f+texOffset+ 13.5f/16, 13.0f/16,
			14.5f/16, 13.0f/16,  14.5f/16, 12.0f/16,  0.0f+texOffset+ 13.5f/16, 12.0f/16,  0.0f+texOffset+ 13.5f/16, 13.0f/16,
			0.0f+texOffset+ 13.5f/16, 16.0f/16,  0.0f+texOffset+ 13.5f/16, 14.5f/16,  0.0f+texOffset+ 14.5f/16, 14.5f/16,  0.0f+texOffset+ 14.5f/16, 16.0f/16,
			0.0f+texOffset+ 13.5f/16, 14.5f/16,  0.0f+texOffset+ 13.5f/16, 13.0f/16,  0.0f+texOffset+ 14.5f/16, 13.0f/16,  0.0f+texOffset+ 14.5f/16, 14.5f/16,
			12.0f/16, 16.0f/16,  12.0f/16, 14.5f/16,  0.0f+texOffset+ 12.75f/16, 14.5f/16,  0.0f+texOffset+ 12.75f/16, 16.0f/16,
			12.0f/16, 14.5f/16,  12.0f/16, 13.0f/16,  0.0f+texOffset+ 12.75f/16, 13.0f/16,  0.0f+texOffset+ 12.75f/16, 14.5f/16,
			0.0f+texOffset*8+ 12.75f/16, 16.0f/16,  0.0f+texOffset*8+ 12.75f/16, 14.5f/16,  0.0f+texOffset*8+ 13.5f/16, 14.5f/16,  0.0f+texOffset*8+ 13.5f/16, 16.0f/16,
			0.0f+texOffset*8+ 12.75f/16, 14.5f/16,  0.0f+texOffset*8+ 12.75f/16, 13.0f/16,  0.0f+texOffset*8+ 13.5f/16, 13.0f/16,  0.0f+texOffset*8+ 13.5f/16, 14.5f/16,
	};

	public AlexLArmOverlay()
	{
		super	(3.1764708f,    12.705883f,    4.2352943f,   5.5f, 2.0f, 0.0f,-0.5f, 1.0f, 0.0f, 0.0f, 10.0f, -10.0f, 1.0f, 20.0f, -20.0f,true,-1);

		// The texture table is passed here rather than to super, because field initializers run
		// only after the super call returns.
		AddTextures(larm1_texcoords);


	}
}
