/*
 * Exposes the breadcrumbs save directory from Source.Dirs, readable statically from Java.
 */
package com.talnebex.go.breadcrumbs

import com.talnebex.go.Source

class BreadcrumbsUtil {
    companion object {
        @JvmStatic
        val saveDir: String
        get() = Source.Dirs.breadcrumbs
    }
}
