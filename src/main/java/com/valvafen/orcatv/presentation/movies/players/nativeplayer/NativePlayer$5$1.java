package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;

import com.esp.technology.orca.regular.R;

final class NativePlayer$5$1 extends CountDownTimer {
    final NativePlayer$5 task;

    NativePlayer$5$1(NativePlayer$5 o, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.task = o;
    }

    public final void onTick(long millisUntilFinished) {
        // Shows whole seconds left by integer division, so 4999 ms reads as 4.
        this.task.player.shutdownMessage.setText(this.task.player.getString(R.string.close) + millisUntilFinished / 1000L + this.task.player.getString(R.string.sec));
    }

    public final void onFinish() {
        /** FINISH THE APP */
        if (Build.VERSION.SDK_INT >= 16) {
            this.task.player.finishAffinity();
            System.exit(1);
        } else {
            ActivityCompat.finishAffinity(this.task.player);
            System.exit(1);
        }

    }
}
