/*
 * Drives a user focus host in a simulated project: Host registers it as a project service, gives
 * it a coroutine scope under Host's own job, and passes it the host's lifetime. Guests join with
 * connect, event calls the project's subscribers on the AWT thread as one guest, and shown joins
 * all coroutines under the job before reading that guest's active-clients map.
 */
import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.users.CWMUserFocusHost
import com.intellij.cwm.plugin.join.JoinLinkData
import com.intellij.cwm.plugin.users.BackendCWMUserFocusHost
import com.intellij.openapi.client.*
import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.Lifetime
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.document.BackendDocumentHost
import java.awt.EventQueue
import kotlinx.coroutines.*

// The host's part.
internal class Host {
  private val job = Job()
  val project = Project()
  val focusHost = BackendCWMUserFocusHost(project, CoroutineScope(job))
  val lifetime = Lifetime()

  init {
    // Without this entry getService would look for a no-argument constructor, which the abstract
    // CWMUserFocusHost lacks, and would throw.
    project.services[CWMUserFocusHost::class.java] = focusHost
    BackendCWMUserFocusHost.Listener(project).sessionCreated(JoinLinkData(lifetime))
  }

  // Each guest numbers its shared documents from zero: guest-1 gets A as doc-0 and B as doc-1, and
  // guest-2 gets B as doc-0.
  fun connect(id: String, vararg open: VirtualFile) = ClientAppSession(ClientId(id), ClientKind.REMOTE).also { guest ->
    guest.projectSessions += ClientProjectSession(project, guest.clientId)
    Application.sessions += guest
    open.forEach { BackendDocumentHost.getInstance(guest).share(FileDocumentManager.getDocument(it)!!) }
  }

  fun <L> event(guest: ClientAppSession, topic: Topic<L>, call: L.() -> Unit) = EventQueue.invokeAndWait {
    // This is set first so that subscribers treat the event as coming from this guest.
    ClientId.current = guest.clientId
    project.messageBus.subscribers(topic).forEach(call)
  }

  fun select(guest: ClientAppSession, file: VirtualFile) =
    event(guest, FileEditorManagerListener.FILE_EDITOR_MANAGER) { selectionChanged(FileEditorManagerEvent(FileEditor(file))) }

  // Once the queue has run.
  fun shown(guest: ClientAppSession) = runBlocking { job.children.toList().joinAll() }
    .let { guest.projectSessions[0].protocolModel.cwmActiveClientsModel.activeClients }
}

fun main() {
  val host = Host()
  val (a, b) = listOf(VirtualFile("/A.kt"), VirtualFile("/B.kt"))
  val guests = mapOf(host.connect("guest-1", a, b) to a, host.connect("guest-2", b) to b)
  guests.forEach(host::select)
  guests.keys.forEach { println("${it.clientId.value} is shown ${host.shown(it)}") }
}
