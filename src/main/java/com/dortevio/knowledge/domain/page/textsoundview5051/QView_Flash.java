/*
 * Inflates the sound_textview layout into this absolute layout, hides its sound view and keeps its
 * content view as a MathMLTextPage, whose movement method callers can then set.
 */
package com.dortevio.knowledge.domain.page.textsoundview5051;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dortevio.knowledge.MathMLTextPage;
import com.dortevio.knowledge.R;
import com.dortevio.textpage.text.method.MovementMethod;

public class QView_Flash extends AbsoluteLayout 
{

	protected static final String TAG = "QView";
	private Context mCtx = null;
	private MathMLTextPage mContentV = null;
	
	public QView_Flash(Context context)
	{
		super(context);
		mCtx =  context;
		inti();
	}
	
	private void  inti()
	{
		// With this view passed as root, the layout's children are attached here and the returned
		// view is this layout itself, so the lookups below search the newly inflated children.
		View v = LayoutInflater.from( mCtx).inflate(R.layout.sound_textview, this);
		View sound =  v.findViewById(R.id.sound);
		sound.setVisibility(View.GONE);
		mContentV = (MathMLTextPage)v.findViewById(R.id.content);
		mContentV.setLineSpacing(15,1);
	}

	/**
	 * Relies on the constructor having run inti, which is the only place mContentV is assigned.
	 */
	public void setMovementMethod(MovementMethod method)
	{
		mContentV.setMovementMethod(method);
	}
}
