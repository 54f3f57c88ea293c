// Stand-in for the game's server (not part of this program); its REST endpoints for both the players host
// (/cricketapi/rc1/...) and the questions host, answering in the JSON shapes the app's callers parse.
package com.garmevik.quizcricket.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpUtil
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.QueryStringDecoder
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/**
 * One HTTP answer as RestHandler writes it: status code, Content-Type value and raw body bytes.
 */
class Reply(val code: Int, val type: String, val body: ByteArray)

/** One request's JSON body and path segments after the endpoint name. */
class Req(val body: JsonObject, private val segments: List<String>) {
    /**
     * A missing key or JSON null gives ""; a primitive gives its string form (5 gives "5"), and an
     * object or array gives its JSON text.
     */
    fun s(key: String): String {
        val e = body.get(key) ?: return ""
        return if (e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
    }
    /**
     * Falls back to truncating a decimal: " 12 " gives 12 and "3.7" gives 3. A missing or
     * non-numeric field gives null, which the callers replace with their defaults.
     */
    fun i(key: String): Int? = s(key).trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() }
    /**
     * segments[0] is the endpoint name, so the default n = 1 is the first part after it: for
     * /player/tok-u1 that is "tok-u1". A missing part gives "".
     */
    fun seg(n: Int = 1) = segments.getOrElse(n) { "" }
}

class Api(private val store: Store) {
    private val gson = Gson()

    /**
     * Removing the /cricketapi/rc1 prefix first lets both hosts share one route table. Images and
     * the help page are answered before the body is parsed, so they need no JSON.
     */
    fun handle(path: String, rawBody: String): Reply {
        val p = path.removePrefix("/cricketapi/rc1")
        // The colour follows the path's hash, so the same image path always gets the same picture.
        if (p.startsWith("/img/")) return Reply(200, "image/png", Png.solid(p.hashCode()))
        if (p == "/index.html" || p == "/") return Reply(200, "text/html; charset=utf-8",
            "<html><body><h1>Cricket Quiz help</h1><p>Stand-in help page.</p></body></html>".toByteArray())
        // A blank body counts as an empty object. A body that is not JSON, or is JSON but not an
        // object (asJsonObject throws), gets MISSING_PARAMETERS.
        val body = try {
            if (rawBody.isBlank()) JsonObject() else JsonParser.parseString(rawBody).asJsonObject
        } catch (e: Exception) {
            return json(fail("MISSING_PARAMETERS"))
        }
        // "/searchFriend" gives ["searchFriend"]; an empty path gives [""], which no branch names.
        val segments = p.trim('/').split('/')
        // Routing holds the store's lock, the lock QuizSockets also takes, so REST calls and
        // socket events never change the store at once. leaveBeforeReplies holds replies back by
        // taking this lock.
        val reply = synchronized(store) { route(segments[0], Req(body, segments)) }
        // Only an unknown endpoint name gets a non-200 status; known endpoints answer 200 even
        // when they report "fail".
        return if (reply == null) Reply(404, JSON, gson.toJson(fail("SERVER_ERROR")).toByteArray()) else json(reply)
    }

    private fun json(map: Map<String, Any?>) = Reply(200, JSON, gson.toJson(map).toByteArray())
    /**
     * The LinkedHashMap keeps "status" first. A success may also carry an err_code field, as
     * save-feedback's and the empty-leaderboard reply do.
     */
    private fun ok(vararg pairs: Pair<String, Any?>) = linkedMapOf<String, Any?>("status" to "success", *pairs)
    private fun fail(code: String, vararg pairs: Pair<String, Any?>) =
        linkedMapOf<String, Any?>("status" to "fail", "err_code" to code, *pairs)

