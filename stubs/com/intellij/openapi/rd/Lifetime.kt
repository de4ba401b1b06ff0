// Stand-in for the host's lifetimes.
package com.intellij.openapi.rd

open class Disposable {
  val onDispose = mutableListOf<() -> Unit>()

  fun dispose() = onDispose.forEach { it() }
}

class Lifetime : Disposable()

fun Lifetime.createNestedDisposable() = Disposable().also { onDispose += it::dispose }
