// Stand-in for the game's server (not part of this program); the in-memory data it serves, loaded from
// seed.json and changed by the requests, and the game rules it applies (quizzes, results, levels, challenges).
package com.garmevik.quizcricket.stub

import com.google.gson.Gson
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

class Settings {
    var standard_questions = 5
    var min_questions = 3
    var max_questions = 13
    var question_time = 15
    var points_per_correct = 10
    var threshold_percent = 50
    var threshold_nuggets = 2
    var higher_threshold_nuggets = 1
    var level_questions = 5
    var level_pass_percent = 60
    var level_nuggets = 5
    var daily_bonus_nuggets = 5
    var challenge_nuggets = 10
    var challenge_questions = 5
    var challenge_expiry_hours = 24
    var daily_quiz_popup = true
    var daily_quiz_topic_id = "5470420013"
    var world_cup_topic_id = "5470420012"
}

class Player {
    var id = ""
    var email = ""
    var password = ""
    var name = ""
    var image = ""
    var location = ""
    var nuggets = 0
    var points = 0
    var status = "A"
    var reference_code = ""
    var auth_token = ""
    var last_login = ""
    var friends: MutableList<String> = mutableListOf()
    /** Highest level passed per category id. */
    var levels: MutableMap<String, Int> = mutableMapOf()
}

class Question {
    var id = ""
    var question = ""
    var options: List<String> = listOf()
    var answer = ""
    var time = 0
}

class Topic {
    var id = ""
    var name = ""
    var icon = ""
    var color = "#1E88E5"
    var random = true
    var level = true
    var questions: List<Question> = listOf()
}

class Fact {
    var fact_text = ""
    var display_time = 5
}

class Match {
    var _id = ""
    var match_id = ""
    var match_number = ""
    var team_1_name = ""
    var team_2_name = ""
    var match_category = "World Cup"
    var match_format = "ODI"
    var day_offset = 0
    var time = "09:30"
    var margin = ""
    var team_1_score = ""
    var team_1_overs = ""
    var team_2_score = ""
    var team_2_overs = ""
    var match_stadium = ""
    var topic_id: String? = null
    var match_flag = 0
    var date = 0L
}

class Play {
    var player_id = ""
    var topic_id = ""
    /** free, worldcup, daily, match, level or challenge. */
    var kind = "free"
    var level = 0
    var correct = 0
    var total = 0
    var points = 0
    var days_ago = 0
    var time = 0L
}

class Challenge {
    var id = ""
    var player_id = ""
    var opponent_id = ""
    var topic_id = ""
    var nuggets = 10
    var questions = 5
    /** progress, accepted, completed, declined, cancelled or expired. */
    var status = "progress"
    var hours_ago = 0
    var player_correct = -1
    var opponent_correct = -1
    var player_points = 0
    var opponent_points = 0
    var player_quiz_id = ""
    var opponent_quiz_id = ""
    var created = 0L
    var expiry = 0L
    var accepted = 0L
    var player_completed = 0L
    var opponent_completed = 0L
}

class Message {
    var id = ""
    var to = ""
    var from_id = ""
    var heading = ""
    var body = ""
    var type = "admin"
    var read = false
    var challenge_id = ""
    var days_ago = 0
    var created = 0L
}

class HistoryEntry {
    var player_id = ""
    /** points or nuggets */
    var event_type = "points"
    var points = 0
    var quiz_type = ""
    var message_type = ""
    var days_ago = 0
    var time = 0L
}

class Seed {
    var settings = Settings()
    var players: MutableList<Player> = mutableListOf()
    var topics: MutableList<Topic> = mutableListOf()
    var facts: MutableList<Fact> = mutableListOf()
    var matches: MutableList<Match> = mutableListOf()
    var plays: MutableList<Play> = mutableListOf()
    var challenges: MutableList<Challenge> = mutableListOf()
    var messages: MutableList<Message> = mutableListOf()
    var history: MutableList<HistoryEntry> = mutableListOf()
}

class QuizQuestion(val id: String, val dbId: String, val templateId: String, val text: String,
                   val options: List<String>, val answer: String, val time: Int)

class Answer(val questionId: String, val answer: String, val correct: Boolean, val skipped: Boolean)

