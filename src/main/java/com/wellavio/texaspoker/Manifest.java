/*
 * Constant for the permission string com.wellavio.texaspoker.permission.C2D_MESSAGE.
 */
package com.wellavio.texaspoker;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.wellavio.texaspoker.permission.C2D_MESSAGE";
	}
}
