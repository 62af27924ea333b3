/*
 * Decodes an image from a content Uri, writes it again with the chosen format and quality, and
 * returns the new file. The setters only change fields that compress reads, so they take effect on
 * the next call.
 */
package com.belnerel.bk.optional.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Re-encodes an image at the set quality and format into the output directory.
 */
class ImageCompressor(private val context: Context) {

    /**
     * The quality is 0 to 100, as Bitmap.compress takes it. A lossless format such as PNG ignores
     * it.
     */
    private var quality = 80
    private var format = Bitmap.CompressFormat.JPEG
    private var outputDir: String = context.cacheDir.absolutePath

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    fun setFormat(format: Bitmap.CompressFormat) {
        this.format = format
    }

    fun setOutputDir(outputDir: String) {
        this.outputDir = outputDir
    }

    @Throws(IOException::class)
    fun compress(uri: Uri, name: String): File {
        // If the resolver gives a null stream, or the stream does not decode, compress throws
        // IOException.
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("can't decode $uri")
        val file = File(outputDir, name)
        // An existing file with the same name in outputDir is overwritten.
        FileOutputStream(file).use { bitmap.compress(format, quality, it) }
        // The decoded bitmap is freed once it is written. The returned File is what the caller
        // keeps.
        bitmap.recycle()
        return file
    }
}