class Quiz(val qid: String, val playerId: String, val kind: String, val topic: Topic, val title: String,
           val level: Int, val challengeId: String, val matchId: String, val questions: List<QuizQuestion>) {
    val answers = mutableListOf<Answer>()
    var result: Map<String, Any?>? = null
}

/** Every access goes through one lock: callers wrap each request in synchronized(store). */
class Store(seed: Seed) {
    val settings = seed.settings
    val players = seed.players
    val topics = seed.topics
    val facts = seed.facts
    val matches = seed.matches
    val plays = seed.plays
    val challenges = seed.challenges
    val messages = seed.messages
    val history = seed.history
    val tokens = mutableMapOf<String, String>()
    val quizzes = mutableMapOf<String, Quiz>()
    val feedback = mutableListOf<Map<String, Any?>>()
    val searchTransactions = mutableListOf<Map<String, Any?>>()
    val likeReports = mutableListOf<Map<String, Any?>>()
    val bonusDays = mutableMapOf<String, LocalDate>()
    /** http://127.0.0.1:<port>, prefixed to the seed's image paths. */
    var imageBase = ""
    var random: Random = Random.Default
    private var counter = 0

    companion object {
        val FREE_KINDS = listOf("free", "worldcup", "daily", "match")
        private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
        fun iso(ms: Long) = if (ms <= 0) "" else ISO.format(Instant.ofEpochMilli(ms))
        fun now() = System.currentTimeMillis()

        fun load(resource: String = "seed.json"): Store {
            val stream = Store::class.java.classLoader.getResourceAsStream(resource)
                ?: error("seed resource $resource not found")
            return Store(Gson().fromJson(stream.reader(Charsets.UTF_8), Seed::class.java))
        }
    }

    init {
        val now = now()
        val day = 24 * 3600 * 1000L
        val today = LocalDate.now(ZoneOffset.UTC)
        for (p in players) {
            if (p.auth_token.isNotEmpty()) tokens[p.auth_token] = p.id
            if (p.last_login.isEmpty()) p.last_login = iso(now - day)
        }
        for (m in matches) m.date = today.plusDays(m.day_offset.toLong()).atTime(LocalTime.parse(m.time))
            .toInstant(ZoneOffset.UTC).toEpochMilli()
        for (p in plays) {
            p.time = now - p.days_ago * day
            if (p.points == 0) p.points = p.correct * settings.points_per_correct
        }
        for (h in history) h.time = now - h.days_ago * day
        for (m in messages) m.created = now - m.days_ago * day
        for (c in challenges) {
            c.created = now - c.hours_ago * 3600 * 1000L
            c.expiry = c.created + settings.challenge_expiry_hours * 3600 * 1000L
            val topic = topic(c.topic_id) ?: continue
            if (c.player_correct >= 0) {
                c.player_points = c.player_correct * settings.points_per_correct
                c.player_completed = c.created + 60_000
            }
            if (c.status == "completed") {
                c.accepted = c.created + 3600_000
                c.opponent_points = c.opponent_correct.coerceAtLeast(0) * settings.points_per_correct
                c.opponent_completed = c.accepted + 60_000
            } else {
                val questions = pickQuestions(topic, c.questions)
                val own = newQuiz(player(c.player_id)!!, topic, "challenge", topic.name, 0, c.id, "", questions)
                if (c.player_correct >= 0) own.result = mapOf("correct_answered" to c.player_correct)
                c.player_quiz_id = own.qid
                c.opponent_quiz_id = newQuiz(player(c.opponent_id)!!, topic, "challenge", topic.name, 0, c.id, "", questions).qid
                if (c.status == "progress") challengeMessage(c, "challenge-request-sent")
            }
        }
    }

    fun nextId(prefix: String) = prefix + (++counter)
    fun player(id: String?) = players.firstOrNull { it.id == id }
    fun byToken(token: String?) = player(tokens[token ?: ""])
    fun topic(id: String?) = topics.firstOrNull { it.id == id?.trim() }
    fun img(path: String) = if (path.startsWith("/")) imageBase + path else path
    fun fact() = facts[random.nextInt(facts.size)]

    // ---- players ----

    fun signIn(email: String, password: String): Pair<Player?, String> {
        val p = players.firstOrNull { it.email.equals(email.trim(), ignoreCase = true) && it.password == password }
            ?: return null to "INVALID_CREDENTIALS"
        if (p.status != "A") return null to "ACCOUNT_INACTIVE"
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = p.id
        p.auth_token = token
        p.last_login = iso(now())
        return p to token
    }

