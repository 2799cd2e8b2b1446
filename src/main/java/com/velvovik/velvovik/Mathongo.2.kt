package com.velvovik.velvovik

import com.velvovik.velvovik.utils.Prefs

import kotlin.lazy

/**
 * Read on first access; throws if Mathongo.prefs is still null then.
 */
val prefs: Prefs by lazy {
    Mathongo.prefs!!
}
