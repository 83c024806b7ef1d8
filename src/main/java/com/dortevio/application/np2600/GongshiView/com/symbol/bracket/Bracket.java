/*
 * Builds paired bracket symbols. createBrackets maps a type code from 1 to 9 to a left and a right
 * Bracket subclass; the codes are the same values as the public constants. It then wraps the pair,
 * with an empty standard box between them, in a new row box tagged <mrow></mrow>. Each Bracket
 * starts at a fixed minimum size chosen by the handle's scale. It then stretches its height to
 * match its parent's.
 */
package com.dortevio.application.np2600.GongshiView.com.symbol.bracket;

import com.dortevio.application.np2600.GongshiView.com.Box;
import com.dortevio.application.np2600.GongshiView.com.Handle;
import com.dortevio.application.np2600.GongshiView.com.SymbolBox;

public  class Bracket extends SymbolBox {	
	public static int smallBracket=1;
	public static int middleBracket=2;
	public static int bigBracket=3;	
	public static int angleBrackets=4;

	public static int verticalBrackets=5;
	public static int verbarBrackets=6;
	public static int ceilBrackets=7;
	public static int floorBrackets=8;
	
	public static int linesquarebracket=9;	

	public Bracket(Handle p_handle)
	{
		super(p_handle);
		// Scale 1 gives a 5 by 10 bracket; any other scale gives 10 by 20.
		float h,w;
		if(p_handle.getScale()==1)
		{
			w=5;
			h=10;
		}
		else
		{
			h=20;
			w=10;
		}

		setSize(w,h);
		setminiSize(w,h);		
		addBox();
		resize();
	}
	
	@Override
	public void resize()
	{
		// With no parent set, the height keeps the value it already has.
		if(parent!=null)
		{			
			setHeight(parent.getHeight());
		}
	}
	
	public static Box createBrackets(int type,Handle p_handle)
	{
		Bracket left=null;
		Bracket right=null;
		switch(type)
		{
			// Types 5 and 6 below put the same class on both sides.
			case 1:
				left=new LeftSmallBracket(p_handle);
				right=new RightSmallBracket(p_handle);
				break;
			case 2:
				left=new LeftMiddleBracket(p_handle);
				right=new RightMiddleBracket(p_handle);
				break;
			case 3:
				left=new LeftBigBracket(p_handle);
				right=new RightBigBracket(p_handle);	
				break;
			case 4:
				left=new LeftAngleBracket(p_handle);
				right=new RightAngleBracket(p_handle);	
				break;
			case 5:
				left=new VerticalBracket(p_handle);
				right=new VerticalBracket(p_handle);	
				break;				
			case 6:
				left=new VerbarBracket(p_handle);
				right=new VerbarBracket(p_handle);	
				break;		
			case 7:
				left=new LeftCeilBracket(p_handle);
				right=new RightCeilBracket(p_handle);	
				break;	
			case 8:
				left=new LeftFloorBracket(p_handle);
				right=new RightFloorBracket(p_handle);	
				break;	
			case 9:
				left=new LeftLineSquareBracket(p_handle);
				right=new RightLineSquareBracket(p_handle);	
				break;
		}
		return createBrackets(p_handle,left,right);
	}
	public static Box createTrigonometricFunction1(Handle p_handle)
	{
		Box box=Box.createStandardBox(p_handle);
		return box;
	}
	/**
	 * Inserting left, child, right in that order fixes their order inside the row. The middle
	 * standard box is the empty slot between the two brackets.
	 */
	private static Box createBrackets(Handle p_handle, Bracket left,Bracket right)  {
		Box box=Box.createStandardBox(p_handle);
		Box child =Box.createStandardBox(p_handle);
		box.setMathTag("<mrow></mrow>");
		Box p_parent=p_handle.getRootBox();
		
		//插入子项时暂时取消根节点的全选状态
		boolean is_All=false;
		if(p_parent.isSelectionAll()){
			p_parent.setSelectionAll(false);
			is_All=true;
		}
		
		box.insertBox(left);
		box.insertBox(child);
		box.insertBox(right);
		
		// The flag is restored only if the root was fully selected before, so a root that was not
		// selected stays unselected.
		if(is_All){
			p_parent.setSelectionAll(true);
		}
		return box;
	}

}
