/*
 * Pages a ViewPager through an array of image URLs, one ImageView per page. Each page is created
 * empty and added to the container, then filled when an AsyncTask finishes downloading and
 * decoding its URL; a failed download leaves the page blank. The page view is also the key object
 * that ViewPager passes back to isViewFromObject and destroyItem.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * One page a preview URL; each page's image is fetched off the main thread.
 */
public class PreviewAdapter extends PagerAdapter {
    public Context context;
    public String[] urls;

    public PreviewAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view must be in the container before it is returned, because ViewPager does not add
        // it.
        container.addView(imageView);
        // Every call starts a new download, so a page recreated after destroyItem fetches its
        // image again.
        new ImageLoader(imageView).execute(urls[position]);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public static class ImageLoader extends AsyncTask<String, Void, Bitmap> {
        public ImageView imageView;

        public ImageLoader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            // Only the first argument is used. try-with-resources closes the stream whether
            // decoding succeeds or throws.
            try (InputStream input = new URL(urls[0]).openStream()) {
                // decodeStream gives null when the bytes are not an image, and onPostExecute
                // treats that the same as a failed download.
                return BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; a null bitmap leaves the view as it was.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
