/*
 * Sorts factor instances by declaration name in a fixed order: AMTLocation, then SecureBT, SoftBT,
 * SoftFP, Face and SecureFP, then every other name. Unlisted names count as equal to each other.
 */
package dalveria.objectmodel;

import java.util.Comparator;

public class FactorInstanceTypeComparator
	implements Comparator<FactorInstanceType>
{

	@Override
	public int compare(FactorInstanceType f1,
		FactorInstanceType f2)
	{
		// A null declaration name in f1 throws here. Equal names return 0 before any priority
		// check.
		if ( f1.getDeclarationName().equals(f2.getDeclarationName()) )
		{
			return 0;
		}

		if ( "AMTLocation".equals(f1.getDeclarationName()) )
		{
			return -1;
		}
		else if ( "AMTLocation".equals(f2.getDeclarationName()) )
		{
			return 1;
		}

		else if ( "SecureBT".equals(f1.getDeclarationName()) )
		{
			return -1;
		}
		else if ( "SecureBT".equals(f2.getDeclarationName()) )
		{
			return 1;
		}

		else if ( "SoftBT".equals(f1.getDeclarationName()) )
		{
			return -1;
		}
		else if ( "SoftBT".equals(f2.getDeclarationName()) )
		{
			return 1;
		}

		else if ( "SoftFP".equals(f1.getDeclarationName()) )
		{
			return -1;
		}
		else if ( "SoftFP".equals(f2.getDeclarationName()) )
		{
			return 1;
		}

		else if ( "Face".equals(f1.getDeclarationName()) )
		{
			return -1;
		}
		else if ( "Face".equals(f2.getDeclarationName()) )
		{
			return 1;
		}

		else if ( "SecureFP".equals(f1.getDeclarationName()) )
		{
			return -1;
		}
		else if ( "SecureFP".equals(f2.getDeclarationName()) )
		{
			return 1;
		}

		// Reached only when neither name is listed. For example, Face against SoftBT returns 1 at
		// the SoftBT check, so Face sorts after it.
		return 0;
	}
}
