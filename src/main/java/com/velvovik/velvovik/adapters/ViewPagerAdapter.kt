/*
 * Supplies the four fragments of a view pager in tab order: home, resources, packages and
 * bookmarks.
 */
package com.velvovik.velvovik.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.velvovik.velvovik.fragments.BookmarkFragment
import com.velvovik.velvovik.fragments.HomeFragment
import com.velvovik.velvovik.fragments.PackagesFragment
import com.velvovik.velvovik.fragments.ResourcesFragment

class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Must match the number of branches in getItem; any position outside 0 to 3 returns null.
     */
    private val COUNT = 4
    override fun getItem(position: Int): Fragment? {
        var fragment: Fragment? = null
        when (position) {
            0 -> fragment = HomeFragment()
            1 -> fragment = ResourcesFragment()
            2 -> fragment = PackagesFragment()
            3 -> fragment = BookmarkFragment()
        }
        return fragment
    }

    override fun getCount(): Int {
        return COUNT
    }
}
