// Stand-in for the backend's tool windows.
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project

class BackendServerToolWindowManager {
  val activeWindowIds = HashMap<ClientProjectSession, String>()

  fun getActiveWindowId(session: ClientProjectSession) = activeWindowIds[session]

  companion object {
    fun getInstance(project: Project) = project.getService(BackendServerToolWindowManager::class.java)
  }
}
