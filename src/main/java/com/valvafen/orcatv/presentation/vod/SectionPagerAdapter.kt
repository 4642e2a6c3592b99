/*
 * Supplies the tab pages for VodActivity. Page count and titles come from the activity's current
 * section list, and each page is a new VodFragment that is given its one-based position.
 */
package com.valvafen.orcatv.presentation.vod

import android.app.Fragment
import android.app.FragmentManager
import android.os.Bundle
import android.support.v13.app.FragmentPagerAdapter

class SectionPagerAdapter(private val activity: VodActivity, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return VodFragment().apply{
            Bundle().let {
                // Position 0 is stored as 1, so the fragment sees section numbers starting at 1.
                it.putInt(VodFragment.sectionNumberKey, position+1)
                arguments = it
            }
        }
    }

    override fun getCount(): Int {
        return VodActivity.getSections(activity).size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return VodActivity.getSections(activity).get(position).name
    }
}
