/*
 * Pairs a link display style code with its button text.
 */
package com.briralia.handshop.dialog

class Style(val linkDisplayStyle:Int, val buttonText:String)
