// Stand-in for the backend's protocol model.
package com.jetbrains.rd.ide.model

class ProtocolModel {
  val activeClientsModel = CwmActiveClientsModel()
}

class CwmActiveClientsModel {
  val activeClients = HashMap<String, String>()
}

val ProtocolModel.cwmActiveClientsModel get() = activeClientsModel
