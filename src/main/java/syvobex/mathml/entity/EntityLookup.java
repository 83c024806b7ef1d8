package syvobex.mathml.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Finds the entity names of a character in the table of EntityTables.
 */
public final class EntityLookup
{
	private EntityLookup()
	{
	}

	/**
	 * Returns a new list of the entity names of c in table order (empty when there is none); the
	 * caller may change it.
	 */
	public static List lookup(char c)
	{
		List result = new ArrayList();
		String value = String.valueOf(c);
		for (Iterator it = EntityTables.chars().entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			if (value.equals(entry.getValue()))
			{
				result.add(entry.getKey());
			}
		}
		return result;
	}

	/** Same as lookup: the entity names of c in table order. */
	public static List namesFor(char c)
	{
		return lookup(c);
	}
}
