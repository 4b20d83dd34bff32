/*
 * Loads gift bitmaps first from an in-memory map of soft references keyed by gift.key, then from a
 * file at url plus gift.fileName, and otherwise downloads the file on a new thread. gift.key
 * serves as both cache key and download address, while the url argument is only a local directory
 * prefix. loadImage answers synchronously on a cache or disk hit. On a miss, submitTask starts a
 * thread running runLoadTask, which decodes, downloads and decodes again if needed. It then posts
 * the task to LoaderHandler on the main looper, which calls the listener, and stores the result in
 * the cache. Access to the cache map is locked on the map itself.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference
import java.net.URL
import java.util.HashMap

class AsyncImageLoader {
    /**异步对象  */
    private var handler: Handler

    /**cache  */
    private val cache: HashMap<String?, SoftReference<Bitmap?>> = HashMap()

    /**
     * 下载回调接口
     */
    interface ImageLoadCallback {
        /**
         * 当下图片载成功时,触发回调方法
         * @param url 需要回调的图片地址
         * @param bitmap 对应URL的图片资源
         */
        fun onImageLoaded(url: String, bitmap: Bitmap)
    }

    /**
     * 图片加载任务
     */
    class ImageLoadTask {
        /**bitmap 图片  */
        var bitmap: Bitmap? = null

        /**url 图片地址  */
        var url: String? = null
        /**
         * Local file path; url holds gift.key, which is used as the download address and cache
         * key.
         */
        var path: String? = null

        /**callback 回调接口  */
        var listener: ImageLoadCallback? = null

        /**
         * Tasks are equal only by url; if url is null, the result is false even when comparing a
         * task with itself.
         */
        override fun equals(other: Any?): Boolean {
            val o = other as ImageLoadTask?
            return if (url != null && o != null) {
                this.url == o.url
            } else {
                false
            }
        }
    }

    /**
     * 加载下载的图片Handler
     */
    private class LoaderHandler(looper: Looper) : Handler(looper) {
        /**
         * Runs on the main thread. When the decode failed, the bitmap is null, so the !! throws
         * and the exception is printed: the listener is never called for a failed load.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> try {
                    val task = msg.obj as ImageLoadTask
                    if (task.listener == null) return
                    task.listener!!.onImageLoaded(task.url!!, task.bitmap!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 异步图片加载
     * @param url url
     * @param gift 礼物实体
     * @param callback 回调
     */
    fun loadAsync(url: String, gift: GiftEntity, callback: ImageLoadCallback?) {
        val task = ImageLoadTask()
        task.url = gift.key
        // The url argument only forms the local path; the download address is gift.key.
        task.path = url + gift.fileName

        task.listener = callback

        // A thread is started even when the bitmap is already cached; runLoadTask still checks the
        // disk first.
        submitTask(task)
    }

    /**
     * Downloads go to path + ".tmp" and are renamed only after the copy loop ends, so path never
     * holds a half-written file. Any exception is only printed and may leave the .tmp behind.
     * Downloads run one at a time, so two tasks for the same gift never write one .tmp together.
     */
    @Synchronized
    fun downloadFile(url: String?, path: String?) {
        // A null path throws here, outside the try, so the exception reaches the caller rather
        // than being printed.
        val file = File(path!!)
        try {
            val u = URL(url)
            val connection = u.openConnection()
            // URLConnection reports -1 when the length is unknown; a local file then never
            // matches, and it is downloaded again.
            val fileSize = connection.contentLength
            if (file.exists()) {
                // 本地文件大小与远程一致时无需下载
                val localStream = FileInputStream(file)
                // On a fresh FileInputStream, available() gives the file size; e.g. a 20480-byte
                // local file with a contentLength of 20480 is kept and nothing is downloaded.
                if (localStream.available() == fileSize) {
                    localStream.close()
                    return
                }
                localStream.close()
                val inputStream = connection.getInputStream()
                var len = 0
                val buffer = ByteArray(1024)

                val outputStream = FileOutputStream(path + ".tmp")
                while (inputStream.read(buffer).also { len = it } != -1) {
                    outputStream.write(buffer, 0, len)
                }
                outputStream.close()
                inputStream.close()

                // 下载完成之后覆盖原文件
                File(path + ".tmp").renameTo(File(path))
            } else {
                // No local file exists, so the copy is the same as in the branch above, without
                // the size check.
                val inputStream = connection.getInputStream()
                var len = 0
                val buffer = ByteArray(1024)
                val outputStream = FileOutputStream(path + ".tmp")
                while (inputStream.read(buffer).also { len = it } != -1) {
                    outputStream.write(buffer, 0, len)
                }
                outputStream.close()
                inputStream.close()

                // 下载文件成功返回之后进行文件重构名
                File(path + ".tmp").renameTo(File(path))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载图片
     * @param url url
     * @param gift 礼物实体
     * @return Bitmap
     */
    fun loadImage(url: String, gift: GiftEntity, callback: ImageLoadCallback?): Bitmap? {
        // This is the same lock runLoadTask takes when it writes the cache.
        synchronized(cache) {
            if (cache.containsKey(gift.key)) {
                //从缓存中获取
                val softReference: SoftReference<Bitmap?>? = cache[gift.key]
                val bitmap = softReference?.get()
                if (bitmap != null) {
                    return bitmap
                } else {
                    // A reference cleared by the garbage collector is removed, so the lookup falls
                    // through to disk.
                    cache.remove(gift.key)
                }
            }
        }

        // 查看本地文件系统是否存在相关资源
        val fileUrl = url + gift.fileName

        // Decoding happens on the calling thread. Disk hits are returned without being cached
        // here; only runLoadTask fills the cache.
        val bitmap: Bitmap? = decodeSampled(fileUrl)

        // Either branch returns the decoded bitmap when there is one; an empty key only changes
        // which return is taken.
        if (!(gift.key == "") && bitmap != null) {
            return bitmap
        } else if (bitmap == null) {
            // On a miss the call returns null now, and the listener gets the bitmap later on the
            // main thread, if the download decodes.
            val task = ImageLoadTask()
            task.url = gift.key
            task.path = fileUrl

            task.listener = callback

            submitTask(task)
        }
        return bitmap
    }

    /**
     * 提交下载任务
     * @param task 任务
     */
    fun submitTask(task: ImageLoadTask) {
        // Each task gets its own new thread; the @Synchronized downloadFile serializes the
        // downloads across these threads.
        Thread { runLoadTask(task, this@AsyncImageLoader) }.start()
    }

    /**
     * 获取图片缓存
     * @return 缓存
     */
    fun getCache(): HashMap<String?, SoftReference<Bitmap?>> {
        // This is the live map; anyone touching it should lock on it, as loadImage and runLoadTask
        // do.
        return cache
    }

    companion object {
        /**
         * 解码本地图片
         * @param pathName 文件路径
         * @return Bitmap
         */
        fun decodeSampled(pathName: String?): Bitmap? {
            val file = File(pathName)
            if (file.exists()) {
                try {
                    val ip = FileInputStream(file)
                    try {
                        // A zero-length file is deleted and null is returned, which makes
                        // runLoadTask download it again.
                        if (ip.available() < 1) {
                            file.delete()
                            ip.close()
                            return null
                        }
                        // After the size check, control falls through to the decode below; each
                        // catch branch decodes the same way.
                        ip.close()
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        ip.close()
                        val options = BitmapFactory.Options()
                        // inSampleSize 2 halves each dimension, e.g. 400x300 becomes 200x150, and
                        // RGB_565 stores 2 bytes per pixel.
                        options.inSampleSize = 2
                        options.inPreferredConfig = Bitmap.Config.RGB_565
                        return BitmapFactory.decodeFile(pathName, options)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        ip.close()
                        val options = BitmapFactory.Options()
                        options.inSampleSize = 2
                        options.inPreferredConfig = Bitmap.Config.RGB_565
                        return BitmapFactory.decodeFile(pathName, options)
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    val options = BitmapFactory.Options()
                    options.inSampleSize = 2
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                    return BitmapFactory.decodeFile(pathName, options)
                } catch (e: IOException) {
                    e.printStackTrace()
                    val options = BitmapFactory.Options()
                    options.inSampleSize = 2
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                    return BitmapFactory.decodeFile(pathName, options)
                }
            }

            // Also reached when the file does not exist; BitmapFactory.decodeFile returns null for
            // a file it cannot decode.
            return try {
                val options = BitmapFactory.Options()
                options.inSampleSize = 2
                options.inPreferredConfig = Bitmap.Config.RGB_565
                BitmapFactory.decodeFile(pathName, options)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * 执行任务
         * @param task  任务
         * @param loader 异步任务类
         */
        private fun runLoadTask(task: ImageLoadTask, loader: AsyncImageLoader) {
            try {
                // The disk is tried first; a download happens only when that decode gives null.
                task.bitmap =
                    decodeSampled(task.path)
                if (task.bitmap == null) {
                    // The download address is the task's url, i.e. gift.key, and the file is
                    // written to task.path.
                    loader.downloadFile(task.url, task.path)
                    task.bitmap =
                        decodeSampled(task.path)
                }
                val m = Message.obtain()
                m.what = 0
                m.obj = task
                // The message is posted before the cache write, so the callback can run before the
                // entry exists. A failed decode caches a reference to null, which loadImage treats
                // as a miss. The write locks the map as loadImage does.
                loader.handler.sendMessage(m)
                synchronized(loader.cache) { loader.cache[task.url] = SoftReference(task.bitmap) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    init {
        // Binding to the main looper makes every listener call run on the UI thread, whichever
        // worker finished the load.
        handler = LoaderHandler(Looper.getMainLooper())
    }
}
