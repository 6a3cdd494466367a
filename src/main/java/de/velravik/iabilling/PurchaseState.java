/*
 * Maps the three purchase states to fixed integer codes and back; getByInt scans every constant
 * and returns null for a code with no match, such as 3.
 */
package de.velravik.iabilling;

public enum PurchaseState
{
	PURCHASED(0), CANCELED(1), REFUNDED(2);
	int purchasedState;

	private PurchaseState(int purchasedstate)
	{
		purchasedState = purchasedstate;
	}

	public static PurchaseState getByInt(int val)
	{
		for (PurchaseState state : PurchaseState.values())
		{
			if (val == state.getIntVal())
				return state;
		}
		return null;
	}

	public int getIntVal()
	{
		return purchasedState;
	}
}
