// Stand-in for Anko (org.jetbrains.anko, not served here): the logger, intent, toast, browse, view and
// dimension helpers, and the layout DSL that the app calls, building real views.
package org.jetbrains.anko

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import java.io.Serializable

interface AnkoLogger {
    val loggerTag: String
        get() = javaClass.simpleName.take(23).ifEmpty { "Anko" }
}

fun AnkoLogger.info(message: Any?) {
    // Logs without the Log.isLoggable check that Anko makes first, so lines show even where that
    // check would drop them.
    Log.i(loggerTag, message?.toString() ?: "null")
}

fun AnkoLogger.info(message: () -> Any?) {
    Log.i(loggerTag, message()?.toString() ?: "null")
}

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.browse(url: String, newTask: Boolean = false): Boolean {
    return try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    for ((key, value) in params) {
        // Fewer types than Anko, which also takes Float, Double, arrays and more, and throws
        // AnkoException for the rest.
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    return intent
}

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
        fillIntentArguments(Intent(this, T::class.java), params)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(intentFor<T>(*params))

fun Intent.singleTop(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) }

inline fun <reified T : View> View.find(id: Int): T = findViewById(id) as T

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(value) = setBackgroundResource(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var ViewGroup.MarginLayoutParams.margin: Int
    get() = throw UnsupportedOperationException("margin has no getter")
    set(value) = setMargins(value, value, value, value)

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)
fun AnkoContext<*>.dip(value: Int): Int = ctx.dip(value)

interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    companion object {
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
                AnkoContextImpl(ctx, owner, setContentView)
    }
}

open class AnkoContextImpl<T>(override val ctx: Context, override val owner: T, private val setContentView: Boolean) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (myView != null) throw IllegalStateException("View is already set: $myView")
        myView = view
        if (params != null) view.layoutParams = params
        if (setContentView && owner is Activity) (owner as Activity).setContentView(view)
    }

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) = throw UnsupportedOperationException()
    override fun removeView(view: View) = throw UnsupportedOperationException()
}

/** Makes a view in the manager's context, runs init on it, then adds it to the manager. */
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, init: T.() -> Unit): T {
    val context = when (this) {
        is ViewGroup -> this.context
        is AnkoContext<*> -> this.ctx
        else -> throw IllegalArgumentException("$this is not a ViewGroup or an AnkoContext")
    }
    val view = factory(context)
    view.init()
    if (this is ViewGroup && view.layoutParams == null) addView(view) else addView(view, view.layoutParams)
    return view
}

open class _RelativeLayout(context: Context) : RelativeLayout(context) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: RelativeLayout.LayoutParams.() -> Unit): T {
        layoutParams = RelativeLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout = ankoView(::_RelativeLayout, init)
inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView = ankoView(::ImageView, init)
inline fun ViewManager.textView(init: TextView.() -> Unit): TextView = ankoView(::TextView, init)

fun RelativeLayout.LayoutParams.centerHorizontally() = addRule(RelativeLayout.CENTER_HORIZONTAL)
fun RelativeLayout.LayoutParams.alignParentTop() = addRule(RelativeLayout.ALIGN_PARENT_TOP)
fun RelativeLayout.LayoutParams.below(id: Int) = addRule(RelativeLayout.BELOW, id)
