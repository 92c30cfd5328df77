package com.ixnonix.taree2y.tools;

/**
 * Resource ids for one speed state, resolved through SpeedConverter's bands when it is
 * constructed.
 */
public class SpeedStateModel
{
	/**
	 * Color resource of the speed state
	 */
	public final int stateColorId;
	/**
	 * Small drawable of the speed state
	 */
	public final int statedrawableId;
	/**
	 * String of the speed state
	 */
	public final int stateStringId;
	/**
	 * Background image of the speed state
	 */
	public final int stateBackgroundId;

	/**
	 * isDanger only affects the string id; colour, drawable and background follow speed alone.
	 */
	public SpeedStateModel(int speed, boolean isDanger)
	{
		stateColorId = SpeedConverter.getColorIdFromSpeed(speed);
		statedrawableId = SpeedConverter.getDrawableSmallFromSpeed(speed);
		stateStringId = SpeedConverter.getStateStringIdFromSpeed(speed, isDanger);
		stateBackgroundId = SpeedConverter.getStateBGIdFromSpeed(speed);
	}
}
