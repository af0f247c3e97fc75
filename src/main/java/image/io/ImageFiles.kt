package image.io

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream

/**
 * Turns a picked picture (a uri, a bitmap or a drawable) into a file in the cache directory, ready
 * to upload as a profile or place picture.
 */
object ImageFiles {

    // Copies the uri's content under its display name and returns that path; null when the
    // provider gives no display name.
    fun getFilePathFromUri(context: Context, uri: Uri): String? {
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameColumnIndex != -1 && cursor.moveToFirst()) {
                // Only the last path segment, so the name cannot leave the cache directory.
                val file = File(context.cacheDir, File(cursor.getString(nameColumnIndex)).name)
                context.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(file).use { output -> input.copyTo(output) }
                }
                return file.absolutePath
            }
        }
        return null
    }

    fun uriToTempFile(uri: Uri?, context: Context): File? {
        if (uri == null) return null
        return try {
            val tempFile = File.createTempFile("temp_file", null, context.cacheDir)
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(tempFile).use { output -> input.copyTo(output) }
            }
            tempFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun saveAsJpeg(bitmap: Bitmap, context: Context): File? =
        save(bitmap, context, Bitmap.CompressFormat.JPEG, "jpg")

    // PNG keeps the transparency of avatar drawables.
    fun saveAsPng(bitmap: Bitmap, context: Context): File? =
        save(bitmap, context, Bitmap.CompressFormat.PNG, "png")

    private fun save(bitmap: Bitmap, context: Context, format: Bitmap.CompressFormat, extension: String): File? {
        val file = File(context.cacheDir, "temp_image_${System.currentTimeMillis()}.$extension")
        return try {
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
