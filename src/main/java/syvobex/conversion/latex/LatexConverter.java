/*
 * Turns a box tree into LaTeX text and tidies the finished string. toLatex first peels off a
 * non-normal font variant, a bold-italic style or the element's own color by clearing it and
 * recursing inside a style or color command. It then dispatches on the box's runtime type to
 * translators in other classes, or to textToLatex for leaf text. textToLatex maps each non-ASCII
 * character to the first entity name that one of three tables knows, then rewrites table entries
 * to their LaTeX forms and any remaining "&name;" to "\name ". The tables are parallel arrays, and
 * cleanSpacing, escapeBackslashes and replaceAccents are string passes over finished LaTeX.
 */
package syvobex.conversion.latex;

import syvobex.mathml.entity.EntityLookup;
import syvobex.mathml.entity.EntityTables;
import syvobex.mathml.node.Accent;
import syvobex.mathml.node.Annotation2;
import syvobex.mathml.node.Attribute;
import syvobex.mathml.node.Bold;
import syvobex.mathml.node.Box2;
import syvobex.mathml.node.BoxMetrics;
import syvobex.mathml.node.Cell;
import syvobex.mathml.node.Color2;
import syvobex.mathml.node.Empty;
import syvobex.mathml.node.Enclosure;
import syvobex.mathml.node.Fenced;
import syvobex.mathml.node.Fraction;
import syvobex.mathml.node.Grid;
import syvobex.mathml.node.GroupBox;
import syvobex.mathml.node.Group;
import syvobex.mathml.node.Hyperlink;
import syvobex.mathml.node.Ignored;
import syvobex.mathml.node.LayoutBox;
import syvobex.mathml.node.LineBreak;
import syvobex.mathml.node.MarkupBox;
import syvobex.mathml.node.Marker;
import syvobex.mathml.node.MeasuredBox;
import syvobex.mathml.node.Matrix2;
import syvobex.mathml.node.Phantom;
import syvobex.mathml.node.Root;
import syvobex.mathml.node.ScaledBox;
import syvobex.mathml.node.Script;
import syvobex.mathml.node.Sequence;
import syvobex.mathml.node.Size2;
import syvobex.mathml.node.SpaceTextBox;
import syvobex.mathml.node.Spacer;
import syvobex.mathml.node.SpacerBox;
import syvobex.mathml.node.Spacing;
import syvobex.mathml.node.Stack2;
import syvobex.mathml.node.StackBox;
import syvobex.mathml.node.SymbolBox2;
import syvobex.mathml.node.Table2;
import syvobex.mathml.node.TextBox;
import syvobex.mathml.node.Underscript;
import syvobex.mathml.node.Wrapper;
import syvobex.conversion.mathml.MathNode;
import syvobex.conversion.omml.DecorationTranslator;
import syvobex.conversion.omml.FractionTranslator;
import syvobex.conversion.omml.MatrixTranslator;
import syvobex.conversion.omml.OmmlConverter;
import syvobex.conversion.omml.StackTranslator;
import syvobex.conversion.omml.TableTranslator;
import lib.util.text.TextUtil;

import java.util.List;

/** Converts boxes to LaTeX text and postprocesses the LaTeX text. */
public final class LatexConverter {

	/**
	 * Parallel to symbolLatex by index; textToLatex returns symbolLatex[i] only when the whole
	 * converted text equals symbolEntities[i], not when it merely contains it.
	 */
	private static String[] symbolEntities = EntityTables.SYMBOL_ENTITIES.split(",");

	private static String[] symbolLatex = EntityTables.SYMBOL_LATEX.split(",");

	private static String[] functionEntities = EntityTables.FUNCTION_ENTITIES.split(",");

	/**
	 * Function and operator entries are used as substring replacements in textToLatex, but only
	 * those whose entity form begins with "&"; the other entries only take part in isKnownEntity.
	 */
	private static String[] functionLatex = EntityTables.FUNCTION_LATEX.split(",");

	private static String[] operatorEntities = EntityTables.OPERATOR_ENTITIES.split(",");

	private static String[] operatorLatex = EntityTables.OPERATOR_LATEX.split(",");

	private static String[] accentEntities = EntityTables.ACCENT_ENTITIES.split(",");

	/**
	 * Used only by replaceAccents, which maps in the reverse direction, from the LaTeX form back
	 * to the entity.
	 */
	private static String[] accentLatex = EntityTables.ACCENT_LATEX.split(",");

