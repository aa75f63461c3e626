/*
 * Identifies a report field by kind and position, used as a map key so equal kind and index find
 * the same link list.
 */
package com.jallavex.dashboard.data.link;

@SuppressWarnings("javadoc")
public final class RefField
{
	private final int index;
	private final RefType type;

	/**
	 * Konstruktor
	 * @param type Feld-Typ
	 * @param index Feld-Nummer
	 */
	public RefField(RefType type, int index)
	{
		this.type=type;
		this.index=index;
	}

	public int getIndex()
	{
		return index;
	}
	
	public RefType getType()
	{
		return type;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb=new StringBuffer();

		sb.append("RefField(").append(type).append(",").append(index).append(")");

		return sb.toString();
	}

	@Override
	public boolean equals(Object other)
	{
		if (other instanceof RefField)
		{
			RefField field=(RefField)other;
			return (field.index==index && field.type==type);
		}
		else
		{
			return false;
		}
	}
	
	@Override
	public int hashCode()
	{
		// Example: DATA (ordinal 3) at index 2 gives 23, and SECTION at index 2 gives 20.
		return type.ordinal()+10*index;
	}
}
