/*
 * Mutable note record tied to a trackable; syncInfo defaults to a fresh SyncInfo.
 */
package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDateTime

class TrackableNote(
    var id: String,
    var trackableId: String,
    var time: LocalDateTime? = null,
    var location: String? = null,
    var duration: Long? = null,
    var syncInfo: SyncInfo = SyncInfo()
): Base()
