/*
 * Holds one set of font settings and encodes bold and italic inside the variant string rather than
 * in separate flags: setBold and setItalic rewrite the variant between named forms such as
 * "sans-serif" and "sans-serif-bold-italic", isBold and isItalic search it for substrings,
 * getBaseVariant strips it back to its family, and applyVariant rebuilds a family name with the
 * current flags. The weight and italic string fields are not read by these methods; Box2 turns
 * them into setBold and setItalic calls.
 */
package syvobex.style;

import syvobex.mathml.entity.EntityTables;

public class FontStyle
{
	/**
	 * Null means none set; Box2 inherits the parent's variant only when this is null.
	 */
	public String variant;
	public String sizeChange;
	public String color;
	public String weight;
	public String italic;
	public String text;
	public String textCase;
	public String language;
	/**
	 * A double so ScaledBox can multiply it by a fractional scale; 0 means no size set, which Box2
	 * treats as a cue to inherit the parent's size.
	 */
	public double size;
	/**
	 * Kept as a string, defaulting to "0", and handed to MathUtil.parseSize by Box2.
	 */
	public String baseSize;
	public int rank;
	public String family;
	public int width;
	public int height;

	public FontStyle()
	{
		size = 0;
		baseSize = "0";
		rank = 0;
		family = null;
		width = 0;
		height = 0;
	}

	/**
	 * Copies variant, size, text, textCase, rank, family, width, height and language; color,
	 * weight, italic and sizeChange stay null and baseSize goes back to "0".
	 */
	public final FontStyle copy()
	{
		FontStyle result = new FontStyle();
		
		result.variant = variant;
		result.size = size;
		result.text = this.text;
		result.textCase = this.textCase;
		result.rank = rank;
		result.family = family;
		result.width = width;
		result.height = height;
		result.language = language;
		
		return result;
	}
	
	/**
	 * With true, maps each known upright name to its italic form; monospace, script and fraktur
	 * stay as they are, and any other name without "-italic" gets it appended, so "bold-fraktur"
	 * becomes "bold-fraktur-italic". A null variant becomes "italic".
	 */
	public final void setItalic(boolean value) 
	{
		if (value)
		{
			if (this.variant == null || this.variant.equals("normal") || this.variant.equals("italic"))
			{
				this.variant = "italic";
			}
			else if (this.variant.equals("bold"))
			{
				this.variant = "bold-italic";
			}
			else if (this.variant.equals("monospace"))
			{
				this.variant = "monospace";
			}
			else if (this.variant.equals("sans-serif"))
			{
				this.variant = "sans-serif-italic";
			}
			else if (this.variant.equals("bold-sans-serif"))
			{
				this.variant = "sans-serif-bold-italic";
			}
			else if (this.variant.equals("circle"))
			{
				this.variant = "circle-italic";
			}
			else if (this.variant.equals("bold-circle"))
			{
				this.variant = "circle-bold-italic";
			}
			else if (this.variant.equals("double-struck"))
			{
				this.variant = "double-struck-italic";
			}
			else if (this.variant.equals("bold-double-struck"))
			{
				this.variant = "double-struck-bold-italic";
			}
			else if (this.variant.equals("script"))
			{
				this.variant = "script";
			}
			else if (this.variant.equals("fraktur"))
			{
				this.variant = "fraktur";
			}
			else if (this.variant.indexOf("-italic") == -1)
			{
				String str = this.variant;
				this.variant = str + "-italic";
			}
		}
		else
		{
			// With false, a null variant is left alone; known italic names go back to their
			// upright form, and any other name containing "-italic" is cut just before it, so
			// "bold-fraktur-italic" becomes "bold-fraktur".
			if (this.variant == null)
			{
				return;
			}
				
			if (this.variant.equals("italic"))
			{
				this.variant = "normal";
			}
			else if (this.variant.equals("bold-italic"))
			{
				this.variant = "bold";
			}
			else if (this.variant.equals("sans-serif-italic"))
			{
				this.variant = "sans-serif";
			}
			else if (this.variant.equals("sans-serif-bold-italic"))
			{
				this.variant = "bold-sans-serif";
			}
			else if (this.variant.equals("circle-italic"))
			{
				this.variant = "circle";
			}
			else if (this.variant.equals("circle-bold-italic"))
			{
				this.variant = "bold-circle";
			}
			else if (this.variant.equals("double-struck-italic"))
			{
				this.variant = "double-struck";
			}
			else if (this.variant.equals("double-struck-bold-italic"))
			{
				this.variant = "bold-double-struck";
			}
			else if (this.variant != null && this.variant.indexOf("-italic") >= 0)
			{
				String str = this.variant;
				this.variant = str.substring(0, str.indexOf("-italic"));
			}
		}
	}
	
