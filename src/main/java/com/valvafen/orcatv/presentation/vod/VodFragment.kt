/*
 * A page fragment for VodActivity's tabs. It inflates a simple layout and writes its section
 * number, read from the arguments bundle, into the text view through a format string.
 */
package com.valvafen.orcatv.presentation.vod

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.esp.technology.orca.regular.R

/**
 * A placeholder fragment containing a simple view.
 */
class VodFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_vod, container, false)
        val textView = rootView.findViewById<TextView>(R.id.error_message)
        // arguments must be set before the view is created, as SectionPagerAdapter does. If the
        // key is missing, getInt returns 0.
        textView.text = getString(R.string.section_format, arguments.getInt(sectionNumberKey))
        return rootView
    }

    companion object {

        val sectionNumberKey = "section_number"
    }
}
