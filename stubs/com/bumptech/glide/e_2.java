// Stand-in for the image loader's entry class (Glide) and its request under the obfuscated names
// the app uses; every call hands on to the served Glide 3.7.0.
package com.bumptech.glide;

import android.app.Activity;
import android.widget.ImageView;

public final class e_2 {
    private final RequestManager manager;

    private e_2(RequestManager manager) {
        this.manager = manager;
    }

    /** Glide.with(activity). */
    public static e_2 a(Activity activity) {
        return new e_2(Glide.with(activity));
    }

    /** load(url). */
    public Request a(String url) {
        return new Request(manager.load(url));
    }

    /** The request. */
    public static final class Request {
        private final DrawableTypeRequest<String> request;

        Request(DrawableTypeRequest<String> request) {
            this.request = request;
        }

        /** centerCrop(). */
        public Request b() {
            request.centerCrop();
            return this;
        }

        /** crossFade(). */
        public Request c() {
            request.crossFade();
            return this;
        }

        /** into(view). */
        public void a(ImageView view) {
            request.into(view);
        }
    }
}
