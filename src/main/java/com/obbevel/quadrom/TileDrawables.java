package com.obbevel.quadrom;

import android.content.Context;
import android.graphics.drawable.Drawable;

/*
 * Holds a set of drawables together with a context
 */
public final class TileDrawables  {
/**
 * Sixteen slots start null and are never assigned here, so callers must set each one before
 * drawing with it.
 */
Drawable tileDrawableA = null ;  
Drawable tileDrawableB = null ;  
Drawable tileDrawableC = null ;  
Drawable tileDrawableD = null ;  
Drawable tileDrawableE = null ;  
Drawable tileDrawableF = null ;  
Drawable tileDrawableG = null ;  
Drawable tileDrawableH = null ;  
Drawable tileDrawableI = null ;  
Drawable tileDrawableJ = null ;  
Drawable tileDrawableK = null ;  
Drawable tileDrawableL = null ;  
Drawable tileDrawableM = null ;
Drawable tileDrawableN = null ;  
Drawable tileDrawableO = null ;  
Drawable tileDrawableP = null ;
Context context;

	/**
	 * The context is stored as given, with no null check.
	 */
	public TileDrawables(Context context) {
		super();
		this.context = context;
	}



}
