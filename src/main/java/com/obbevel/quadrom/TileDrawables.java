/*
 * Holds sixteen drawables, all starting null, next to the context given to the constructor, as
 * package-private fields that code in the package reads and sets directly.
 */
package com.obbevel.quadrom;

import android.content.Context;
import android.graphics.drawable.Drawable;

/*
 * Holds a set of drawables together with a context
 */
public final class TileDrawables  {
/**
 * The constructor sets none of these drawables, so each stays null until assigned, and any reader
 * must handle null.
 */
Drawable lockDrawable = null ;  
Drawable transDrawable = null ;  
Drawable shadowDrawable = null ;  
Drawable bonus0Drawable = null ;  
Drawable bonus1Drawable = null ;  
Drawable bonus2Drawable = null ;  
Drawable bonus3Drawable = null ;  
Drawable bonus4Drawable = null ;  
Drawable selectionDrawable = null ;  
Drawable ball0Drawable = null ;  
Drawable ball1Drawable = null ;  
Drawable ball2Drawable = null ;  
Drawable ball3Drawable = null ;
Drawable ball4Drawable = null ;  
Drawable ball5Drawable = null ;  
Drawable ball6Drawable = null ;
Context context;

	/**
	 * Stores the context as given, with no null check.
	 */
	public TileDrawables(Context context) {
		super();
		this.context = context;
	}



}