    fun playerData(p: Player) = linkedMapOf(
        "_id" to p.id, "player_id" to p.id, "player_name" to p.name, "player_image" to img(p.image),
        "auth" to mapOf("email" to p.email), "location" to mapOf("location_name" to p.location),
        "reference_code" to p.reference_code, "last_login" to p.last_login, "player_status" to p.status,
        "nuggets" to p.nuggets, "total_player_points" to p.points)

    fun addHistory(p: Player, eventType: String, amount: Int, quizType: String, messageType: String) {
        if (amount == 0) return
        history += HistoryEntry().apply {
            player_id = p.id; event_type = eventType; points = amount; quiz_type = quizType
            message_type = messageType; time = now()
        }
    }

    fun addNuggets(p: Player, amount: Int, quizType: String, messageType: String) {
        p.nuggets += amount
        addHistory(p, "nuggets", amount, quizType, messageType)
    }

    /** Adds the daily bonus once per UTC day; returns the nuggets added or null if already taken today. */
    fun dailyBonus(p: Player): Int? {
        val today = LocalDate.now(ZoneOffset.UTC)
        if (bonusDays[p.id] == today) return null
        bonusDays[p.id] = today
        addNuggets(p, settings.daily_bonus_nuggets, "Daily Bonus", "daily-bonus")
        return settings.daily_bonus_nuggets
    }

    fun historyPage(p: Player, eventType: String, skip: Int, limit: Int) = history
        .filter { it.player_id == p.id && it.event_type == eventType }
        .sortedByDescending { it.time }.drop(skip).take(limit)

    // ---- quizzes ----

    fun pickQuestions(topic: Topic, count: Int): List<Question> {
        val pool = topic.questions.shuffled(random)
        return List(count) { pool[it % pool.size] }
    }

    fun newQuiz(p: Player, topic: Topic, kind: String, title: String, level: Int, challengeId: String,
                matchId: String, picked: List<Question>): Quiz {
        val qid = nextId("quiz")
        val questions = picked.mapIndexed { i, q ->
            QuizQuestion("$qid-${i + 1}", q.id, "t" + topic.id, q.question, q.options, q.answer,
                if (q.time > 0) q.time else settings.question_time)
        }
        return Quiz(qid, p.id, kind, topic, title, level, challengeId, matchId, questions).also { quizzes[qid] = it }
    }

    fun questionPayload(quiz: Quiz): Map<String, Any?> {
        val q = quiz.questions[quiz.answers.size]
        return linkedMapOf("qid" to quiz.qid, "total_number_of_questions_in_quiz" to quiz.questions.size,
            "current_question_number" to quiz.answers.size + 1,
            "question" to linkedMapOf("id" to q.id, "question_db_id" to q.dbId, "template_id" to q.templateId,
                "question" to q.text, "options" to q.options, "option_value" to q.answer, "time" to q.time))
    }

    /** What a (re)connecting socket of this quiz is sent first: the question it is on. */
    fun onConnect(qid: String): Pair<String, Map<String, Any?>>? {
        val quiz = quizzes[qid] ?: return null
        if (quiz.result != null) return null
        return "show_first_question" to questionPayload(quiz)
    }

    /** Records an answer (or skip) to the current question and returns the event to push. */
    fun onAnswer(qid: String, data: Map<*, *>, skipped: Boolean): Pair<String, Map<String, Any?>>? {
        val quiz = quizzes[qid] ?: return null
        if (quiz.result != null) return null
        val q = quiz.questions[quiz.answers.size]
        val sentId = data["question_id"]?.toString()
        if (sentId != null && sentId != q.id) return null
        val answer = if (skipped) "" else data["answer"]?.toString() ?: ""
        quiz.answers += Answer(q.id, answer, answer.isNotEmpty() && answer == q.answer, skipped)
        if (skipped) {
            val cost = data["skipped_nugget_count"]?.toString()?.toIntOrNull() ?: 0
            if (cost > 0) addNuggets(player(quiz.playerId)!!, -cost, quizType(quiz.kind), "question-skipped")
        }
        if (quiz.answers.size < quiz.questions.size) return "show_question" to questionPayload(quiz)
        return "quiz_completed" to complete(quiz)
    }

