/*
 * Helpers that clear the app cache recursively, order download items into a newest-first link
 * list, and test whether a URL looks like a video.
 */
@file:JvmName("GeneralUtilsKt")

package app.resources

import android.content.Context
import app.download.DataItem
import java.io.File

suspend fun deleteCache(context: Context) {
    try {
        deleteDir(context.cacheDir)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

suspend fun deleteDir(file: File?): Boolean {
    return if (file != null && file.isDirectory) {
        // Deletion goes depth-first, and all stops at the first failure, which leaves the
        // directory in place. An empty directory goes straight to delete.
        file.list().all { deleteDir(File(file, it)) } && file.delete()
    } else {
        file != null && file.isFile && file.delete()
    }
}

fun collectSortedLinks(items: MutableList<DataItem>): List<String> {
    val links = mutableListOf<String>()
    // Sorts the caller's own list in place, and null links are then skipped.
    items.sortByDescending { it.time }
    items.forEach { model ->
        model.link?.let {
            links.add(it)
        }
    }
    return links
}


fun isVideoUrl(url: String?): Boolean {
    if (url != null) {
        // Case-sensitive substring test, so "clip.mp4" matches but "clip.MP4" does not.
        if (url.contains("mp4") || url.contains("video")) return true
    }
    return false
}
