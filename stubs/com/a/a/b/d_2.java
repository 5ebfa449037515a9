package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for Universal Image Loader's ImageLoader under the shrunk names the decompiled code
 * calls: a() the shared loader, a(e_2) init, a(String, ImageView, c_2) displayImage. The work is
 * done by UIL's own shared ImageLoader.
 */
public class d_2 {

    private static final d_2 INSTANCE = new d_2(ImageLoader.getInstance());

    private final ImageLoader loader;

    private d_2(ImageLoader loader) {
        this.loader = loader;
    }

    /** getInstance. */
    public static d_2 a() {
        return INSTANCE;
    }

    /** init: only the first configuration counts, later ones are ignored with a warning. */
    public void a(e_2 configuration) {
        loader.init(configuration.configuration);
    }

    /** displayImage: shows the image at the uri ("drawable://<id>", "http://...") in the view. */
    public void a(String uri, ImageView imageView, c_2 options) {
        loader.displayImage(uri, imageView, options.options);
    }
}
