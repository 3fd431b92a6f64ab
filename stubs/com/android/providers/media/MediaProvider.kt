// Stands in for the host's media store provider (authority "media"), which Robolectric lacks.
package com.android.providers.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException

/**
 * insert() makes an empty file at RELATIVE_PATH/DISPLAY_NAME, the path's first folder being that public
 * directory of external storage (DCIM, Pictures), and returns
 * `<collection uri>/<id>`; openFile() opens that file; query() gives its DATA, the absolute path.
 */
class MediaProvider : ContentProvider() {

    private val files = mutableListOf<File>()

    override fun onCreate(): Boolean = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val path = (values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: Environment.DIRECTORY_PICTURES).split('/', limit = 2)
        val dir = File(Environment.getExternalStoragePublicDirectory(path[0]), path.getOrElse(1) { "" })
        val file = File(dir, values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: System.currentTimeMillis().toString())
        if (!(dir.isDirectory || dir.mkdirs()) || !file.createNewFile()) return null
        files.add(file)
        return ContentUris.withAppendedId(uri, files.lastIndex.toLong())
    }

    private fun fileOf(uri: Uri): File =
        uri.lastPathSegment?.toIntOrNull()?.let { files.getOrNull(it) } ?: throw FileNotFoundException("No media item for $uri")

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode))

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns.DATA)
        return MatrixCursor(columns).apply {
            addRow(columns.map { if (it == MediaStore.MediaColumns.DATA) fileOf(uri).absolutePath else null })
        }
    }

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
