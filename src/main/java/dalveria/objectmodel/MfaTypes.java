package dalveria.objectmodel;

import dalveria.common.DalveRiaException;

public class MfaTypes
{

	/**
	 * The values 0, 1 and 2 follow declaration order, so comparing getValue() gives the same order
	 * as comparing levels.
	 */
	public static enum Level3
	{
		Low( 0 ),
		Medium( 1 ),
		High( 2 );

		private int value;

		private Level3(int val)
		{
			value = val;
		}

		public int getValue()
		{
			return value;
		}
	};

	/**
	 * Try to make a Level3 instance from the given string, ignoring case
	 *
	 * @param factorType the level string ("low", "medium" or "high")
	 * @return a Level3 instance
	 * @throws DalveRiaException if the string is not a known level
	 */
	public static Level3 tryMake(String factorType)
		throws DalveRiaException
	{
		// Lowercasing maps "HIGH" and "High" alike to High. A null argument throws
		// NullPointerException, not DalveRiaException.
		switch (factorType.toLowerCase())
		{
			case "low":
			{
				return Level3.Low;
			}

			case "medium":
			{
				return Level3.Medium;
			}

			case "high":
			{
				return Level3.High;
			}

			default:
				throw new DalveRiaException("Invalid value for Level3 type.");
		}
	}
}
