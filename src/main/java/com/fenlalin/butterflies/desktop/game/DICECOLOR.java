/*
 * Six dice faces: four match the prey colours, and red and green both move the chaser.
 */
package com.fenlalin.butterflies.desktop.game;

public enum DICECOLOR
{

	BLUE, ORANGE, PINK, YELLOW, RED, GREEN;

	public String getPartColor()
	{
		if (RED.equals(this) || GREEN.equals(this))
		{
			return "chaser";
		}
		return this.toString().toLowerCase();
	}

	/**
	 * Picks an image variant number. For example, GREEN gives 1 and RED gives 0. A prey colour
	 * gives 2 when its prey sits in a burrow during a pending choice, 1 when it is caught, and 0
	 * otherwise.
	 */
	public int getPartSequence(ButterfliesState buttergliesState)
	{
		if (isChaser())
		{
			return GREEN.equals(this) ? 1 : 0;
		}
		PREYCOLOR prey = PREYCOLOR.valueOf(this);
		return buttergliesState.isPreySave(prey) && buttergliesState.mustChoosePrey() ? 2 : buttergliesState.isPreyCaught(prey) ? 1 : 0;
	}

	public boolean isChaser()
	{
		return GREEN.equals(this) || RED.equals(this);
	}

}
