// Stand-in for the maker's content server, which can't be had: serves the sample feeds and images of stubs/content
// over loopback and keeps the bodies POSTed to it (the forms).
package com.obvizo.contentserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class ContentServer private constructor(private val mServer: HttpServer, root: File) {

    /** Each POST received: its path and body */
    val mPosts = CopyOnWriteArrayList<Pair<String, String>>()

    init {
        mServer.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val file = File(root, path)
            val body = when {
                exchange.requestMethod == "POST" -> "{}".toByteArray().also {
                    mPosts.add(path to exchange.requestBody.readBytes().decodeToString())
                }
                file.isFile -> file.readBytes()
                else -> null
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, if (body == null) -1 else body.size.toLong())
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        mServer.start()
    }

    fun stop() = mServer.stop(0)

    companion object {
        /** The port of the sample settings' baseUrl */
        const val PORT = 8765

        @JvmStatic
        @JvmOverloads
        fun start(port: Int = PORT, root: File = File("stubs/content")) =
            ContentServer(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), root)

        @JvmStatic
        fun main(args: Array<String>) {
            start(args.firstOrNull()?.toInt() ?: PORT)
            println("Content stand-in on http://127.0.0.1:${args.firstOrNull() ?: PORT}/")
        }
    }
}
