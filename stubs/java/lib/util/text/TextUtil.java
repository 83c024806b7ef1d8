// Stand-in for TextUtil of the small outside utility library "lib.util.text" (not served by any registry),
// called members only. parse reads MathML text into the syvobex box tree (one box class per MathML element).
package lib.util.text;

import common.base.util.Converter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import syvobex.mathml.node.*;
import syvobex.style.FontStyle;

public final class TextUtil
{
	private static final String LARGE_OPERATORS = "\u2211\u220F\u2210\u222B\u222C\u222D\u222E\u222F\u2230\u22C0\u22C1\u22C2\u22C3\u2A00\u2A01\u2A02";

	private TextUtil()
	{
	}

	/** Replaces every occurrence of from (taken literally) by to. */
	public static String replace(String s, String from, String to)
	{
		return common.text.util.StringUtil.replace(s, from, to);
	}

	/** Removes leading and trailing whitespace; null gives "". */
	public static String clean(String s)
	{
		return common.text.util.StringUtil.clean(s);
	}

	/**
	 * Readies MathML text (whose ampersands are already escaped) for parsing: drops the XML
	 * declaration and the DOCTYPE, turns numeric character references back into characters
	 * (except &lt; &gt; &amp;, which stay escaped) and removes whitespace between tags.
	 */
	public static String prepare(String text)
	{
		String s = text.replaceAll("<\\?xml[^>]*\\?>", "").replaceAll("<!DOCTYPE[^>]*>", "");
		StringBuffer result = new StringBuffer();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("&amp;#(x[0-9A-Fa-f]+|[0-9]+);").matcher(s);
		while (m.find())
		{
			String num = m.group(1);
			int code = num.charAt(0) == 'x' ? Integer.parseInt(num.substring(1), 16) : Integer.parseInt(num);
			String value = code == '<' || code == '>' || code == '&' ? m.group() : new String(Character.toChars(code));
			m.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(value));
		}
		m.appendTail(result);
		return result.toString().replaceAll(">\\s+<", "><").trim();
	}

	/**
	 * Parses MathML text into boxes: math Group, mrow/mstyle/mpadded/merror/maction/semantics
	 * Sequence, mfenced Fenced, mfrac Script, msqrt Root, mroot Attribute, msub Enclosure, msup
	 * Spacing, msubsup Wrapper, munder Table2, mover Matrix2, munderover Cell, mmultiscripts
	 * Accent, mtable Fraction, mtr Stack2, mtd Grid, menclose Underscript, mi SymbolBox2, mn
	 * SpacerBox, mo MarkupBox, mtext TextBox, ms SpaceTextBox, mspace Spacer or LineBreak,
	 * mphantom Phantom, none Empty, mprescripts Marker, annotation Annotation2, others Ignored.
	 * The styles are computed from the root down.
	 */
	public static Box2 parse(String text) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler()); // errors are thrown, not printed
		Document doc = builder.parse(new InputSource(new StringReader(text)));
		Box2 root = build(doc.getDocumentElement(), null);
		FontStyle context = new FontStyle();
		context.size = 12; // default font size in points
		computeStyles(root, context);
		return root;
	}

	private static void computeStyles(Box2 box, FontStyle context)
	{
		box.computeStyle(context);
		for (int i = 0; i < box.children.size(); i++)
		{
			computeStyles((Box2) box.children.get(i), box.computedStyle);
		}
	}

	private static List elements(Element e)
	{
		List result = new ArrayList();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				result.add(nodes.item(i));
			}
		}
		return result;
	}

	private static String attr(Element e, String name)
	{
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/** Builds the i-th element child of e, or an Empty box when there is none. */
	private static Box2 part(List parts, int i, Box2 box)
	{
		Box2 child = i < parts.size() ? build((Element) parts.get(i), box) : new Empty(box, new Converter(null));
		box.addChild(child);
		return child;
	}

	private static Box2 build(Element e, Box2 parent)
	{
		String name = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
		if (name.indexOf(':') >= 0)
		{
			name = name.substring(name.indexOf(':') + 1);
		}
		String text = e.getTextContent() == null ? "" : e.getTextContent().trim();
		Converter converter = new Converter(text);
		List parts = elements(e);
		Box2 box;
		boolean container = false;
		if (name.equals("math"))
		{
			box = new Group(parent, converter);
			container = true;
		}
		else if (name.equals("mrow") || name.equals("mstyle") || name.equals("mpadded") || name.equals("merror"))
		{
			box = new Sequence(parent, converter);
			container = true;
		}
		else if (name.equals("maction") || name.equals("semantics"))
		{
			// only the first child is shown
			box = new Sequence(parent, converter);
			if (parts.size() > 0)
			{
				box.addChild(build((Element) parts.get(0), box));
			}
		}
		else if (name.equals("mfenced"))
		{
			Fenced fenced = new Fenced(parent, converter);
			if (attr(e, "open") != null)
			{
				fenced.begin = attr(e, "open");
			}
			if (attr(e, "close") != null)
			{
				fenced.end = attr(e, "close");
			}
			fenced.separator = attr(e, "separators");
			box = fenced;
			container = true;
		}
		else if (name.equals("mfrac"))
		{
			Script script = new Script(parent, converter);
			script.numerator = part(parts, 0, script);
			script.denominator = part(parts, 1, script);
			script.skewed = "true".equals(attr(e, "bevelled"));
			String thickness = attr(e, "linethickness");
			script.type = thickness != null && thickness.trim().matches("0+(\\.0*)?[a-z%]*") ? "0" : "1";
			box = script;
		}
		else if (name.equals("msqrt"))
		{
			box = new Root(parent, converter);
			container = true;
		}
		else if (name.equals("mroot"))
		{
			Attribute root = new Attribute(parent, converter);
			root.radicand = part(parts, 0, root);
			root.degree = part(parts, 1, root);
			box = root;
		}
		else if (name.equals("msub"))
		{
			Enclosure sub = new Enclosure(parent, converter);
			sub.base = part(parts, 0, sub);
			sub.subscript = part(parts, 1, sub);
			box = sub;
		}
		else if (name.equals("msup"))
		{
			Spacing sup = new Spacing(parent, converter);
			sup.base = part(parts, 0, sup);
			sup.superscript = part(parts, 1, sup);
			box = sup;
		}
		else if (name.equals("msubsup"))
		{
			Wrapper subsup = new Wrapper(parent, converter);
			subsup.base = part(parts, 0, subsup);
			subsup.subscript = part(parts, 1, subsup);
			subsup.superscript = part(parts, 2, subsup);
			box = subsup;
		}
		else if (name.equals("munder"))
		{
			Table2 under = new Table2(parent, converter);
			under.base = part(parts, 0, under);
			under.subscript = part(parts, 1, under);
			box = under;
		}
		else if (name.equals("mover"))
		{
			Matrix2 over = new Matrix2(parent, converter);
			over.base = part(parts, 0, over);
			over.overscript = part(parts, 1, over);
			box = over;
		}
		else if (name.equals("munderover"))
		{
			Cell underover = new Cell(parent, converter);
			underover.base = part(parts, 0, underover);
			underover.subscript = part(parts, 1, underover);
			underover.superscript = part(parts, 2, underover);
			box = underover;
		}
		else if (name.equals("mmultiscripts"))
		{
			Accent multi = new Accent(parent, converter);
			multi.base = part(parts, 0, multi);
			boolean pre = false;
			for (int i = 1; i < parts.size(); i++)
			{
				Element p = (Element) parts.get(i);
				String pn = p.getLocalName() != null ? p.getLocalName() : p.getNodeName();
				if (pn.endsWith("mprescripts"))
				{
					pre = true;
					multi.addChild(new Marker(multi, new Converter(null)));
					continue;
				}
				Box2 sub = part(parts, i, multi);
				Box2 sup = part(parts, ++i, multi);
				(pre ? multi.preSubs : multi.postSubs).add(sub);
				(pre ? multi.preSups : multi.postSups).add(sup);
			}
			box = multi;
		}
		else if (name.equals("mtable"))
		{
			Fraction table = new Fraction(parent, converter);
			table.columnAlign = attr(e, "columnalign");
			box = table;
			container = true;
		}
		else if (name.equals("mtr") || name.equals("mlabeledtr"))
		{
			box = new Stack2(parent, converter);
			container = true;
		}
		else if (name.equals("mtd"))
		{
			box = new Grid(parent, converter);
			container = true;
		}
		else if (name.equals("menclose"))
		{
			Underscript enclose = new Underscript(parent, converter);
			if (attr(e, "notation") != null)
			{
				enclose.notation = attr(e, "notation");
			}
			box = enclose;
			container = true;
		}
		else if (name.equals("mi"))
		{
			SymbolBox2 symbol = new SymbolBox2(parent, converter);
			symbol.symbol = text;
			box = symbol;
		}
		else if (name.equals("mn"))
		{
			SpacerBox number = new SpacerBox(parent, converter);
			number.spacer = text;
			box = number;
		}
		else if (name.equals("mo"))
		{
			MarkupBox operator = new MarkupBox(parent, converter);
			operator.markup = text;
			operator.underlined = "true".equals(attr(e, "largeop"))
					|| (attr(e, "largeop") == null && text.length() == 1 && LARGE_OPERATORS.indexOf(text.charAt(0)) >= 0);
			operator.struck = "true".equals(attr(e, "movablelimits"));
			box = operator;
		}
		else if (name.equals("mtext"))
		{
			TextBox textBox = new TextBox(parent, converter);
			textBox.text = text;
			box = textBox;
		}
		else if (name.equals("ms"))
		{
			SpaceTextBox string = new SpaceTextBox(parent, converter);
			string.spaceText = text;
			box = string;
		}
		else if (name.equals("mspace"))
		{
			if (attr(e, "linebreak") != null)
			{
				LineBreak lineBreak = new LineBreak(parent, converter);
				lineBreak.forced = "newline".equals(attr(e, "linebreak"));
				box = lineBreak;
			}
			else
			{
				box = new Spacer(parent, converter);
			}
		}
		else if (name.equals("mphantom"))
		{
			box = new Phantom(parent, converter);
		}
		else if (name.equals("none"))
		{
			box = new Empty(parent, converter);
		}
		else if (name.equals("mprescripts"))
		{
			box = new Marker(parent, converter);
		}
		else if (name.equals("annotation") || name.equals("annotation-xml"))
		{
			box = new Annotation2(parent, converter);
		}
		else
		{
			box = new Ignored(parent, converter);
		}
		if (container)
		{
			for (int i = 0; i < parts.size(); i++)
			{
				box.addChild(build((Element) parts.get(i), box));
			}
		}
		readStyle(e, box.ownStyle);
		return box;
	}

	private static void readStyle(Element e, FontStyle style)
	{
		style.variant = attr(e, "mathvariant");
		style.color = attr(e, "mathcolor") != null ? attr(e, "mathcolor") : attr(e, "color");
		if (attr(e, "mathsize") != null)
		{
			style.baseSize = attr(e, "mathsize");
		}
		else if (attr(e, "fontsize") != null)
		{
			style.baseSize = attr(e, "fontsize");
		}
		style.weight = attr(e, "fontweight");
		style.italic = attr(e, "fontstyle");
	}
}