    /**
     * Because with is inline, each return fail(...) in a branch leaves route at once with that
     * reply. me is found from the token in the path, else from the body's auth_token; branches
     * written as me?.let { ... } ?: invalid answer INVALID_TOKEN when me is null.
     */
    private fun route(name: String, r: Req): Map<String, Any?>? = with(store) {
        val me = byToken(r.seg().ifEmpty { r.s("auth_token") })
        val invalid = fail("INVALID_TOKEN")
        when (name) {
            // ---- players host ----
            "signin" -> {
                // The email must be non-blank but the password only non-empty, so a password of
                // spaces still reaches signIn.
                if (r.s("email").isBlank() || r.s("password").isEmpty()) return fail("MISSING_PARAMETERS")
                val (p, token) = signIn(r.s("email"), r.s("password"))
                // When signIn finds no player, its second value is sent as the error code instead
                // of a token.
                if (p == null) fail(token) else ok("auth_token" to token, "player_id" to p.id, "data" to playerData(p))
            }
            "player" -> me?.let { p -> ok("player_status" to p.status, "nuggets" to p.nuggets,
                "total_player_points" to p.points, "data" to playerData(p)) } ?: invalid
            "daily-bonus-nuggets" -> me?.let { p ->
                dailyBonus(p)?.let { ok("nuggets_added" to it, "nuggets" to p.nuggets) } ?: fail("BONUS_ALREADY_CLAIMED")
            } ?: invalid
            "get-cricket-schedule" -> ok("match_schedules" to matches.sortedBy { it.date }.map { matchRow(it) })
            "add-search-transaction" -> me?.let {
                // The record stays until the server is reset; Stub.searchTransactions hands this
                // list to tests as JSON.
                searchTransactions += linkedMapOf("player_id" to it.id, "event_type" to r.s("event_type"),
                    "cause_type" to r.s("cause_type"), "search_string" to r.s("search_string"),
                    "item_selected" to r.s("item_selected"))
                ok("message" to "Search recorded")
            } ?: invalid
            "recentPlayedTopics" -> me?.let { ok("recentlyData_list" to recentTopics(it)) } ?: invalid
            "popularTopics" -> ok("recentlyData_list" to popularTopics())
            "save-feedback" -> {
                // Feedback needs no token. Only details and email are required; a missing name or
                // feedback_type is stored as "".
                if (r.s("details").isBlank() || r.s("email").isBlank()) return fail("MISSING_PARAMETERS")
                feedback += linkedMapOf("name" to r.s("name"), "email" to r.s("email"),
                    "feedback_type" to r.s("feedback_type"), "details" to r.s("details"))
                ok("err_code" to "FEEDBACK_SAVED")
            }
            "own_pace_quizzes" -> me?.let { ok("data" to ownPaceQuizzes(it)) } ?: invalid
            "ownpace_statistics" -> me?.let { p ->
                val t = topic(r.s("topic_id")) ?: return fail("TOPIC_NOT_FOUND")
                val (rows, login) = ranking(t.id, Store.FREE_KINDS, p)
                val f = fact()
                ok("fact_info" to linkedMapOf("fact_text" to f.fact_text, "display_time" to f.display_time),
                    "playersData" to rows, "loginPlayerData" to login)
            } ?: invalid
            "level_based_statistics", "level_based_statistics_with_friends" -> me?.let { p ->
                val t = topic(r.s("topic_id")) ?: return fail("TOPIC_NOT_FOUND")
                // The friends variant limits the ranking to the player's friends plus the player,
                // so the player's own row stays. null leaves the ranking unrestricted.
                val only = if (name.endsWith("friends")) friendsOf(p) + p.id else null
                val (rows, login) = ranking(t.id, listOf("level"), p, only)
                // An empty ranking is still a success, marked by NO_LEADERBOARD_DATA next to the
                // empty lists.
                if (rows.isEmpty()) ok("err_code" to "NO_LEADERBOARD_DATA", "playersData" to rows, "loginPlayerData" to login)
                else ok("playersData" to rows, "loginPlayerData" to login)
            } ?: invalid
            "challenge_based_statistics" -> me?.let { p ->
                val (rows, login) = challengeStats(p)
                ok("challenge_friends" to rows, "login_player_data" to login)
            } ?: invalid
            "getPlayerMessages", "getPlayerUnReadMessages" -> me?.let { p ->
                val all = inbox(p)
                // The unread count covers the whole inbox in both variants, before any filtering.
                val unread = all.count { !it.read }
                val list = if (name == "getPlayerMessages") all else all.filter { !it.read }
                // Only the full list treats an empty inbox as a failure (NO_DATA, still with the
                // count); the unread variant answers with an empty list. A bad token also gets
                // unread_msgs_count 0.
                if (list.isEmpty() && name == "getPlayerMessages") fail("NO_DATA", "unread_msgs_count" to unread)
                else ok("unread_msgs_count" to unread, "data" to list.map { messageRow(it) })
            } ?: fail("INVALID_TOKEN", "unread_msgs_count" to 0)
            "update_message" -> {
                // The message id comes from the path, and no token is looked at. An empty
                // player_id matches a message for any recipient; otherwise it must equal the
                // message's to.
                val m = messages.firstOrNull { it.id == r.seg() && (r.s("player_id").isEmpty() || it.to == r.s("player_id")) }
                    ?: return fail("MESSAGE_NOT_FOUND", "message" to "Message not found")
                // Any value but "0", including a missing field, marks the message read.
                m.read = r.s("mark_as_read") != "0"
                ok("message" to if (m.read) "Message marked as read" else "Message marked as unread")
            }
            "searchFriend" -> me?.let { p ->
                if (r.s("name").isBlank()) return fail("MISSING_PARAMETERS")
                // Case-insensitive substring match on the trimmed name. It leaves out the searcher
                // and any player whose status is not "A"; "bat" matches a player named "Batsman1".
                val found = players.filter { it.id != p.id && it.status == "A" && it.name.contains(r.s("name").trim(), true) }
                if (found.isEmpty()) fail("NO_DATA")
                else ok("data" to found.map { linkedMapOf("_id" to it.id, "player_id" to it.id, "player_name" to it.name,
                    "player_image" to img(it.image), "location_name" to it.location, "total_player_points" to it.points) })
            } ?: invalid
            "get-received-challenges", "get-sent-challenges" -> me?.let { p ->
                val sent = name == "get-sent-challenges"
                val list = challengeList(p, sent)
                // No challenges is reported as a failure; otherwise the list comes with the unread
                // message count.
                if (list.isEmpty()) fail("NO_CHALLENGES")
                else ok("unread_msgs_count" to inbox(p).count { !it.read }, "data" to list)
            } ?: invalid
            "create-challenge" -> me?.let { p ->
                val opponent = player(r.s("opponent_id")) ?: return fail("USER_NOT_FOUND")
                if (opponent.id == p.id) return fail("CANNOT_CHALLENGE_SELF")
                if (opponent.status != "A") return fail("USER_NOT_FOUND")
                // A missing or zero topic_id picks a random topic among those flagged random that
                // have questions.
                val t = if ((r.i("topic_id") ?: 0) == 0) topics.filter { it.random && it.questions.isNotEmpty() }.random(random)
                    else topic(r.s("topic_id")) ?: return fail("TOPIC_NOT_FOUND")
                // The stake and question count fall back to the server settings when absent or not
                // numeric.
                val stake = r.i("challenge_nuggets") ?: settings.challenge_nuggets
                val count = r.i("total_no_of_questions") ?: settings.challenge_questions
                // The checks run in this order, so a bad count is reported before a bad stake.
                // With min 5 and max 20, a count of 25 fails here even when the stake is
                // affordable.
                if (count < settings.min_questions || count > settings.max_questions) return fail("INVALID_QUESTION_COUNT")
                if (stake < 0 || p.nuggets < stake) return fail("INSUFFICIENT_NUGGETS")
                val c = createChallenge(p, opponent, t, stake, count)
                // The challenger is answered with the challenger's own quiz id; accepting answers
                // with the opponent's.
                challengeReply(c, c.player_quiz_id)
            } ?: invalid
            "decline_challenge", "cancel-challenge", "accept_challenge" -> me?.let { p ->
                expireChallenges()
                val cancel = name == "cancel-challenge"
                // Only the challenger (player_id) may cancel, and only the opponent may decline or
                // accept. A challenger trying to accept their own challenge gets
                // CHALLENGE_NOT_FOUND.
                val c = challenges.firstOrNull { it.id == r.s("challenge_id") &&
                        (if (cancel) it.player_id else it.opponent_id) == p.id } ?: return fail("CHALLENGE_NOT_FOUND")
                // Only a challenge still in "progress" can be answered, so a repeated accept or
                // decline fails here.
                if (c.status != "progress") return fail("CHALLENGE_NOT_PENDING")
                when (name) {
                    "accept_challenge" -> {
                        // Accepting needs the opponent to hold at least the stake.
                        if (p.nuggets < c.nuggets) return fail("INSUFFICIENT_NUGGETS")
                        acceptChallenge(c, p)
                        challengeReply(c, c.opponent_quiz_id)
                    }
                    "decline_challenge" -> { dropChallenge(c, "declined"); ok("message" to "Challenge declined") }
                    else -> { dropChallenge(c, "cancelled"); ok("message" to "Challenge cancelled") }
                }
            } ?: invalid
            "player-points-history-data" -> me?.let { p ->
                val skip = r.i("skip_value") ?: 0
                // Paging defaults: event_type "points", skip 0, limit 10.
                val page = historyPage(p, r.s("event_type").ifEmpty { "points" }, skip, r.i("limit_value") ?: 10)
                ok("data" to page.map { linkedMapOf("timestamp" to Store.iso(it.time), "quiz_type" to it.quiz_type,
                    "message_type" to it.message_type, "points" to it.points) })
            } ?: invalid

            // ---- questions host ----
            "get-min-max-limit" -> ok("data" to linkedMapOf(
                "TEMPLATE_REPEAT_AFTER_NUM_QUESTIONS_IN_QUIZ" to settings.standard_questions,
                "MIN_NO_OF_QUESTIONS" to settings.min_questions, "MAX_NO_OF_QUESTIONS" to settings.max_questions))
            "daily-quiz-pop-call" -> {
                val today = todaysMatches()
                // popup_flag 1 needs both the setting and at least one of today's matches;
                // otherwise only popup_flag 0 is sent.
                if (settings.daily_quiz_popup && today.isNotEmpty())
                    ok("popup_flag" to 1, "match_schedule" to today.map { matchRow(it) })
                else ok("popup_flag" to 0)
            }
            "get-all-cricket-facts", "get-all-facts" -> fact().let {
                ok("data" to linkedMapOf("fact_text" to it.fact_text, "display_time" to it.display_time))
            }
            "dailyQuiz" -> topic(settings.daily_quiz_topic_id)!!.let {
                // The daily topic lookup uses !!, so a missing daily topic throws, and RestHandler
                // answers that with a 500.
                ok("dailyquiz" to linkedMapOf("topic_id" to it.id, "topic_name" to it.name))
            }
            "initiate-quiz", "initiate-daily_quiz", "initiate-schedule_quiz" -> {
                // Quiz starts name the player by the body's uid, not by a token.
                val p = player(r.s("uid")) ?: return fail("USER_NOT_FOUND")
                val n = r.i("customized_no_of_questions") ?: 0
                // An absent count counts as 0. A customize quiz must lie within min..max or fail.
                // Other types use a positive n unchecked (50 stays 50), and 0 falls back to
                // standard_questions.
                val count = if (r.s("type_of_quiz") == "customize") {
                    if (n < settings.min_questions || n > settings.max_questions) return fail("INVALID_QUESTION_COUNT")
                    n
                } else if (n > 0) n else settings.standard_questions
                var match: Match? = null
                // A schedule quiz needs a known match whose match_flag is 1, and the match's
                // topic_id wins over the body's. Otherwise topic_id_random = 1 picks a random
                // topic with questions, else topic_id is looked up.
                val t = when {
                    name == "initiate-schedule_quiz" -> {
                        match = matches.firstOrNull { it.match_id == r.s("match_id") } ?: return fail("NO_QUIZ_AVAILABLE")
                        if (match.match_flag != 1) return fail("NO_QUIZ_AVAILABLE")
                        topic(match.topic_id ?: r.s("topic_id")) ?: return fail("TOPIC_NOT_FOUND")
                    }
                    r.i("topic_id_random") == 1 -> topics.filter { it.random && it.questions.isNotEmpty() }.random(random)
                    else -> topic(r.s("topic_id")) ?: return fail("TOPIC_NOT_FOUND")
                }
                // The checks run in order: any match makes the kind "match", even on the daily
                // topic; then the daily and world-cup topic ids are checked; anything else is
                // "free".
                val kind = when {
                    match != null -> "match"
                    t.id == settings.daily_quiz_topic_id -> "daily"
                    t.id == settings.world_cup_topic_id -> "worldcup"
                    else -> "free"
                }
                // A match quiz is titled "team1 vs team2"; other quizzes use the topic name.
                val title = match?.let { "${it.team_1_name} vs ${it.team_2_name}" } ?: t.name
                val quiz = newQuiz(p, t, kind, title, 0, "", match?.match_id ?: "", pickQuestions(t, count))
                // The question total is taken from the built quiz, not from the requested count.
                ok("qid" to quiz.qid, "topic" to title, "topic_id" to t.id,
                    "total_number_of_questions_in_quiz" to quiz.questions.size)
            }
            "initiate-level-based-quiz" -> {
                val p = player(r.s("uid")) ?: return fail("USER_NOT_FOUND")
                // A topic without the level flag is reported as not found.
                val t = topic(r.s("category_id"))?.takeIf { it.level } ?: return fail("TOPIC_NOT_FOUND")
                // A missing level means 1, and a level below 1 is raised to 1. A level above
                // currentLevel for this player and topic is refused as locked.
                val level = (r.i("level_number") ?: 1).coerceAtLeast(1)
                if (level > currentLevel(p, t.id)) return fail("LEVEL_LOCKED")
                val quiz = newQuiz(p, t, "level", t.name, level, "", "", pickQuestions(t, settings.level_questions))
                ok("qid" to quiz.qid, "topic" to t.name, "topic_id" to t.id, "level_number" to level,
                    "total_number_of_questions_in_quiz" to quiz.questions.size)
            }
            "searchCricketTopic" -> {
                if (r.s("name").isBlank()) return fail("MISSING_PARAMETERS")
                val found = searchTopics(r.s("name"))
                if (found.isEmpty()) fail("NO_DATA") else ok("items_list" to found)
            }
            "getAllCategories" -> {
                // The player comes from the path segment, then the body's uid, then the token.
                // When none resolves, p is null and the categories are still listed.
                val p = player(r.seg().ifEmpty { r.s("uid") }) ?: me
                ok("data" to topics.filter { it.level }.map { t ->
                    val f = fact()
                    // fact() is called once per category, so each row carries its own fact fields.
                    categoryRow(t, p) + mapOf("fact_text" to f.fact_text, "display_time" to f.display_time)
                })
            }
            "getAllPlayedCategories" -> {
                // Here a player is required. A category counts as played only with at least one
                // "level" play by that player on it.
                val p = player(r.seg().ifEmpty { r.s("uid") }) ?: me ?: return fail("USER_NOT_FOUND")
                val played = topics.filter { t -> t.level && plays.any { it.player_id == p.id && it.kind == "level" && it.topic_id == t.id } }
                if (played.isEmpty()) fail("NO_DATA") else ok("data" to played.map { categoryRow(it, p) })
            }
            else -> null
        }
    }

