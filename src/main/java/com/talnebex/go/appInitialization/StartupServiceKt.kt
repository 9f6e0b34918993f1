/*
 * Asset URL of the EULA page that StartupDialog loads into its WebView.
 */
package com.talnebex.go.appInitialization

const val EULA_SOURCE : String = "file:///android_asset/eula_nostyle.html"
