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
import android.provider.BaseColumns
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * insert() makes an empty file at <external storage>/RELATIVE_PATH/DISPLAY_NAME and returns
 * `<collection uri>/<id>`; openFile() opens that file; query() gives its columns, DATA being
 * the absolute path. Rows live as long as this provider instance.
 */
class MediaProvider : ContentProvider() {

    private class Row(val id: Long, val file: File, val mimeType: String?, val relativePath: String)

    private val rows = ConcurrentHashMap<Long, Row>()
    private val nextId = AtomicLong(1)

    override fun onCreate(): Boolean = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val relativePath = values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
            ?.trim('/')?.takeIf { it.isNotEmpty() } ?: Environment.DIRECTORY_PICTURES
        val displayName = values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
            ?.takeIf { it.isNotEmpty() } ?: System.currentTimeMillis().toString()
        val dir = File(Environment.getExternalStorageDirectory(), relativePath)
        if (!dir.isDirectory && !dir.mkdirs()) return null
        val file = uniqueFile(dir, displayName)
        if (!file.createNewFile()) return null
        val id = nextId.getAndIncrement()
        val mimeType = values?.getAsString(MediaStore.MediaColumns.MIME_TYPE)
        rows[id] = Row(id, file, mimeType, "$relativePath/")
        return ContentUris.withAppendedId(uri, id)
    }

    /** "a.png" when free, else "a (1).png", "a (2).png", ... */
    private fun uniqueFile(dir: File, name: String): File {
        var file = File(dir, name)
        val dot = name.lastIndexOf('.')
        val base = if (dot > 0) name.substring(0, dot) else name
        val ext = if (dot > 0) name.substring(dot) else ""
        var n = 1
        while (file.exists()) {
            file = File(dir, "$base (${n++})$ext")
        }
        return file
    }

    private fun rowOf(uri: Uri): Row? = uri.lastPathSegment?.toLongOrNull()?.let { rows[it] }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val row = rowOf(uri) ?: throw FileNotFoundException("No media item for $uri")
        return ParcelFileDescriptor.open(row.file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor {
        val columns = projection ?: arrayOf(
            BaseColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.SIZE,
        )
        val cursor = MatrixCursor(columns)
        val single = uri.lastPathSegment?.toLongOrNull()
        val matches = if (single != null) listOfNotNull(rows[single]) else rows.values.sortedBy { it.id }
        for (row in matches) {
            cursor.addRow(columns.map { column ->
                when (column) {
                    BaseColumns._ID -> row.id
                    MediaStore.MediaColumns.DATA -> row.file.absolutePath
                    MediaStore.MediaColumns.DISPLAY_NAME -> row.file.name
                    MediaStore.MediaColumns.MIME_TYPE -> row.mimeType
                    MediaStore.MediaColumns.RELATIVE_PATH -> row.relativePath
                    MediaStore.MediaColumns.SIZE -> row.file.length()
                    else -> null
                }
            })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = rowOf(uri)?.mimeType

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val row = rowOf(uri) ?: return 0
        rows.remove(row.id)
        row.file.delete()
        return 1
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0
}
