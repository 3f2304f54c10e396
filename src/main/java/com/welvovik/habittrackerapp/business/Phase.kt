/*
 * A stage of a habit, with its own id and a link to the habit through trackableId.
 */
package com.welvovik.habittrackerapp.business

class Phase constructor(
        var id: String,
        var trackableId: String,
        var syncInfo: SyncInfo = SyncInfo()
) : Base()
