package com.garmevik.quizcricket.models

/**
 * One player's row of challenge_based_statistics, as LeaderboardFragment fills it and
 * LeaderBoardChallengeAdapter shows it.
 */
class ChallengeStatisticsModel {
    var player_image: String = ""
    var player_name: String = ""
    var _id: String = ""
    var player_id: String = ""
    var rank = 0
    var __v = 0
    var win_streak_count = 0
    var challenges_won_count = 0
    var challenges_lost_count = 0
}
