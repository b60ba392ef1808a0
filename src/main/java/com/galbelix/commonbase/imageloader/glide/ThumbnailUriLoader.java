/*
 * Lets Glide load resized thumbnails from string URLs. handles accepts only thumbnail paths on
 * recognised hosts. buildLoadData rewrites the URL's size segment to fit the requested target and
 * hands the resulting Uri to a wrapped loader. Factory gets that wrapped loader from Glide's
 * registry for Uri to InputStream, so the actual fetching is done by whatever loader Glide has
 * registered for Uris.
 */
package com.galbelix.commonbase.imageloader.glide;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.File;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThumbnailUriLoader<DataT> implements ModelLoader<String, DataT> {

    /**
     * Delegate that does the real loading once the string has been turned into a Uri.
     */
    private final ModelLoader<Uri, DataT> uriLoader;

    public ThumbnailUriLoader(ModelLoader<Uri, DataT> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public ModelLoader.LoadData<DataT> buildLoadData(String url, int width, int height, Options options) {
        Uri uri = resizeUrl(url, width, height);
        // An empty URL yields a null Uri, and returning null LoadData tells Glide this loader
        // cannot load the model.
        return uri == null ? null : uriLoader.buildLoadData(uri, width, height, options);
    }

    @Override
    public boolean handles(String url) {
        return isThumbnailUrl(url);
    }

    /**
     * Parses the string as a Uri, treating absolute paths and strings without a scheme as files.
     */
    private static Uri normalizeUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else if (path.charAt(0) == '/') {
            return fileUri(path);
        }
        Uri uri = Uri.parse(path);
        // Strings with no scheme, such as relative paths, become file Uris just like absolute
        // paths do.
        return uri.getScheme() == null ? fileUri(path) : uri;
    }

    private static Uri fileUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Replaces the size segment of the url so that the larger of width and height is requested
     * at quality 80.
     */
    public static Uri resizeUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Example: width 300 and height 200 with a URL containing /w640/ gives /l300q80/ in its
        // place. Only the first matching size segment is replaced, and a URL without one is passed
        // on unchanged.
        String target = "/l" + Math.max(width, height) + "q80/";
        Matcher sizeMatcher = Pattern.compile("\\/(w|h|l)(\\d+)\\/").matcher(url);
        if (sizeMatcher.find()) {
            url = sizeMatcher.replaceFirst(target);
        }

        return normalizeUri(url);
    }

    public static boolean isThumbnailUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // The path part starts one character past the host, which skips the separating slash;
        // Math.min keeps the index in range when the URL ends at the host.
        String postfix = url.substring(Math.min(url.lastIndexOf(host) + host.length() + 1, url.length()));
        if (host.equals("photostore.example")) {
            return postfix.startsWith("thumbnail")
                || postfix.startsWith("thumcrop");
        }

        // only support t/f
        boolean isHost = (host.startsWith("t") || host.startsWith("f"))
            && (host.endsWith("storefront.example") || host.endsWith("storefront-media.example"));
        if (!isHost) {
            return false;
        }
        return postfix.startsWith("thumbnail")
            || postfix.startsWith("thumcrop");
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factories) {
            // Asks the registry for the loader that turns a Uri into an InputStream.
            return new ThumbnailUriLoader<>(factories.build(Uri.class, InputStream.class));
        }

        @Override
        public void teardown() {}
    }
}
