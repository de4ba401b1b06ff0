// Stand-in for the backend's document sharing.
package com.jetbrains.rdserver.document

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document

class DocumentSynchronizer(val documentId: String)

class BackendDocumentHost {
  private val synchronizers = HashMap<Document, DocumentSynchronizer>()

  fun share(document: Document) = synchronizers.getOrPut(document) { DocumentSynchronizer("doc-${synchronizers.size}") }

  fun tryGetSynchronizer(document: Document) = synchronizers[document]

  companion object {
    private val hosts = HashMap<ClientAppSession, BackendDocumentHost>()

    fun getInstance(appSession: ClientAppSession) = hosts.getOrPut(appSession, ::BackendDocumentHost)
  }
}
