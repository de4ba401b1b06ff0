// Stand-in for the host's threading checks.
package com.intellij.util.concurrency

import java.awt.EventQueue

object ThreadingAssertions {
  fun assertEventDispatchThread() = check(EventQueue.isDispatchThread()) { "Not on the EDT" }
}
