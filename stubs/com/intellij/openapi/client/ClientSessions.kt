// Stand-in for the host's client sessions.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project

/**
 * Only REMOTE exists here; the platform enum also has kinds such as LOCAL.
 */
enum class ClientKind { REMOTE }

class ClientAppSession(val clientId: ClientId, val kind: ClientKind) {
  val projectSessions = mutableListOf<ClientProjectSession>()
}

class ClientProjectSession(val project: Project, val clientId: ClientId)

object Application {
  val sessions = mutableListOf<ClientAppSession>()
}

object ClientSessionsUtil {
  fun forEachSession(application: Application, kind: ClientKind, action: (ClientAppSession) -> Unit) =
    application.sessions.filter { it.kind == kind }.forEach(action)
}

object ClientSessionsManager {
  fun getProjectSession(project: Project, clientId: ClientId) =
    Application.sessions.flatMap { it.projectSessions }.firstOrNull { it.project == project && it.clientId == clientId }
}
