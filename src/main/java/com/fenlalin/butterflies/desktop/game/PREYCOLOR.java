/*
 * The four prey colours, with a mapping from dice colour to prey.
 */
package com.fenlalin.butterflies.desktop.game;

public enum PREYCOLOR
{

	BLUE, ORANGE, PINK, YELLOW;

	public String getPartColor()
	{
		return this.toString().toLowerCase();
	}

	/**
	 * RED and GREEN have no prey and yield null.
	 */
	public static PREYCOLOR valueOf(DICECOLOR diceColor)
	{
		switch (diceColor)
		{
		case BLUE:
			return BLUE;
		case ORANGE:
			return ORANGE;
		case PINK:
			return PINK;
		case YELLOW:
			return YELLOW;

		default:
			return null;
		}
	}

}
