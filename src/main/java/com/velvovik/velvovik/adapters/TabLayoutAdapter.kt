/*
 * Feeds a ViewPager a fixed set of fragments with tab titles, kept in two parallel lists that add
 * fills in step.
 */
package com.velvovik.velvovik.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import java.util.ArrayList

class TabLayoutAdapter : FragmentPagerAdapter {

    constructor(fm: FragmentManager) : super(fm)

    private val tabNames = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    /**
     * Index i in both lists names the same page; add does not notify the pager, so pages added
     * after the pager is attached are not announced to it.
     */
    fun add(fragment: Fragment, title: String) {
        tabNames.add(title)
        fragments.add(fragment)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabNames[position]
    }
}
