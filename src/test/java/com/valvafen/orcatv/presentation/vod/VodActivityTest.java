/*
 * Checks that VodActivity makes one tab per VodTab of the category that its Key_SECTION_INDEX
 * extra picks, using categories put straight into AppSettings rather than ones stored by a login.
 */
package com.valvafen.orcatv.presentation.vod;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.data.model.VodKey;
import com.valvafen.orcatv.data.model.VodOption;
import com.valvafen.orcatv.data.model.VodTab;
import com.valvafen.orcatv.playback.AppSettings;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VodActivityTest {

    @Test
    public void showsTheTabsOfTheCategoryItsExtraNames() {
        AppSettings.INSTANCE.ready = false;
        VodTab movies = new VodTab("Movies", "movie/EN", 2, Collections.emptyList());
        VodTab series = new VodTab("Series", "serie/EN", 1, Collections.emptyList());
        // Index 1 is a list position, the option with id 2 (French), which has two tabs; so two
        // tabs appear and the second is titled Series, while English has only one.
        AppSettings.setCategories(Arrays.asList(
                new VodOption(1, "", "English", new VodKey("movie/EN", "Search"), Collections.singletonList(movies)),
                new VodOption(2, "", "French", new VodKey("movie/FR", "Search"), Arrays.asList(movies, series))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodActivity.class).putExtra("Key_SECTION_INDEX", 1);
        VodActivity activity = Robolectric.buildActivity(VodActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Series", tabs.getTabAt(1).getText().toString());
    }
}
