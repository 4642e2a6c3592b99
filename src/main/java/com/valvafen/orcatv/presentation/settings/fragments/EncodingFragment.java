/*
 * Shows the stored encoding and player choices as checked radio buttons. Both values are read from
 * AppSettings.INSTANCE once, when the view is built, and no listeners are set, so the fragment
 * only reflects the current values.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.playback.AppSettings;

public class EncodingFragment extends Fragment
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_encoding, container, false);

        RadioButton enc_default = view.findViewById(R.id.encoding_default);
        RadioButton enc_hls = view.findViewById(R.id.encoding_hls);
        RadioButton enc_mpeg = view.findViewById(R.id.encoding_mpeg);
        RadioButton player_default = view.findViewById(R.id.player_default);
        RadioButton player_exo = view.findViewById(R.id.player_exo);
        RadioButton player_vlc = view.findViewById(R.id.player_vlc);
        RadioButton player_ijk = view.findViewById(R.id.player_ijk);
        RadioButton player_easy = view.findViewById(R.id.player_easy);
        RadioButton player_native = view.findViewById(R.id.player_native);

        String encoding = AppSettings.INSTANCE.getEncoding();
        int player = AppSettings.INSTANCE.getPlayer();

        // One encoding button is checked when the value is "default", "hls" or "mpeg"; any other
        // string leaves all three unchecked.
        enc_default.setChecked(encoding.equals("default"));
        enc_hls.setChecked(    encoding.equals("hls"));
        enc_mpeg.setChecked(   encoding.equals("mpeg"));

        // Player codes run from -1 to 4, with -1 for the default button; e.g. 2 checks only
        // player_ijk, and a code outside that range checks none.
        player_default.setChecked(player == -1);
        player_exo.setChecked(    player == 0);
        player_vlc.setChecked(    player == 1);
        player_ijk.setChecked(    player == 2);
        player_easy.setChecked(   player == 3);
        player_native.setChecked( player == 4);

        return view;
    }
}
