package syvobex.mathml.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tables of the MathML named entities that the converters use. The comma lists are parallel: the
 * entry at position i of an entity list pairs with the entry at position i of its LaTeX list, so
 * no entry may hold a comma.
 */
public final class EntityTables
{
	/** Entity name and character, in lookup order (the first name of a character is preferred). */
	private static final String[] NAMES = {
		"alpha", "\u03B1", "beta", "\u03B2", "gamma", "\u03B3", "delta", "\u03B4", "epsilon", "\u03B5",
		"zeta", "\u03B6", "eta", "\u03B7", "theta", "\u03B8", "iota", "\u03B9", "kappa", "\u03BA",
		"lambda", "\u03BB", "mu", "\u03BC", "nu", "\u03BD", "xi", "\u03BE", "omicron", "\u03BF",
		"pi", "\u03C0", "rho", "\u03C1", "sigma", "\u03C3", "tau", "\u03C4", "upsilon", "\u03C5",
		"phi", "\u03C6", "chi", "\u03C7", "psi", "\u03C8", "omega", "\u03C9",
		"Gamma", "\u0393", "Delta", "\u0394", "Theta", "\u0398", "Lambda", "\u039B", "Xi", "\u039E",
		"Pi", "\u03A0", "Sigma", "\u03A3", "Phi", "\u03A6", "Psi", "\u03A8", "Omega", "\u03A9",
		"rarr", "\u2192", "RightArrow", "\u2192", "larr", "\u2190", "harr", "\u2194", "rArr", "\u21D2",
		"lArr", "\u21D0", "hArr", "\u21D4", "uarr", "\u2191", "darr", "\u2193",
		"infin", "\u221E", "part", "\u2202", "nabla", "\u2207", "empty", "\u2205", "isin", "\u2208",
		"notin", "\u2209", "sub", "\u2282", "sup", "\u2283", "sube", "\u2286", "supe", "\u2287",
		"cup", "\u222A", "cap", "\u2229", "forall", "\u2200", "exist", "\u2203", "not", "\u00AC",
		"and", "\u2227", "or", "\u2228", "perp", "\u22A5", "ang", "\u2220", "deg", "\u00B0",
		"prime", "\u2032", "Prime", "\u2033", "hellip", "\u2026", "ctdot", "\u22EF", "there4", "\u2234",
		"because", "\u2235", "par", "\u2225", "Verbar", "\u2016", "Vert", "\u2016", "verbar", "|",
		"vert", "|", "mid", "\u2223", "lang", "\u27E8", "rang", "\u27E9", "langle", "\u27E8",
		"rangle", "\u27E9", "LeftAngleBracket", "\u27E8", "RightAngleBracket", "\u27E9",
		"lceil", "\u2308", "rceil", "\u2309", "lfloor", "\u230A", "rfloor", "\u230B",
		"lbrace", "{", "rbrace", "}", "lbrack", "[", "rbrack", "]", "lpar", "(", "rpar", ")",
		"times", "\u00D7", "divide", "\u00F7", "plusmn", "\u00B1", "PlusMinus", "\u00B1",
		"minus", "\u2212", "sdot", "\u22C5", "middot", "\u00B7", "le", "\u2264", "ge", "\u2265",
		"ne", "\u2260", "equiv", "\u2261", "asymp", "\u2248", "sim", "\u223C", "cong", "\u2245",
		"prop", "\u221D", "sum", "\u2211", "prod", "\u220F", "int", "\u222B", "Int", "\u222C",
		"conint", "\u222E", "InvisibleTimes", "\u2062", "it", "\u2062", "ApplyFunction", "\u2061",
		"af", "\u2061", "OverBrace", "\u23DE", "UnderBrace", "\u23DF", "OverBracket", "\u23B4",
		"oline", "\u203E", "macr", "\u00AF", "lowbar", "_", "UnderBar", "_", "DiacriticalDot", "\u02D9",
		"ExponentialE", "\u2147", "ee", "\u2147", "ImaginaryI", "\u2148", "ii", "\u2148",
		"DifferentialD", "\u2146", "dd", "\u2146", "plus", "+", "equals", "=",
		"aacute", "\u00E1", "eacute", "\u00E9", "iacute", "\u00ED", "oacute", "\u00F3", "uacute", "\u00FA",
		"agrave", "\u00E0", "egrave", "\u00E8", "auml", "\u00E4", "ouml", "\u00F6", "uuml", "\u00FC",
		"ntilde", "\u00F1",
		"lt", "<", "gt", ">", "amp", "&", "quot", "\"", "apos", "'"
	};

