package app.util

/** Told when FileUtils.writeTextAsync has finished writing. */
fun interface FileWriteCallback {
    fun onFileCreated()
}
