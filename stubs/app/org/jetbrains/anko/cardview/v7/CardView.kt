// Stand-in for Anko's cardview-v7 DSL (not served here): cardView {} builds a real support CardView.
package org.jetbrains.anko.cardview.v7

import android.content.Context
import android.support.v7.widget.CardView
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.wrapContent

open class _CardView(context: Context) : CardView(context) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: FrameLayout.LayoutParams.() -> Unit): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

/**
 * Unlike Anko, this takes no theme and needs an init block.
 */
inline fun ViewManager.cardView(init: _CardView.() -> Unit): CardView = ankoView(::_CardView, init)
