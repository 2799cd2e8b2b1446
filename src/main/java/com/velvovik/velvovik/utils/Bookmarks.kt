/*
 * Mutable holder of three nullable strings, all null until set.
 */
package com.velvovik.velvovik.utils

/**
 * A bookmarked video, read from users/{uid}/bookmarks.
 */
class Bookmarks {
    var videoId: String? = null
    var title: String? = null
    var description: String? = null
}
