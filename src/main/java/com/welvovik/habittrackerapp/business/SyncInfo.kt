/*
 * Sync state; by default: modified now, never synced, not dirty.
 */
package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDateTime

class SyncInfo(var lastModified: LocalDateTime = LocalDateTime.now(),
               var lastSynced: LocalDateTime? = null,
               var dirty: Boolean = false)
