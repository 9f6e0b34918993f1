/*
 * Pairs a downloadable Item with its migration type and subtype.
 */
package com.talnebex.go.appInitialization.garmin

import com.talnebex.go.downloads.objects.Item

class MigrateItem(val type: MigrateType, val subType: MigrateSubType, val item: Item)
