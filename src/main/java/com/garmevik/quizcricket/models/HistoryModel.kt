package com.garmevik.quizcricket.models

/**
 * One entry of player-points-history-data, as HistoryFragment fills it and HistoryAdapter shows
 * it.
 */
class HistoryModel {
    var timestamp: String? = null
    var quiz_type: String? = null
    var message_type: String? = null
    var points: Int = 0
}
