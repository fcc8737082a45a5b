/*
 * Captures Android views, scroll content and RecyclerView rows into RGB_565 bitmaps, stacks them
 * into one tall image, shrinks the result to fit memory, and then saves or shares it through
 * MediaStore. The capture methods draw each view onto a Canvas and resize the pieces with
 * scaleBitmap. They pass the pieces to the merge methods, which stack them top to bottom on a
 * white canvas and recycle their inputs when they succeed. Memory is checked two ways:
 * exceedsMemoryLimit compares an estimate of two bytes per pixel with half the maximum heap, and
 * scaleDownBitmap shrinks any result over a fixed byte threshold. The RecyclerView methods bind
 * adapter positions into fresh ViewHolders off-screen, so rows not currently shown can be
 * rendered. No state is kept between calls.
 */
package app.util;

import log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ToastUtils2;

import java.io.File;

public class ScreenshotUtil {

    /**
     * With a nestedScale of 1.0, scaleDownBitmap's final pass keeps the same size, so the result
     * is reduced only by the heap check inside captureView.
     */
    public static Bitmap captureView(View view) {
        return captureView(view, 1.0);
    }

    /**
     * Delegates to mergeTwoBitmaps, so both inputs are recycled when a merged bitmap is produced,
     * and the gap goes above top rather than between the two images.
     */
    public static Bitmap mergeBitmaps(Bitmap top, Bitmap bottom, int spaceHeight) {
        return mergeTwoBitmaps(top, bottom, spaceHeight);
    }

