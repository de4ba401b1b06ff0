/*
 * Records which file each client is focused on and publishes, per client, the matching document id
 * into every remote project session's active-clients model. serverNotify updates the map on the
 * EDT and queues a debounced protocol write. The nested Listener subscribes to file open,
 * selection and close events for as long as a session's lifetime lasts, and routes them into the
 * shared map and queue. Queued updates use the client id as their identity, so within one merge
 * window only the latest pending write or removal per client runs.
 */
package com.intellij.cwm.plugin.users

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.users.CWMUserFocusHost
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.getClientId
import com.intellij.cwm.plugin.join.JoinLinkData
import com.intellij.cwm.plugin.session.CodeWithMeSessionListener
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.FileOpenedSyncListener
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.getApplication
import com.intellij.util.ui.update.MergingUpdateQueue
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.document.BackendDocumentHost
import com.jetbrains.rdserver.toolWindow.BackendServerToolWindowManager
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the per-client focus map and the queue that both serverNotify and the Listener's close
 * handler feed.
 */
internal class BackendCWMUserFocusHost(private val project: Project, coroutineScope: CoroutineScope) : CWMUserFocusHost(project) {
  /**
   * to avoid too many server notifications, let's debounce them
   */
  private val queue = MergingUpdateQueue.edtMergingUpdateQueue("queue", mergingTimeSpan = 50, coroutineScope = coroutineScope, MergingUpdateQueue.ANY_COMPONENT)

  /**
   * Keeps one entry per client, namely the file it last focused, so a client can be linked to only
   * one file at a time.
   */
  private val clientToActiveFileMap = HashMap<ClientId, VirtualFile>()

  fun serverNotify(document: Document, clientId: ClientId) {
    ThreadingAssertions.assertEventDispatchThread()

    // Documents with no backing file are ignored, and the map is left unchanged.
    val file = FileDocumentManager.getInstance().getFile(document) ?: return

    // The map is updated at once, while the protocol write is deferred, so getActiveClients
    // already sees the new file before the queued update runs.
    clientToActiveFileMap[clientId] = file

    // Because the update's identity is the client id, a later notify or close for the same client
    // within 50 ms replaces this one.
    queue.queue(object : com.intellij.util.ui.update.Update(clientId) {
      override fun run() {
        ClientSessionsUtil.forEachSession(getApplication(), ClientKind.REMOTE) { appSession ->
          appSession.projectSessions.forEach { projectSession ->
            val activeClients = projectSession.protocolModel.cwmActiveClientsModel.activeClients

            // A document without a synchronizer in this session has no id to publish, so the
            // client is dropped from that session's model instead.
            val synchronizer = BackendDocumentHost.getInstance(appSession).tryGetSynchronizer(document)
            if (synchronizer != null) {
              activeClients[clientId.value] = synchronizer.documentId
            }
            else {
              activeClients.remove(clientId.value)
            }
          }
        }
      }
    })
  }

  /**
   * Returns the clients whose recorded file equals the given file, or the editor's own file when
   * none is passed. It returns an empty list if neither resolves, and the order is not fixed.
   */
  fun getActiveClients(editor: Editor, file: VirtualFile?): List<ClientId> {
    val virtualFile = file ?: FileDocumentManager.getInstance().getFile(editor.document) ?: return emptyList()
    return clientToActiveFileMap.filter {
      it.value == virtualFile
    }.map {
      it.key
    }
  }

  /**
   * Returns null if there is no lead, the lead has no client id, or the lead has no session in
   * this project.
   */
  fun getLeadActiveToolWindowId(): String? {
    val leadClientId = UserManager.getInstance(project).lead.value?.getClientId() ?: return null
    val session = ClientSessionsManager.getProjectSession(project, leadClientId) ?: return null
    return BackendServerToolWindowManager.getInstance(project).getActiveWindowId(session)
  }

  internal class Listener(private val project: Project) : CodeWithMeSessionListener {
    override fun sessionCreated(joinLinkData: JoinLinkData) {
      val userFocusHost = CWMUserFocusHost.getInstance(project) as? BackendCWMUserFocusHost ?: return
      // The connection is disposed together with the session's lifetime, which ends all three
      // subscriptions.
      project.messageBus.connect(joinLinkData.lifetime.createNestedDisposable()).apply {
        subscribe(FileOpenedSyncListener.TOPIC, object : FileOpenedSyncListener {
          override fun fileOpenedSync(source: FileEditorManager,
                                      file: VirtualFile,
                                      editorsWithProviders: MutableList<FileEditorWithProvider>) {
            // Every client already focused on the reopened file is re-notified along with the
            // current client. If the current client is among them, the duplicate calls merge in
            // the queue.
            val document = FileDocumentManager.getInstance().getDocument(file) ?: return

            (userFocusHost.clientToActiveFileMap.filter { it.value == file }.map { it.key } + ClientId.current).forEach { clientId ->
              userFocusHost.serverNotify(document, clientId)
            }
          }
        })

        subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, object : FileEditorManagerListener {
          override fun selectionChanged(event: FileEditorManagerEvent) {
            val newEditor = event.newEditor ?: return
            val file = newEditor.file ?: return
            val document = FileDocumentManager.getInstance().getDocument(file) ?: return

            // The change is credited to the client in whose context the event fires.
            userFocusHost.serverNotify(document, ClientId.current)
          }

          override fun fileClosed(source: FileEditorManager, file: VirtualFile) {
            val clientId = ClientId.current

            val activeFile = userFocusHost.clientToActiveFileMap[clientId]
            // Closing a file the client is not focused on leaves its entry untouched.
            if (activeFile != file) return

            userFocusHost.clientToActiveFileMap.remove(clientId)

            // Uses the same client identity as serverNotify, so a pending notify for this client
            // is replaced by the removal.
            userFocusHost.queue.queue(object : com.intellij.util.ui.update.Update(clientId) {
              override fun run() {
                ClientSessionsUtil.forEachSession(getApplication(), ClientKind.REMOTE) { appSession ->
                  appSession.projectSessions.forEach { projectSession ->
                    val activeClients = projectSession.protocolModel.cwmActiveClientsModel.activeClients
                    activeClients.remove(clientId.value)
                  }
                }
              }
            })
          }
        })
      }
    }
  }
}
