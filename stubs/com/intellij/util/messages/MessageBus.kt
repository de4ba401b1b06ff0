// Stand-in for the host's message bus.
package com.intellij.util.messages

import com.intellij.openapi.rd.Disposable

class Topic<L>

class MessageBus {
  private val handlers = HashMap<Topic<*>, MutableList<Any>>()

  fun connect(parentDisposable: Disposable) = Connection(parentDisposable)

  fun <L> subscribers(topic: Topic<L>) = handlers[topic].orEmpty() as List<L>

  inner class Connection(private val parentDisposable: Disposable) {
    fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
      val topicHandlers = handlers.getOrPut(topic, ::mutableListOf)
      topicHandlers += handler
      parentDisposable.onDispose += { topicHandlers -= handler }
    }
  }
}
