/*
 * Loads one font from the app's assets and walks the view tree depth first, giving the font to
 * every TextView, Buttons included, since Button extends TextView.
 */
package com.km.colortouchmagnify.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypeFaceUtil {

	// sets the font from assets on every TextView under the group
	public static void setViewGroupTypeFace(Context context, ViewGroup group, String fontName) {
		setTypeFace(group, Typeface.createFromAsset(context.getAssets(), fontName));
	}

	private static void setTypeFace(ViewGroup group, Typeface typeface) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Containers recurse and other views are skipped; one Typeface serves the whole tree.
			if (child instanceof ViewGroup) {
				setTypeFace((ViewGroup) child, typeface);
			} else if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			}
		}
	}
}
