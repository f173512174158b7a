package com.briralia.handshop.ext

import androidx.compose.ui.text.AnnotatedString

/** [text] as a plain AnnotatedString (the call form of String.toAnnotatedString). */
fun toAnnotatedString(text: String): AnnotatedString = text.toAnnotatedString()