    companion object {
        const val JSON = "application/json; charset=utf-8"
    }
}

/** Answers every request whose path is not socket.io's; passes the others on to netty-socketio. */
@ChannelHandler.Sharable
class RestHandler(private val api: Api) : ChannelInboundHandlerAdapter() {
    /**
     * Non-HTTP messages and socket.io paths are forwarded untouched, leaving their release to the
     * next handler; everything else is answered and released here.
     */
    override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
        // QueryStringDecoder drops the query string, so /player/tok?x=1 routes as /player/tok.
        val path = (msg as? FullHttpRequest)?.let { QueryStringDecoder(it.uri()).path() }
        // path is only read when msg is a FullHttpRequest, and then it is never null, so the !!
        // cannot throw.
        if (msg !is FullHttpRequest || path!!.startsWith("/socket.io")) {
            ctx.fireChannelRead(msg)
            return
        }
        try {
            // Any exception from handle becomes a 500 with a fixed fail body, so the client always
            // gets an answer.
            val reply = try {
                api.handle(path, msg.content().toString(Charsets.UTF_8))
            } catch (e: Exception) {
                e.printStackTrace()
                Reply(500, Api.JSON, """{"status":"fail","err_code":"SERVER_ERROR"}""".toByteArray())
            }
            val response = DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(reply.code),
                Unpooled.wrappedBuffer(reply.body))
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, reply.type)
            // The explicit Content-Length lets a keep-alive client find where the body ends.
            HttpUtil.setContentLength(response, reply.body.size.toLong())
            val keepAlive = HttpUtil.isKeepAlive(msg)
            HttpUtil.setKeepAlive(response, keepAlive)
            val future = ctx.writeAndFlush(response)
            // Without keep-alive, the connection closes once the write completes.
            if (!keepAlive) future.addListener(ChannelFutureListener.CLOSE)
        } finally {
            // The request is not passed on, so its reference-counted buffer is released here on
            // every path.
            msg.release()
        }
    }
}

