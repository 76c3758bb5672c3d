package com.melvitec.clipmate.data.storage

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction

class BlobStorageManager(private val context: Context) {

    val blobsDir: File by lazy {
        val dir = File(context.filesDir, "blobs")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dir
    }

    /**
     * Returns true if the UTF-8 size of the text exceeds the absolute safety ceiling (1 MB).
     */
    fun isExceedingSafetyCeiling(text: String): Boolean {
        // The ceiling counts UTF-8 bytes, while the offload check counts characters. For example,
        // 10,000 three-byte characters come to 30,000 bytes.
        return text.toByteArray(Charsets.UTF_8).size > MAX_SAFETY_CEILING_BYTES
    }

    /**
     * Returns true if the text length exceeds the offload threshold (10,000 characters).
     * Large entries are offloaded to disk storage.
     */
    fun shouldOffload(text: String): Boolean {
        return text.length > BLOB_THRESHOLD_CHARS
    }

    /**
     * Writes the content to a disk file named "<clipId>.txt" using a temporary file
     * and atomic rename to guarantee atomicity.
     * Returns the absolute path of the written blob file, or null if writing fails.
     */
    fun writeBlob(clipId: String, text: String): String? {
        // Both files live in blobsDir, and their names depend only on clipId. A second write for
        // the same ID replaces the earlier blob.
        val tmpFile = File(blobsDir, "$clipId.tmp")
        val targetFile = File(blobsDir, "$clipId.txt")

        try {
            val bytes = text.toByteArray(Charsets.UTF_8)
            FileOutputStream(tmpFile).use { fos ->
                fos.write(bytes)
                fos.flush()
                // The bytes are forced to disk before the rename, so the ".txt" name never points
                // at a partly written file.
                fos.fd.sync()
            }
            // renameTo reports failure by returning false, not by throwing, so the temp file has
            // to be removed here as well as in the catch.
            if (tmpFile.renameTo(targetFile)) {
                return targetFile.absolutePath
            } else {
                tmpFile.delete()
                return null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error atomically writing blob for clip $clipId", e)
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
            return null
        }
    }

    /**
     * Fully reads the clip blob file content, or returns null if it is missing or unreadable.
     */
    fun readBlob(clipId: String): String? {
        return try {
            val file = File(blobsDir, "$clipId.txt")
            if (file.exists()) {
                file.readText(Charsets.UTF_8)
            } else null
        } catch (e: Exception) {
            Log.e(TAG, "Error reading blob for clip $clipId", e)
            null
        }
    }

    /**
     * Reads the first [headBytes] and last [tailBytes] of the clip blob,
     * skipping the middle region. Small files are returned whole with an empty tail.
     */
    fun readWindow(clipId: String, headBytes: Int = 8192, tailBytes: Int = 8192): Pair<String, String>? {
        return try {
            val file = File(blobsDir, "$clipId.txt")
            if (!file.exists()) return null

            val fileLength = file.length()
            // This compares bytes, not characters. With the defaults, files up to 16,384 bytes are
            // read whole.
            if (fileLength <= headBytes + tailBytes) {
                return Pair(file.readText(Charsets.UTF_8), "")
            }

            RandomAccessFile(file, "r").use { raf ->
                // Read head
                val headArray = ByteArray(headBytes)
                raf.readFully(headArray)
                val headStr = decodeWindow(headArray)

                // Read tail
                val tailArray = ByteArray(tailBytes)
                // The tail window starts tailBytes before the end. For example, a 20,000-byte file
                // with the defaults is read from offset 11,808.
                raf.seek(fileLength - tailBytes)
                raf.readFully(tailArray)
                val tailStr = decodeWindow(tailArray)

                Pair(headStr, tailStr)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error reading windowed blob for clip $clipId", e)
            null
        }
    }

    // A window cut at a byte offset can split a character at either end; the partial bytes are
    // dropped rather than decoded as replacement characters.
    private fun decodeWindow(bytes: ByteArray): String =
        Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.IGNORE)
            .decode(ByteBuffer.wrap(bytes)).toString()

    /**
     * Deletes an individual clip blob and any temporary file associated with it.
     */
    fun deleteBlob(clipId: String) {
        try {
            val file = File(blobsDir, "$clipId.txt")
            if (file.exists()) {
                file.delete()
            }
            val tmp = File(blobsDir, "$clipId.tmp")
            if (tmp.exists()) {
                tmp.delete()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error deleting blob for clip $clipId", e)
        }
    }

    /**
     * Iterates through all blob files and compares them with active clip IDs,
     * cleaning up orphaned files and stale temporaries.
     */
    fun cleanupOrphans(referencedClipIds: Set<String>) {
        try {
            // listFiles returns null when the directory cannot be listed, and then nothing is
            // deleted.
            val files = blobsDir.listFiles() ?: return
            for (file in files) {
                val name = file.name
                // Every ".tmp" file is removed whatever its clip ID, so call this only while no
                // writeBlob is running.
                if (name.endsWith(".tmp")) {
                    file.delete()
                } else if (name.endsWith(".txt")) {
                    // Files with any other extension are left untouched.
                    val clipId = name.removeSuffix(".txt")
                    if (!referencedClipIds.contains(clipId)) {
                        file.delete()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error during blob orphan garbage collection", e)
        }
    }

    companion object {
        private const val TAG = "BlobStorageManager"
        const val BLOB_THRESHOLD_CHARS = 10_000
        const val MAX_SAFETY_CEILING_BYTES = 1024 * 1024L // 1MB absolute safety limit
    }
}