	private static final Map CHARS = new LinkedHashMap();

	static
	{
		for (int i = 0; i < NAMES.length; i += 2)
		{
			CHARS.put(NAMES[i], NAMES[i + 1]);
		}
	}

	/** Entities that form a symbol only as the whole text of a box. */
	public static final String SYMBOL_ENTITIES = "&alpha;,&beta;,&gamma;,&delta;,&epsilon;,&zeta;,&eta;,&theta;,&iota;,&kappa;,"
			+ "&lambda;,&mu;,&nu;,&xi;,&omicron;,&pi;,&rho;,&sigma;,&tau;,&upsilon;,&phi;,&chi;,&psi;,&omega;,"
			+ "&Gamma;,&Delta;,&Theta;,&Lambda;,&Xi;,&Pi;,&Sigma;,&Phi;,&Psi;,&Omega;,"
			+ "&rarr;,&RightArrow;,&larr;,&harr;,&rArr;,&lArr;,&hArr;,&uarr;,&darr;,&infin;,&part;,&empty;,"
			+ "&isin;,&notin;,&sub;,&sup;,&sube;,&supe;,&exist;,&not;,&and;,&or;,&ang;,&deg;,&prime;,&Prime;,"
			+ "&hellip;,&ctdot;,&there4;,&because;,&par;,&asymp;,&Verbar;,&verbar;,&mid;,&lang;,&rang;";

	public static final String SYMBOL_LATEX = "\\alpha ,\\beta ,\\gamma ,\\delta ,\\epsilon ,\\zeta ,\\eta ,\\theta ,\\iota ,\\kappa ,"
			+ "\\lambda ,\\mu ,\\nu ,\\xi ,o,\\pi ,\\rho ,\\sigma ,\\tau ,\\upsilon ,\\phi ,\\chi ,\\psi ,\\omega ,"
			+ "\\Gamma ,\\Delta ,\\Theta ,\\Lambda ,\\Xi ,\\Pi ,\\Sigma ,\\Phi ,\\Psi ,\\Omega ,"
			+ "\\rightarrow ,\\rightarrow ,\\leftarrow ,\\leftrightarrow ,\\Rightarrow ,\\Leftarrow ,\\Leftrightarrow ,\\uparrow ,\\downarrow ,\\infty ,\\partial ,\\emptyset ,"
			+ "\\in ,\\notin ,\\subset ,\\supset ,\\subseteq ,\\supseteq ,\\exists ,\\neg ,\\wedge ,\\vee ,\\angle ,^{\\circ} ,\u2032,\u2033,"
			+ "\\ldots ,\\cdots ,\\therefore ,\\because ,\\parallel ,\\approx ,\\| ,| ,\\mid ,\\langle ,\\rangle ";

	/** Entities replaced inside the text of a box, such as named constants. */
	public static final String FUNCTION_ENTITIES = "&ExponentialE;,&ee;,&ImaginaryI;,&ii;,&DifferentialD;,&dd;";

	public static final String FUNCTION_LATEX = "e,e,i,i,d,d";

	/** Operator entities replaced inside the text of a box. */
	public static final String OPERATOR_ENTITIES = "&InvisibleTimes;,&it;,&ApplyFunction;,&af;,&minus;,&lt;,&gt;,&amp;,"
			+ "&plusmn;,&PlusMinus;,&times;,&divide;,&sdot;,&middot;,&le;,&ge;,&ne;,&equiv;,&sim;,&cong;,&prop;,"
			+ "&cup;,&cap;,&sum;,&prod;,&int;,&Int;,&conint;,&nabla;,&forall;,&perp;,"
			+ "&oline;,&macr;,&OverBrace;,&UnderBrace;,&OverBracket;,&DiacriticalDot;,&lowbar;,&plus;,&equals;";

	public static final String OPERATOR_LATEX = ",,,,-,<,>,\\&,"
			+ "\\pm ,\\pm ,\\times ,\\div ,\\cdot ,\\cdot ,\\leq ,\\geq ,\\neq ,\\equiv ,\\sim ,\\cong ,\\propto ,"
			+ "\\cup ,\\cap ,\\sum ,\\prod ,\\int ,\\iint ,\\oint ,\\nabla ,\\forall ,\\perp ,"
			+ "\\oline ,\\macr ,\\OverBrace ,\\UnderBrace ,\\OverBracket ,\\dot ,\\lowbar ,+,=";

