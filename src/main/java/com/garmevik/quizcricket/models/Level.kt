/*
 * Holds a quiz category's display data for one level: icon, colour, name, a fact text and its
 * display time. The empty constructor leaves every string null and every number zero.
 */
package com.garmevik.quizcricket.models

class Level {
    var category_icon: String? = null
    var category_id = 0
    var user_level = 0
    var name: String? = null
    var category_color: String? = null
    var fact_text: String? = null

    var display_time = 0

    constructor(
        category_icon: String,
        name: String,
        user_level: Int,
        category_id: Int,
        category_color: String,
        fact_text: String,
        display_time: Int
    ) {
        this.user_level = user_level
        this.name = name
        this.category_icon = category_icon
        this.category_id = category_id
        this.category_color = category_color
        this.fact_text = fact_text
        this.display_time = display_time
    }

    constructor() {}
}
