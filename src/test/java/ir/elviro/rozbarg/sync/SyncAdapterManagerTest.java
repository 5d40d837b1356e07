/*
 * Checks that a forced sync sends unsynced notes and favourites to the server and marks them
 * synced. The sync helper inserts note n and the given rows, starts SyncAdapterManager, waits
 * until the string of unsynced ids is no longer than the expected one, then compares it exactly.
 * One test checks what the local server received, and the other serves an error followed by an
 * empty reply.
 */
package ir.elviro.rozbarg.sync;

import static ir.elviro.rozbarg.database.db.DaoAccessTest.*;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import ir.elviro.rozbarg.Backend;
import ir.elviro.rozbarg.database.db.DaoAccess;
import ir.elviro.rozbarg.database.model.Note;

import okhttp3.mockwebserver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SyncAdapterManagerTest {

    private static void sync(String left, String... favs) throws Exception {
        DaoAccess dao = dao();
        db(() -> dao.insertNote(row(Note.class, "{ID:n}")));
        insert(dao, favs);
        SyncAdapterManager.init(RuntimeEnvironment.getApplication());
        SyncAdapterManager.forceRefresh();
        Backend.waitFor(() -> db(() -> ids(dao.getNotSyncNote(), dao.getNotSyncFav())).length() <= left.length());
        assertEquals(left, db(() -> ids(dao.getNotSyncNote(), dao.getNotSyncFav())));
    }

    @Test
    public void sendsAndMarksUnsyncedRows() throws Exception {
        StandInServer server = Backend.standIn();
        try {
            // Only f and note n are sent; s is already synced and d has status 0. The remainder "
            // " is what ids gives when both lists are empty.
            sync(" ", "{ID:f}", "{ID:s,synced:true}", "{ID:d,status:0}");
            String sent = "";
            for (JsonObject row : server.getUserNotes())
                sent += row.get("id").getAsString() + row.get("type").getAsString();
            assertEquals("f2n1", sent);
        } finally {
            server.stop();
        }
    }

    @Test
    public void marksOnlyWhatTheServerAccepted() throws Exception {
        MockWebServer server = Backend.mock();
        // With a 500 and then an empty data list queued, note n must stay unsynced while favourite
        // a is marked.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        try {
            sync("n ", "{ID:a}");
        } finally {
            server.shutdown();
        }
    }
}