	public static String textToLatex(Box2 element) {
		// The text comes from the box's converter; a null result yields the empty string before
		// any lookup.
		String source = element.converter.toString();
		String text = "";
		// Convert characters to entities
		if (source == null)
			return "";
		for (int i=0; i< source.length(); i++) {
			char c = source.charAt(i);
			// Characters up to 127 pass through unchanged, so plain letters, digits and ASCII
			// operators never become entities.
			if ((int)c <= 127)
				text += source.charAt(i);
			else {
				// Names that none of the symbol, function or operator tables knows are removed
				// from the returned list; j is decremented after each removal so the name that
				// shifts into slot j is tested too.
				List entities = EntityLookup.lookup(c);
				if (entities != null)
					for (int j=0; j< entities.size(); j++)
						if (!isKnownEntity("&" + entities.get(j) + ";")) {
							entities.remove(j);
							j--;
						}
				// The first surviving name is written as "&name;"; a character with no known name
				// stays as the raw character.
				if (entities != null && entities.size() > 0)
					text += "&" + entities.get(0) + ";";
				else
					text += source.charAt(i);
			}
		}
		// Only text that is exactly "lim" matches; a longer text containing it is left to the
		// tables.
		if (text.equals("lim"))
			return "\\lim";
		// Convert to Latex
		for (int i = 0; i < symbolEntities.length; i++)
			if (text.equals(symbolEntities[i]))
				return symbolLatex[i];
		// Substring replacement, so an operator entity inside a longer text is rewritten in place,
		// for example "a" + entity + "b" becomes "a" + its LaTeX form + "b"; operators are applied
		// before functions.
		for (int i = 0; i < operatorEntities.length; i++)
			if (operatorEntities[i].indexOf("&") == 0)
				text = TextUtil.replace(text, operatorEntities[i], operatorLatex[i]);
		for (int i = 0; i < functionEntities.length; i++)
			if (functionEntities[i].indexOf("&") == 0)
				text = TextUtil.replace(text, functionEntities[i], functionLatex[i]);
		// Convert remaining entities to commands
		text = entitiesToCommands(text);
		return text;
	}

