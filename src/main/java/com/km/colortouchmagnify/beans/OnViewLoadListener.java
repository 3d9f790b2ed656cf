/*
 * Callback that EraseView makes once, when it first gets its size.
 */
package com.km.colortouchmagnify.beans;

public interface OnViewLoadListener {

	void onViewInflated();
}
