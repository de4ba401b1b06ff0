// Stand-in for the host's merging update queue.
package com.intellij.util.ui.update

import java.awt.EventQueue
import java.util.concurrent.Executor
import kotlinx.coroutines.*

abstract class Update(val identity: Any) : Runnable

class MergingUpdateQueue(private val mergingTimeSpan: Int, private val coroutineScope: CoroutineScope) {
  private val pending = LinkedHashMap<Any, Update>()

  fun queue(update: Update) {
    if (pending.isEmpty()) coroutineScope.launch(Executor(EventQueue::invokeLater).asCoroutineDispatcher()) {
      delay(mergingTimeSpan.toLong())
      pending.values.toList().also { pending.clear() }.forEach(Update::run)
    }
    pending[update.identity] = update
  }

  companion object {
    val ANY_COMPONENT = Any()

    /**
     * Name and modalityStateComponent are ignored here, unlike the platform queue, which uses
     * both.
     */
    fun edtMergingUpdateQueue(name: String, mergingTimeSpan: Int, coroutineScope: CoroutineScope, modalityStateComponent: Any) =
      MergingUpdateQueue(mergingTimeSpan, coroutineScope)
  }
}