    fun quizType(kind: String) = when (kind) {
        "level" -> "level based"; "challenge" -> "challenge"; "daily" -> "Daily Quiz"
        "match" -> "Match Quiz"; "worldcup" -> "World Cup Warm-Up"; else -> "Free Play"
    }

    private fun complete(quiz: Quiz): Map<String, Any?> {
        val p = player(quiz.playerId)!!
        val total = quiz.questions.size
        val correct = quiz.answers.count { it.correct }
        val points = correct * settings.points_per_correct
        val maxPoints = total * settings.points_per_correct
        val thresholdPoints = (maxPoints * settings.threshold_percent + 99) / 100
        var gained = 0
        var additional = 0
        var nextEnabled = 0
        p.points += points
        addHistory(p, "points", points, quizType(quiz.kind), quiz.kind + "-quiz")
        when (quiz.kind) {
            "level" -> {
                if (correct * 100 >= total * settings.level_pass_percent) {
                    nextEnabled = 1
                    val passed = p.levels[quiz.topic.id] ?: 0
                    if (quiz.level > passed) {
                        p.levels[quiz.topic.id] = quiz.level
                        gained = settings.level_nuggets
                    }
                }
            }
            "challenge" -> gained = challengeDone(quiz, p, correct, points)
            else -> if (points >= thresholdPoints) {
                gained = settings.threshold_nuggets
                if (points >= maxPoints) additional = settings.higher_threshold_nuggets
                gained += additional
            }
        }
        if (quiz.kind != "challenge") addNuggets(p, gained, quizType(quiz.kind), quiz.kind + "-quiz")
        plays += Play().apply {
            player_id = p.id; topic_id = quiz.topic.id; kind = quiz.kind; level = quiz.level
            this.correct = correct; this.total = total; this.points = points; time = now()
        }
        val result = linkedMapOf<String, Any?>("qid" to quiz.qid, "correct_answered" to correct,
            "total_questions" to total, "total_points" to points, "gained_nuggets" to gained,
            "additional_nuggets" to additional, "threshold_points" to thresholdPoints,
            "threshold_value" to (thresholdPoints - points).coerceAtLeast(0),
            "higher_threshold_points" to maxPoints, "category_id" to quiz.topic.id,
            "category_level" to quiz.level, "next_button_enable" to nextEnabled, "topic_name" to quiz.title,
            "quiz_type" to quizType(quiz.kind), "challenge_id" to quiz.challengeId,
            "nuggets" to p.nuggets, "total_player_points" to p.points)
        quiz.result = result
        return result
    }

    // ---- topics, leaderboards ----

    fun topicRow(t: Topic, count: Int, last: Long) = linkedMapOf("topic_id" to t.id, "topic_name" to t.name,
        "topic_icon" to img(t.icon), "quizzes_played" to count, "last_played" to iso(last))

    fun recentTopics(p: Player) = plays.filter { it.player_id == p.id && it.kind in FREE_KINDS }
        .groupBy { it.topic_id }.mapNotNull { (id, list) -> topic(id)?.let { it to list } }
        .sortedByDescending { (_, list) -> list.maxOf { it.time } }
        .map { (t, list) -> topicRow(t, list.size, list.maxOf { it.time }) }

    fun popularTopics() = plays.filter { it.kind in FREE_KINDS }
        .groupBy { it.topic_id }.mapNotNull { (id, list) -> topic(id)?.let { it to list } }
        .sortedByDescending { (_, list) -> list.size }
        .map { (t, list) -> topicRow(t, list.size, list.maxOf { it.time }) }

    fun searchTopics(text: String) = topics.filter { it.name.contains(text.trim(), ignoreCase = true) }
        .map { t -> topicRow(t, plays.count { it.topic_id == t.id }, plays.filter { it.topic_id == t.id }.maxOfOrNull { it.time } ?: 0) }

    /** Player's level in a category: the level to play next, 1 + the highest passed. */
    fun currentLevel(p: Player?, categoryId: String) = (p?.levels?.get(categoryId) ?: 0) + 1

    fun categoryRow(t: Topic, p: Player?) = linkedMapOf("category_id" to t.id.toInt(), "name" to t.name,
        "level_number" to currentLevel(p, t.id), "category_icon" to img(t.icon), "category_color" to t.color)