	/** Accented letters: the command that an accented letter's entity turns into, and the letter. */
	public static final String ACCENT_LATEX = "\\aacute ,\\eacute ,\\iacute ,\\oacute ,\\uacute ,\\agrave ,\\egrave ,"
			+ "\\auml ,\\ouml ,\\uuml ,\\ntilde ";

	public static final String ACCENT_ENTITIES = "\u00E1,\u00E9,\u00ED,\u00F3,\u00FA,\u00E0,\u00E8,\u00E4,\u00F6,\u00FC,\u00F1";

	/** Delimiters known to LaTeX; the list begins and ends with a comma. */
	public static final String entities = ",(,),[,],|,/,&lbrace;,&rbrace;,&Verbar;,&verbar;,&lang;,&rang;,"
			+ "&lceil;,&rceil;,&lfloor;,&rfloor;,&uarr;,&darr;,";

	/** LaTeX delimiter of each entry of entities, at the same position. */
	public static final String latexCommands = ",(,),[,],|,/,\\{,\\},\\|,|,\\langle,\\rangle,"
			+ "\\lceil,\\rceil,\\lfloor,\\rfloor,\\uparrow,\\downarrow";

	/** Token bodies written as MathML operators (mo); the list begins and ends with a comma. */
	public static final String operators = ",+,-,=,<,>,(,),[,],{,},|,/,*,!,:,;,',&lt;,&gt;,&le;,&ge;,&ne;,&times;,"
			+ "&divide;,&plusmn;,&minus;,&sdot;,&equiv;,&asymp;,&sim;,&rarr;,&larr;,&rArr;,&isin;,&cup;,&cap;,"
			+ "&sum;,&prod;,&int;,&infin;,&part;,&nabla;,&forall;,&exist;,&perp;,&ang;,";

	/** LaTeX matrix environments that are turned into tables. */
	public static final String matrixEnvironments = "array,cases,matrix,matrix*,smallmatrix,pmatrix,pmatrix*,"
			+ "bmatrix,bmatrix*,Bmatrix,Bmatrix*,vmatrix,vmatrix*,Vmatrix,Vmatrix*";

	/** LaTeX commands that set the font style of the element that follows. */
	public static final String textStyleCommands = "\\text,\\textrm,\\textnormal,\\textit,\\textbf,\\texttt,\\emph";

	private static final String[] COLORS = {
		"#000000", "black", "#ffffff", "white", "#ff0000", "red", "#00ff00", "green", "#0000ff", "blue",
		"#00ffff", "cyan", "#ff00ff", "magenta", "#ffff00", "yellow", "#808080", "gray", "#ffa500", "orange",
		"#800080", "purple", "#a52a2a", "brown", "#008000", "green"
	};

	private EntityTables()
	{
	}

	/**
	 * Returns the LaTeX colour name of a MathML colour: "#F00", "#ff0000" and "red" all give "red".
	 * A colour with no name is returned as given (lower case).
	 */
	public static String colorName(String color)
	{
		String value = color.trim().toLowerCase();
		if (value.length() == 4 && value.charAt(0) == '#')
		{
			value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
					+ value.charAt(3) + value.charAt(3);
		}
		for (int i = 0; i < COLORS.length; i += 2)
		{
			if (COLORS[i].equals(value) || COLORS[i + 1].equals(value))
			{
				return COLORS[i + 1];
			}
		}
		return value;
	}

	/**
	 * Replaces each named entity of the table ("&amp;alpha;") by its character. The XML entities
	 * (lt, gt, amp, quot, apos) and unknown names stay as written.
	 */
	public static String resolve(String text)
	{
		StringBuffer result = new StringBuffer();
		int index = 0;
		while (index < text.length())
		{
			int start = text.indexOf('&', index);
			int end = start < 0 ? -1 : text.indexOf(';', start);
			if (start < 0 || end < 0)
			{
				break;
			}
			String name = text.substring(start + 1, end);
			String value = (String) CHARS.get(name);
			result.append(text, index, start);
			if (value == null || name.equals("lt") || name.equals("gt") || name.equals("amp")
					|| name.equals("quot") || name.equals("apos"))
			{
				result.append(text, start, end + 1);
			}
			else
			{
				result.append(value);
			}
			index = end + 1;
		}
		result.append(text.substring(index));
		return result.toString();
	}

	/** Entity names and their characters, in table order. */
	static Map chars()
	{
		return CHARS;
	}
}
