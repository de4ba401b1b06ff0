// Stand-in for the backend's protocol models.
package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.ide.model.ProtocolModel

private val models = HashMap<ClientProjectSession, ProtocolModel>()

val ClientProjectSession.protocolModel get() = models.getOrPut(this, ::ProtocolModel)
