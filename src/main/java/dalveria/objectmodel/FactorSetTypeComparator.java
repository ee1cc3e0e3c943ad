package dalveria.objectmodel;

import java.util.Comparator;

/**
 * In ascending order, non-empty sets come before empty ones. After that the order depends on
 * AMTLocation, then on the absence of PtdFactor_Decl, of fingerprint factors, of SecureBT, of
 * SoftBT and of Face. Fewer factors come first as the last rule.
 */
public class FactorSetTypeComparator
	implements Comparator<FactorSetType>
{
	@Override
	public int compare(FactorSetType fs1,
		FactorSetType fs2)
	{
		// A null wrapper and an empty list both count as empty, and two empty sets compare equal.
		if ( fs1.getFactorInstances() == null
			|| fs1.getFactorInstances().factorInstance.isEmpty() )
		{
			if ( fs2.getFactorInstances() != null
				&& !fs2.getFactorInstances().factorInstance.isEmpty() )
			{
				return 1;
			}

			return 0;
		}

		if ( fs2.getFactorInstances() == null
			|| fs2.getFactorInstances().factorInstance.isEmpty() )
		{
			return -1;
		}

		// AMTLocation sorts first in the list
		if ( containsFactor(fs1, "AMTLocation") != containsFactor(fs2,
			"AMTLocation") )
		{
			if ( containsFactor(fs1, "AMTLocation") )
			{
				return -1;
			}

			return 1;
		}
		else if ( containsFactor(fs1, "AMTLocation")
			&& containsFactor(fs2, "AMTLocation") )
		{
			// When both sets hold AMTLocation, a set made of that factor alone goes first. If
			// neither set is single, the later rules decide.
			if ( fs1.getFactorInstances().getFactorInstance().size() == 1 )
			{
				if ( fs2.getFactorInstances().getFactorInstance().size() == 1 )
				{
					return 0;
				}

				return -1;
			}
			else if ( fs2.getFactorInstances().getFactorInstance().size() == 1 )
			{
				return 1;
			}
		}

		// Sets with PtdFactor_Decl sort after those without
		if ( containsFactor(fs1, "PtdFactor_Decl") != containsFactor(fs2,
			"PtdFactor_Decl") )
		{
			if ( containsFactor(fs1, "PtdFactor_Decl") )
			{
				return 1;
			}

			return -1;
		}

		// Sets with SecureFP or SoftFP sort after those without
		boolean f1ContainsFp = containsFactor(fs1, "SecureFP")
			|| containsFactor(fs1, "SoftFP");
		boolean f2ContainsFp = containsFactor(fs2, "SecureFP")
			|| containsFactor(fs2, "SoftFP");

		if ( f1ContainsFp != f2ContainsFp )
		{
			if ( f1ContainsFp )
			{
				return 1;
			}

			return -1;
		}

		// SecureBT
		if ( containsFactor(fs1, "SecureBT") != containsFactor(fs2, "SecureBT") )
		{
			if ( containsFactor(fs1, "SecureBT") )
			{
				return 1;
			}

			return -1;
		}

		// SoftBT
		if ( containsFactor(fs1, "SoftBT") != containsFactor(fs2, "SoftBT") )
		{
			if ( containsFactor(fs1, "SoftBT") )
			{
				return 1;
			}

			return -1;
		}

		// Face
		if ( containsFactor(fs1, "Face") != containsFactor(fs2, "Face") )
		{
			if ( containsFactor(fs1, "Face") )
			{
				return 1;
			}

			return -1;
		}

		//
		// If both have the same type then the shortest factor set wins
		//

		// We want to sort in ascending order, so if fs2 has a larger set of factors
		//   then we want to declare fs1 "less" a.k.a. return -1
		if ( fs1.getFactorInstances().getFactorInstance().size() < fs2.getFactorInstances()
			.getFactorInstance().size() )
		{
			if ( fs1.getFactorInstances().getFactorInstance().isEmpty() )
			{
				return 1;
			}
			return -1;
		}
		else if ( fs2.getFactorInstances().getFactorInstance().size() < fs1.getFactorInstances()
			.getFactorInstance().size() )
		{
			if ( fs2.getFactorInstances().getFactorInstance().isEmpty() )
			{
				return -1;
			}
			return 1;
		}

		return 0;
	}

	/**
	 * Expects getFactorInstances() to be non-null; compare only calls this after its emptiness
	 * checks. Names must match exactly, including case.
	 */
	public static boolean containsFactor(FactorSetType fs,
		String factor)
	{
		for (FactorInstanceType fit : fs.getFactorInstances().getFactorInstance())
		{
			if ( factor.equals(fit.getDeclarationName()) )
			{
				return true;
			}
		}

		return false;
	}
}
