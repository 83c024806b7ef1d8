/*
 * Converts between LaTeX and MathML strings in both directions. LaTeX is read by a
 * recursive-descent Parser that moves a single cursor through the string and emits MathML markup
 * as it goes. MathML is parsed into a DOM, and the recursive latex method turns that DOM back into
 * LaTeX. Both directions share lookup tables that the static block builds once: IDENT and OPER map
 * command names to characters, and REVERSE maps characters back to commands.
 */
package com.dortevio.latex2mathml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * LaTeX 与 MathML 互转（公式编辑框取 MathML、MathML 转 LaTeX 出图）。
 * Covers what the formula keyboard writes: groups, ^ _, \frac, \sqrt[n], \left \right, \text,
 * accents, greek letters, operators, function names and matrix environments.
 */
public class LatexRever2MathML {

	/** command → character, for letters (mi) and operators (mo). */
	private static final HashMap<String, String> IDENT = new HashMap<String, String>();
	/**
	 * Some values are already XML escapes (&amp;, &lt;, &gt;), so values can go straight into
	 * MathML text.
	 */
	private static final HashMap<String, String> OPER = new HashMap<String, String>();
	/** character → command, the other way. */
	private static final HashMap<String, String> REVERSE = new HashMap<String, String>();
	/**
	 * These names become plain mi elements in MathML and come back from mi as \name followed by a
	 * space.
	 */
	private static final String[] FUNCTIONS = { "sin", "cos", "tan", "cot", "sec", "csc", "arcsin", "arccos",
			"arctan", "log", "ln", "lg", "exp", "lim", "max", "min", "sup", "inf", "det", "gcd", "deg" };

	static {
		String[] greek = { "alpha", "\u03B1", "beta", "\u03B2", "gamma", "\u03B3", "delta", "\u03B4", "epsilon",
				"\u03B5", "varepsilon", "\u03B5", "zeta", "\u03B6", "eta", "\u03B7", "theta", "\u03B8", "iota",
				"\u03B9", "kappa", "\u03BA", "lambda", "\u03BB", "mu", "\u03BC", "nu", "\u03BD", "xi", "\u03BE",
				"pi", "\u03C0", "rho", "\u03C1", "sigma", "\u03C3", "tau", "\u03C4", "upsilon", "\u03C5", "phi",
				"\u03C6", "varphi", "\u03C6", "chi", "\u03C7", "psi", "\u03C8", "omega", "\u03C9", "Gamma",
				"\u0393", "Delta", "\u0394", "Theta", "\u0398", "Lambda", "\u039B", "Xi", "\u039E", "Pi", "\u03A0",
				"Sigma", "\u03A3", "Phi", "\u03A6", "Psi", "\u03A8", "Omega", "\u03A9", "infty", "\u221E",
				"partial", "\u2202", "emptyset", "\u2205", "varnothing", "\u2205" };
		// Entries come in name/character pairs. When two names share a character, REVERSE keeps
		// the name listed first, so epsilon wins over varepsilon and phi over varphi.
		for (int i = 0; i < greek.length; i += 2) {
			IDENT.put(greek[i], greek[i + 1]);
			if (!REVERSE.containsKey(greek[i + 1]))
				REVERSE.put(greek[i + 1], "\\" + greek[i]);
		}
		String[] ops = { "times", "\u00D7", "div", "\u00F7", "pm", "\u00B1", "mp", "\u2213", "cdot", "\u22C5",
				"le", "\u2264", "leq", "\u2264", "ge", "\u2265", "geq", "\u2265", "neq", "\u2260", "ne", "\u2260",
				"approx", "\u2248", "equiv", "\u2261", "sim", "\u223C", "cong", "\u2245", "propto", "\u221D",
				"angle", "\u2220", "perp", "\u22A5", "parallel", "\u2225", "because", "\u2235", "therefore",
				"\u2234", "in", "\u2208", "notin", "\u2209", "subset", "\u2282", "supset", "\u2283", "subseteq",
				"\u2286", "supseteq", "\u2287", "cup", "\u222A", "cap", "\u2229", "forall", "\u2200", "exists",
				"\u2203", "rightarrow", "\u2192", "to", "\u2192", "leftarrow", "\u2190", "Rightarrow", "\u21D2",
				"Leftrightarrow", "\u21D4", "leftrightarrow", "\u2194", "uparrow", "\u2191", "downarrow", "\u2193",
				"rightleftharpoons", "\u21CC", "circ", "\u2218", "triangle", "\u25B3", "odot", "\u2299", "sum",
				"\u2211", "prod", "\u220F", "int", "\u222B", "oint", "\u222E", "cdots", "\u22EF", "ldots",
				"\u2026", "dots", "\u2026", "vdots", "\u22EE", "ddots", "\u22F1", "mid", "\u2223", "neg", "\u00AC",
				"wedge", "\u2227", "vee", "\u2228", "langle", "\u2329", "rangle", "\u232A", "lceil", "\u2308",
				"rceil", "\u2309", "lfloor", "\u230A", "rfloor", "\u230B", "prime", "\u2032", "ast", "*", "star",
				"\u22C6", "%", "%", "{", "{", "}", "}", "#", "#", "&", "&amp;", "|", "\u2016", "lt", "&lt;", "gt",
				"&gt;", "degree", "\u00B0" };
		for (int i = 0; i < ops.length; i += 2) {
			OPER.put(ops[i], ops[i + 1]);
			// Only names longer than one character go into REVERSE, so one-character commands such
			// as % { } # & are left out, and le wins over leq because it comes first. The trailing
			// space stops a following letter from merging into the command name.
			if (!REVERSE.containsKey(ops[i + 1]) && ops[i].length() > 1)
				REVERSE.put(ops[i + 1], "\\" + ops[i] + " ");
		}
		// Because these run after the loops, they set escapes for characters whose OPER names are
		// only one character long and were skipped above, and they add \cdot for U+00B7.
		REVERSE.put("{", "\\{");
		REVERSE.put("}", "\\}");
		REVERSE.put("%", "\\%");
		REVERSE.put("&", "\\&");
		REVERSE.put("\u00B7", "\\cdot ");
	}

