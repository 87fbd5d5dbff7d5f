/*
 * Turns a picked uri into a filesystem path for File-based code, such as the upload size check.
 */
package com.calrovex.zeemarathitalent.data

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FileUtils {
    /**
     * The file path of a file:// uri, or of a content:// uri as its provider reports it.
     */
    fun getPath(context: Context, uri: Uri): String {
        if (uri.scheme == "file") {
            return uri.path!!
        }
        // Reads the first row's DATA column. use closes the cursor even though the return leaves
        // the block.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use { cursor ->
            cursor.moveToFirst()
            return cursor.getString(0)
        }
    }
}