	/**
	 * Returns the LaTeX for one box and its subtree; ignoreLimits is passed through to every
	 * translator. The style branches mutate the element: the variant, bold-italic and color states
	 * are cleared on the box itself before the recursive call, so converting the same box twice
	 * can give different output.
	 */
	public static String toLatex(Box2 element, boolean ignoreLimits) {
		// Every named variant returns through a style command. For any other variant, this block
		// sets the variant to normal and then converts the element again.
		if (!element.computedStyle.getBaseVariant().equals("normal")) {
			// Always use normal variant for rendering
			String oldVariant = element.computedStyle.getBaseVariant();
			// The recursive calls below depend on the base variant no longer being the old one;
			// otherwise each call would re-enter this branch.
			element.computedStyle.applyVariant("normal");
			element.resetVariant(oldVariant);
			// Convert
			if (oldVariant.equals("script"))
				return styleCommand("\\mathcal", TextUtil.clean(
						toLatex(element, ignoreLimits)), element);
			else if (oldVariant.equals("double-struck"))
				return " \\mathbb{" + TextUtil.clean(
						toLatex(element, ignoreLimits)) + "}";
			else if (oldVariant.equals("fraktur"))
				return styleCommand("\\mathfrak", TextUtil.clean(
						toLatex(element, ignoreLimits)), element);
			else if (oldVariant.equals("sans-serif"))
				return styleCommand("\\mathsf", TextUtil.clean(
						toLatex(element, ignoreLimits)), element);
			else if (oldVariant.equals("monospace")) {
				// Monospace also nulls both variant fields before recursing, as the bold-italic
				// branch does.
				element.ownStyle.variant = null;
				element.computedStyle.variant = null;
				return styleCommand("\\mathtt", TextUtil.clean(
						toLatex(element, ignoreLimits)), element);
			}
			// Variants not named above get no wrapper: the element is converted again with only
			// the variant change.
			return toLatex(element, ignoreLimits);
		}
		if (element.computedStyle.isBold() && element.computedStyle.isItalic()) {
			element.ownStyle.variant = null;
			element.computedStyle.variant = null;
			return styleCommand("\\mathbi", TextUtil.clean(
					toLatex(element, ignoreLimits)), element);
		} else if (element.ownStyle.color != null) {
			// The color is nulled on the element before recursing so the inner call falls through
			// to the type dispatch; the result is " \textcolor{name}{...}" with the cleaned inner
			// LaTeX.
			String colorName = EntityTables.colorName(element.ownStyle.color);
			element.ownStyle.color = null;
			return " \\textcolor{" + colorName + "}{" +
					TextUtil.clean(
						toLatex(element, ignoreLimits)) + "}";
		} else if (element instanceof Group)
			return OmmlConverter.mathLatex((Group)element, ignoreLimits);
		else if (element instanceof Grid)
			return MathNode.toLatex((Grid)element, ignoreLimits);
		else if (element instanceof Fraction)
			return FractionTranslator.toLatex((Fraction)element, ignoreLimits);
		else if (element instanceof Fenced)
			return OmmlConverter.delimiterLatex((Fenced)element, ignoreLimits);
		else if (element instanceof Root)
			return "\\sqrt{" + OmmlConverter.elementLatex((Root)element, ignoreLimits) + "}";
		else if (element instanceof Sequence)
			return OmmlConverter.groupLatex((Sequence)element, ignoreLimits);
		else if (element instanceof TextBox)
			return OmmlConverter.elementLatex((TextBox)element, ignoreLimits);
		else if (element instanceof MarkupBox)
			return " " + textToLatex((MarkupBox)element) + " ";
		else if (element instanceof SymbolBox2)
			return textToLatex((SymbolBox2)element);
		else if (element instanceof Spacing)
			return OmmlConverter.superscriptLatex((Spacing)element, ignoreLimits);
		else if (element instanceof Annotation2)
			return "";
		else if (element instanceof Marker)
			return "";
		else if (element instanceof Script)
			return OmmlConverter.fractionLatex((Script)element, ignoreLimits);
		else if (element instanceof SpacerBox)
			return textToLatex((SpacerBox)element);
		else if (element instanceof Phantom)
			return "";
		else if (element instanceof Empty)
			return "";
		else if (element instanceof Accent)
			return OmmlConverter.preScriptLatex((Accent)element, ignoreLimits);
		else if (element instanceof Spacer)
			return "";
		else if (element instanceof Matrix2)
			return BoxMetrics.toLatex((Matrix2)element, ignoreLimits);
		else if (element instanceof Ignored)
			return "";
		else if (element instanceof Grid)
			return MathNode.toLatex((Grid)element, ignoreLimits);
		else if (element instanceof Attribute)
			return OmmlConverter.radicalWithDegLatex((Attribute)element, ignoreLimits);
		else if (element instanceof SpaceTextBox)
			return OmmlConverter.elementLatex((SpaceTextBox)element, ignoreLimits);
		else if (element instanceof ScaledBox)
			return "";
		else if (element instanceof Color2)
			return "";
		else if (element instanceof LayoutBox)
			return "";
		else if (element instanceof Size2)
			return "";
		else if (element instanceof LineBreak)
			return ((LineBreak)element).forced ? " \\ " : "";
		else if (element instanceof MeasuredBox)
			return "";
		else if (element instanceof GroupBox)
			return "";
		else if (element instanceof StackBox)
			return "";
		else if (element instanceof Bold)
			return "";
		else if (element instanceof Enclosure)
			return OmmlConverter.subscriptLatex((Enclosure)element, ignoreLimits);
		else if (element instanceof Underscript)
			return DecorationTranslator.toLatex((Underscript)element, ignoreLimits);
		else if (element instanceof Hyperlink)
			return "";
		else if (element instanceof Stack2)
			return MatrixTranslator.toLatex((Stack2)element, ignoreLimits);
		else if (element instanceof Table2)
			return TableTranslator.toLatex((Table2)element, ignoreLimits);
		else if (element instanceof Cell)
			return StackTranslator.toLatex((Cell)element, ignoreLimits);
		else if (element instanceof Wrapper)
			return OmmlConverter.subSupLatex((Wrapper)element, ignoreLimits);
		else
			return "";
	}

	/** Wrap text in curly brackets, unless it already starts with one. */
	public static String wrapGroup(String latex) {
		// Only the first character is tested, so "{a}b" is returned unchanged even though its
		// braces do not span the whole text; "x+1" becomes "{" + clean("x+1") + "}".
		if (latex.indexOf("{") == 0)
			return latex;
		else
			return "{" + TextUtil.clean(latex) + "}";
	}

	/** Wrap text in curly brackets, unless it is shorter than two characters or
	is a command of an element without children. */
	public static String wrapArgument(String latex, Box2 element) {
		// Examples: "x" is returned bare; a Script with text "ab" is always braced; "\alpha" on a
		// box with no children stays bare, while any text not starting with a backslash, or any
		// box with children, is braced.
		if (latex.length() < 2)
			return latex;
		else if (element instanceof Script)
			return "{" + TextUtil.clean(latex) + "}";
		else if (element.children.size() != 0 || latex.indexOf("\\") != 0)
			return "{" + TextUtil.clean(latex) + "}";
		else
			return latex;
	}