	// ---------------- LaTeX → MathML ----------------

	/** "&lt;latex&gt;\frac{1}{2}&lt;/latex&gt;" (tags optional) → "&lt;math&gt;&lt;mrow&gt;...&lt;/mrow&gt;&lt;/math&gt;". */
	public static String LatexToMathML(String latex) {
		// null stays null; any other input yields a math element, even an empty one.
		if (latex == null)
			return null;
		// Optional <latex> wrappers are stripped, then one pair of $$ or $ delimiters. The length
		// checks stop a lone "$" from counting as both opener and closer; "$$x^2$$" becomes "x^2".
		String s = latex.replace("<latex>", "").replace("</latex>", "").trim();
		if (s.startsWith("$$") && s.endsWith("$$") && s.length() >= 4)
			s = s.substring(2, s.length() - 2);
		else if (s.startsWith("$") && s.endsWith("$") && s.length() >= 2)
			s = s.substring(1, s.length() - 1);
		Parser p = new Parser(s);
		// parseRow(null) also stops at an unmatched '}', and anything after it is not converted.
		return "<math><mrow>" + p.parseRow(null) + "</mrow></math>";
	}

	/**
	 * & is escaped first so that the entities produced for < and > are not escaped a second time.
	 */
	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Every method shares pos and leaves it just past whatever it consumed, so the order of calls
	 * is the order of the output.
	 */
	private static class Parser {
		private final String s;
		private int pos;

		Parser(String s) {
			this.s = s;
		}

		private void skipSpace() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		/**
		 * Whitespace is skipped before the test, so a caller that advances pos after a true result
		 * lands on the matched text.
		 */
		private boolean peek(String t) {
			skipSpace();
			return s.startsWith(t, pos);
		}

		/** Atoms with their scripts up to the end, a '}', the given command (\right, \end) or '&amp;'/'\\'. */
		String parseRow(String stop) {
			StringBuilder out = new StringBuilder();
			while (true) {
				skipSpace();
				if (pos >= s.length() || s.charAt(pos) == '}')
					break;
				// A stop command matches only when no letter follows it, so the stop "\right" does
				// not end the row at "\rightarrow".
				if (stop != null && s.startsWith(stop, pos)
						&& (pos + stop.length() >= s.length() || !Character.isLetter(s.charAt(pos + stop.length()))))
					break;
				// Inside an environment, a cell separator (&) or a row separator (\\) also ends
				// the row, leaving it for the begin loop in parseCommand to handle.
				if (stop != null && stop.equals("\\end") && (s.charAt(pos) == '&' || s.startsWith("\\\\", pos)))
					break;
				String atom = parseAtom();
				// A null atom (a bare &, a \\ outside a matrix, or a style command with no group)
				// adds nothing; pos has already moved past it.
				if (atom == null)
					continue;
				out.append(scripts(atom));
			}
			return out.toString();
		}

