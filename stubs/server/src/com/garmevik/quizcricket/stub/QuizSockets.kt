// Stand-in for the game's server (not part of this program); its socket.io quiz endpoint: pushes each
// question of the quiz named in the handshake query, records the answers and pushes the counted result.
package com.garmevik.quizcricket.stub

import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class QuizSockets(private val store: Store) {
    /** Socket session → quiz id from its handshake query (qid). */
    private val sessions = ConcurrentHashMap<UUID, String>()

    fun attach(server: SocketIOServer) {
        server.addConnectListener { client ->
            val qid = client.handshakeData.getSingleUrlParam("qid") ?: ""
            sessions[client.sessionId] = qid
            push(client, synchronized(store) { store.onConnect(qid) })
        }
        server.addDisconnectListener { client -> sessions.remove(client.sessionId) }
        for (event in listOf("next_question", "skip_question")) {
            server.addEventListener(event, Map::class.java) { client, data, _ ->
                val qid = sessions[client.sessionId] ?: ""
                push(client, synchronized(store) { store.onAnswer(qid, data, event == "skip_question") })
            }
        }
        server.addEventListener("like_report", Map::class.java) { client, data, _ ->
            synchronized(store) {
                store.likeReports += linkedMapOf("qid" to (sessions[client.sessionId] ?: ""),
                    "question_id" to data["question_id"]?.toString(), "question_like" to data["question_like"]?.toString(),
                    "question_report" to data["question_report"]?.toString())
            }
        }
    }

    private fun push(client: SocketIOClient, event: Pair<String, Map<String, Any?>>?) {
        if (event != null) client.sendEvent(event.first, event.second)
    }
}
