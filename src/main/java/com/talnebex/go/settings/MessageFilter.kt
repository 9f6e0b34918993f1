/*
 * Keeps only messages whose optional minVersion and maxVersion bounds include the fixed version
 * 5.0.0. Both bounds are inclusive.
 */
package com.talnebex.go.settings

class MessageFilter {
    fun filterMessages(messages: List<Message>): ArrayList<Message> {
        val version = AppVersion("5.0.0")
        return ArrayList(messages.filter { filterMessage(it, version) })
    }

    private fun filterMessage(message: Message, appVersion: AppVersion): Boolean {
        if (message.minVersion != null) {
            // A bound that fails to parse becomes 0.0.0, so a malformed minVersion never excludes
            // a message, while a malformed maxVersion always does.
            if (appVersion.compareTo(AppVersion(message.minVersion)) < 0) {
                return false
            }
        }
        if (message.maxVersion != null) {
            if (appVersion.compareTo(AppVersion(message.maxVersion)) > 0) {
                return false
            }
        }
        return true
    }
}
