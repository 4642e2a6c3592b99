package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

import android.os.Environment;

import com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle.SubtitleLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the subtitle URL to subtitle.srt in the public Downloads folder, then parses that file
 * into player.subtitles.
 */
final class NativePlayer$3 implements Runnable {
    final NativePlayer player;
    final String url;

    NativePlayer$3(NativePlayer player, String subtitleUrl) {
        this.player =  player;
        this.url = subtitleUrl;
    }

    public final void run() {
        try{
            URL url = new URL(this.url);
            URLConnection connection = url.openConnection();
            connection.connect();
            connection.getContentLength();
            InputStream input = url.openStream();
            DataInputStream stream = new DataInputStream(input);
            byte[] buffer = new byte[1024];
            FileOutputStream output = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "subtitle.srt"));

            int count;
            try {
                // Copies in chunks of 1024 bytes; a read error stops the copy, but parsing still
                // runs on whatever was written.
                while ((count = stream.read(buffer)) > 0) {
                    output.write(buffer, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The file is read back through downloadDir, which has to name the same folder the
            // download was written to.
            File subtitleFile = new File(this.player.downloadDir, "subtitle.srt");
            InputStream fileInput = new FileInputStream(subtitleFile);
            SubtitleLoader loader = new SubtitleLoader();
            this.player.subtitles = loader.parseFile("subtitle.srt", fileInput);
            output.flush();
            output.close();
            stream.close();
            fileInput.close();
        }
        catch (Exception e) {
            // Any failure leaves subtitles as they were.
            e.printStackTrace();
            }

        // Polling starts only if some subtitles have been parsed.
        if (this.player.subtitles != null) {
            this.player.runOnUiThread(new NativePlayer$3$1(this));
        }

    }
}
