/*
 * HomeFragment casts its view's context to this type and passes it to the image slider adapter.
 */
package com.velvovik.velvovik

/**
 * Lets a hosted fragment or adapter switch HomeActivity's pager to another page.
 */
interface FragmentChangeListner {
    fun setHomeFragment()
    fun setBookmarkFragment()
    fun setPackagesFragment()
    fun setResourcesFragment()
}