	/** Append limits commands if necessary. */
	public static String applyLimits(String latex, Box2 element, boolean ignoreLimits) {
		// Only MarkupBox gets limit commands: struck with ignoreLimits appends "\limits",
		// underlined without ignoreLimits appends "\nolimits", and struck wins when both flags are
		// set.
		if (!(element instanceof MarkupBox))
			return latex;
		else {
			MarkupBox markup = (MarkupBox)element;
			boolean under = markup.underlined;
			if (markup.struck)
				if (ignoreLimits)
					return latex + "\\limits";
				else
					return latex;
			else if (under)
				if (!ignoreLimits)
					return latex + "\\nolimits";
				else
					return latex;
			else
				return latex;
		}
	}

	/** Remove spaces around the given operator. */
	private static String replaceSpacedCommand(String latex, String command) {
		// Strips a space after the command text first, then a space before it.
		latex = TextUtil.replace(latex, command + " ", command);
		latex = TextUtil.replace(latex, " " + command, command);
		return latex;
	}

	/** Wrap argument in the style command, combining it with a nested text style
	where possible. */
	private static String styleCommand(String command, String argument, Box2 element) {
		String styled;
		// Merging happens only for boxes without children. Each merged case strips the known
		// prefix and the final character, so the argument must end with the brace closing that
		// prefix; for example \mathtt with "\text{ab}" gives " \texttt{ab}". For the other merged
		// forms, needsTextWrap on the inner text decides between nesting the whole argument and
		// using the combined command such as \mathsfit.
		if (element.children.size() == 0) {
			if (command.equals("\\mathtt") && argument.indexOf("\\text{") == 0)
				styled = " \\texttt{" + argument.substring("\\text{".length(), argument.length()-1) + "}";
			else if (command.equals("\\mathsf") && argument.indexOf("\\textit{") == 0)
				styled = OmmlConverter.needsTextWrap(argument.substring(
							"\\textit{".length(), argument.length()-1), element) ? 
								" \\mathsf{" + argument + "}" :
								" \\mathsfit{" + argument.substring("\\textit{".length(),
										argument.length()-1) + "}";
			else if (command.equals("\\mathsf") && argument.indexOf("\\textbf{") == 0)
				styled = OmmlConverter.needsTextWrap(argument.substring(
							"\\textbf{".length(), argument.length()-1), element) ? 
								" \\mathsf{" + argument + "}" :
								" \\mathbfsf{" + argument.substring("\\textbf{".length(),
										argument.length()-1) + "}";
			else if (command.equals("\\mathsf") && argument.indexOf("\\mathbi{") == 0)
				styled = OmmlConverter.needsTextWrap(argument.substring(
							"\\mathbi{".length(), argument.length()-1), element) ? 
								" \\mathsf{" + argument + "}" :
								" \\mathbfsfit{" + argument.substring("\\mathbi{".length(),
										argument.length()-1) + "}";
			else if (command.equals("\\mathcal") && argument.indexOf("\\textbf{") == 0)
				styled = OmmlConverter.needsTextWrap(argument.substring(
							"\\textbf{".length(), argument.length()-1), element) ? 
								" \\mathcal{" + argument + "}" :
								" \\mathbfcal{" + argument.substring("\\textbf{".length(),
										argument.length()-1) + "}";
			else if (command.equals("\\mathfrak") && argument.indexOf("\\textbf{") == 0)
				styled = OmmlConverter.needsTextWrap(argument.substring(
							"\\textbf{".length(), argument.length()-1), element) ? 
								" \\mathfrak{" + argument + "}" :
								" \\mathbffrak{" + argument.substring("\\textbf{".length(),
										argument.length()-1) + "}";
			else
				styled = " " + command + "{" + argument + "}";
		} else
			styled = " " + command + "{" + argument + "}";
		// Every result starts with a space so the command separates from preceding text;
		// cleanSpacing later trims spacing around commands.
		return styled;
	}

	/** Replace the forms of the accent table by their entity counterparts. */
	public static String replaceAccents(String latex) {
		// Replacements run in table order on the growing result, so an earlier entry can change
		// what a later entry matches.
		for (int i=0; i< accentLatex.length; i++)
			latex = TextUtil.replace(latex, accentLatex[i], accentEntities[i]);
		return latex;
	}

