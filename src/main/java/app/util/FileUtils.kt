/*
 * Manages files in app-specific external storage: a text file written in the background and copied
 * out for sharing, temporary JPEGs in a Pictures subfolder, and copy, create and delete helpers.
 * writeTextAsync runs writeContentToFile on a new thread, which rewrites the getStorageFile file
 * and then fires the callback. exportTextToShare copies that file through copyFile. Folder
 * deletion recurses depth-first through deleteFolder.
 */
package app.util

import log.Logger
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import com.renrorex.ims.cons.RenrorexApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils {

    /** The object itself, for callers that reach it as FileUtils.instance. */
    @JvmField
    val instance = this

    /**
     * Pictures subfolder where createTempImageFile puts images and which clearTempFolder removes.
     */
    private var temporaryFileName = "temporaryFile"
    /**
     * External files subfolder that holds the getStorageFile text file; clearCacheFolder deletes
     * it together with that file.
     */
    private val cacheDirName = "temp"

    /**
     * Opening truncates any existing content; if opening fails, the trace is printed and null is
     * returned.
     */
    private fun openFileStream(): OutputStream? = try {
        FileOutputStream(getStorageFile())
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }

    /**
     * Synchronized, so overlapping writeTextAsync calls write in turn. The callback fires in
     * finally, on the background thread, even when the stream is null or the write throws.
     */
    @Synchronized
    private fun writeContentToFile(content: String, iFileCreate: FileWriteCallback) {
        val stream: OutputStream? = openFileStream()
        try {
            stream?.write(content.toByteArray())
            stream?.flush()
        } catch (e: IOException) {
            // 写入失败时忽略，照常回调
        } finally {
            stream?.close()
            iFileCreate.onFileCreated()
        }
    }

    /**
     * Deletes only direct children; a non-empty child folder stays, since File.delete fails on it.
     */
    fun deleteFilesIn(paths: String?) {
        val file = File(paths ?: return)
        if (file.isDirectory) {
            file.listFiles()?.let {
                if (it.isNotEmpty()) {
                    for (copyFile in it) {
                        copyFile.delete()
                    }
                }
            }
        }
    }

    /**
     * Returns true only if the source exists and the copy completes; any exception is logged and
     * gives false.
     */
    fun copyFile(oldPath: String, newPath: String): Boolean {
        try {
            var read = 0
            val oldFile = File(oldPath)
            if (oldFile.exists()) {
                //文件存在时
                FileInputStream(oldPath).use { inStream: InputStream ->
                    FileOutputStream(newPath).use { fs ->
                        val buffer = ByteArray(1444)
                        var byteSum: Int

                        while ((inStream.read(buffer).also { byteSum = it }) != -1) {
                            read += byteSum
                            println(read)
                            fs.write(buffer, 0, byteSum)
                        }
                    }
                }
                return true
            }
        } catch (e: java.lang.Exception) {
            Logger.info("复制单个文件操作出错")
            e.printStackTrace()
        }
        return false
    }


    //确保创建文件夹
    fun ensureDirectory(directory: File?): Boolean {
        if (directory == null) {
            return false
        }
        // An existing path is reported as it is: a regular file there yields false and is left
        // alone.
        if (directory.exists()) {
            return directory.isDirectory
        }
        return directory.mkdirs()
    }

    /**
     * 创建文件
     */
    fun createFile(file: File?, deleteOld: Boolean): Boolean {
        if (file == null) {
            return false
        }
        // With deleteOld, the entry is deleted and recreated empty; without it, an existing
        // regular file counts as success and an existing folder as failure.
        if (file.exists()) {
            if (deleteOld) {
                if (!file.delete()) return false
            } else {
                return file.isFile
            }
        }
        // A bare name has no parentFile, so ensureDirectory gives false.
        if (ensureDirectory(file.parentFile)) {
            try {
                return file.createNewFile()
            } catch (ignore: IOException) {
            }
        }
        return false
    }

    fun createFolder(folderPath: String): Boolean {
        val myFilePath = File(folderPath)
        return try {
            // Any existing path counts as success, even a regular file.
            if (myFilePath.exists()) {
                return true
            } else {
                myFilePath.mkdirs()
            }
        } catch (e: Exception) {
            false
        }
    }

    fun clearCacheFolder() {
        // When external storage is unavailable the directory is null, and nothing is deleted.
        val cacheDir: File? = RenrorexApplication.getInstance().getExternalFilesDir(cacheDirName)
        cacheDir?.path?.let { deleteFileOrFolder(it) }
    }

    /**
     * Logging counterpart of deleteFileOrFolder.
     */
    fun deletePath(fileName: String): Boolean {
        val file = File(fileName)
        if (!file.exists()) {
            Logger.error("删除文件失败:" + fileName + "不存在！")
            return false
        } else {
            return if (file.isFile) deleteSingleFile(fileName) else deleteFolder(fileName)
        }
    }

    /**
     * 删除文件夹
     */
    fun deleteFolder(filePath: String): Boolean {
        var mPath = filePath
        if (!filePath.endsWith(File.separator)) {
            mPath += File.separator
        }
        val dirFile = File(mPath)
        var flag = false
        if (!dirFile.exists() || !dirFile.isDirectory) {
            return flag
        }
        flag = true

        // 删除子文件
        val files = dirFile.listFiles()
        for (i in files.indices) {
            if (files[i].isFile) {
                flag = deleteFile(files[i].getAbsolutePath())
                if (!flag) break
            } else {
                flag = deleteFolder(files[i].getAbsolutePath())
                if (!flag) break
            }
        }
        return if (!flag) flag else dirFile.delete()
    }

    /**
     * 删除文件
     */
    fun deleteFile(filePath: String): Boolean {
        val file = File(filePath)
        // Folders and missing paths return false.
        return if (file.isFile && file.exists()) {
            file.delete()
        } else false
    }

    fun deleteSingleFile(fileName: String): Boolean {
        val file = File(fileName)
        return if (file.exists() && file.isFile) {
            if (file.delete()) {
                Logger.info("删除单个文件" + fileName + "成功！")
                true
            } else {
                Logger.error("删除单个文件" + fileName + "失败！")
                false
            }
        } else {
            Logger.error("删除单个文件失败：" + fileName + "不存在！")
            false
        }
    }

    /**
     * 删除文件与文件夹
     */
    fun deleteFileOrFolder(filePath: String): Boolean {
        val file = File(filePath)
        return if (!file.exists()) {
            false
        } else {
            if (file.isFile) deleteFile(filePath) else deleteFolder(filePath)
        }
    }

    /**
     * Removes the temporary image folder and its images.
     */
    fun clearTempFolder() {
        val file = File(
            RenrorexApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            temporaryFileName
        )
        if (file.exists()) {
            deletePath(file.absolutePath)
        } else {
            Logger.error("临时文件夹为空")
        }
    }

    /**
     * writeContentToFile overwrites this file and exportTextToShare copies it.
     */
    fun getStorageFile() = File(
        RenrorexApplication.getInstance().getExternalFilesDir(cacheDirName),
        "ims_terminal.txt"
    )

    /**
     * Returns the decoded bitmap's memory size, not the file size: a 100 x 100 image at four bytes
     * per pixel gives 40000.0. A path that cannot be decoded gives 0.0.
     */
    fun getImageByteSize(url: String): Double {
        val opts = BitmapFactory.decodeFile(url) ?: return 0.0
        var byteSize = opts.byteCount.toDouble()
        opts.recycle()
        Logger.debug("kami ------------> image size = $byteSize")
        return byteSize
    }

    /**
     * For a content Uri, reads _data from the first row. If that throws, for example because
     * getColumnIndex gives -1 for an absent column, it uses the Uri path with /root/ replaced by
     * /, so /root/storage/a.jpg becomes /storage/a.jpg. File Uris return their path, and other
     * schemes return null.
     */
    @SuppressLint("Range")
    fun getFilePathFromUri(context: Context, uri: Uri): String? {
        var filePath: String? = null
        if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)) {
            context.contentResolver.query(uri, arrayOf("_data"), null, null, null)
                .run {
                    if (this == null) return null
                    try {
                        try {
                            if (moveToNext()) {
                                filePath = getString(getColumnIndex("_data"))
                            }
                        } catch (e: Exception) {
                            Logger.debug("errrrr$e")
                            filePath = if (uri.path!!.contains("/root/")) {
                                uri.path!!.replace("/root/", "/")
                            } else {
                                uri.path
                            }
                        }
                    } finally {
                        close()
                    }
                }
        }

        if (ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return filePath
    }

    fun getPictureDir(dirName: String?): File? {
        val file = File(
            RenrorexApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            dirName
        )
        // The mkdirs result is ignored, so the returned File is never null but the folder may be
        // missing.
        file.mkdirs()
        return file
    }

    fun createTempImageFile(): File? {
        val imgName = System.currentTimeMillis().toString() + ".jpg"
        val imgFile = File(getPictureDir(temporaryFileName), imgName)
        // A failed createNewFile is only printed; the File is returned anyway.
        if (!imgFile.exists()) {
            try {
                imgFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return imgFile
    }

    /**
     * Returns at once; completion is signalled only through the callback.
     */
    fun writeTextAsync(content: String, iFileCreate: FileWriteCallback) {
        Thread { writeContentToFile(content, iFileCreate) }.start()

    }

    /**
     * The copy is named from the given name and the formatted current time. Returns null when the
     * storage file is missing or the copy fails.
     */
    fun exportTextToShare(name: String): String? {
        val date = CommonUtils.formatTime(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss")
        val exportFile = File(
            RenrorexApplication.getInstance().getExternalFilesDir("localShare"),
            "$name $date.txt"
        )
        if (copyFile(getStorageFile().absolutePath, exportFile.absolutePath)) {
            return exportFile.absolutePath
        }
        return null
    }

}
