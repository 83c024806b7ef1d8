/*
 * Builds ready-made formula structures from editor boxes: a trigonometric function name followed
 * by small brackets, the same name with a -1 superscript before the brackets, and a lim heading
 * set over a small row. createCircularFunction handles ids 301 to 306 itself and hands every other
 * id to createNegative1CircularFunction, which picks names for 307 to 309. Both builders turn off
 * the root box's select-all flag while they insert children and turn it back on afterwards only if
 * it was set, so the caller's selection state is the same after the call as before.
 */
package com.dortevio.application.np2600.mathml.module.symbol.compages;

import com.dortevio.application.np2600.mathml.module.BoxBasic;
import com.dortevio.application.np2600.mathml.module.HandleMathML;
import com.dortevio.application.np2600.mathml.module.symbol.bracket.Bracket;
import com.dortevio.application.np2600.mathml.module.symbol.syma.Supscript;
import com.dortevio.application.np2600.mathml.module.symbol.syma.UnderOneSmall;
import com.dortevio.application.np2600.mathml.module.symbol.symtable.FuHao;

import java.util.Hashtable;

public class Compages
{
	/**
	 * Ids for the plain function names; 307 to 309 below select the forms written with a -1
	 * superscript on the name.
	 */
	public final static int SIN = 301; 
	public final static int COS = 302;
	public final static int TAN = 303; 
	public final static int SEC = 304;
	public final static int CSC = 305; 
	public final static int COT = 306;
	public final static int SIN_1 = 307; 
	public final static int COS_1 = 308;
	public final static int TAN_1 = 309; 

	public final static int MUNDER = 401; 

	public static BoxBasic createCompages(int id, HandleMathML associate) 
	{
		return null;
	}

	public static BoxBasic createCircularFunction(int id, HandleMathML handle)
	{
		BoxBasic result = null;

		String mark = null;
		// Only the six plain ids pick a name here; any other id, including 307 to 309, is passed
		// on unchanged and that builder's result is returned directly.
		switch(id)
		{
		case SIN:
			mark = "sin";
			break;
		case COS:
			mark = "cos";
			break;
		case TAN:
			mark = "tan";
			break;
		case SEC:
			mark = "sec";
			break;
		case CSC:
			mark = "csc";
			break;
		case COT:
			mark = "cot";
			break;
		default:
			return createNegative1CircularFunction(id, handle);
		}

		result = BoxBasic.createStandardBox(handle);
		result.setMathTag("<mrow></mrow>");

		// The name goes into the text ahead of the "@000@" marker, and the dot is placed right
		// after the name, e.g. 3 for "sin", while the edit dot adds getReportLen() to that same
		// offset.
		result.setText(mark + "@000@");
		result.setDot(mark.length());
		result.setDotEdit(mark.length() + result.getReportLen());

		BoxBasic rootBox = handle.getRootBox();
		boolean select = false;
		// Select-all is off only for the bracket insertion, and the flag is restored only when it
		// was set on entry.
		if(rootBox.isSelectionAll() == true)
		{
			rootBox.setSelectionAll(false);
			select = true;
		}
		result.insertBox(Bracket.createBrackets(Bracket.smallBracket, handle));
		if(select == true)
			rootBox.setSelectionAll(true);

		return result;
	}

	public static BoxBasic createNegative1CircularFunction(int id, HandleMathML handle)
	{ 
		String mark = null;
		switch(id)
		{
		case SIN_1:
			mark = "sin";
			break;
		case COS_1:
			mark = "cos";
			break;
		case TAN_1:
			mark = "tan";
			break;
		}
		
		BoxBasic rootBox = handle.getRootBox();
		boolean select = false;
		if(rootBox.isSelectionAll() == true)
		{
			rootBox.setSelectionAll(false);
			select = true;
		}
		
		BoxBasic result = BoxBasic.createStandardBox(handle);
		result.setMathTag("<mrow></mrow>");

		Supscript supscript = new Supscript(handle);
		supscript.setMathTag("<msup>#001##002#</msup>");
		result.insertBox(supscript);
		
		// The msup template names the base slot #001# and the superscript slot #002#, and the
		// children table is keyed by those strings, so the keys here must match the tag.
		Hashtable<String, BoxBasic> table = supscript.getChildren();
		BoxBasic mainBox = table.get("#001#");
		BoxBasic supBox = table.get("#002#");

		supBox.insertBox(Negative1.createNegative1(handle));

		// resize runs after the text is set so the base box is measured with the name in it; the
		// edit dot adds the outer row's report length, not the base box's.
		mainBox.setText(mark + "@000@");
		mainBox.resize();
		mainBox.setDot(mark.length());
		mainBox.setDotEdit(mark.length() + result.getReportLen());

		// The brackets go into the outer row after the superscript box, so they follow the whole
		// name and -1.
		result.insertBox(Bracket.createBrackets(Bracket.smallBracket, handle));


		if(select == true)
			rootBox.setSelectionAll(true);

		return result;
	}

	public static BoxBasic create0401(HandleMathML handle) 
	{
		UnderOneSmall result = new UnderOneSmall(handle);
		// The upper slot #001# gets the text lim and is resized to fit; the lower slot #002# gets
		// a small box, the FuHao symbol with code 0701 and another small box, in that order.
		result.setMathTag("<munder><mrow>#001#</mrow><mrow>#002#</mrow></munder>");

		Hashtable<?, ?> table = result.getChildren();
		BoxBasic uper = (BoxBasic)(table.get("#001#"));
		BoxBasic down = (BoxBasic)(table.get("#002#"));

		uper.setText("lim");
		uper.resize();
		down.insertBox(BoxBasic.createSmallBox(handle));
		down.insertBox(FuHao.createFuHao(handle,"0701"));
		down.insertBox(BoxBasic.createSmallBox(handle));

		return result;
	}

}
