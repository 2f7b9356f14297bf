/*
 * Builds a shareable image by drawing the current user's avatar, nickname, balance line and a QR
 * code for a given URL onto a background. The background comes from a URL stored in preferences,
 * downloaded through Glide, or from a bundled drawable. Avatars and backgrounds are fetched with
 * blocking Glide futures, so composeShareImage must run off the main thread. Layout positions come
 * from BitmapInfo; most values are halved and then converted from dp to pixels. Also offers
 * scaling, JPEG re-encoding with downsampling, recycling and dp conversion helpers.
 */
package com.braranor.selfspread.interaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.commontools.util.PreferenceHelper;
import com.braranor.selfspread.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class BitmapCompound {
    /**
     * Preference key whose value is the background image URL. An empty value selects the bundled
     * drawable.
     */
    private static final String KEY_BITMAP = "BITMAP_KEY";

    /**
     * Layout constants. Most sizes are halved before dp conversion, while qrBitmapTop is converted
     * as is. Color strings go through Color.parseColor, with white as the fallback.
     */
    private static class BitmapInfo implements Serializable {
        int headerTop = 434;
        int headerWidth = 168;
        int nameSize = 34;
        String nameColor = "#FFFFFF";

        int textTop = 700;
        int textSize = 46;
        String textColor = "#FFFFE57F";

        int qrBitmapTop = 425;
        int qrBitmapWidth = 240;
    }

    /**
     * 合成分享图：背景、头像、昵称、余额和二维码
     */
    static Bitmap composeShareImage(Context context, String url) {
        // Stays null only when no background bitmap could be produced at all.
        Bitmap canvas = null;
        Bitmap bitmap = loadBackground(context);
        if (bitmap != null) {
            // The horizontal centre of the background. The text paint is centre-aligned, so both
            // text lines and the QR code are centred on it.
            int textMargin = bitmap.getWidth() / 2;

            canvas = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    bitmap.getConfig());
            Canvas c = new Canvas(canvas);
            c.drawBitmap(bitmap, 0, 0, null);

            Bitmap avatar = loadUserAvatar(context);
            BitmapInfo info = new BitmapInfo();
            drawAvatar(context, c, avatar, info);

            Paint paint = createTextPaint(context);
            String name = getNicknameText();
            // Worked value: (434 + 168 + 6 + 17 + 10) / 2 = 635 / 2 = 317 dp baseline, using
            // integer division, which places the name just below the avatar.
            int ypoint = (int) dpToPx(context, (info.headerTop + info.headerWidth + 6 + info.nameSize / 2 + 10) / 2);
            try {
                paint.setColor(Color.parseColor(info.nameColor));
            } catch (Exception e) {
                paint.setColor(Color.WHITE);
            }
            c.drawText(name, textMargin, ypoint, paint);

            String money = String.format(Locale.getDefault(), "我在趣看看赚了%s元", getBalanceText());
            // Worked value: (700 + 23 + 20) / 2 = 371 dp baseline, with a text size of 46 / 2 = 23
            // dp.
            ypoint = (int) dpToPx(context, (info.textTop + info.textSize / 2 + 20) / 2);
            paint.setTextSize(dpToPx(context, info.textSize / 2));
            try {
                paint.setColor(Color.parseColor(info.textColor));
            } catch (Exception e) {
                paint.setColor(Color.WHITE);
            }
            c.drawText(money, textMargin, ypoint, paint);

            // The QR code is 240 / 2 = 120 dp square. Its left edge is half its width left of
            // centre.
            Bitmap qrcode = UserHelper.createQrCode(url, (int) dpToPx(context, info.qrBitmapWidth / 2));
            c.drawBitmap(qrcode, textMargin - qrcode.getWidth() / 2, dpToPx(context, info.qrBitmapTop), null);
        }
        return canvas;
    }

    /**
     * Blocks while Glide downloads the file, capped at 720 by 1280. An empty URL, an interrupted
     * or failed download, or an undecodable file all fall back to the drawable.
     */
    private static Bitmap loadBackground(Context context) {
        String bgUrl = PreferenceHelper.getString(context, KEY_BITMAP, "");
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(bgUrl)) {
            final com.bumptech.glide.request.FutureTarget<File> future = Glide.with(context).load(bgUrl)
                    .downloadOnly(720, 1280);
            try {
                File file = future.get();
                try {
                    bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                    if (bitmap != null) {
                        // Scales by half the screen density. For example, density 3.0 gives a
                        // factor of 1.5.
                        bitmap = scaleBitmap(bitmap, context.getResources()
                                .getDisplayMetrics().density / 2);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            bitmap = null;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.spread_share_wechat);
        }
        return bitmap;
    }

    /**
     * 按比例缩放图片
     */
    static Bitmap scaleBitmap(Bitmap bitmap, float dpi) {
        // The same factor is applied on both axes. For example, 0.5 turns 720 by 1280 into 360 by
        // 640, with filtering enabled.
        Matrix matrix = new Matrix();
        matrix.postScale(dpi, dpi);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Re-encodes as JPEG at quality 100, or at quality 50 when the first result exceeds 1024 KB.
     * The bytes are then decoded twice: once for bounds only, and once downsampled in RGB_565.
     */
    static Bitmap decodeCompressed(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmapSmall = null;
        BitmapFactory.decodeStream(isBm, null, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 0;
        // Landscape images wider than 360 px are sampled by width/360, for example 1440 wide gives
        // 4. Portrait images taller than 640 px are sampled by height/640, for example 1920 tall
        // gives 3. Square and small images keep 1.
        if (w <= h || w <= 360f) {
            if (w < h && h > 640f) {
                size = (int) (opts.outHeight / 640f);
            } else {
                size = 1;
            }
        } else {
            size = (int) (opts.outWidth / 360f);
        }
        if (size <= 0) {
            size = 1;
        }
        opts.inSampleSize = size;
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmapSmall = BitmapFactory.decodeStream(isBm, null, opts);
        return bitmapSmall;
    }

    /**
     * Formats the balance with two decimals, for example 3.5 becomes "3.50". A logged-out user
     * gets an empty string.
     */
    private static String getBalanceText() {
        String amount = "";
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        if (user != null && user.isLoggedIn()) {
            Double rewardMoney = user.Balance;
            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
            amount = decimalFormat.format(rewardMoney);
        }
        return amount;
    }

    /**
     * Blocks until Glide delivers the bitmap. The source is disk-cached, so repeated shares reuse
     * the download.
     */
    private static Bitmap loadUserAvatar(Context context) {
        Bitmap bitmap = null;
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        // A logged-in user with an icon gets it loaded at 84 dp square. A load failure, or no
        // icon, falls back to the halo drawable.
        if (user != null && user.isLoggedIn() && user.Icon != null && !TextUtils.isEmpty(user.Icon.getUri().toString())) {
            String uri = user.Icon.getUri().toString();
            BitmapInfo info = new BitmapInfo();
            int imageSize = (int) dpToPx(context, (int) (info.headerWidth / 2));

            final com.bumptech.glide.request.FutureTarget<Bitmap> future = Glide.with(context).load(uri)
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageSize, imageSize);
            try {
                bitmap = future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.halo);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.halo);
        }
        return bitmap;

    }

    /**
     * A logged-in user without a nickname gets the last six characters of the object id after a
     * fixed prefix. A logged-out user gets the outer prefix with nothing after it.
     */
    private static String getNicknameText() {
        String nickname = "";
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        if (user != null && user.isLoggedIn()) {
            nickname = user.Nickname;
            if (nickname == null) {
                String phone = user.getObjectId();
                nickname = String.format("微友%s", phone.substring(phone.length() - 6, phone.length()));
            }
        }
        return String.format("趣看看用户%s", nickname == null ? "" : nickname);
    }

    /**
     * A null canvas draws nothing, and a null bitmap throws. The avatar is centred horizontally.
     */
    private static void drawAvatar(Context context, Canvas canvas, Bitmap bm,
                                   BitmapInfo info) {
        if (canvas != null) {

            if (bm != null) {
                int bitmapWidth = (int) dpToPx(context, info.headerWidth / 2);

                // The corner radius is 42 dp, half of the 84 dp width, so the rounded rectangle is
                // drawn as a circle.
                int roundPx = (int) dpToPx(context, (info.headerWidth / 4));

                //照片最短边，按此裁剪为正方形
                float maxSide = 0;
                float cx = 0, cy = 0;
                if (bm.getWidth() > bm.getHeight()) {
                    maxSide = bm.getHeight();
                    cx = (bm.getWidth() - maxSide) / 2;
                } else {
                    maxSide = bm.getWidth();
                    cy = (bm.getHeight() - maxSide) / 2;
                }

                // Worked value: a 200 by 100 photo gives a side of 100 and cx = 50. The centre
                // square is then scaled to the pixel size of 84 dp.
                float scale = 1.f * bitmapWidth / maxSide;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);

                Bitmap target = Bitmap.createBitmap(bm, (int) cx, (int) cy, (int) maxSide, (int) maxSide, matrix, true);
                Shader tileShader = new BitmapShader(target,
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setShader(tileShader);

                // The top is headerTop converted to pixels and then halved, which is 217 dp's
                // worth of pixels.
                int left = (int) (canvas.getWidth() / 2 - bitmapWidth / 2);
                int top = (int) dpToPx(context, info.headerTop) / 2;

                // Translating lets the shader tile sit at the origin of the rectangle. Restoring
                // keeps later drawing untranslated.
                canvas.save();
                canvas.translate(left, top);
                canvas.drawRoundRect(new RectF(0, 0, bitmapWidth, bitmapWidth), roundPx, roundPx, paint);
                canvas.restore();

            } else {
                throw new NullPointerException("Bitmap can't be null");
            }
        }
    }


    /**
     * Already recycled or null bitmaps are skipped, so repeated calls are harmless.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled() == false) {
            bitmap.recycle();
        }
    }

    /**
     * Takes whole dp, so callers' halved values are already truncated, for example 23 / 2 = 11.
     */
    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Centre alignment makes the x passed to drawText the middle of the text. The default 17 dp
     * size is used for the nickname.
     */
    @NonNull
    private static Paint createTextPaint(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dpToPx(context, 17));
        paint.setColor(Color.WHITE);

        return paint;
    }

}
