/*
 * Shows one VOD category as swipeable tabs above a filter strip. onCreate reads a category index
 * from the launching intent, looks it up in AppSettings and stores the category's tabs in
 * sections. Only after that does it build SectionPagerAdapter, which reads the list back through
 * getSections for its page count and titles. The filter strip is built from the first tab's
 * filters alone.
 */
package com.valvafen.orcatv.presentation.vod

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast
import com.esp.technology.orca.regular.R
import com.valvafen.orcatv.playback.AppSettings
import com.valvafen.orcatv.data.model.VodOption
import com.valvafen.orcatv.data.model.VodTab
import com.valvafen.orcatv.presentation.base.BaseActivity
import com.valvafen.orcatv.presentation.videos.views.FilterView

class VodActivity : BaseActivity() {
    private var mSectionsPagerAdapter: SectionPagerAdapter? = null
    private var mViewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var category: VodOption? = null

    private val sectionKey = "Key_SECTION_INDEX"
    private var sections: List<VodTab> = ArrayList()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppSettings.INSTANCE.isReady()) {
            Toast.makeText(applicationContext, "Vod is not available, You should restart the application", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        setContentView(R.layout.activity_vod)
        // -1 marks a missing extra. In that case the activity stays open with its layout but no
        // adapter or tabs.
        val categoryId = intent.getIntExtra(sectionKey, -1)
        if (categoryId == -1) {
            Log.e("INTENT", "WRONG PARAM IN INTENT")
            return
        }
        category = AppSettings.getCategories()?.get(categoryId)
        // This must be assigned before the adapter is created and attached, because getCount and
        // getPageTitle read it from then on.
        sections = category!!.tabs

        mSectionsPagerAdapter = SectionPagerAdapter(this, fragmentManager)

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container)
        mViewPager?.adapter = mSectionsPagerAdapter
        tabLayout = findViewById(R.id.tabs)
        tabLayout?.setupWithViewPager(mViewPager)

        val filterContainer = findViewById<LinearLayout>(R.id.filter_container)
        filterContainer.removeAllViews()
        // Takes the filters of the first tab only, and nothing here replaces the strip when
        // another tab is selected.
        filterContainer.addView(FilterView(this, category?.tabs?.get(0)?.filters))
    }

    companion object {
        @JvmStatic
        fun getSections(activity: VodActivity): List<VodTab> {
            return activity.sections
        }
    }
}