    /** Offers the picture to the apps that accept shared images. */
    public static void shareBitmap(Activity activity, Bitmap bitmap) {
        // insertImage writes the bitmap to the shared image store and returns its content URI as a
        // string, or null when the insert fails. The title carries the current time so repeated
        // shares get distinct names.
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "share_" + System.currentTimeMillis(), null);
        // When the insert fails, nothing is shown to the user and the method just returns.
        if (uri != null) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            activity.startActivity(Intent.createChooser(send, null));
        }
    }

    /**
     * Draws the view at its current laid-out size into an RGB_565 bitmap. It first shrinks the
     * longer side when the pixel buffer would pass half the heap, then passes the result through
     * scaleDownBitmap with nestedScale as its area limit. The view must already be laid out; a
     * zero width or height reaches Bitmap.createBitmap, which throws.
     */
    public static Bitmap captureView(View view, double nestedScale) {
        int h = view.getHeight();
        int w = view.getWidth();
        // The int cast applies to maxMemory() before the division. The budget is half the maximum
        // heap, the same formula exceedsMemoryLimit uses.
        int free = (int) Runtime.getRuntime().maxMemory() / 2;
        // Two bytes per pixel matches the RGB_565 config used below.
        int size = w * h * 2;
        Logger.log("size=" + size + "h=" + h + "w=" + w);
        if (size > free) {
            // times is an integer quotient, and only the longer side is divided by it. Example: a
            // 1080×40000 view gives 86,400,000 bytes; with a 64 MiB heap, free is 33,554,432,
            // times is 2 and h becomes 20000, while the width stays 1080.
            int times = size / free;
            if (h > w) {
                h = h / times;
            } else {

                w = w / times;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas cas = new Canvas(bmp);
        // The canvas scale maps the view's full size onto the possibly reduced bitmap. In the
        // example above it is 1.0 horizontally and 0.5 vertically, so the whole view is squeezed
        // rather than cropped.
        cas.scale((float) w / view.getWidth(), (float) h / view.getHeight());
        view.draw(cas);

        return scaleDownBitmap(bmp, nestedScale);

    }

    public static String getFilePathFromUri(Context context, Uri uri) {

        String filePath = null;
        Cursor cursor = null;
        // Any exception is swallowed and leaves filePath null. Examples are a null cursor, a
        // missing DATA column, or an empty result where getString has no row to read.
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            filePath = cursor.getString(column_index);
        } catch (Exception ignored) {

        } finally {
            // The cursor is closed on both the success and the failure paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Sizes the bitmap to the scroll view's width and the summed height of its children, so it is
     * tall enough for the whole content rather than just the visible window. It then draws the
     * scroll view into it and lets scaleDownBitmap cut the area by up to four times.
     */
    public static Bitmap captureScrollView(NestedScrollView scrollView) {

        int h = 0;
        Bitmap bmp = null;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        bmp = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bmp);
        scrollView.draw(canvas);



        Bitmap bitmap = scaleDownBitmap(bmp, 4);

        return bitmap;
    }

    /**
     * Returns null for null input. Above the threshold, both sides are divided by the square root
     * of the area factor, which keeps the aspect ratio. Example: 39,845,888 bytes (four times the
     * threshold) with maxScale 4 gives scale 4, halves both sides and leaves about 9,961,472
     * bytes. At eight times the threshold, scale is still capped at 4, so the result stays about
     * twice the threshold.
     */
    public static Bitmap scaleDownBitmap(Bitmap photo, final double maxScale) {
        if (photo == null) {
            return photo;
        }
        int byteCount = photo.getAllocationByteCount();
        int height = photo.getHeight();
        int width = photo.getWidth();
        Logger.logValue(byteCount);

        // shrink bitmaps larger than 9.5 MB, by at most maxScale in area
        if (byteCount > 9961472) {


            double scale = Math.min((double) byteCount / (double) 9961472, maxScale);
            // newWidth and newHeight are divisors, not sizes. They are equal, so width and height
            // shrink by the same factor.
            double newWidth = Math.sqrt(scale);
            double newHeight = Math.sqrt(scale);
            Logger.logValue(scale);
            // scaleBitmap takes target pixel sizes, so width / newWidth is the new width itself.
            // The original bitmap is not recycled here.
            photo = scaleBitmap(photo, (double) width / newWidth, (double) height / newHeight);

        }

        Logger.logValue(photo.getAllocationByteCount());
        return photo;
    }

    /**
     * Estimates the buffer at two bytes per pixel and reports whether it is over half the maximum
     * heap. Example: with a 64 MiB heap the limit is 33,554,432 bytes, so 1080×15535 (33,555,600
     * bytes) is over and 1080×15534 (33,553,440 bytes) is not.
     */
    public static boolean exceedsMemoryLimit(int width, int height) {
        int free = (int) Runtime.getRuntime().maxMemory() / 2;
        int size = width * height * 2;
        return size > free;
    }

    /**
     * Each view is captured with an area limit of 2 and stacked with spaceHeight blank rows above
     * the first. The merged image then gets a second pass with a limit of 4. mergeThreeBitmaps
     * recycles the three captures when it succeeds.
     */
    public static Bitmap captureThreeViews(View view1, View view2, View view3, int spaceHeight) {
        Bitmap bitmap1 = captureView(view1, 2);
        Bitmap bitmap2 = captureView(view2, 2);
        Bitmap bitmap3 = captureView(view3, 2);
        Bitmap newBitmap = mergeThreeBitmaps(bitmap1, bitmap2, bitmap3, spaceHeight);
        return scaleDownBitmap(newBitmap, 4);
    }

    /**
     * Vertically, the width is the widest input and the height is the sum; horizontally it is the
     * reverse. Example: 100×50 and 80×30 give 100×80 vertically and 180×50 horizontally. Unlike
     * the merge methods, inputs are not recycled. When the estimate is over the heap limit, the
     * first argument is returned unchanged.
     */
    public static Bitmap concatBitmaps(boolean vertical, Bitmap... args) {

        int w = 0;
        int h = 0;
        for (Bitmap b : args) {
            if (vertical) {
                w = Math.max(b.getWidth(), w);
                h += b.getHeight();
            } else {
                w += b.getWidth();
                h = Math.max(b.getHeight(), h);
            }

        }

        if (exceedsMemoryLimit(w, h)) {
            Logger.log("over memory!!!");
            return args[0];
        }

        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newBitmap);
        // Painting white first fills the areas that narrower or shorter bitmaps leave uncovered.
        canvas.drawRGB(255, 255, 255);

        int top = 0;
        int left = 0;

        // Resetting left or top on each item means only the running axis advances, so pieces align
        // to the top edge in a row and to the left edge in a column.
        for (Bitmap bitmap : args) {
            if (vertical) {
                left = 0;
                canvas.drawBitmap(bitmap, left, top, null);
                top += bitmap.getHeight();
            } else {
                top = 0;
                canvas.drawBitmap(bitmap, left, top, null);
                left += bitmap.getWidth();
            }

        }
        return newBitmap;
    }

    /**
     * Stacks bitmap1 over bitmap2 with spaceHeight blank rows above bitmap1, not between them.
     * Example: heights 100 and 200 with a space of 20 give a result 320 tall, with bitmap1
     * starting at y 20 and bitmap2 at y 120. A null input returns the other one, and two nulls
     * return null.
     */
    public static Bitmap mergeTwoBitmaps(Bitmap bitmap1, Bitmap bitmap2, int spaceHeight) {
        if (bitmap1 == null && bitmap2 == null)
            return null;
        if (bitmap1 == null)
            return bitmap2;
        if (bitmap2 == null)
            return bitmap1;
        int w = Math.max(bitmap1.getWidth(), bitmap2.getWidth());
        int h = bitmap1.getHeight() + bitmap2.getHeight() + spaceHeight;

        // When the estimate is over the limit, neither input is recycled. The one with more
        // allocated bytes is returned, and the other stays allocated for the caller.
        if (exceedsMemoryLimit(w, h)) {
            Logger.log("超过内存了");
            return bitmap2.getAllocationByteCount() > bitmap1.getAllocationByteCount() ? bitmap2 : bitmap1;
        }

        Bitmap newBitmap = Bitmap.createBitmap(w, h, bitmap1.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawRGB(255, 255, 255);
        canvas.drawBitmap(bitmap1, 0, spaceHeight, null);
        canvas.drawBitmap(bitmap2, 0, spaceHeight + bitmap1.getHeight(), null);
        // Inputs are recycled only on this path, so callers must treat them as unusable after a
        // successful merge.
        bitmap1.recycle();
        bitmap2.recycle();
        return newBitmap;
    }

    /**
     * The null checks run in order. A null bitmap1 returns bitmap2 even if bitmap3 is set, and a
     * null bitmap2 or bitmap3 returns bitmap1 alone.
     */
    public static Bitmap mergeThreeBitmaps(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, int spaceHeight) {
        if (bitmap1 == null && bitmap2 == null && bitmap3 == null) {
            return null;
        } else if (bitmap1 == null) {
            return bitmap2;
        } else if (bitmap2 == null) {
            return bitmap1;
        } else if (bitmap3 == null) {
            return bitmap1;
        }
        int w = Math.max(Math.max(bitmap1.getWidth(), bitmap2.getWidth()), bitmap3.getWidth());
        // spaceHeight is added once, as blank rows above bitmap1.
        int h = bitmap1.getHeight() + bitmap2.getHeight() + bitmap3.getHeight() + spaceHeight;

        // Over the limit, the larger of bitmap1 and bitmap3 by allocated bytes is returned.
        // bitmap2 is never picked here, and nothing is recycled.
        if (exceedsMemoryLimit(w, h)) {
            Logger.log("超过内存了");
            return bitmap3.getAllocationByteCount() > bitmap1.getAllocationByteCount() ? bitmap3 : bitmap1;
        }

        Bitmap newBitmap = Bitmap.createBitmap(w, h, bitmap1.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawRGB(255, 255, 255);
        canvas.drawBitmap(bitmap1, 0, spaceHeight, null);
        canvas.drawBitmap(bitmap2, 0, spaceHeight + bitmap1.getHeight(), null);
        canvas.drawBitmap(bitmap3, 0, spaceHeight + bitmap1.getHeight() + bitmap2.getHeight(), null);
        bitmap1.recycle();
        bitmap2.recycle();
        bitmap3.recycle();
        return newBitmap;
    }

    /**
     * Renders adapter rows off-screen into one strip and captures the three plain views. Every
     * piece is shrunk by the same divisor, scale, and the pieces are stacked as top, mid, bottom,
     * then list. itemHeight is compared with the item count, acting as a count threshold for
     * choosing scale. Without an adapter or with fewer than two items, the list part is a 1×200
     * placeholder and scale stays 2.
     */
    public static Bitmap captureViewsAndRecycler(View topView, View midView, View bottomView, RecyclerView listView, float itemHeight, int spaceHeight) {
        Logger.log("start");
        RecyclerView.Adapter adapter = listView.getAdapter();
        Bitmap listViewToBitmap = Bitmap.createBitmap(1, 200, Bitmap.Config.RGB_565);
        double scale = 2;
        if (adapter != null && adapter.getItemCount() > 1) {
            int count = adapter.getItemCount();
            if (count > itemHeight) {
                // Scale grows with the number of items past the itemHeight threshold and is capped
                // at 4. Example: itemHeight 10 with 25 items gives 15/10 + 2 = 3.5; 40 items give
                // 5, which is capped to 4.
                scale = Math.min((count - itemHeight) / itemHeight + 2.0F, 4.0);
            }
            Logger.logValue(scale);
            Paint paint = new Paint();


            // A sixth of the maximum heap is both the cache capacity and the row budget checked
            // below.
            int get = (int) Runtime.getRuntime().maxMemory() / 6;
            Logger.logValue(get);
            // sizeOf reports allocated bytes, so the cache's capacity is measured in bytes rather
            // than entries.
            LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(get) {

                @Override
                protected int sizeOf(String key, Bitmap value) {


                    return value.getAllocationByteCount();
                }
            };
            int cacheheight = 0;


            // Positions start at 1, so position 0 never reaches the cache. A position whose
            // ViewHolder cannot be created is logged and skipped.
            for (int i = 1; i < count; i++) {
                RecyclerView.ViewHolder holder = null;
                try {
                    holder = adapter.createViewHolder(listView, adapter.getItemViewType(i));
                } catch (Exception ex) {
                    Logger.logError(ex);
                    continue;
                }
                adapter.onBindViewHolder(holder, i);
                // Each row is measured at the list's width with unbounded height and laid out at
                // that size. This gives it its natural height without attaching it to the list.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                // The drawing cache can be null. In that case the row is left out and adds no
                // height.
                Bitmap bitmap = holder.itemView.getDrawingCache();
                if (bitmap!=null){
                    bitmap = scaleBitmap(bitmap, (double) bitmap.getWidth() / scale, (double) bitmap.getHeight() / scale);
                    // The check multiplies this row's bytes by the number of positions so far,
                    // treating every row as this size. Once that estimate passes the budget, the
                    // loop stops and later rows are dropped. Example: rows of 500,000 bytes with a
                    // budget of 5,000,000 are kept through i 9 (exactly 5,000,000) and stop at i
                    // 10 (5,500,000).
                    if (bitmap.getAllocationByteCount()*(i+1)>get){
                        Logger.log("超出内存");
                        break;
                    }
                    // Keys are position strings, so the draw loop below can fetch rows in adapter
                    // order.
                    bitmapCache.put(i + "", bitmap);

                    cacheheight+=bitmap.getHeight();
                }
            }
            // The strip's width is the list's measured width divided by scale, and its height is
            // the sum of the stored rows' heights.
            listViewToBitmap = Bitmap.createBitmap((int) ((double) listView.getMeasuredWidth() / scale), cacheheight, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(listViewToBitmap);

            Drawable bgDrawable = listView.getBackground();
            // Only a plain-colour background is copied onto the strip; other drawables are not
            // painted.
            if (bgDrawable instanceof ColorDrawable) {
                int bgColor = ((ColorDrawable) bgDrawable).getColor();
                canvas.drawColor(bgColor);
            }
            int top = 0;
            // Each cached row is drawn below the previous one and recycled right after.
            for (int i =0; i < count; i++) {
                Bitmap item =  bitmapCache.get(i+"");
                if (item != null) {
                    canvas.drawBitmap(item, 0, top, paint);
                    top += item.getHeight();
                    item.recycle();
                }
            }
            Logger.logValue(listViewToBitmap.getAllocationByteCount());
        }
        int topViewHeight = topView.getHeight();
        int topViewWidth = topView.getWidth();
        Bitmap bitmap1 = Bitmap.createBitmap(topViewWidth, topViewHeight, Bitmap.Config.RGB_565);
        Canvas canvas1 = new Canvas(bitmap1);
        topView.draw(canvas1);
        // The plain views are drawn at full size and then reduced by the same divisor as the rows,
        // so all four pieces share one scale before merging.
        bitmap1 = scaleBitmap(bitmap1, (double) topViewWidth / scale, (double) topViewHeight / scale);
        int midViewHeight = midView.getHeight();
        int midViewWidth = midView.getWidth();
        Bitmap bitmap2 = Bitmap.createBitmap(midViewWidth, midViewHeight, Bitmap.Config.RGB_565);
        Canvas canvas2 = new Canvas(bitmap2);
        midView.draw(canvas2);
        bitmap2 = scaleBitmap(bitmap2, (double) midViewWidth / scale, (double) midViewHeight / scale);
        int bottomViewHeight = bottomView.getHeight();
        int bottomViewWidth = bottomView.getWidth();
        Bitmap bitmap3 = Bitmap.createBitmap(bottomViewWidth, bottomViewHeight, Bitmap.Config.RGB_565);
        Canvas canvas3 = new Canvas(bitmap3);
        bottomView.draw(canvas3);
        bitmap3 = scaleBitmap(bitmap3, (double) bottomViewWidth / scale, (double) bottomViewHeight / scale);

        // mergeFourBitmaps recycles all four pieces when it succeeds.
        Bitmap bitmap = mergeFourBitmaps(bitmap1, bitmap2, bitmap3, listViewToBitmap, spaceHeight);
        Logger.logValue(bitmap.getByteCount());
        return bitmap;
    }

    /**
     * The null checks run in order. bitmap1 and bitmap2 both null returns null, a null bitmap1
     * returns bitmap2, and a null bitmap2, bitmap3 or bitmap4 returns bitmap1 alone. The width is
     * the widest of the four, and spaceHeight is added once above bitmap1.
     */
    public static Bitmap mergeFourBitmaps(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, Bitmap bitmap4, int spaceHeight) {
        if (bitmap1 == null && bitmap2 == null) {
            return null;
        } else if (bitmap1 == null) {
            return bitmap2;
        } else if (bitmap2 == null) {
            return bitmap1;
        } else if (bitmap3 == null) {
            return bitmap1;
        } else if (bitmap4 == null) {
            return bitmap1;
        }
        int w = Math.max(Math.max(bitmap1.getWidth(), bitmap2.getWidth()),
                Math.max(bitmap3.getWidth(), bitmap4.getWidth()));
        int h = bitmap1.getHeight() + bitmap2.getHeight() + bitmap3.getHeight() + bitmap4.getHeight() + spaceHeight;

        // Over the limit, the larger of bitmap1 and bitmap2 is returned and no input is recycled.
        if (exceedsMemoryLimit(w, h)) {
            Logger.log("超过内存了");
            return bitmap2.getAllocationByteCount() > bitmap1.getAllocationByteCount() ? bitmap2 : bitmap1;
        }

        Bitmap newBitmap = Bitmap.createBitmap(w, h, bitmap1.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawRGB(255, 255, 255);
        canvas.drawBitmap(bitmap1, 0, spaceHeight, null);
        canvas.drawBitmap(bitmap2, 0, spaceHeight + bitmap1.getHeight(), null);
        canvas.drawBitmap(bitmap3, 0, spaceHeight + bitmap1.getHeight() + bitmap2.getHeight(), null);
        canvas.drawBitmap(bitmap4, 0, spaceHeight + bitmap1.getHeight() + bitmap2.getHeight() + bitmap3.getHeight(), null);
        // Inputs are recycled only after all four have been drawn.
        bitmap1.recycle();
        bitmap2.recycle();
        bitmap3.recycle();
        bitmap4.recycle();
        return newBitmap;
    }

    /**
     * Applies two shrinking passes: captureView limits the area reduction to 2, then this call
     * allows up to 4. Example: a 39,845,888-byte capture is halved in area to about 19,922,944
     * bytes by the first pass, and the second pass halves it again to about 9,961,472.
     */
    public static Bitmap captureViewCompressed(View view) {
        return scaleDownBitmap(captureView(view, 2), 4);
    }

    /** A page with its footer below it, compressed as captureTwoViews does. */
    public static Bitmap montagePageWithCompress(View page, View footer) {
        return captureTwoViews(page, footer);
    }

    /**
     * Both views are captured with an area limit of 2 and stacked with no gap, and the merge
     * recycles both captures. The merged image then gets a final pass allowing up to four times
     * less area.
     */
    public static Bitmap captureTwoViews(View topView, View bottomView) {


        Bitmap bitmap1 = captureView(topView, 2);
        Bitmap bitmap3 = captureView(bottomView, 2);


        Bitmap newBitmap = mergeTwoBitmaps(bitmap1, bitmap3, 0);
        return scaleDownBitmap(newBitmap, 4);
    }

    /**
     * Follows the same flow as captureViewsAndRecycler, with a single view above the list. Here
     * every position from 0 is rendered, one item is enough to build the strip, and an exception
     * from createViewHolder is not caught, so it reaches the caller.
     */
    public static Bitmap captureViewAndRecycler(View topView, RecyclerView listView, float itemHeight, int spaceHeight) {
        Logger.log("start");
        RecyclerView.Adapter adapter = listView.getAdapter();
        Bitmap listViewToBitmap = Bitmap.createBitmap(1, 200, Bitmap.Config.RGB_565);
        double scale = 2;
        if (adapter != null && adapter.getItemCount() > 0) {
            int count = adapter.getItemCount();
            if (count > itemHeight) {
                // Same threshold rule as above. Example: itemHeight 10 with 12 items gives 2/10 +
                // 2 = 2.2.
                scale = Math.min((count - itemHeight) / itemHeight + 2.0F, 4.0);
            }
            Logger.logValue(scale);
            Paint paint = new Paint();


            int get = (int) Runtime.getRuntime().maxMemory() / 6;
            Logger.logValue(get);
            LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(get) {

                @Override
                protected int sizeOf(String key, Bitmap value) {


                    return value.getAllocationByteCount();
                }
            };
            int cacheheight = 0;


            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(listView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap bitmap = holder.itemView.getDrawingCache();
                if (bitmap!=null){
                    bitmap = scaleBitmap(bitmap, (double) bitmap.getWidth() / scale, (double) bitmap.getHeight() / scale);
                    // Same row estimate as above; rows after the first one that breaks the budget
                    // are not rendered.
                    if (bitmap.getAllocationByteCount()*(i+1)>get){
                        Logger.log("超出内存");
                        break;
                    }
                    bitmapCache.put(i + "", bitmap);

                    cacheheight+=bitmap.getHeight();
                }
            }
            listViewToBitmap = Bitmap.createBitmap((int) ((double) listView.getMeasuredWidth() / scale), cacheheight, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(listViewToBitmap);

            Drawable bgDrawable = listView.getBackground();
            if (bgDrawable instanceof ColorDrawable) {
                int bgColor = ((ColorDrawable) bgDrawable).getColor();
                canvas.drawColor(bgColor);
            }
            int top = 0;
            for (int i =0; i < count; i++) {
                Bitmap item =  bitmapCache.get(i+"");
                if (item != null) {
                    canvas.drawBitmap(item, 0, top, paint);
                    top += item.getHeight();
                    item.recycle();
                }
            }
            Logger.logValue(listViewToBitmap.getAllocationByteCount());
        }
        int topViewHeight = topView.getHeight();
        int topViewWidth = topView.getWidth();
        Bitmap bitmap1 = Bitmap.createBitmap(topViewWidth, topViewHeight, Bitmap.Config.RGB_565);
        Canvas canvas1 = new Canvas(bitmap1);
        topView.draw(canvas1);
        bitmap1 = scaleBitmap(bitmap1, (double) topViewWidth / scale, (double) topViewHeight / scale);

        // The strip sits below the top view, with spaceHeight blank rows above both. Both pieces
        // are recycled by the merge when it succeeds.
        Bitmap bitmap = mergeTwoBitmaps(bitmap1, listViewToBitmap, spaceHeight);
        Logger.logValue(bitmap.getByteCount());
        return bitmap;
    }



    /**
     * Rejects bitmaps over 30 MiB (31,457,280 allocated bytes) with an error toast. Otherwise it
     * inserts the image into MediaStore, titled with the current time, and shows a success or
     * failure toast. A null bitmap throws at the first log call; the catch then leaves url empty,
     * which leads to the failure toast.
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        String url = "";
        try {
            Logger.logValue(bitmap.getAllocationByteCount());
            if (bitmap.getAllocationByteCount() > 30 * 1024 * 1024) {
                ToastUtils2.showError(R.string.device_alarm_share_unable1);
                return;
            }
            // insertImage can also return null. TextUtils.isEmpty treats null and the initial
            // empty string alike, so both lead to the failure toast.
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, System.currentTimeMillis() + "", "");
            Logger.log(url);
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.showError(R.string.save_failed);
        } else {
            // The scan broadcast is given a file URI, so the content URI is resolved to a file
            // path first. When that lookup returns null, no broadcast is sent, but the success
            // toast is still shown.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse(url);
            String filePath = getFilePathFromUri(context, uri);
            if (filePath != null) {
                File file = new File(filePath);
                Uri realUri = null;
                realUri = Uri.fromFile(file);
                intent.setData(realUri);
                context.sendBroadcast(intent);
            }
            ToastUtils2.showSuccess(R.string.app_ipc_save_image);
        }
    }

    /**
     * Renders adapter rows off-screen at a fixed 1/1.5 of their size and stacks them into one
     * strip whose width is the list's width divided by 1.5. Example: a 1080×300 row becomes
     * 720×200. Nothing here calls scaleDownBitmap. The 1×200 placeholder is returned for a missing
     * or empty adapter.
     */
    public static Bitmap captureRecyclerView(RecyclerView listView) {
        Bitmap listViewToBitmap;
        RecyclerView.Adapter adapter = listView.getAdapter();
        listViewToBitmap = Bitmap.createBitmap(1, 200, Bitmap.Config.RGB_565);
        if (adapter != null && adapter.getItemCount() > 0) {
            int count = adapter.getItemCount();
            Paint paint = new Paint();


            int get = (int) Runtime.getRuntime().maxMemory();
            Logger.logValue(get);
            // The budget is a sixth of maxMemory, as in the other list methods, computed here in
            // two steps.
            get = get / 6;
            LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(get) {

                @Override
                protected int sizeOf(String key, Bitmap value) {


                    return value.getAllocationByteCount();
                }
            };
            int cacheheight = 0;


            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(listView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap bitmap = holder.itemView.getDrawingCache();
                if (bitmap != null) {
                    bitmap = scaleBitmap(bitmap, (double) bitmap.getWidth() / 1.5, (double) bitmap.getHeight() / 1.5);
                    // Rows are kept until the count-times-size estimate passes the budget.
                    if (bitmap.getAllocationByteCount() * (i + 1) > get) {
                        Logger.log("超出内存");
                        break;
                    }
                    bitmapCache.put(i + "", bitmap);

                    cacheheight += bitmap.getHeight();
                }
            }
            listViewToBitmap = Bitmap.createBitmap((int) ((double) listView.getMeasuredWidth() / 1.5), cacheheight, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(listViewToBitmap);

            Drawable bgDrawable = listView.getBackground();
            if (bgDrawable instanceof ColorDrawable) {
                int bgColor = ((ColorDrawable) bgDrawable).getColor();
                canvas.drawColor(bgColor);
            }
            int top = 0;
            for (int i = 0; i < count; i++) {
                Bitmap item = bitmapCache.get(i + "");
                if (item != null) {
                    canvas.drawBitmap(item, 0, top, paint);
                    top += item.getHeight();
                    item.recycle();
                }
            }
            // The logged size is the number of stored rows; their bitmaps have already been
            // recycled by the loop above.
            Logger.log("end" + bitmapCache.size());
        }
        return listViewToBitmap;
    }

    /**
     * Works like captureRecyclerView but lets each row take its natural size in both directions,
     * halves it, and joins the rows in a column or a row. Example: rows of 400×100 and 300×120
     * halve to 200×50 and 150×60, giving 200×110 vertically or 350×60 horizontally.
     */
    public static Bitmap captureRecyclerStitched(RecyclerView listView, boolean vertical) {
        Bitmap listViewToBitmap;
        RecyclerView.Adapter adapter = listView.getAdapter();
        listViewToBitmap = Bitmap.createBitmap(1, 200, Bitmap.Config.RGB_565);
        if (adapter != null && adapter.getItemCount() > 0) {
            int count = adapter.getItemCount();
            Paint paint = new Paint();


            int get = (int) Runtime.getRuntime().maxMemory();
            Logger.logValue(get);
            get = get / 6;
            LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(get) {

                @Override
                protected int sizeOf(String key, Bitmap value) {


                    return value.getAllocationByteCount();
                }
            };
            int totalHeight = 0;
            int totalWidth = 0;
            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(listView, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                // Both measure specs are UNSPECIFIED, so rows are not forced to the list's width
                // as they are in the other list methods.
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap bitmap = holder.itemView.getDrawingCache();
                if (bitmap != null) {
                    bitmap = scaleBitmap(bitmap, (double) bitmap.getWidth() / 2.0, (double) bitmap.getHeight() / 2.0);
                    if (bitmap.getAllocationByteCount() * (i + 1) > get) {
                        Logger.log("超出内存");
                        break;
                    }
                    bitmapCache.put(i + "", bitmap);

                    if (vertical) {
                        totalWidth = Math.max(bitmap.getWidth(), totalWidth);
                        totalHeight += bitmap.getHeight();
                    } else {
                        totalWidth += bitmap.getWidth();

                        totalHeight = Math.max(bitmap.getHeight(), totalHeight);
                    }
                }
            }
            listViewToBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(listViewToBitmap);

            Drawable bgDrawable = listView.getBackground();
            if (bgDrawable instanceof ColorDrawable) {
                int bgColor = ((ColorDrawable) bgDrawable).getColor();
                canvas.drawColor(bgColor);
            }
            // In horizontal mode the running offset named top is used as the x coordinate, so rows
            // sit side by side from the left edge, aligned to the top.
            int top = 0;
            for (int i = 0; i < count; i++) {
                Bitmap item = bitmapCache.get(i + "");
                if (item != null) {
                    if (vertical) {

                        canvas.drawBitmap(item, 0, top, paint);
                    } else {

                        canvas.drawBitmap(item, top, 0, paint);
                    }
                    top += vertical ? item.getHeight() : item.getWidth();
                    item.recycle();
                }
            }
            Logger.log("end" + bitmapCache.size());
        }
        return listViewToBitmap;
    }


    /**
     * wScale and hScale are target sizes in pixels, not factors: the matrix scale is the target
     * divided by the current size. Example: a 1080×300 bitmap with 540 and 150 gets 0.5 both ways
     * and comes out about 540×150. Filtering is on, and the source bitmap is neither changed nor
     * recycled.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double wScale, double hScale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = (float) wScale / width;
        float scaleHeight = (float) hScale / height;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

}
