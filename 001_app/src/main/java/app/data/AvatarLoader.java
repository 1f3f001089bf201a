/*
 * Shows a remote avatar image on scene2d Image actors, putting the skin's placeholder in place
 * first and swapping in the real picture once it is available. It looks in three places in turn:
 * an in-memory drawable cache keyed by URL, a local file named by the SHA-1 of the URL, and
 * finally a queued HTTP GET. Only one download runs at a time. The shared listener writes the
 * response to the cache file, builds the texture on the render thread, updates every waiting Image
 * and runs its callbacks, then starts the next queued request. Repeated requests for a URL that is
 * already queued or in flight are merged into that request.
 */
package app.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import app.game.core.main.GameApp;
import app.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class AvatarLoader {
    private final GameApp app;
    private Drawable avatarDrawable;

    /**
     * True from the moment a request is sent until the listener finishes with it; this is what
     * keeps downloads strictly one at a time.
     */
    private boolean loading = false;
    /**
     * The request whose response the shared listener is handling; it stays set after completion
     * and is replaced when the next request starts.
     */
    private PendingRequest currentRequest = null;
    /**
     * Waiting requests in order, with index 0 sent next; it also serves as the lock for queue
     * changes in load() and startNextRequest().
     */
    private Array<PendingRequest> requestQueue;

    /**
     * Maps each URL to the drawable built from it, so later loads of the same URL skip both the
     * disk and the network.
     */
    private ObjectMap<String, Drawable> drawableCache;

    public AvatarLoader(GameApp app) {
        this.app = app;

        this.requestQueue = new Array<PendingRequest>();
        this.drawableCache = new ObjectMap<String, Drawable>();
    }

    /**
     * One listener serves every request, so it relies on currentRequest being the request whose
     * response is arriving.
     */
    private Net.HttpResponseListener listener = new Net.HttpResponseListener() {
        public void handleHttpResponse(Net.HttpResponse httpResponse) {
            if (currentRequest != null && httpResponse.getStatus().getStatusCode() == 200) {
                FileHandle file = Gdx.files.local(currentRequest.path);
                file.parent().mkdirs();
                // The file is overwritten (append false), so a newer download replaces any earlier
                // copy at the same hashed path.
                file.write(httpResponse.getResultAsStream(), false);

                // Captured before loading is cleared, as load() may then replace currentRequest.
                final PendingRequest request = currentRequest;

                loading = false;

                // Creating a Texture needs the GL context, so decoding and updating the images
                // happen on the render thread while the next download is already started below.
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        Drawable drawable = loadTexture(request.url, file);
                        if (drawable != null) {
                            for (Image image : request.getImages()) {
                                image.setDrawable(drawable);
                            }

                            for (Runnable callback : request.getCallbacks()) {
                                if (callback != null)
                                    callback.run();
                            }
                        }
                    }
                });

                startNextRequest(); // LOAD NEXT REQUEST
            } else {
                loading = false;
                startNextRequest(); // LOAD NEXT REQUEST
            }
        }

        public void failed(Throwable throwable) {
            loading = false;
            startNextRequest(); // LOAD NEXT REQUEST
        }

        public void cancelled() {
            loading = false;
            startNextRequest(); // LOAD NEXT REQUEST
        }
    };

    /**
     * Writes each byte as two lowercase hex digits, treating it as unsigned: byte -1 becomes "ff"
     * and 10 becomes "0a". A 20-byte SHA-1 digest therefore gives 40 characters.
     */
    public static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }

        String hash = formatter.toString();
        formatter.close();
        return hash;
    }

    public static String sha1(String input) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.reset();

            byte[] result = mDigest.digest(input.getBytes("UTF-8"));
            return toHex(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Stable per URL: the same URL always maps to images/ followed by its 40-character SHA-1 hex,
     * so the disk cache survives restarts.
     */
    private String cachePath(String url) {
        return "images/" + sha1(url);
    }

    /**
     * Builds a linearly filtered drawable covering the whole texture and stores it in the memory
     * cache. It returns null if the file cannot be read or decoded, and callers then fall back to
     * the next source.
     */
    private Drawable loadTexture(String url, FileHandle fileHandle) {
        try {
            Texture texture = new Texture(fileHandle);
            texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

            Drawable drawable = new TextureRegionDrawable(new TextureRegion(texture));
            this.drawableCache.put(url, drawable);

            return drawable;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Sends the head of the queue, if any. It sets loading before sending so that a concurrent
     * load() does not start a second download.
     */
    private void startNextRequest() {
        synchronized (this.requestQueue) {
            try {
                // load() may have started the next request since the listener cleared loading.
                if (loading) return;
                if (requestQueue.size > 0) {
                    loading = true;
                    currentRequest = requestQueue.removeIndex(0);

                    Net.HttpRequest request = new Net.HttpRequest("GET");
                    request.setUrl(currentRequest.url);

                    Gdx.net.sendHttpRequest(request, listener);
                }
            } catch (Exception e) {
            }
        }
    }

    public void load(Image image, String url) {
        this.load(image, url, false, null);
    }

    /**
     * The caller always gets the placeholder at once, and the real drawable replaces it later. The
     * callback runs right away for an empty URL or a memory or disk hit; otherwise it runs on the
     * render thread after a successful download.
     */
    public void load(Image image, String url, boolean first, Runnable callback) {
        // The placeholder is fetched from the skin on first use and then reused.
        if (this.avatarDrawable == null)
            this.avatarDrawable = this.app.skin.getDrawable("menu/avatar");

        image.setDrawable(this.avatarDrawable);

        if (StringUtils.isEmpty(url)) {
            if (callback != null)
                callback.run();

            return;
        }

        // Already loaded in memory
        Drawable drawable = this.drawableCache.get(url, null);
        if (drawable != null) {
            image.setDrawable(drawable);
            if (callback != null)
                callback.run();

            return;
        }

        final String path = this.cachePath(url);
        FileHandle fileHandle = Gdx.files.local(path);

        // If the cached file exists but fails to decode, execution falls through to a fresh
        // download, which overwrites that file.
        if (fileHandle.exists()) {
            drawable = this.loadTexture(url, fileHandle);
            if (drawable != null) {
                image.setDrawable(drawable);
                if (callback != null)
                    callback.run();

                return;
            }
        }

        // URL added to request array.
        synchronized (this.requestQueue) {
            try {
                boolean shouldRequest = true;
                PendingRequest request = null;

                // A URL already waiting in the queue gets this image added to its existing request
                // instead of a second download.
                for (int i = 0; i < this.requestQueue.size; i++) {
                    PendingRequest element = this.requestQueue.get(i);
                    if (url.equals(element.url)) {
                        shouldRequest = false;
                        request = element;
                        break;
                    }
                }

                // The in-flight request is checked too, so an image asked for mid-download is
                // updated when that response arrives.
                if (currentRequest != null) {
                    if (url.equals(currentRequest.url)) {
                        request = currentRequest;
                        shouldRequest = false;
                    }
                }

                if (shouldRequest) {
                    request = new PendingRequest(url);
                    request.getImages().add(image);

                    // first puts the request at the head of the queue, so it is sent before older
                    // waiting requests but does not interrupt the current download.
                    if (first) {
                        this.requestQueue.insert(0, request);

                        if (callback != null)
                            request.getCallbacks().insert(0, callback);
                    } else {
                        this.requestQueue.add(request);

                        if (callback != null)
                            request.getCallbacks().add(callback);
                    }
                } else {
                    // For a merged request the callback is always appended and the request keeps
                    // its queue position, even when first is true.
                    request.getImages().add(image);

                    if (callback != null)
                        request.getCallbacks().add(callback);
                }

                if (!loading) {
                    startNextRequest(); // LOAD REQUEST
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gathers every Image and callback waiting on one URL; its path is computed once from
     * cachePath so the listener writes to the same file load() reads.
     */
    private class PendingRequest {
        public String url;
        public String path;

        private Array<Image> images;
        private Array<Runnable> callbacks;

        public PendingRequest(String url) {
            this.url = url;
            this.path = cachePath(url);
        }

        /**
         * Both lists are created lazily on first access, so callers never see null.
         */
        public Array<Runnable> getCallbacks() {
            if (this.callbacks == null)
                this.callbacks = new Array<Runnable>();

            return this.callbacks;
        }

        public Array<Image> getImages() {
            if (this.images == null)
                this.images = new Array<Image>();

            return this.images;
        }
    }
}
