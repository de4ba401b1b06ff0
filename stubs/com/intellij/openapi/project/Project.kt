// Stand-in for the host's project.
package com.intellij.openapi.project

import com.intellij.util.messages.MessageBus

class Project {
  val messageBus = MessageBus()
  val services = HashMap<Class<*>, Any>()

  /**
   * Instantiates any class with a no-argument constructor; the platform returns only declared
   * services.
   */
  fun <T : Any> getService(type: Class<T>): T = type.cast(services.getOrPut(type) { type.getDeclaredConstructor().newInstance() })
}
