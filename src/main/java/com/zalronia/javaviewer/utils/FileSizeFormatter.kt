/*
 * Picks the largest unit reached: 512 gives 512 B, 1536 gives 1.5 KB, and 1048576 gives 1.0 MB.
 */
package com.zalronia.javaviewer.utils

import java.util.Locale

object FileSizeFormatter {
    fun size(bytes: Long): String = when {
        bytes >= 1024 * 1024 -> String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
        bytes >= 1024 -> String.format(Locale.US, "%.1f KB", bytes / 1024.0)
        else -> "$bytes B"
    }
}
