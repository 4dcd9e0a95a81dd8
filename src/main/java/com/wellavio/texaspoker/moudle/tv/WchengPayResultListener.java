/*
 * Declares an empty class with no fields or methods.
 */
package com.wellavio.texaspoker.moudle.tv;

public class WchengPayResultListener
 {
}