		private String scripts(String base) {
			String sub = null, sup = null;
			while (true) {
				// Each of ^ and _ is taken at most once, in either order. A second ^ ends this
				// loop, parseAtom then returns an empty mrow without consuming the ^, and the
				// script attaches to that empty base.
				if (peek("^") && sup == null) {
					pos++;
					sup = argument();
				} else if (peek("_") && sub == null) {
					pos++;
					sub = argument();
				} else {
					break;
				}
			}
			// Sums, products and lim get under/over placement: \sum_{i=1}^n yields munderover,
			// while x_1^2 yields msubsup.
			boolean limits = base.startsWith("<mo>\u2211") || base.startsWith("<mo>\u220F") || base.startsWith("<mi>lim");
			if (sub != null && sup != null)
				return limits ? "<munderover>" + base + sub + sup + "</munderover>"
						: "<msubsup>" + base + sub + sup + "</msubsup>";
			if (sup != null)
				return limits ? "<mover>" + base + sup + "</mover>" : "<msup>" + base + sup + "</msup>";
			if (sub != null)
				return limits ? "<munder>" + base + sub + "</munder>" : "<msub>" + base + sub + "</msub>";
			return base;
		}

		/** One argument: a {group} as an mrow, or a single atom. */
		private String argument() {
			skipSpace();
			// A braced group is parsed recursively up to the matching '}', which is then consumed;
			// an unterminated group runs to the end of the input.
			if (pos < s.length() && s.charAt(pos) == '{') {
				pos++;
				String row = parseRow(null);
				if (pos < s.length())
					pos++;
				return "<mrow>" + row + "</mrow>";
			}
			String a = parseAtom();
			// At the end of the input, an empty mrow keeps the parent's child count intact:
			// \frac{1} gives an mfrac whose second part is empty.
			return a == null ? "<mrow></mrow>" : a;
		}

		/**
		 * Returns the text inside a brace group verbatim, counting nested braces, so "{a{b}c}"
		 * gives "a{b}c". When the next character is not '{', it returns "" without moving pos.
		 */
		private String rawGroup() {
			skipSpace();
			if (pos >= s.length() || s.charAt(pos) != '{')
				return "";
			int depth = 0, start = pos + 1;
			for (; pos < s.length(); pos++) {
				char c = s.charAt(pos);
				if (c == '{')
					depth++;
				else if (c == '}' && --depth == 0)
					break;
			}
			String r = s.substring(start, Math.min(pos, s.length()));
			if (pos < s.length())
				pos++;
			return r;
		}

		/**
		 * Reads the delimiter after \left or \right: a plain character, "." meaning none, \{ or
		 * \}, or a command looked up in OPER. An empty result means no mo is written.
		 */
		private String delimiter() {
			skipSpace();
			if (pos >= s.length())
				return "";
			if (s.charAt(pos) == '\\') {
				String cmd = command();
				if (cmd.equals("{") || cmd.equals("}"))
					return cmd;
				String o = OPER.get(cmd);
				return o == null ? "" : o;
			}
			char c = s.charAt(pos++);
			return c == '.' ? "" : String.valueOf(c);
		}

		/**
		 * Expects pos on the backslash. A command name is a run of letters, or else exactly one
		 * following character, as in \, or \\. A backslash at the very end yields "".
		 */
		private String command() {
			pos++; // '\'
			int start = pos;
			while (pos < s.length() && Character.isLetter(s.charAt(pos)))
				pos++;
			if (pos == start && pos < s.length())
				pos++;
			return s.substring(start, pos);
		}

		private String parseAtom() {
			skipSpace();
			if (pos >= s.length())
				return null;
			char c = s.charAt(pos);
			if (c == '{') {
				return argument();
			}
			// A script with no base gets an empty mrow; pos stays on the ^ or _ so that scripts()
			// attaches the script to it.
			if (c == '^' || c == '_') {
				return "<mrow></mrow>";
			}
			if (c == '\\') {
				return parseCommand(command());
			}
			// Digits and dots form a single mn, so "3.14" is one number.
			if (Character.isDigit(c) || c == '.') {
				int start = pos;
				while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.'))
					pos++;
				return "<mn>" + s.substring(start, pos) + "</mn>";
			}
			pos++;
			// Each letter is its own mi, so "ab" becomes two identifiers.
			if (Character.isLetter(c))
				return "<mi>" + c + "</mi>";
			if (c == '&')
				return null;
			return "<mo>" + esc(String.valueOf(c)) + "</mo>";
		}

