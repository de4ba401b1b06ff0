/*
 * Checks the focus host's output: guests g1 (sharing A and B) and g2 (sharing A) send editor
 * events through Host, and each test asserts a guest's map of client id to document id, or one of
 * the host's lookups.
 */
import com.intellij.cwm.plugin.common.users.*
import com.intellij.openapi.editor.*
import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rdserver.toolWindow.BackendServerToolWindowManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class BackendCWMUserFocusHostTest {
  private val host = Host()
  val a = VirtualFile("/A.kt")
  val b = VirtualFile("/B.kt")
  val guest1 = host.connect("g1", a, b)
  val guest2 = host.connect("g2", a)

  @Test
  fun publishing() {
    host.select(guest1, a)
    // A is the first document either guest shared, so it is doc-0 for both.
    assertEquals(mapOf("g1" to "doc-0"), host.shown(guest2))
    host.select(guest1, b)
    // g2 does not share B, and the test expects g1 then to drop out of g2's map.
    assertTrue(host.shown(guest2).isEmpty())
  }

  @Test
  fun closing() {
    host.select(guest1, a)
    // Closing B, which is not selected, must keep g1 shown; only closing A clears it.
    for (file in listOf(b, a)) {
      assertEquals(mapOf("g1" to "doc-0"), host.shown(guest1))
      host.event(guest1, FileEditorManagerListener.FILE_EDITOR_MANAGER) { fileClosed(FileEditorManager(), file) }
    }
    assertTrue(host.shown(guest1).isEmpty())
  }

  @Test
  fun fileOpened() {
    host.select(guest1, b)
    host.shown(guest1)
    val guest3 = host.connect("g3", b)
    host.event(guest3, FileOpenedSyncListener.TOPIC) { fileOpenedSync(FileEditorManager(), b, mutableListOf()) }
    val shown = mapOf("g1" to "doc-0", "g3" to "doc-0")
    assertEquals(shown, host.shown(guest3))
    // After disposal the test expects later selections to leave g3's map unchanged.
    host.lifetime.dispose()
    host.select(guest1, a)
    assertEquals(shown, host.shown(guest3))
  }

  @Test
  fun activeClients() {
    host.select(guest1, a)
    host.select(guest2, b)
    host.shown(guest2)
    // Only g1 is on A; a fresh document that nobody shared yields no clients.
    assertEquals(listOf(guest1.clientId), host.focusHost.getActiveClients(Editor(FileDocumentManager.getDocument(a)!!), null))
    assertTrue(host.focusHost.getActiveClients(Editor(Document()), null).isEmpty())
  }

  @Test
  fun leadToolWindow() {
    assertNull(host.focusHost.getLeadActiveToolWindowId())
    UserManager.getInstance(host.project).lead.value = User("g1")
    BackendServerToolWindowManager.getInstance(host.project).activeWindowIds[guest1.projectSessions[0]] = "Terminal"
    assertEquals("Terminal", host.focusHost.getLeadActiveToolWindowId())
  }
}
