/*
 * Parses MathML text into a box tree and converts it to XML markup through OmmlConverter and
 * FractionTranslator. convert escapes ampersands, prepares and parses the text, then hands the
 * root to convertNode with font size 0 and a fresh ConvertContext. convertNode first merges runs
 * of adjacent text leaves in the box's own child list, then dispatches on the runtime type; many
 * types yield the empty string. Merging changes the tree in place and covers only the box passed
 * to convertNode.
 */
package syvobex.conversion.preprocess;

import syvobex.mathml.util.MathTypes;
import syvobex.mathml.node.Accent;
import syvobex.mathml.node.Annotation2;
import syvobex.mathml.node.Attribute;
import syvobex.mathml.node.Bold;
import syvobex.mathml.node.Box2;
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
import syvobex.mathml.node.Nary;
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
import syvobex.conversion.omml.ConvertContext;
import syvobex.conversion.omml.FractionTranslator;
import syvobex.conversion.omml.OmmlConverter;
import lib.util.text.TextUtil;

import java.util.List;

/** Converts MathML text through the box tree, merging adjacent text leaves first. */
public final class TextPreprocessor {

	/** Merge adjacent text of the given box and convert it. Return the empty string
	for boxes that are not converted. */
	public static String convertNode(Box2 element, int fontSize, ConvertContext context) {
		// Runs before dispatch so the translator already sees the merged TextBox children.
		TextPreprocessor.mergeAdjacentText(element);
		if (element instanceof Group)
			return OmmlConverter.mathXml((Group)element, fontSize, context);
		else if (element instanceof Grid)
			return "";
		else if (element instanceof Nary)
			return OmmlConverter.naryXml((Nary)element, fontSize, context);
		else if (element instanceof Fraction)
			return FractionTranslator.toXml((Fraction)element, fontSize, context);
		else if (element instanceof Fenced)
			return OmmlConverter.delimiterXml((Fenced)element, fontSize, context);
		else if (element instanceof Root)
			return OmmlConverter.radicalXml(element, fontSize, context);
		else if (element instanceof Sequence)
			return OmmlConverter.equationArrayXml((Sequence)element, fontSize, context);
		else if (element instanceof TextBox)
			return OmmlConverter.delimitedGroupXml((TextBox)element, fontSize, context);
		else if (element instanceof MarkupBox)
			return OmmlConverter.runXml((MarkupBox)element, fontSize, context);
		else if (element instanceof SymbolBox2)
			return OmmlConverter.textXml((SymbolBox2)element, fontSize, context);
		else if (element instanceof Spacing)
			return OmmlConverter.superscriptXml((Spacing)element, fontSize, context);
		else if (element instanceof Annotation2)
			return "";
		else if (element instanceof Marker)
			return "";
		else if (element instanceof Script)
			return OmmlConverter.fractionXml((Script)element, fontSize, context);
		else if (element instanceof SpacerBox)
			return OmmlConverter.elementXml((SpacerBox)element, fontSize, context);
		else if (element instanceof Phantom)
			return "";
		else if (element instanceof Empty)
			return "";
		else if (element instanceof Accent)
			return OmmlConverter.preScriptXml((Accent)element, fontSize, context);
		else if (element instanceof Spacer)
			return "";
		else if (element instanceof Matrix2)
			return "";
		else if (element instanceof Ignored)
			return "";
		else if (element instanceof Grid)
			return "";
		else if (element instanceof Attribute)
			return OmmlConverter.radicalWithDegXml((Attribute)element, fontSize, context);
		else if (element instanceof SpaceTextBox)
			return "";
		else if (element instanceof ScaledBox)
			return "";
		else if (element instanceof Color2)
			return "";
		else if (element instanceof LayoutBox)
			return "";
		else if (element instanceof Size2)
			return "";
		else if (element instanceof LineBreak)
			return "";
		else if (element instanceof MeasuredBox)
			return "";
		else if (element instanceof GroupBox)
			return "";
		else if (element instanceof StackBox)
			return "";
		else if (element instanceof Bold)
			return "";
		else if (element instanceof Enclosure)
			return OmmlConverter.subscriptXml((Enclosure)element, fontSize, context);
		else if (element instanceof Underscript)
			return "";
		else if (element instanceof Hyperlink)
			return "";
		else if (element instanceof Stack2)
			return "";
		else if (element instanceof Table2)
			return "";
		else if (element instanceof Cell)
			return "";
		else if (element instanceof Wrapper)
			return OmmlConverter.subSupXml((Wrapper)element, fontSize, context);
		else
			return "";
	}

