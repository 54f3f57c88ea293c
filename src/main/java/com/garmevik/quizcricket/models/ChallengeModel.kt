/*
 * Holds one challenge as reported by the server, filled field by field through its setters. Every
 * field starts as "", 0 or false, so one that is never set reads as that default. ChallengeAdapter
 * relies on this when it treats a player_image of "" as "no picture". Only some fields have
 * getters: expiry_date_time, player_image, player_name, topic_name, _id, topic_id,
 * challenge_status, challenge_nuggets and total_no_of_questions. The rest are set only. The class
 * is open so ReceivedChallengeModel and SentChallengeModel can serve as the type argument of
 * ChallengeAdapter.
 */
package com.garmevik.quizcricket.models

/**
 * One item of get-received-challenges or get-sent-challenges; player_name and player_image are
 * the other player's (the challenger on the received list, the opponent on the sent list).
 * ChallengeFragment fills it with Java-style setX calls, so the fields are private and the
 * accessors are plain functions.
 */
open class ChallengeModel {
    /**
     * Shown in the list only after passing through Utils.uTCToLocal.
     */
    private var expiry_date_time: String = ""
    /**
     * "" makes the row draw a letter avatar instead of loading a picture.
     */
    private var player_image: String = ""
    /**
     * The first character picks the letter and colour of the avatar; "" leaves the avatar without
     * a letter.
     */
    private var player_name: String = ""
    private var topic_name: String = ""
    /**
     * The challenge's own id, which postChallenge sends as challenge_id to accept, decline or
     * cancel.
     */
    private var _id: String = ""
    private var player_id: String = ""
    private var opponent_id: String = ""
    private var topic_id: String = ""
    /**
     * "progress" is the only value for which the received list shows accept and decline and the
     * sent list shows cancel.
     */
    private var challenge_status: String = ""
    /**
     * An Int, so the nuggets format string receives a number and not text.
     */
    private var challenge_nuggets: Int = 0
    private var player_created_date: String = ""
    private var expiry_date: String = ""
    private var player_quiz_id: String = ""
    private var opponent_quiz_id: String = ""
    private var total_no_of_questions: Int = 0
    private var __v: Int = 0
    /**
     * Starts false until setOpponent_accept_status is called.
     */
    private var opponent_accept_status: Boolean = false
    private var opponent_accept_date: String = ""
    private var player_completed_date: String = ""
    private var opponent_completed_date: String = ""
    private var winning_status: String = ""
    private var player_points_gained: String = ""
    private var opponent_points_gained: String = ""

    /**
     * The getters and setters are plain functions rather than Kotlin properties, and each setter
     * simply replaces the private field.
     */
    fun getExpiry_date_time(): String = expiry_date_time
    fun setExpiry_date_time(expiry_date_time: String) {
        this.expiry_date_time = expiry_date_time
    }

    fun getPlayer_image(): String = player_image
    fun setPlayer_image(player_image: String) {
        this.player_image = player_image
    }

    fun getPlayer_name(): String = player_name
    fun setPlayer_name(player_name: String) {
        this.player_name = player_name
    }

    fun getTopic_name(): String = topic_name
    fun setTopic_name(topic_name: String) {
        this.topic_name = topic_name
    }

    /**
     * Read by postChallenge for every accept, decline or cancel request.
     */
    fun get_id(): String = _id
    fun set_id(_id: String) {
        this._id = _id
    }

    /**
     * A setter with no getter, like several below. The value can be stored but is not read back
     * through this class.
     */
    fun setPlayer_id(player_id: String) {
        this.player_id = player_id
    }

    fun setOpponent_id(opponent_id: String) {
        this.opponent_id = opponent_id
    }

    fun getTopic_id(): String = topic_id
    fun setTopic_id(topic_id: String) {
        this.topic_id = topic_id
    }

    /**
     * Compared with "progress" by both challenge list adapters to decide which actions to show.
     */
    fun getChallenge_status(): String = challenge_status
    fun setChallenge_status(challenge_status: String) {
        this.challenge_status = challenge_status
    }

    /**
     * Passed as-is into the list_challenge_nuggets string.
     */
    fun getChallenge_nuggets(): Int = challenge_nuggets
    fun setChallenge_nuggets(challenge_nuggets: Int) {
        this.challenge_nuggets = challenge_nuggets
    }

    fun setPlayer_created_date(player_created_date: String) {
        this.player_created_date = player_created_date
    }

    fun setExpiry_date(expiry_date: String) {
        this.expiry_date = expiry_date
    }

    fun setPlayer_quiz_id(player_quiz_id: String) {
        this.player_quiz_id = player_quiz_id
    }

    fun setOpponent_quiz_id(opponent_quiz_id: String) {
        this.opponent_quiz_id = opponent_quiz_id
    }

    /**
     * One of the few set fields that can also be read back.
     */
    fun getTotal_no_of_questions(): Int = total_no_of_questions
    fun setTotal_no_of_questions(total_no_of_questions: Int) {
        this.total_no_of_questions = total_no_of_questions
    }

    fun set__v(__v: Int) {
        this.__v = __v
    }

    fun setOpponent_accept_status(opponent_accept_status: Boolean) {
        this.opponent_accept_status = opponent_accept_status
    }

    fun setOpponent_accept_date(opponent_accept_date: String) {
        this.opponent_accept_date = opponent_accept_date
    }

    fun setPlayer_completed_date(player_completed_date: String) {
        this.player_completed_date = player_completed_date
    }

    fun setOpponent_completed_date(opponent_completed_date: String) {
        this.opponent_completed_date = opponent_completed_date
    }

    fun setWinning_status(winning_status: String) {
        this.winning_status = winning_status
    }

    fun setPlayer_points_gained(player_points_gained: String) {
        this.player_points_gained = player_points_gained
    }

    fun setOpponent_points_gained(opponent_points_gained: String) {
        this.opponent_points_gained = opponent_points_gained
    }
}