		private String parseCommand(String cmd) {
			if (cmd.equals("frac") || cmd.equals("dfrac") || cmd.equals("tfrac"))
				return "<mfrac>" + argument() + argument() + "</mfrac>";
			if (cmd.equals("sqrt")) {
				// For \sqrt[3]{x}, the index is everything up to the first ']', parsed by a
				// separate Parser. mroot puts the base first and the index second.
				if (peek("[")) {
					int end = s.indexOf(']', pos);
					String index = new Parser(s.substring(pos + 1, end < 0 ? s.length() : end)).parseRow(null);
					pos = end < 0 ? s.length() : end + 1;
					return "<mroot>" + argument() + "<mrow>" + index + "</mrow></mroot>";
				}
				return "<msqrt>" + argument() + "</msqrt>";
			}
			if (cmd.equals("left")) {
				String open = delimiter();
				String row = parseRow("\\right");
				String close = "";
				if (peek("\\right")) {
					// peek has skipped the spaces, so pos is on "\right", whose six characters are
					// stepped over before the closing delimiter is read. Without a \right, close
					// stays empty.
					pos += 6;
					close = delimiter();
				}
				return "<mrow>" + (open.isEmpty() ? "" : "<mo>" + esc(open) + "</mo>") + row
						+ (close.isEmpty() ? "" : "<mo>" + esc(close) + "</mo>") + "</mrow>";
			}
			// The group's text is kept verbatim, so backslashes and spaces inside \text are not
			// parsed.
			if (cmd.equals("text") || cmd.equals("mathrm") || cmd.equals("textrm") || cmd.equals("mbox"))
				return "<mtext>" + esc(rawGroup()) + "</mtext>";
			if (cmd.equals("overline") || cmd.equals("bar"))
				return "<mover>" + argument() + "<mo>\u00AF</mo></mover>";
			if (cmd.equals("vec") || cmd.equals("overrightarrow"))
				return "<mover>" + argument() + "<mo>\u2192</mo></mover>";
			if (cmd.equals("hat"))
				return "<mover>" + argument() + "<mo>^</mo></mover>";
			if (cmd.equals("dot"))
				return "<mover>" + argument() + "<mo>\u02D9</mo></mover>";
			if (cmd.equals("overset")) {
				// The part written first goes above (or below, for underset) but is placed second
				// in the output, because MathML expects the base first.
				String over = argument();
				return "<mover>" + argument() + over + "</mover>";
			}
			if (cmd.equals("underset")) {
				String under = argument();
				return "<munder>" + argument() + under + "</munder>";
			}
			if (cmd.equals("underline"))
				return "<munder>" + argument() + "<mo>_</mo></munder>";
			// The environment name is read and discarded, so every environment becomes a plain
			// mtable. For "\begin{matrix}a&b\\c&d\end{matrix}", each parseRow("\\end") stops at &,
			// \\ or \end, and the loop closes cells and rows, giving two rows of two cells.
			if (cmd.equals("begin")) {
				rawGroup();
				StringBuilder t = new StringBuilder("<mtable><mtr><mtd>");
				while (pos < s.length()) {
					t.append(parseRow("\\end"));
					if (peek("&")) {
						pos++;
						t.append("</mtd><mtd>");
					} else if (peek("\\\\")) {
						pos += 2;
						t.append("</mtd></mtr><mtr><mtd>");
					} else {
						if (peek("\\end")) {
							pos += 4;
							rawGroup();
						} else if (pos < s.length()) {
							// When the row stopped at a '}', that brace is consumed and the table
							// closes.
							pos++;
						}
						break;
					}
				}
				return t.append("</mtd></mtr></mtable>").toString();
			}
			// Every spacing command maps to the same mspace with no width.
			if (cmd.equals(",") || cmd.equals(";") || cmd.equals(":") || cmd.equals("quad") || cmd.equals("qquad")
					|| cmd.equals(" ") || cmd.equals("!"))
				return "<mspace/>";
			if (cmd.equals("\\"))
				return null;
			// Lookup order is function names, then IDENT, then OPER.
			for (String f : FUNCTIONS) {
				if (f.equals(cmd))
					return "<mi>" + cmd + "</mi>";
			}
			if (IDENT.containsKey(cmd))
				return "<mi>" + IDENT.get(cmd) + "</mi>";
			if (OPER.containsKey(cmd))
				return "<mo>" + OPER.get(cmd) + "</mo>";
			// Style and size commands keep only their braced group, unstyled; without a group they
			// produce nothing, and the next atom is parsed as usual.
			if (cmd.equals("mathbf") || cmd.equals("mathit") || cmd.equals("boxed") || cmd.equals("displaystyle")
					|| cmd.equals("huge") || cmd.equals("large") || cmd.equals("Large"))
				return peek("{") ? argument() : null;
			// An unknown command keeps its name as one identifier: \foo gives mi "foo".
			return "<mi>" + esc(cmd) + "</mi>";
		}
	}

