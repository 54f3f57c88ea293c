/*
 * Holds one cricket series entry with its id, name and creation date. Every field is nullable, and
 * the empty constructor leaves the strings null but both integers at 0.
 */
package com.garmevik.quizcricket.models

class MatchesScheduleModel {
    var _id: String? = null
    var series_id: Int? = 0
    var series_name: String? = null
    var __v: Int? = 0
    var created_date: String? = null

    constructor() {}
    constructor(
        _id: String?,
        series_id: Int?,
        series_name: String?,
        __v: Int?,
        created_date: String?
    ) {
        this._id = _id
        this.series_id = series_id
        this.series_name = series_name
        this.__v = __v
        this.created_date = created_date
    }
}
