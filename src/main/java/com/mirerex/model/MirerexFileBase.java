/*
 * Holds the view tag and its position and size attribute names, which loader and saver share.
 */
package com.mirerex.model;

public class MirerexFileBase {
	protected static final String TAG_HEIGHT = "height";
	protected static final String TAG_WIDTH = "width";
	protected static final String TAG_YPOS = "ypos";
	protected static final String TAG_XPOS = "xpos";
	protected static final String TAG_VIEW = "view";
}