	// ---------------- MathML → LaTeX ----------------

	/** "&lt;math&gt;...&lt;/math&gt;" → LaTeX; the input as given when it can't be read. */
	public static String MathMLToLatex(String mathml) {
		// null stays null. When parsing or conversion throws, the input is returned unchanged.
		if (mathml == null)
			return null;
		try {
			// Named entities other than the XML built-ins are removed, because a parser with no
			// DTD fails on undeclared ones such as &nbsp;. Numeric references are kept.
			String text = mathml.replaceAll("&(?!(lt|gt|amp|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)[A-Za-z0-9]+;", "");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These features stop the parser from loading external entities or an external DTD
			// while it reads the input.
			disable(factory, "http://xml.org/sax/features/external-general-entities");
			disable(factory, "http://xml.org/sax/features/external-parameter-entities");
			disable(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
			Element root = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(text))).getDocumentElement();
			return latex(root).trim();
		} catch (Exception e) {
			return mathml;
		}
	}

	/**
	 * If the parser does not support a feature, setFeature throws; that exception is ignored so
	 * the remaining settings still apply.
	 */
	private static void disable(DocumentBuilderFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (Exception e) {
			// feature not supported by this parser
		}
	}

	private static String children(Node node) {
		StringBuilder b = new StringBuilder();
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
			b.append(latex(list.item(i)));
		return b.toString();
	}

	/**
	 * Returns the n-th element child, counting from 0 and skipping text nodes such as whitespace
	 * between tags; returns null when there are fewer children.
	 */
	private static Node child(Node node, int n) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE && n-- == 0)
				return list.item(i);
		}
		return null;
	}

	/**
	 * A missing child gives "{}", so the output braces stay balanced.
	 */
	private static String arg(Node node, int n) {
		Node c = child(node, n);
		return "{" + (c == null ? "" : latex(c)) + "}";
	}

	/**
	 * Each character is mapped through REVERSE. Replacements longer than two characters that lack
	 * a trailing space get one, so the alpha character followed by x gives "\alpha x", while "\{"
	 * stays as it is.
	 */
	private static String chars(String t) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < t.length(); i++) {
			String c = String.valueOf(t.charAt(i));
			String r = REVERSE.get(c);
			if (r == null)
				b.append(c);
			else
				b.append(r.endsWith(" ") || r.length() <= 2 ? r : r + " ");
		}
		return b.toString();
	}

	/**
	 * Unrecognised elements, including math itself, fall through and yield the LaTeX of their
	 * children.
	 */
	private static String latex(Node node) {
		if (node.getNodeType() == Node.TEXT_NODE)
			return chars(node.getNodeValue().trim());
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return "";
		String name = node.getNodeName();
		String text = node.getTextContent().trim();
		if (name.equals("mi")) {
			for (String f : FUNCTIONS) {
				if (f.equals(text))
					return "\\" + text + " ";
			}
			// Function names give \name plus a space; other multi-letter identifiers give
			// \mathrm{...}; single characters go through REVERSE. So "sin" gives "\sin " and "x"
			// stays "x".
			return text.length() > 1 && REVERSE.get(text) == null ? "\\mathrm{" + text + "}" : chars(text);
		}
		if (name.equals("mn"))
			return text;
		if (name.equals("mo"))
			return chars(text);
		if (name.equals("mtext") || name.equals("ms"))
			return "\\text{" + text + "}";
		if (name.equals("mspace"))
			return "\\ ";
		if (name.equals("mfrac"))
			return "\\frac" + arg(node, 0) + arg(node, 1);
		if (name.equals("msqrt"))
			return "\\sqrt{" + children(node) + "}";
		// mroot holds the base first and the index second. When the index child is missing,
		// latex(null) throws and MathMLToLatex returns its input unchanged.
		if (name.equals("mroot"))
			return "\\sqrt[" + latex(child(node, 1)) + "]" + arg(node, 0);
		if (name.equals("msup"))
			return arg(node, 0) + "^" + arg(node, 1);
		if (name.equals("msub"))
			return arg(node, 0) + "_" + arg(node, 1);
		// munderover takes the same _ and ^ form as msubsup, so limits on a sum come back as a
		// subscript and a superscript.
		if (name.equals("msubsup") || name.equals("munderover"))
			return arg(node, 0) + "_" + arg(node, 1) + "^" + arg(node, 2);
		// Known accent characters map back to their commands. Any other upper part becomes
		// \overset, written before the base, which reverses the MathML order.
		if (name.equals("mover")) {
			String accent = child(node, 1) == null ? "" : child(node, 1).getTextContent().trim();
			if (accent.equals("\u00AF") || accent.equals("-") || accent.equals("\u2015"))
				return "\\overline" + arg(node, 0);
			if (accent.equals("\u2192"))
				return "\\overrightarrow" + arg(node, 0);
			if (accent.equals("^"))
				return "\\hat" + arg(node, 0);
			if (accent.equals("\u02D9") || accent.equals("."))
				return "\\dot" + arg(node, 0);
			return "\\overset" + arg(node, 1) + arg(node, 0);
		}
		if (name.equals("munder")) {
			String base = child(node, 0) == null ? "" : child(node, 0).getTextContent().trim();
			if (base.equals("lim") || base.equals("\u2211") || base.equals("\u220F"))
				return arg(node, 0) + "_" + arg(node, 1);
			return "\\underset" + arg(node, 1) + arg(node, 0);
		}
		if (name.equals("mfenced")) {
			Element e = (Element) node;
			// Without open or close attributes the fence defaults to parentheses, and the children
			// are joined with no separators.
			String open = e.hasAttribute("open") ? e.getAttribute("open") : "(";
			String close = e.hasAttribute("close") ? e.getAttribute("close") : ")";
			return "\\left" + fence(open) + children(node) + "\\right" + fence(close);
		}
		if (name.equals("mtable")) {
			// Every table becomes a matrix environment, with \\ between element rows and & between
			// element cells; text nodes between tags are skipped so they do not create empty
			// cells.
			StringBuilder b = new StringBuilder("\\begin{matrix}");
			NodeList rows = node.getChildNodes();
			boolean firstRow = true;
			for (int i = 0; i < rows.getLength(); i++) {
				if (rows.item(i).getNodeType() != Node.ELEMENT_NODE)
					continue;
				if (!firstRow)
					b.append("\\\\");
				firstRow = false;
				NodeList cells = rows.item(i).getChildNodes();
				boolean firstCell = true;
				for (int j = 0; j < cells.getLength(); j++) {
					if (cells.item(j).getNodeType() != Node.ELEMENT_NODE)
						continue;
					if (!firstCell)
						b.append("&");
					firstCell = false;
					b.append(children(cells.item(j)));
				}
			}
			return b.append("\\end{matrix}").toString();
		}
		if (name.equals("annotation") || name.equals("annotation-xml") || name.equals("none")
				|| name.equals("mprescripts"))
			return "";
		// Only an mrow with at least two element children that is not directly under math gets
		// braces, which keeps its grouping.
		if (name.equals("mrow") && child(node, 0) != null && child(node, 1) != null
				&& !"math".equals(node.getParentNode().getNodeName())) {
			return "{" + children(node) + "}";
		}
		return children(node);
	}

	/**
	 * An empty fence gives "." (an invisible delimiter), braces are escaped, and any other
	 * character goes through REVERSE with the trailing space trimmed.
	 */
	private static String fence(String f) {
		if (f.isEmpty())
			return ".";
		if (f.equals("{") || f.equals("}"))
			return "\\" + f;
		return chars(f).trim();
	}
}