    fun ownPaceQuizzes(p: Player) = plays.filter { it.player_id == p.id && it.kind in FREE_KINDS }
        .groupBy { it.topic_id }.mapNotNull { (id, list) -> topic(id)?.let { it to list } }
        .sortedByDescending { (_, list) -> list.size }
        .map { (t, list) -> linkedMapOf("category_id" to t.id, "topic_name" to t.name, "level_number" to list.size,
            "quizzesPlayed" to list.size, "correct_answers" to list.sumOf { it.correct }) }

    /** Ranking rows of a topic's plays of the given kinds; returns the rows and the viewer's own row. */
    fun ranking(topicId: String, kinds: List<String>, viewer: Player, only: Set<String>? = null):
            Pair<List<Map<String, Any?>>, Map<String, Any?>> {
        val rows = plays.filter { it.topic_id == topicId && it.kind in kinds && (only == null || it.player_id in only) }
            .groupBy { it.player_id }.mapNotNull { (id, list) -> player(id)?.let { it to list } }
            .sortedWith(compareByDescending<Pair<Player, List<Play>>> { (pl, _) -> if ("level" in kinds) currentLevel(pl, topicId) else 0 }
                .thenByDescending { (_, list) -> list.sumOf { it.correct } }.thenBy { (pl, _) -> pl.name })
            .mapIndexed { i, (pl, list) -> linkedMapOf<String, Any?>("player_image" to img(pl.image), "player_name" to pl.name,
                "rank" to i + 1, "_id" to "$topicId-${pl.id}", "player_id" to pl.id, "topic_id" to topicId,
                "completed_quizzes" to list.size, "correct_answers" to list.sumOf { it.correct }, "__v" to 0) }
        val own = rows.firstOrNull { it["player_id"] == viewer.id }
        val login = linkedMapOf("player_name" to viewer.name, "completed_quizzes" to (own?.get("completed_quizzes") ?: 0),
            "correct_answers" to (own?.get("correct_answers") ?: 0), "rank" to (own?.get("rank") ?: 0),
            "player_image" to img(viewer.image))
        return rows to login
    }

    fun friendsOf(p: Player) = (p.friends + challenges.filter { it.player_id == p.id }.map { it.opponent_id } +
            challenges.filter { it.opponent_id == p.id }.map { it.player_id }).toSet()

    fun challengeStats(viewer: Player): Pair<List<Map<String, Any?>>, Map<String, Any?>> {
        val done = challenges.filter { it.status == "completed" }.sortedBy { it.opponent_completed }
        fun outcome(c: Challenge, id: String): Int {
            val mine = if (c.player_id == id) c.player_points else c.opponent_points
            val theirs = if (c.player_id == id) c.opponent_points else c.player_points
            return mine.compareTo(theirs)
        }
        val rows = players.filter { p -> done.any { it.player_id == p.id || it.opponent_id == p.id } }.map { p ->
            val mine = done.filter { it.player_id == p.id || it.opponent_id == p.id }.map { outcome(it, p.id) }
            Triple(p, mine, mine.takeLastWhile { it > 0 }.size)
        }.sortedWith(compareByDescending<Triple<Player, List<Int>, Int>> { t -> t.second.count { it > 0 } }
            .thenBy { t -> t.second.count { it < 0 } }.thenBy { it.first.name })
            .mapIndexed { i, (p, list, streak) -> linkedMapOf<String, Any?>("player_image" to img(p.image),
                "player_name" to p.name, "rank" to i + 1, "_id" to "cs-${p.id}", "player_id" to p.id, "__v" to 0,
                "win_streak_count" to streak, "challenges_won_count" to list.count { it > 0 },
                "challenges_lost_count" to list.count { it < 0 }) }
        val own = rows.firstOrNull { it["player_id"] == viewer.id }
        val login = linkedMapOf("player_name" to viewer.name, "win_streak_count" to (own?.get("win_streak_count") ?: 0),
            "challenges_won_count" to (own?.get("challenges_won_count") ?: 0),
            "challenges_lost_count" to (own?.get("challenges_lost_count") ?: 0), "rank" to (own?.get("rank") ?: 0),
            "player_image" to img(viewer.image))
        return rows to login
    }

    // ---- fixtures ----

