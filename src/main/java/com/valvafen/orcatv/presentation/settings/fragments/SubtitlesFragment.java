/*
 * Lets the user pick subtitle size, colour and position from three spinners and saves the choice
 * with Paper under "subtitles_config". Building the view fills the spinners with defaults. A
 * background thread then reads any saved config and, on the UI thread, moves the spinners to its
 * stored indexes. The colour spinner's listener keeps selectedColor in step with its position, and
 * save packs each value with its index into a SubtitlesConfig that another thread writes.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.presentation.settings.subtitles.ColorAdapter;
import com.valvafen.orcatv.presentation.settings.subtitles.SubtitlesConfig;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SubtitlesFragment extends Fragment implements View.OnClickListener
{
    Spinner  sizeSpinner;
    Spinner  colorSpinner;
    Spinner  positionSpinner;
    /**
     * Colour value of the current colour item, set only by the colour spinner's selection
     * listener; 0 until that listener first runs.
     */
    int      selectedColor;
    private Button  saveButton;
    /**
     * Sorted by name, so spinner positions follow alphabetical order, not the order of the put
     * calls.
     */
    TreeMap<String, Integer> colorMap;

    public SubtitlesFragment()
    {
        this.colorMap = new TreeMap<>();
    }

    /**
     * A simple factory method to create the fragment...
     */
    public static SubtitlesFragment newInstance()
    {
        return new SubtitlesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_subtitles, container, false);

        this.saveButton = view.findViewById(R.id.btn_save);
        this.sizeSpinner = view.findViewById(R.id.sub_text_size_spinner);
        this.colorSpinner = view.findViewById(R.id.sub_text_color_spinner);
        this.positionSpinner = view.findViewById(R.id.sub_position_spinner);

        this.saveButton.setOnClickListener(this);

        List<String> positions = new ArrayList<>();
        positions.add("Bottom");
        positions.add("Top");
        ArrayAdapter<String> posAdapter = new ArrayAdapter<>(getActivity(), R.layout.subtitles_config_spinner, positions);
        this.positionSpinner.setAdapter(posAdapter);

        List<String> sizes = new ArrayList<>();
        // Sizes 10 to 34 in steps of 2, thirteen items, so index i means size 10 + 2i.
        for (int s = 10; s < 36; s += 2)
        {
            sizes.add(String.valueOf(s));
        }
        ArrayAdapter<String> sizeAdapter = new ArrayAdapter<>(getActivity(), R.layout.subtitles_config_spinner, sizes);
        this.sizeSpinner.setAdapter(sizeAdapter);
        // Default index 10 is size 30.
        this.sizeSpinner.setSelection(10);


        this.colorMap.put("White", Color.WHITE);
        this.colorMap.put("Yellow", Color.YELLOW);
        this.colorMap.put("Black", Color.BLACK);
        this.colorMap.put("Red", Color.RED);
        this.colorMap.put("Blue", Color.BLUE);
        this.colorMap.put("Green", Color.GREEN);

        ColorAdapter colorAdapter = new ColorAdapter(getActivity(), this.colorMap);
        this.colorSpinner.setAdapter(colorAdapter);
        // The sorted keys are Black, Blue, Green, Red, White, Yellow, so default index 4 is White.
        this.colorSpinner.setSelection(4);

        // Same key order as the adapter's list, so a spinner position picks the matching name.
        List<String> colorNames = new ArrayList<>(this.colorMap.keySet());

        this.colorSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                selectedColor = colorMap.get(colorNames.get(pos));
            }

            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // read subtitles config
        new Thread(() ->
        {
            // Read off the UI thread; a null result leaves the defaults set above in place.
            final SubtitlesConfig config = Paper.book().read("subtitles_config");
            // Nothing is applied once the user has left the screen.
            final Activity activity = getActivity();
            if (activity == null)
                return;
            activity.runOnUiThread(() ->
            {
                if (config != null)
                {
                    // Stored indexes assume the lists built above keep their order; e.g.
                    // textSizeIndex 3 selects size 16.
                    sizeSpinner.setSelection(config.textSizeIndex);
                    colorSpinner.setSelection(config.textColorIndex);
                    positionSpinner.setSelection(config.positionIndex);
                }
            });
        }).start();

        return view;
    }


    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btn_save)
        {
            final String subPos = this.positionSpinner.getSelectedItem().toString();
            final int subPosIndex = this.positionSpinner.getSelectedItemPosition();
            // The size is parsed back from its label text, e.g. "30" gives 30.
            final int subTextSize = Integer.parseInt(this.sizeSpinner.getSelectedItem().toString());
            // Indexes are stored beside the values so the spinners can be restored on a later
            // visit.
            final int subTextSizeIndex = this.sizeSpinner.getSelectedItemPosition();
            final int subColorIndex = this.colorSpinner.getSelectedItemPosition();

            // save data
            final SubtitlesConfig config = new SubtitlesConfig(subTextSize, subTextSizeIndex, this.selectedColor,
                    subColorIndex, subPos, subPosIndex);

            // All values were read from the spinners on the UI thread above; only the write runs
            // on this thread.
            new Thread(() ->
            {
                Paper.book().write("subtitles_config", config);
                // The config is saved either way; the toast only shows while the screen is there.
                final Activity activity = getActivity();
                if (activity != null)
                    activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(R.string.subtitles_configurations_saved), Toast.LENGTH_SHORT).show());
            }).start();
        }
    }
}