	/** Replace double spaces by space. Ensure that space exists between
	preceding text and a command. */
	public static String cleanSpacing(String latex) {
		// Remove duplicated spaces
		latex = TextUtil.replace(latex, "  ", " ");
		// Ensure space between commands and other word chars
		int index = latex.indexOf("\\");
		// Inserts a space before a backslash preceded by any other character, for example
		// "x\alpha" becomes "x \alpha". No space goes after a backslash, brace, space, comma, "(",
		// "_" or "^", or directly after "\left" or "\right", so "\left\{" stays intact. After an
		// insert, index++ keeps index on the moved backslash and the search resumes past it.
		while (index >= 0) {
			if (index > 0) {
				char c = latex.charAt(index-1);
				if (c != '\\' && c != '{' && c != ' ' && c != ','
						&& c != '(' && c != '_' && c != '^'
						&& !(index > 4 && "\\left".equals(latex.substring(index-5, index)))
						&& !(index > 5 && "\\right".equals(latex.substring(index-6, index)))) {
					latex = latex.substring(0, index) + " " + latex.substring(index, latex.length());
					index++;
				}
			}
			index = latex.indexOf("\\", index+1);
		}
		// Remove spaces around brackets and before/after {}
		latex = TextUtil.replace(latex, " \\limits", "\\limits");
		latex = TextUtil.replace(latex, " \\nolimits", "\\nolimits");
		// Runs after the insertion loop, so a space it put between "}" and a command is removed
		// again here.
		latex = TextUtil.replace(latex, "} ", "}");
		latex = TextUtil.replace(latex, " )", ")");
		latex = TextUtil.replace(latex, "( ", "(");
		latex = TextUtil.replace(latex, " (", "(");
		// Remove spaces around | and /
		latex = replaceSpacedCommand(latex, "|");
		latex = replaceSpacedCommand(latex, "/");
		// Remove spaces before primes
		latex = TextUtil.replace(latex, " \u02ba", "\u02ba");
		latex = TextUtil.replace(latex, " \u02b9", "\u02b9");
		// Turn forced line breaks into LaTeX line breaks
		latex = TextUtil.replace(latex, " \\ ", " \\\\ ");
		latex = TextUtil.replace(latex, "}\\ ", "}\\\\ ");
		// Remove spaces before comma
		latex = TextUtil.replace(latex, " ,", ",");
		return latex;
	}

	/** Double each backslash after the first character that is not followed
	by a backslash, # or $. */
	public static String escapeBackslashes(String latex) {
		// A backslash at index 0 is never doubled; any other backslash is doubled unless followed
		// by a backslash, "#" or "$", so "a\b" becomes "a\\b".
		int index = latex.indexOf("\\");
		while (index >= 0) {
			if (index > 0) {
				// A backslash at the very end has no next character; '\0' stands in and is not
				// excluded, so that backslash is doubled.
				char c = index+1 < latex.length() ? latex.charAt(index+1) : '\0';
				if (c != '\\' && c != '#' && c != '$') {
					latex = latex.substring(0, index) + "\\" + latex.substring(index, latex.length());
					index++;
				}
			}
			index = latex.indexOf("\\", index+1);
		}
		return latex;
	}

	/** Test if the given entity is known to Latex. */
	private static boolean isKnownEntity(String entity) {
		// Matches the full "&name;" form exactly against the symbol, function and operator tables;
		// the accent table is not consulted.
		for (int i=0; i< symbolEntities.length; i++)
			if (entity.equals(symbolEntities[i]))
				return true;
		for (int i=0; i< functionEntities.length; i++)
			if (entity.equals(functionEntities[i]))
				return true;
		for (int i=0; i< operatorEntities.length; i++)
			if (entity.equals(operatorEntities[i]))
				return true;
		return false;
	}

	/** Replace entities by commands in given latex region. */
	private static String entitiesToCommands(String latex) {
		// Each "&name;" becomes "\name" followed by a space. For example, "&alpha;x" becomes
		// "\alpha x". Processing stops at the first "&" that has no later ";".
		int index = 0;
		while (index >= 0) {
			index = latex.indexOf("&", index);
			if (index < 0)
				break;
			// The name is everything between "&" and the next ";", spaces included, and it is
			// inserted after the backslash unchanged.
			int index2 = latex.indexOf(";", index);
			if (index2 == -1)
				break;
			String entityName = latex.substring(index+1, index2);
			// The new text at index starts with a backslash, not "&", so the next indexOf moves on
			// to the following ampersand.
			latex = latex.substring(0, index) + "\\" + entityName + " " + latex.substring(index2+1);
		}
		return latex;
	}
}