    fun matchRow(m: Match): Map<String, Any?> {
        val date = Instant.ofEpochMilli(m.date).atZone(ZoneOffset.UTC)
        return linkedMapOf("_id" to m._id, "match_id" to m.match_id, "match_number" to m.match_number,
            "team_1_name" to m.team_1_name, "team_2_name" to m.team_2_name, "match_category" to m.match_category,
            "match_date" to iso(m.date), "match_day" to date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH),
            "margin" to m.margin, "match_format" to m.match_format,
            "team_1_flag" to img("/img/flag-" + m.team_1_name.lowercase().replace(' ', '-') + ".png"),
            "team_2_flag" to img("/img/flag-" + m.team_2_name.lowercase().replace(' ', '-') + ".png"),
            "team_1_score" to m.team_1_score, "team_1_overs" to m.team_1_overs, "team_2_score" to m.team_2_score,
            "team_2_overs" to m.team_2_overs, "teams" to listOf(m.team_1_name, m.team_2_name),
            "match_stadium" to m.match_stadium, "topic_id" to m.topic_id, "match_flag" to m.match_flag)
    }

    fun todaysMatches() = matches.filter { it.day_offset == 0 }.sortedBy { it.date }

    // ---- messages ----

    fun messageRow(m: Message): Map<String, Any?> {
        val from = player(m.from_id)
        return linkedMapOf("_id" to m.id, "player_id" to m.from_id, "player_name" to (from?.name ?: "Cricket Quiz"),
            "player_image" to img(from?.image ?: ""), "from" to (from?.name ?: "admin"), "message_heading" to m.heading,
            "message_body" to m.body, "created_date" to iso(m.created), "mark_as_read" to if (m.read) "1" else "0",
            "message_type" to m.type, "challenge_status" to (challenges.firstOrNull { it.id == m.challenge_id }?.status ?: ""),
            "challenge_id" to m.challenge_id)
    }

    fun inbox(p: Player) = messages.filter { it.to == p.id }.sortedByDescending { it.created }

    fun send(to: String, fromId: String, type: String, heading: String, body: String, challengeId: String = "",
             at: Long = now()) {
        messages += Message().apply {
            id = nextId("msg"); this.to = to; from_id = fromId; this.type = type; this.heading = heading
            this.body = body; challenge_id = challengeId; created = at
        }
    }

    // ---- challenges ----

    private fun challengeMessage(c: Challenge, type: String) {
        val challenger = player(c.player_id)!!
        val opponent = player(c.opponent_id)!!
        val topicName = topic(c.topic_id)?.name ?: ""
        if (type == "challenge-request-sent")
            send(opponent.id, challenger.id, type, "New challenge",
                "${challenger.name} challenged you to a $topicName quiz for ${c.nuggets} nuggets.", c.id, c.created)
        else
            send(challenger.id, opponent.id, type, "Challenge accepted",
                "${opponent.name} accepted your $topicName challenge.", c.id)
    }

    /** Marks challenges past their expiry that were never accepted, returning the challenger's stake. */
    fun expireChallenges() {
        for (c in challenges.filter { it.status == "progress" && it.expiry < now() }) {
            c.status = "expired"
            addNuggets(player(c.player_id)!!, c.nuggets, "challenge", "challenge-refund")
        }
    }

    fun challengeRow(c: Challenge, viewer: Player): Map<String, Any?> {
        val other = player(if (c.player_id == viewer.id) c.opponent_id else c.player_id)!!
        val mine = if (c.player_id == viewer.id) c.player_points else c.opponent_points
        val theirs = if (c.player_id == viewer.id) c.opponent_points else c.player_points
        val winning = if (c.status != "completed") "" else if (mine > theirs) "won" else if (mine < theirs) "lost" else "draw"
        return linkedMapOf("_id" to c.id, "player_id" to c.player_id, "opponent_id" to c.opponent_id,
            "player_name" to other.name, "player_image" to img(other.image), "topic_id" to c.topic_id,
            "topic_name" to (topic(c.topic_id)?.name ?: ""), "challenge_status" to c.status,
            "challenge_nuggets" to c.nuggets, "total_no_of_questions" to c.questions, "__v" to 0,
            "opponent_accept_status" to (c.accepted > 0), "player_created_date" to iso(c.created),
            "expiry_date" to iso(c.expiry), "expiry_date_time" to iso(c.expiry),
            "player_quiz_id" to c.player_quiz_id, "opponent_quiz_id" to c.opponent_quiz_id,
            "opponent_accept_date" to iso(c.accepted), "player_completed_date" to iso(c.player_completed),
            "opponent_completed_date" to iso(c.opponent_completed), "winning_status" to winning,
            "player_points_gained" to c.player_points.toString(), "opponent_points_gained" to c.opponent_points.toString())
    }

    fun challengeList(viewer: Player, sent: Boolean): List<Map<String, Any?>> {
        expireChallenges()
        return challenges.filter { (if (sent) it.player_id else it.opponent_id) == viewer.id &&
                it.status in listOf("progress", "accepted", "completed") }
            .sortedByDescending { it.created }.map { challengeRow(it, viewer) }
    }

    fun challengeReply(c: Challenge, quizId: String) = linkedMapOf<String, Any?>("status" to "success",
        "challenge_id" to c.id, "quiz_id" to quizId, "topic_id" to c.topic_id, "topic_name" to (topic(c.topic_id)?.name ?: ""),
        "total_no_of_questions" to c.questions, "quiz_type" to "challenge", "level_number" to 0,
        "challenge_status" to c.status)

    fun createChallenge(p: Player, opponent: Player, t: Topic, stake: Int, count: Int): Challenge {
        addNuggets(p, -stake, "challenge", "challenge-stake")
        val c = Challenge().apply {
            id = nextId("ch"); player_id = p.id; opponent_id = opponent.id; topic_id = t.id; nuggets = stake
            questions = count; created = now(); expiry = created + settings.challenge_expiry_hours * 3600 * 1000L
        }
        val picked = pickQuestions(t, count)
        c.player_quiz_id = newQuiz(p, t, "challenge", t.name, 0, c.id, "", picked).qid
        c.opponent_quiz_id = newQuiz(opponent, t, "challenge", t.name, 0, c.id, "", picked).qid
        challenges += c
        challengeMessage(c, "challenge-request-sent")
        return c
    }

    fun acceptChallenge(c: Challenge, p: Player) {
        addNuggets(p, -c.nuggets, "challenge", "challenge-stake")
        c.status = "accepted"
        c.accepted = now()
        challengeMessage(c, "challenge-request-accept")
    }

    fun dropChallenge(c: Challenge, status: String) {
        c.status = status
        addNuggets(player(c.player_id)!!, c.nuggets, "challenge", "challenge-refund")
    }

    /** Records one side's challenge quiz; settles the challenge once both have played. Returns nuggets won now. */
    private fun challengeDone(quiz: Quiz, p: Player, correct: Int, points: Int): Int {
        val c = challenges.firstOrNull { it.id == quiz.challengeId } ?: return 0
        if (c.player_quiz_id == quiz.qid) {
            c.player_correct = correct; c.player_points = points; c.player_completed = now()
        } else {
            c.opponent_correct = correct; c.opponent_points = points; c.opponent_completed = now()
        }
        if (c.status != "accepted" || c.player_completed == 0L || c.opponent_completed == 0L) return 0
        c.status = "completed"
        val challenger = player(c.player_id)!!
        val opponent = player(c.opponent_id)!!
        val topicName = topic(c.topic_id)?.name ?: ""
        when {
            c.player_points > c.opponent_points -> addNuggets(challenger, 2 * c.nuggets, "challenge", "challenge-won")
            c.player_points < c.opponent_points -> addNuggets(opponent, 2 * c.nuggets, "challenge", "challenge-won")
            else -> { addNuggets(challenger, c.nuggets, "challenge", "challenge-draw"); addNuggets(opponent, c.nuggets, "challenge", "challenge-draw") }
        }
        for ((me, other) in listOf(challenger to opponent, opponent to challenger)) {
            val outcome = mapOf("won" to "won", "lost" to "lost", "draw" to "drew")[challengeRow(c, me)["winning_status"]]
            val score = if (me == challenger) "${c.player_points}-${c.opponent_points}" else "${c.opponent_points}-${c.player_points}"
            send(me.id, other.id, "challenge-result", "Challenge result",
                "You $outcome the $topicName challenge against ${other.name} ($score points).", c.id)
        }
        return when {
            c.player_points == c.opponent_points -> c.nuggets
            (c.player_points > c.opponent_points) == (p.id == challenger.id) -> 2 * c.nuggets
            else -> 0
        }
    }
}
