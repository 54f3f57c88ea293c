// Stand-in for the game's server (not part of this program); serves the players host's and the questions
// host's REST paths and the quiz's socket.io endpoint on one port of 127.0.0.1, from the data in Store.
package com.garmevik.quizcricket.stub

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOChannelInitializer
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.Transport
import io.netty.channel.ChannelPipeline
import java.net.ServerSocket

class StubServer(private val requestedPort: Int = 0, seedResource: String = "seed.json") {
    val store = Store.load(seedResource)
    var port = requestedPort
        private set
    private var server: SocketIOServer? = null

    /** The players host, Config.serverURL. */
    val baseUrl get() = "http://127.0.0.1:$port/cricketapi/rc1"

    /** The questions host and socket.io endpoint, Config.serverURLSocket. */
    val socketUrl get() = "http://127.0.0.1:$port"

    fun start(): StubServer {
        if (port == 0) port = ServerSocket(0).use { it.localPort }
        store.imageBase = socketUrl
        val config = Configuration().apply {
            hostname = "127.0.0.1"
            port = this@StubServer.port
            isHttpCompression = false
            isWebsocketCompression = false
            bossThreads = 1
            workerThreads = 2
            socketConfig.isReuseAddress = true
            // Long-polling only: a client that starts a websocket upgrade and does not finish it
            // within the upgrade timeout is dropped here while it still thinks it is connected.
            setTransports(Transport.POLLING)
        }
        val rest = RestHandler(Api(store))
        val socketServer = SocketIOServer(config)
        socketServer.setPipelineFactory(object : SocketIOChannelInitializer() {
            override fun addSocketioHandlers(pipeline: ChannelPipeline) {
                super.addSocketioHandlers(pipeline)
                pipeline.addBefore(PACKET_HANDLER, "rest", rest)
            }
        })
        QuizSockets(store).attach(socketServer)
        socketServer.start()
        server = socketServer
        return this
    }

    fun stop() {
        server?.stop()
        server = null
    }
}