	/** Parse the MathML text and convert it.
	Return "$ Error $" on error. */
	public static String convert(String mathMlText) {
		// Any exception from escaping, preparing, parsing or converting collapses to "$ Error $",
		// so callers cannot tell which step failed.
		try {
			// Every ampersand is escaped before parsing, including one that already starts an
			// entity. For example, "a&lt;b" becomes "a&amp;lt;b".
			String text = TextUtil.replace(mathMlText, "&", "&amp;");
			text = TextUtil.prepare(text);
			Box2 element = TextUtil.parse(text);
			// Each call starts from font size 0 and a new ConvertContext, so no conversion state
			// carries over between calls.
			return convertNode(element, 0, new ConvertContext());
		} catch (Exception e) {
			return "$ Error $";
		}
	}

	/** Merge adjacent sequence of texts into single text box. */
	private static void mergeAdjacentText(Box2 element) {
		// Only Sequence children are merged; a box that is also a Fenced is left as it is.
		if (element instanceof Sequence && !(element instanceof Fenced)) {
			List items = element.children;
			for (int i=0; i< items.size(); i++) {
				Box2 item1 = (Box2)items.get(i);
				// Two neighbouring mergeable leaves are replaced by one TextBox at i holding their
				// concatenated text. Example: [Text "a", Symbol "+", Text "b"] becomes [Text "a+",
				// Text "b"], and the restarting recursive call turns it into [Text "a+b"].
				if (isMergeable(item1) && i < items.size()-1) { 
					Box2 item2 = (Box2)items.get(i+1);
					if (isMergeable(item2)) {
						String text = textOf(item1) + textOf(item2);
						items.remove(i+1);
						items.remove(i);
						// The merged box takes this element as parent and the first item's
						// converter; the second item's converter is dropped.
						TextBox textElement = new TextBox(element, item1.converter);
						textElement.text = text;
						items.add(i, textElement);
						// The recursive call rescans the list from index 0 and keeps merging until
						// no mergeable pair remains; the outer loop then continues over the
						// shortened list.
						TextPreprocessor.mergeAdjacentText(element); // restart loop						
					}
				}
			}
		}
	}

	/** Return the text or the empty string. */
	private static String textOf(Box2 item) {
		// Leaf types not listed contribute no text, though isMergeable keeps them out of merges.
		if (item instanceof TextBox)
			return ((TextBox)item).text;
		else if (item instanceof SymbolBox2)
			return ((SymbolBox2)item).symbol;
		else if (item instanceof MarkupBox)
			return ((MarkupBox)item).markup;
		else if (item instanceof SpacerBox)
			return ((SpacerBox)item).spacer;
		else
			return "";
	}

	/** Return whether item can be merged textually with adjacent leaves. */
	private static boolean isMergeable(Box2 item) {
		// Struck or underlined markup keeps its own box, so those flags are still present for
		// later steps that read them, and blank markup does not become part of a merged text.
		if (item instanceof TextBox || item instanceof SymbolBox2 || item instanceof SpacerBox)
			return true;
		else if (item instanceof MarkupBox) {
			MarkupBox box = (MarkupBox)item;
			if (box.struck)
				return false;
			else if (box.underlined)
				return false;
			else if (MathTypes.isBlank(box.markup))
				return false;
			else
				return true;
		} else
			return false;
	}
}