/** A small one-colour PNG, for the seed's image paths (flags, topic icons, player pictures). */
object Png {
    /**
     * Raw scanlines are deflated into one IDAT chunk between IHDR and IEND, each chunk carrying
     * its own CRC.
     */
    fun solid(seed: Int, size: Int = 16): ByteArray {
        // floorMod keeps the index in 0..7 even for negative hash codes: seed -3 gives 5, and seed
        // 10 gives 2.
        val rgb = intArrayOf(0x1E88E5, 0x43A047, 0xE53935, 0x8E24AA, 0xFB8C00, 0x00897B, 0x3949AB, 0x6D4C41)[Math.floorMod(seed, 8)]
        val raw = ByteArrayOutputStream()
        // Each scanline starts with filter byte 0 (no filter) and then three bytes per pixel, so
        // 16 pixels give 16 × 49 = 784 raw bytes.
        repeat(size) {
            raw.write(0)
            repeat(size) { raw.write(rgb shr 16 and 255); raw.write(rgb shr 8 and 255); raw.write(rgb and 255) }
        }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        // A chunk is the data length (the type not counted), then the type and data, then a CRC32
        // over type plus data.
        fun chunk(type: String, data: ByteArray) {
            out.write(ByteBuffer.allocate(4).putInt(data.size).array())
            val typed = type.toByteArray() + data
            out.write(typed)
            out.write(ByteBuffer.allocate(4).putInt(CRC32().apply { update(typed) }.value.toInt()).array())
        }
        // Width and height come first, then bit depth 8 and colour type 2 (RGB without alpha),
        // matching the three bytes per pixel written above. Compression, filter method and
        // interlace are all 0.
        chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
        // DeflaterOutputStream writes zlib-wrapped data, the form PNG requires. use closes the
        // stream so the data is finished before toByteArray.
        chunk("IDAT", ByteArrayOutputStream().also { z -> DeflaterOutputStream(z).use { it.write(raw.toByteArray()) } }.toByteArray())
        // IEND carries no data and ends the file.
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