	/**
	 * Maps a family name to the variant carrying this style's current bold and italic flags, so
	 * "sans-serif" on a "bold-italic" style gives "sans-serif-bold-italic"; fraktur and script
	 * keep only bold, monospace keeps neither, and unknown values are stored as given. Returns
	 * true only when the variant actually changes.
	 */
	public final boolean applyVariant(String value)
	{
		if (value.equals("normal"))
		{
			if (this.isBold() && this.isItalic())
			{
				value = "bold-italic";
			}
			else if (this.isBold())
			{
				value = "bold";
			}
			else if (this.isItalic())
			{
				value = "italic";
			}
			else
			{
				value = "normal";
			}
		}
		else if (value.equals("sans-serif"))
		{
			if (this.isBold() && this.isItalic())
			{
				value = "sans-serif-bold-italic";
			}
			else if (this.isBold())
			{
				value = "bold-sans-serif";
			}
			else if (this.isItalic())
			{
				value = "sans-serif-italic";
			}
			else
			{
				value = "sans-serif";
			}
		}
		else if (value.equals("circle"))
		{
			if (this.isBold() && this.isItalic())
			{
				value = "circle-bold-italic";
			}
			else if (this.isBold())
			{
				value = "bold-circle";
			}
			else if (this.isItalic())
			{
				value = "circle-italic";
			}
			else
			{
				value = "circle";
			}
		}
		else if (value.equals("double-struck"))
		{
			if (this.isBold() && this.isItalic())
			{
				value = "double-struck-bold-italic";
			}
			else if (this.isBold())
			{
				value = "bold-double-struck";
			}
			else if (this.isItalic())
			{
				value = "double-struck-italic";
			}
			else
			{
				value = "double-struck";
			}
		}
		else if (value.equals("monospace"))
		{
			value = "monospace";
		}
		else if (value.equals("fraktur"))
		{
			if (this.isBold())
			{
				value = "bold-fraktur";
			}
			else
			{
				value = "fraktur";
			}
		}
		else if (value.equals("script"))
		{
			if (this.isBold())
			{
				value = "bold-script";
			}
			else
			{
				value = "script";
			}
		}
		
		if (!value.equals(this.variant))
		{
			this.variant = value;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns an empty string for null or empty text; otherwise the text is passed through
	 * EntityTables.resolve.
	 */
	public final String getText()
	{
		String result = "";
		
		if (text != null && !text.equals(""))
		{
			result = EntityTables.resolve(this.text);
		}
		
		return result;
	}
	
	/**
	 * With true, known names gain their bold form and monospace is unchanged; an unlisted name
	 * without "-bold" gets "-bold" added before any "-italic", so "fraktur-italic" becomes
	 * "fraktur-bold-italic".
	 */
	public final void setBold(boolean value) 
	{
		if (value)
		{
			if (this.variant == null || this.variant.equals("normal"))
			{
				this.variant = "bold";
			} 
			else if (this.variant.equals("italic"))
			{
				this.variant = "bold-italic";
			}
			else if (this.variant.equals("monospace"))
			{
				this.variant = "monospace";
			}
			else if (this.variant.equals("fraktur"))
			{
				this.variant = "bold-fraktur";
			}
			else if (this.variant.equals("script"))
			{
				this.variant = "bold-script";
			}
			else if (this.variant.equals("sans-serif"))
			{
				this.variant = "bold-sans-serif";
			}
			else if (this.variant.equals("sans-serif-italic"))
			{
				this.variant = "sans-serif-bold-italic";
			}
			else if (this.variant.equals("circle"))
			{
				this.variant = "bold-circle";
			}
			else if (this.variant.equals("circle-italic"))
			{
				this.variant = "circle-bold-italic";
			}
			else if (this.variant.equals("double-struck"))
			{
				this.variant = "bold-double-struck";
			}
			else if (this.variant.equals("double-struck-italic"))
			{
				this.variant = "double-struck-bold-italic";
			}
			else if (this.variant.indexOf("-bold") == -1)
			{
				if (this.variant.indexOf("-italic") == -1)
				{
					String str = this.variant;
					this.variant = str + "-bold";
				}
				else
				{
					String str = this.variant;
					String base = str.substring(0, str.indexOf("-italic"));
					this.variant = base + "-bold-italic";
				}
			}
		}
		else
		{
			// With false, a null variant is left alone; known bold names lose the bold, and an
			// unlisted name holding "-bold" has it removed while keeping any italic, so
			// "fraktur-bold-italic" becomes "fraktur-italic".
			if (this.variant == null)
			{
				return;
			}
			
			if (this.variant.equals("bold"))
			{
				this.variant = "normal";
			}
			else if (this.variant.equals("bold-italic"))
			{
				this.variant = "italic";
			}
			else if (this.variant.equals("bold-fraktur"))
			{
				this.variant = "fraktur";
			}
			else if (this.variant.equals("bold-script"))
			{
				this.variant = "script";
			}
			else if (this.variant.equals("bold-sans-serif"))
			{
				this.variant = "sans-serif";
			}
			else if (this.variant.equals("sans-serif-bold-italic"))
			{
				this.variant = "sans-serif-italic";
			}
			else if (this.variant.equals("bold-circle"))
			{
				this.variant = "circle";
			}
			else if (this.variant.equals("circle-bold-italic"))
			{
				this.variant = "circle-italic";
			}
			else if (this.variant.equals("bold-double-struck"))
			{
				this.variant = "double-struck";
			}
			else if (this.variant.equals("double-struck-bold-italic"))
			{
				this.variant = "double-struck-italic";
			}
			else if (this.variant != null && this.variant.indexOf("-bold") >= 0)
			{
				if (this.variant.indexOf("-italic") == -1)
				{
					String str = this.variant;
					this.variant = str.substring(0, str.indexOf("-bold"));
				}
				else
				{
					String str = this.variant;
					String base = str.substring(0, str.indexOf("-bold"));
					this.variant = base + "-italic";
				}
			}
		}
	}
	
	/**
	 * Matches "bold" anywhere in the name, so "bold-fraktur" and "sans-serif-bold-italic" both
	 * count; null is not bold.
	 */
	public final boolean isBold()
	{
		if (this.variant == null)
		{
			return false;
		}

		return (this.variant.indexOf("bold") >= 0);
	}
	
	/**
	 * Same substring test for "italic"; null is not italic.
	 */
	public final boolean isItalic()
	{
		if (this.variant == null)
		{
			return false;
		}

		return (this.variant.indexOf("italic") >= 0);
	}
	
	/**
	 * Strips bold and italic back to the family name; null and unrecognized names give "normal",
	 * so "bold-fraktur" gives "fraktur" while "fraktur-italic" gives "normal".
	 */
	public final String getBaseVariant()
	{
		String result = "normal";
		
		if (this.variant == null || this.variant.equals("normal") || this.variant.equals("italic") || this.variant.equals("bold") || this.variant.equals("bold-italic"))
		{
			result = "normal";
		}
		else if (this.variant.equals("sans-serif") || this.variant.equals("sans-serif-italic") || this.variant.equals("bold-sans-serif") || this.variant.equals("sans-serif-bold-italic"))
		{
			result = "sans-serif";
		}
		else if (this.variant.equals("circle") || this.variant.equals("circle-italic") || this.variant.equals("bold-circle") || this.variant.equals("circle-bold-italic"))
		{
			result = "circle";
		}
		else if (this.variant.equals("double-struck") || this.variant.equals("double-struck-italic") || this.variant.equals("bold-double-struck") || this.variant.equals("double-struck-bold-italic"))
		{
			result = "double-struck";
		}
		else if (this.variant.equals("monospace"))
		{
			result = "monospace";
		}
		else if (this.variant.equals("fraktur") || this.variant.equals("bold-fraktur"))
		{
			result = "fraktur";
		}
		else if (this.variant.equals("script") || this.variant.equals("bold-script"))
		{
			result = "script";
		}
		
		return result;
	}
}
