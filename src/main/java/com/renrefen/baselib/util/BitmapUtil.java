/*
 * Bitmap helpers built around compressAndSave. On a one-off background thread it decodes an image
 * file at a power-of-two sample size (decodeSampledBitmap with calculateInSampleSize) and scales
 * it to the exact requested size. It then JPEG-compresses the result, lowering quality until it
 * fits maxKb, writes the bytes to the result file and reports through ResultCallback. recycle is
 * used throughout for cleanup and ignores null or already recycled bitmaps.
 */
package com.renrefen.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtil {

    /**
     * Every compress call here uses this format.
     */
    public static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public static void recycle(Bitmap bitmap) {
        try{
            if(ObjectUtils.isNull(bitmap)) return;
            if(!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据图片的绝对路径和图片的具体宽 高 压缩并保存到目标文件
     * @param resultFile 保存结果的文件路径
     * @param bitmapAbsolutePath 图片的绝对路径
     * @param maxKb 图片大小KB 小于等于0表示不限制图片大小
     * @param reqWidth 目标图片的宽
     * @param reqHeight 目标图片的高
     * @param callback 回调结果
     */
    public synchronized static void compressAndSave(final String resultFile, final String bitmapAbsolutePath, final int reqWidth, final int reqHeight, final int maxKb, final ResultCallback<String> callback) {
        // This early error is reported synchronously on the caller's thread; every other callback
        // runs on the executor's thread.
        if (ObjectUtils.isEmpty(resultFile) || ObjectUtils.isEmpty(bitmapAbsolutePath)) {
            if (!ObjectUtils.isNull(callback)) {
                callback.onError(-1073741823, "bitmap or resultFile is null!!!");
            }
            return;
        }
        // A fresh single-thread executor is made for each call and shut down in the finally block
        // once its one task ends; synchronized only covers submitting the task, not the background
        // work.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                /**
                 * 先按采样率解码出较小的bitmap，然后再创建具体尺寸的bitmap并按质量压缩
                 */
                //按采样率解码的源图片
                Bitmap sourceBitmap = null;
                //实际大小的bitmap
                Bitmap targetBitmap = null;
                try {
                    // Returns null for a missing file or bad sizes; scaling a null bitmap then
                    // fails, and the outer catch reports that through onError.
                    sourceBitmap = decodeSampledBitmap(bitmapAbsolutePath, reqWidth, reqHeight);

                    //进行缩放
                    targetBitmap = Bitmap.createScaledBitmap(sourceBitmap, reqWidth, reqHeight, true);
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        if (maxKb <= 0) {
                            targetBitmap.compress(compressFormat, 80, byteArrayOutputStream);
                        } else {
                            int quality = 80;
                            //第一次压缩80
                            targetBitmap.compress(compressFormat, quality, byteArrayOutputStream);
                            //大于目标大小时继续压缩
                            while (byteArrayOutputStream.size() / 1024 > maxKb) {
                                // The buffer is cleared so that its size measures only the newest
                                // attempt.
                                byteArrayOutputStream.reset();
                                //每次降低10个单位
                                quality -= 10;
                                targetBitmap.compress(compressFormat, quality, byteArrayOutputStream);
                            }
                        }

                        FileOutputStream fileOutputStream = new FileOutputStream(resultFile);
                        fileOutputStream.write(byteArrayOutputStream.toByteArray());
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }

                    // onSuccess runs only after the file above was written; a failure there
                    // is logged and rethrown to the outer handler, which reports onError.
                    if (!ObjectUtils.isNull(callback)) {
                        callback.onSuccess(resultFile);
                        recycle(targetBitmap);
                    }
                } catch (Exception e) {
                    if (!ObjectUtils.isNull(callback)) {
                        callback.onError(-1073741823, e.getMessage());
                        recycle(targetBitmap);
                    }
                } finally {
                    // Runs after either callback; recycle skips null and already recycled bitmaps,
                    // so recycling targetBitmap again after a callback path did so has no further
                    // effect.
                    if (!ObjectUtils.isNull(executor) && !executor.isShutdown()) {
                        executor.shutdown();
                        recycle(sourceBitmap);
                        recycle(targetBitmap);
                    }
                }
            }
        });
    }

    /**
     * ｄｅｃｏｄｅ压缩
     * @param bitmapAbsolutePath 图片的绝对路径
     * @param reqWidth 目标图片的宽
     * @param reqHeight 目标图片的高
     * @return 返回压缩后的图片
     */
    public static Bitmap decodeSampledBitmap(String bitmapAbsolutePath, int reqWidth, int reqHeight) {
        if (ObjectUtils.isEmpty(bitmapAbsolutePath)) return null;
        try {
            FileInputStream fileInputStream = new FileInputStream(bitmapAbsolutePath);
            if (ObjectUtils.isNull(fileInputStream) || reqHeight <= 0 || reqHeight <= 0) {
                return null;
            }
            //根据option 进行bitmap压缩
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight without allocating pixels; the
            // second pass opens a new stream because the first one has already been read.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileInputStream, null, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(new FileInputStream(bitmapAbsolutePath), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据配置的option计算采样率
     * @param options BitmapFactory.Options
     * @param reqWidth 目标图片的宽
     * @param reqHeight 目标图片的高
     * @return 返回采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (ObjectUtils.isNull(options)) return 1;
        //图片原宽高
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        // An image no larger than the request in either dimension keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubling stops before either halved side would drop to the request or below. For a
            // 4000x3000 image and a 500x500 request, the halves are 2000x1500: size 2 gives
            // 1000x750 and continues, size 4 gives 500 which is not above 500, so the result is 4
            // and decodes to 1000x750.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * 异步图片压缩结果返回
     */
    public interface ResultCallback<T> {

        /**
         * 返回压缩成功
         *
         * @param result 结果
         */
        void onSuccess(T result);

        /**
         * 返回压缩错误信息
         *
         * @param code 错误码
         * @param message 错误信息
         */
        void onError(int code, String message);
    }

    public static Bitmap decodeResource(Context context, int resid) {
        return BitmapFactory.decodeResource(context.getResources(), resid);
    }

    public static Bitmap decodeFile(Context context,String path){
        return BitmapFactory.decodeFile(path);
    }

}
