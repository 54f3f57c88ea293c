/*
 * Holds one player message, either set through the eleven-argument constructor or parsed by
 * fromJson from a JSONObject. fromJson fills nine fields and leaves message_type and
 * challenge_status null unless they are set afterwards.
 */
package com.garmevik.quizcricket.models

import org.json.JSONObject

class MessagesModel {

    var player_name: String? = null
    var player_image: String? = null
    var player_id: String? = null
    var message_id: String? = null
    var sender: String? = null
    var message: String? = null
    var messageTitle: String? = null
    var created_date: String? = null
    var mark_as_read: String? = null
    var message_type: String? = null
    var challenge_status: String? = null

    constructor() {}

    /**
     * The parameter order differs from the field order: image comes before name, and message_id
     * comes before player_id.
     */
    constructor(
        player_image: String, player_name: String, message_id: String,
        player_id: String, messageTitle: String, message: String, created_date: String, sender: String,
        mark_as_read: String, message_type: String, challenge_status: String
    ) {
        this.player_name = player_name
        this.player_image = player_image
        this.player_id = player_id
        this.message_id = message_id
        this.sender = sender
        this.message = message
        this.messageTitle = messageTitle
        this.created_date = created_date
        this.mark_as_read = mark_as_read
        this.message_type = message_type
        this.challenge_status = challenge_status

    }

    companion object {
        /** One row of a messages reply (getPlayerUnReadMessages, getPlayerMessages), without its type or challenge status. */
        fun fromJson(jsonObject: JSONObject): MessagesModel {
            // Starting from the empty constructor keeps every field that is not read below null.
            val messagesModel = MessagesModel()
            messagesModel.player_image = jsonObject.getString("player_image")
            // player_name is optional: when the serialized text does not mention it, the field
            // stays null rather than throwing.
            if (jsonObject.toString().contains("player_name")) {
                messagesModel.player_name = jsonObject.getString("player_name")
            }
            // The reply's _id becomes message_id and its from key becomes sender, so the key names
            // are mapped here and not in the constructor.
            messagesModel.message_id = jsonObject.getString("_id")
            messagesModel.player_id = jsonObject.getString("player_id")
            messagesModel.sender = jsonObject.getString("from")
            messagesModel.message = jsonObject.getString("message_body")
            messagesModel.messageTitle = jsonObject.getString("message_heading")
            messagesModel.created_date = jsonObject.getString("created_date")
            messagesModel.mark_as_read = jsonObject.getString("mark_as_read")
            return messagesModel
        }
    }
}
