/*
 * Turns drawable nine-patches, rendered text, asset or device images, caller bitmaps and
 * plist-described sub-rectangles into Texture objects whose pixel bytes are marked as
 * four-channel. Every loader ends with the same step. It allocates width times height times 4
 * bytes, copies the bitmap's pixels in, and sets width, height, channels 4 and the success flag.
 * Most loaders then recycle the bitmap. Text sizes and margins are in dp and become pixels through
 * DensityUtil. Only loadTextureFromApk substitutes a placeholder on failure. The path and bitmap
 * loaders return null, and loadSubTexture leaves skipped or unreached entries null.
 */
package com.albeno.common.gl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.albeno.common.AlbenoApplication;
import com.albeno.common.util.BitmapUtil;
import com.albeno.common.util.DensityUtil;
import com.albeno.common.util.Logger;
import com.albeno.common.plist.PListDict;
import com.albeno.common.plist.PListException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @Title TextureUtil.java
 * @Description 负责生成渲染的纹理信息
 */

public class TextureUtil {

    /**
     * 在九宫图背景上绘制文字，生成纹理
     * @param resImg drawable resource name
     * @param text txt for draw
     * @param bW left offset of the text area in dp
     * @param bH top offset of the text area in dp
     * @param red fontColor
     * @param green fontColor
     * @param blue fontColor
     * @return ninePathTexture
     */
    public static Texture loadNineTextTexture(String resImg, String text, int bW, int bH, int red, int green, int blue) {
        // getIdentifier returns 0 when no drawable in the application package has that name.
        int resId = AlbenoApplication.getInstance().getResources().getIdentifier(resImg, "drawable", AlbenoApplication.getInstance().getPackageName());
        Bitmap mNineBitmap = BitmapFactory.decodeResource(AlbenoApplication.getInstance().getResources(), resId);
        // The chunk holds the stretch data that lets NinePatchDrawable scale the background by its
        // regions rather than uniformly.
        byte[] chunk = mNineBitmap.getNinePatchChunk();
        Paint mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTxtPaint.setColor(Color.rgb(red, green, blue));
        mTxtPaint.setTextSize(DensityUtil.dpToPx(14.0F));
        mTxtPaint.setTextAlign(Paint.Align.CENTER);

        //处理矩形buttonDstR
        int buttonW = (int) mTxtPaint.measureText(text) + DensityUtil.dpToPx(32.0F);
        // Height is fixed at 32 dp. The width above is the measured text plus 32 dp, and the check
        // below raises it to at least 60 dp. So text measuring 20 dp gives 60 dp, while text
        // measuring 50 dp gives 82 dp.
        int buttonH = DensityUtil.dpToPx(32.0F);
        if (buttonW<DensityUtil.dpToPx(60.0F)){
            buttonW = DensityUtil.dpToPx(60.0F);
        }

        // This rectangle only positions the text. Left and top come from bW and bH converted to
        // pixels, right and bottom are the button width and height, and centerX is the midpoint of
        // those. The nine-patch itself is drawn over 0,0 to buttonW,buttonH.
        Rect buttonDstR = new Rect(DensityUtil.dpToPx(bW), DensityUtil.dpToPx(bH), buttonW , buttonH);
        Paint.FontMetricsInt fontMetrics = mTxtPaint.getFontMetricsInt();
        // Centres the text vertically by halving the space left after the font's top-to-bottom
        // extent, then subtracting the negative fontMetrics.top to reach the baseline. For
        // example, top 0, bottom 96 and metrics top -40, bottom 10 give 0 + (96 - 10 - 40) / 2 +
        // 40 = 63.
        int baseline = buttonDstR.top + (buttonDstR.bottom - buttonDstR.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

        // The empty Rect is the padding argument, so the drawable reports no padding and fills the
        // whole bounds set next.
        NinePatchDrawable drawable = new NinePatchDrawable(mNineBitmap, chunk, new Rect(), null);
        drawable.setBounds(0, 0, buttonW, buttonH);
        // An ARGB_8888 bitmap uses four bytes per pixel, which matches the width*height*4 buffer
        // allocated below.
        Bitmap bitmap = Bitmap.createBitmap(buttonW, buttonH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        canvas.drawText(text, buttonDstR.centerX(), baseline, mTxtPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // The decoded source is no longer needed once the drawable has drawn it onto the new
        // bitmap, so it is recycled before the pixel copy.
        mNineBitmap.recycle();

        // Create texture

        if (bitmap != null) {
            // buffer.array() hands the backing array straight to the texture. The bitmap is
            // recycled only after the pixels have been copied out.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth()
                    * bitmap.getHeight() * 4);
            bitmap.copyPixelsToBuffer(buffer);
            Texture texture = new Texture();
            texture.mWidth = bitmap.getWidth();
            texture.mHeight = bitmap.getHeight();
            texture.mChannels = 4;
            texture.mData = buffer.array();
            texture.mSuccess = true;
            bitmap.recycle();
            return texture;
        }
        return null;
    }


    /**
     * Loads a NinePatch drawable and outputs it on-the-fly as a normal texture
     *
     * @param fileName name of the drawable resource
     * @param width    the desired content width (the NinePatch padding is added)
     * @param height   the desired content height (the NinePatch padding is added)
     * @return the loaded {@link Texture}
     */
    public static Texture loadNineTexture(String fileName, int width, int height) {
        // Unlike loadNineTextTexture, the output size here comes from the caller's content size
        // plus the padding stored in the nine-patch chunk.
        int resId = AlbenoApplication.getInstance().getResources().getIdentifier(fileName,
                "drawable", AlbenoApplication.getInstance().getPackageName());
        Bitmap originalBitmap = BitmapFactory.decodeResource(AlbenoApplication.getInstance().getResources(), resId);


        //Get metadata on the NinePatch
        int p;
        // Skips the first 12 bytes of the chunk, then reads four native-order ints into left, right,
        // top and bottom, in that order.
        ByteBuffer buffer = ByteBuffer.wrap(originalBitmap.getNinePatchChunk()).order(ByteOrder.nativeOrder());
        for (p = 0; p < 0 + 12; p++) {
            buffer.get();
        }
        // The four ints read below become the margins added around the requested content area.
        Rect mPadding = new Rect();
        mPadding.left = buffer.getInt();
        mPadding.right = buffer.getInt();
        mPadding.top = buffer.getInt();
        mPadding.bottom = buffer.getInt();

        // The chunk is read again for the drawable. The empty padding Rect lets it draw across the
        // full bounds set below.
        NinePatchDrawable drawable = new NinePatchDrawable(originalBitmap, originalBitmap.getNinePatchChunk(), new Rect(), null);
        // Each axis spans padding plus content. For example, padding left 10, right 12, top 8,
        // bottom 6 with a 100x40 request gives a 122x54 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(mPadding.left + width + mPadding.right, mPadding.top + height + mPadding.bottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);

        // Create texture
        originalBitmap.recycle();
        // The source was recycled just above. From here on only the separate ARGB_8888 result is
        // read, and its w*h*4 bytes fill the buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getWidth()
                * bitmap.getHeight() * 4);
        bitmap.copyPixelsToBuffer(byteBuffer);
        Texture texture = new Texture();
        texture.mWidth = bitmap.getWidth();
        texture.mHeight = bitmap.getHeight();
        texture.mChannels = 4;
        texture.mData = byteBuffer.array();
        texture.mSuccess = true;
        bitmap.recycle();
        return texture;
    }


    /**
     * Loads several subTextures from one image
     *
     * @param texSource 0 to read from the assets folder, 1 to read from a file on the device
     * @param filePath  path to the image (relative to the assets folder when texSource is 0)
     * @param subKeyArr the plist dictionary describing the frames of the textures
     * @return the vector with the textures
     */
    public static Texture[] loadSubTexture(int texSource, String filePath, PListDict subKeyArr) {
        // There is one output slot per dictionary key, in the order getDictKeyArray returns them.
        String[] subKeys = subKeyArr.getDictKeyArray();
        Texture[] textures = new Texture[subKeys.length];
        InputStream fileStream = null;
        try {
            // texSource 0 opens an asset with ACCESS_BUFFER and 1 opens a device file. Any other
            // value leaves fileStream null.
            switch (texSource) {
                case 0:
                    fileStream = AlbenoApplication.getInstance().getAssets().open(filePath, AssetManager.ACCESS_BUFFER);
                    break;
                case 1:
                    fileStream = new FileInputStream(new File(filePath));
                    break;
            }

            BufferedInputStream bufferedStream = new BufferedInputStream(fileStream);
            // The whole sheet is decoded once, and every frame below is cut from this one bitmap.
            Bitmap originalBitmap = BitmapFactory.decodeStream(bufferedStream);
            // Closing the buffered wrapper also closes the underlying stream.
            bufferedStream.close();

            Bitmap currBitmap;
            for (int i = 0; i < subKeys.length; ++i) {

                PListDict plistDict = subKeyArr.getPListDict(subKeys[i]);
                // Only entries with both frame and rotated keys are cut. Any other entry is
                // skipped, and its slot stays null.
                if (plistDict.has("frame") && plistDict.has("rotated")) {
                    String rect = plistDict.getString("frame");
                    boolean rotated = plistDict.getBool("rotated");

                    // Removing braces and splitting on commas turns {{2,4},{30,50}} into x 2, y 4,
                    // width 30, height 50. A space after a comma makes Integer.valueOf throw
                    // NumberFormatException, which the generic handler below logs.
                    rect = rect.replace("{", "");
                    rect = rect.replace("}", "");
                    String[] rectNum = rect.split(",");
                    int[] rectInt = new int[rectNum.length];
                    for (int j = 0; j < rectNum.length; j++) {
                        rectInt[j] = Integer.valueOf(rectNum[j]);
                    }

                    Matrix matrix = new Matrix();
                    // For a rotated frame, width and height are swapped to the region's extent in
                    // the sheet, and the matrix turns it by -90 degrees. So a 30x50 entry is cut
                    // as a 50x30 region and comes out 30x50.
                    if (rotated) {
                        int tempInt = rectInt[2];
                        rectInt[2] = rectInt[3];
                        rectInt[3] = tempInt;
                        matrix.setRotate(-90,  rectInt[2] / 2f, rectInt[3] / 2f);
                    }
                    // When rotated is false the matrix stays identity, so the region is copied
                    // unrotated. filter false turns off bilinear filtering during the transform.
                    currBitmap = Bitmap.createBitmap(originalBitmap, rectInt[0], rectInt[1], rectInt[2], rectInt[3], matrix, false);

                    // Create texture
                    ByteBuffer buffer = ByteBuffer.allocate(currBitmap.getWidth()
                            * currBitmap.getHeight() * 4);
                    currBitmap.copyPixelsToBuffer(buffer);
                    Texture texture = new Texture();
                    texture.mWidth = currBitmap.getWidth();
                    texture.mHeight = currBitmap.getHeight();
                    texture.mChannels = 4;
                    texture.mData = buffer.array();
                    texture.mSuccess = true;
                    // Each frame bitmap is recycled right after its bytes are copied, so only the
                    // sheet stays in memory across iterations.
                    textures[i] = texture;
                    currBitmap.recycle();
                }
            }
            // This is reached only when the loop finishes without an exception.
            originalBitmap.recycle();
        } catch (IOException e) {
            // Errors are logged, not rethrown. The array is still returned, with null in any slot
            // the loop did not fill.
            Logger.logError("Failed to log texture '" + filePath + "' from APK. Creating a blank texture");
        } catch (PListException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        } finally {
            // The raw stream is closed here whether or not decoding succeeded.
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return textures;
    }


    /**
     * Draws text on a transparent ARGB_8888 bitmap 20 dp high, as wide as the measured text but at
     * least 40 dp, centred both ways, then copies it into a Texture. Null or empty text becomes an
     * empty string, giving a blank 40 dp wide texture.
     */
    public static Texture loadTextTexture(String text, int red, int green, int blue) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        Paint mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTxtPaint.setColor(Color.rgb(red, green, blue));
        mTxtPaint.setTextSize(DensityUtil.dpToPx(14.0F));
        mTxtPaint.setTextAlign(Paint.Align.CENTER);
        //处理矩形buttonDstR
        int buttonW = (int) mTxtPaint.measureText(text);
        int buttonH = DensityUtil.dpToPx(20.0F);
        if (buttonW<DensityUtil.dpToPx(40.0F)){
            buttonW = DensityUtil.dpToPx(40.0F);
        }
        // Because the rect starts at 0,0, centerX is half the bitmap width and the baseline
        // reduces to (buttonH - bottom + top) / 2 - top.
        Rect buttonDstR = new Rect(0, 0, buttonW , buttonH);

        Bitmap mNineBitmap = Bitmap.createBitmap(buttonW, buttonH, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(mNineBitmap);
        Paint.FontMetricsInt fontMetrics = mTxtPaint.getFontMetricsInt();
        int baseline = buttonDstR.top + (buttonDstR.bottom - buttonDstR.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        cv.drawText(text, buttonDstR.centerX(), baseline, mTxtPaint);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();

        // Create texture

        if (mNineBitmap != null) {
            // The texture keeps only the byte array, so the bitmap is recycled once its pixels are
            // copied.
            ByteBuffer buffer = ByteBuffer.allocate(mNineBitmap.getWidth()
                    * mNineBitmap.getHeight() * 4);
            mNineBitmap.copyPixelsToBuffer(buffer);
            Texture texture = new Texture();
            texture.mWidth = mNineBitmap.getWidth();
            texture.mHeight = mNineBitmap.getHeight();
            texture.mChannels = 4;
            texture.mData = buffer.array();
            texture.mSuccess = true;
            mNineBitmap.recycle();
            return texture;
        }
        return null;
    }

    /**
     * Loads a normal texture from the apk/assets
     *
     * @param filePath the relative path to the file
     * @return the loaded {@link Texture}
     */
    public static Texture loadTextureFromApk(String filePath) {
        // If opening the asset throws IOException, the placeholder below is returned instead of
        // null. mSuccess tells a real image from the placeholder.
        InputStream fileStream = null;
        Texture texture;
        try {
            fileStream = AlbenoApplication.getInstance().getAssets().open(filePath, AssetManager.ACCESS_BUFFER);
            BufferedInputStream bufferedStream = new BufferedInputStream(fileStream);
            Bitmap bitmap = BitmapFactory.decodeStream(bufferedStream);
            bufferedStream.close();

            // Create texture
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth()
                    * bitmap.getHeight() * 4);
            bitmap.copyPixelsToBuffer(buffer);
            texture = new Texture();
            texture.mWidth = bitmap.getWidth();
            texture.mHeight = bitmap.getHeight();
            texture.mChannels = 4;
            texture.mData = buffer.array();
            texture.mSuccess = true;
            bitmap.recycle();
        } catch (IOException e) {
            Logger.logError("Failed to log texture '" + filePath + "' from APK. Creating a blank texture");
            Logger.logInfo(e.getMessage());
            // Create blank texture
            texture = new Texture();
            // The placeholder is a single pixel of four zero bytes, consistent with mChannels 4
            // and fully transparent.
            texture.mWidth = 1;
            texture.mHeight = 1;
            texture.mChannels = 4;
            texture.mData = new byte[]{0, 0, 0, 0};
            texture.mSuccess = false;
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return texture;

    }

    /**
     * Loads a texture from a file in the device
     *
     * @param path the path to the file in the device
     * @return a {@link Texture} object
     */
    public static Texture loadTextureFromPath(String path) {

        // Check the file
        if (path == null) {
            // A null path, or a path with no existing file, returns null instead of a texture, so
            // callers must check the result.
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        // Decoding is left to BitmapUtil.loadBitmap. If it returns null, this method returns null
        // as well.
        Bitmap bitmap = BitmapUtil.loadBitmap(path);

        if (bitmap != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getWidth()
                    * bitmap.getHeight() * 4);
            bitmap.copyPixelsToBuffer(byteBuffer);
            Texture texture = new Texture();
            texture.mWidth = bitmap.getWidth();
            texture.mHeight = bitmap.getHeight();
            texture.mChannels = 4;
            texture.mData = byteBuffer.array();
            texture.mSuccess = true;
            bitmap.recycle();
            return texture;
        }
        return null;
    }

    /**
     * Loads a texture from a bitmap
     *
     * @param bitmap the image source
     * @return a {@link Texture} object
     */
    public static Texture loadTextureFromBitmap(Bitmap bitmap) {
        // Unlike the other loaders, this one does not recycle the bitmap. The caller keeps
        // ownership and may reuse or recycle it after the copy.
        if (bitmap != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getWidth()
                    * bitmap.getHeight() * 4);
            bitmap.copyPixelsToBuffer(byteBuffer);
            Texture texture = new Texture();
            texture.mWidth = bitmap.getWidth();
            texture.mHeight = bitmap.getHeight();
            texture.mChannels = 4;
            texture.mData = byteBuffer.array();
            texture.mSuccess = true;
            return texture;
        }
        return null;
    }

    /**
     * Draws an optional title and a subtitle, centred horizontally, on a transparent bitmap and
     * converts it to a Texture. With a title, the bitmap is 40 dp high: the title baseline sits at
     * 14 dp, a 1 dp white line at 20 dp, and the subtitle baseline at 34 dp. Without a title, it
     * is 20 dp high and the subtitle is centred by font metrics. Width is the wider text, raised
     * to at least 40 dp, plus 10 dp, so two short strings give 50 dp. subTitle is measured and
     * drawn unguarded and must not be null.
     */
    public static Texture loadYowoDescTexture(String title, String subTitle,
                                              int red, int green, int blue) {
        Paint mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTxtPaint.setColor(Color.rgb(red, green, blue));
        mTxtPaint.setTextSize(DensityUtil.dpToPx(14.0F));
        mTxtPaint.setTextAlign(Paint.Align.CENTER);
        int height = DensityUtil.dpToPx(40.0F);
        boolean hasTitle = true;
        // A null or empty title selects the single-line layout and is replaced by an empty string,
        // so measuring it below yields zero width.
        if (TextUtils.isEmpty(title)) {
            height = DensityUtil.dpToPx(20.0F);
            title = "";
            hasTitle = false;
        }
        int textW = Math.max((int) mTxtPaint.measureText(title),
                (int) mTxtPaint.measureText(subTitle));
        if (textW < DensityUtil.dpToPx(40.0F)) {
            textW = DensityUtil.dpToPx(40.0F);
        }
        int width = textW + DensityUtil.dpToPx(10.0F);

        Rect buttonDstR = new Rect(0, 0, width, height);

        Bitmap mNineBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(mNineBitmap);
        if (hasTitle) {
            cv.drawText(title, buttonDstR.centerX(), DensityUtil.dpToPx(14.0F), mTxtPaint);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(DensityUtil.dpToPx(1.0F));
            cv.drawLine(0, DensityUtil.dpToPx(20.0F), width, DensityUtil.dpToPx(20.0F), paint);
            cv.drawText(subTitle, buttonDstR.centerX(), DensityUtil.dpToPx(34.0F),
                    mTxtPaint);
        } else {
            Paint.FontMetricsInt fontMetrics = mTxtPaint.getFontMetricsInt();
            int baseline = buttonDstR.top
                    + (buttonDstR.bottom - buttonDstR.top - fontMetrics.bottom + fontMetrics.top)
                    / 2 - fontMetrics.top;
            cv.drawText(subTitle, buttonDstR.centerX(), baseline, mTxtPaint);
        }
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();

        // Create texture
        ByteBuffer buffer = ByteBuffer.allocate(mNineBitmap.getWidth()
                * mNineBitmap.getHeight() * 4);
        // The bitmap is recycled once its pixels are in the buffer, because the texture keeps only
        // the bytes.
        mNineBitmap.copyPixelsToBuffer(buffer);
        Texture texture = new Texture();
        texture.mWidth = mNineBitmap.getWidth();
        texture.mHeight = mNineBitmap.getHeight();
        texture.mChannels = 4;
        texture.mData = buffer.array();
        texture.mSuccess = true;
        mNineBitmap.recycle();
        return texture;
    }
}
