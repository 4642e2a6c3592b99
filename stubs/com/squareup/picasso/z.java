// Stand-in for the image loader under the obfuscated name the app uses (Picasso's entry class and
// its request builder); every call hands on to the served Picasso 2.5.2.
package com.squareup.picasso;

import android.content.Context;
import android.widget.ImageView;

public final class z {
    private final Picasso picasso;

    private z(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with(context). */
    public static z a(Context context) {
        return new z(Picasso.with(context));
    }

    /** load(url). */
    public Request a(String url) {
        return new Request(picasso.load(url));
    }

    /** load with no image: only the placeholder is set. */
    public Request a() {
        return new Request(picasso.load((String) null));
    }

    /** The request builder. */
    public static final class Request {
        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        /** resize(width, height). */
        public Request a(int width, int height) {
            creator.resize(width, height);
            return this;
        }

        /** centerCrop(). */
        public Request c() {
            creator.centerCrop();
            return this;
        }

        /** noFade(). */
        public Request b() {
            creator.noFade();
            return this;
        }

        /** noPlaceholder(). */
        public Request a() {
            creator.noPlaceholder();
            return this;
        }

        /** into(view, callback). */
        public void a(ImageView view, Callback callback) {
            creator.into(view, callback);
        }
    }
}
