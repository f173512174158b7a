package com.briralia.handshop.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.briralia.handshop.MApplication

/* Compose helpers: colours and pictures from resources, and view models of an owner. */

/** A colour resource as a Compose colour. */
@JvmName("composeColorOf")
fun composeColor(id: Int): Color = Color(ContextCompat.getColor(MApplication.getInstance(), id))

@JvmName("composeColorExt")
fun Int.composeColor(): Color = composeColor(this)

/** The colours of the resource [ids], in their order. */
fun composeColor(ids: IntArray): List<Color> = ids.map { composeColor(it) }

/** A colour resource as a Compose colour (R.color.x.composeColor). */
val Int.composeColor: Color
    @JvmName("composeColorProp") get() = composeColor(this)

/** A drawable resource as a painter; resId is the same as id. */
@Composable
@JvmName("composePaintOf")
fun composePaint(id: Int = 0, resId: Int = id): Painter = painterResource(if (resId != 0) resId else id)

@Composable
@JvmName("composePaintExt")
fun Int.composePaint(): Painter = painterResource(this)

/** A plain colour (resource) as a painter, for placeholders. */
@JvmName("colorResIdToColorPainterOf")
fun colorResIdToColorPainter(id: Int): Painter = ColorPainter(composeColor(id))

@JvmName("colorResIdToColorPainterExt")
fun Int.colorResIdToColorPainter(): Painter = colorResIdToColorPainter(this)

/** A drawable resource as an image bitmap. */
fun Int.imageBitmap(): ImageBitmap =
    ContextCompat.getDrawable(MApplication.getInstance(), this)!!.toBitmap().asImageBitmap()

/**
 * The owner's view model of the class. A fragment asking while it is built (a field, before it is
 * added) has no store yet: it gets an instance of its own, which it keeps in that field.
 */
@JvmName("viewModelOf")
fun <T : ViewModel> viewModel(cls: Class<T>, viewModelStoreOwner: ViewModelStoreOwner?): T =
    if (viewModelStoreOwner is Fragment && !viewModelStoreOwner.isAdded) ViewModelProvider.NewInstanceFactory().create(cls)
    else ViewModelProvider(viewModelStoreOwner ?: MApplication.getInstance().topAct as ViewModelStoreOwner)[cls]

fun <T : ViewModel> Class<T>.viewModel(viewModelStoreOwner: ViewModelStoreOwner?): T = viewModel(this, viewModelStoreOwner)

@JvmName("viewModelOf")
inline fun <reified T : ViewModel> viewModel(viewModelStoreOwner: ViewModelStoreOwner?): T = viewModel(T::class.java, viewModelStoreOwner)

inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(): T = ViewModelProvider(this)[T::class.java]

/** The owner's view model of the class, made on first use. */
inline fun <reified T : ViewModel> ViewModelStoreOwner.lazyViewModel(): Lazy<T> =
    lazy { ViewModelProvider(this)[T::class.java] }
