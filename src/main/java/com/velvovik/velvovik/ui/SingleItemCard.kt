/*
 * Anko component that builds a rounded, elevated card holding an icon centred above a label.
 * createView nests a RelativeLayout, a CardView and an inner RelativeLayout, and stores the icon
 * and label in imageView and textView so callers can fill them. Both lateinit fields exist only
 * after createView has run, so reading them sooner throws.
 */
package com.velvovik.velvovik.ui

import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.velvovik.velvovik.R

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.cardview.v7.cardView

class SingleItemCard : AnkoComponent<ViewGroup> {

    lateinit var imageView: ImageView
    lateinit var textView: TextView

    override fun createView(ui: AnkoContext<ViewGroup>) = with(ui) {
        relativeLayout {
            cardView {
                radius = 16f
                cardElevation = 8f

                relativeLayout {
                    imageView = imageView {
                        // RelativeLayout rules refer to views by id, so the icon needs a generated
                        // id for the label's below() rule to work.
                        id = View.generateViewId()
                    }.lparams(width = dip(32), height = dip(32)) {
                        centerHorizontally()
                        alignParentTop()
                    }

                    textView = textView {
                        id = View.generateViewId()
                        textColor = resources.getColor(R.color.charcoalgrey)
                        typeface = ResourcesCompat.getFont(ctx, R.font.roboto_medium)
                        textSize = 14f
                    }.lparams(width = wrapContent, height = wrapContent) {
                        below(imageView.id)
                        centerHorizontally()
                        topMargin = dip(14)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    marginStart = dip(8)
                    marginEnd = dip(8)
                    bottomMargin = dip(12)
                    topMargin = dip(12)
                    minimumWidth = dip(134)
                }

            }.lparams(width = wrapContent, height = wrapContent) {
                margin = dip(8)
                minimumWidth = dip(134)
            }
        }
    }
}
