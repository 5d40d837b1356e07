/*
 * Tests how WebService builds requests and how replies are parsed into ResultModel, using the
 * MockWebServer that Backend.mock opens on the fixed test port. setUp stores a token before
 * fetching the WebService singleton, which Backend.mock has just cleared. reply enqueues one
 * canned response, then runs a request callable directly on the test thread and returns its
 * ResultModel. reLogins counts ReLogin events on the default EventBus, but only after the test
 * registers itself.
 */
package ir.elviro.rozbarg.new_ui.service.web_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.FirebaseMessaging;

import ir.elviro.rozbarg.Backend;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.ReLogin;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private WebService webService;
    private int reLogins;

    @Before
    public void setUp() throws Exception {
        server = Backend.mock();
        // The token is in place before WebService is created, and requests send it as Bearer
        // authorization, as the first test shows.
        context.getSharedPreferences("rozbarg", Context.MODE_PRIVATE).edit().putString("token", "t0k3n").commit();
        webService = WebService.getInstance(context);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    @Subscribe
    public void onReLogin(ReLogin event) {
        reLogins++;
    }

    /**
     * Uses a raw Callable: the request objects from WebService are run synchronously here and
     * their results cast to ResultModel.
     */
    private ResultModel reply(MockResponse response, Callable call) throws Exception {
        server.enqueue(response);
        return (ResultModel) call.call();
    }

    private ResultModel reply(String body) throws Exception {
        // The inbox request with false only carries the canned body, so these cases test parsing
        // alone.
        return reply(new MockResponse().setBody(body), webService.getInbox(false));
    }

    @Test
    public void callerPostsTheDataOfAGetWithItsHeaders() throws Exception {
        // One idle pass of the main looper runs work posted during setup before the request is
        // made.
        Backend.waitFor(() -> true);
        server.enqueue(new MockResponse().setBody("{\"status\":true,\"message\":\"\",\"data\":[{\"id\":\"m1\"}]}"));
        MutableLiveData<JSONArray> data = new MutableLiveData<>();
        // WebServiceCaller fills the LiveData with the reply's data array asynchronously, so the
        // test pumps the main looper until a value appears.
        WebServiceCaller.getInstance(context).call(webService.getInbox(true), data);
        Backend.waitFor(() -> data.getValue() != null);
        assertEquals("m1", data.getValue().getJSONObject(0).getString("id"));

        // The request was already recorded when the reply arrived, so takeRequest does not wait
        // here.
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/v1/inbox/new", request.getPath());
        assertEquals("Bearer t0k3n", request.getHeader("Authorization"));
        // The firebase-id header carries the messaging token that FirebaseMessaging reports in
        // this environment.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), request.getHeader("firebase-id"));
    }

    @Test
    public void postSendsItsBody() throws Exception {
        reply(new MockResponse().setBody("{\"data\":{\"id\":\"1\"}}"), webService.log("boom"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/v1/crash_reports", request.getPath());
        assertEquals("{\"text\":\"boom\"}", request.getBody().readUtf8());
    }

    @Test
    public void repliesParseIntoTheResultModel() throws Exception {
        // A full envelope keeps meta as its JSON text and reads the next page from
        // meta.pagination.links.next.
        ResultModel result = reply("{\"status\":true,\"message\":\"ok\",\"data\":[{\"t\":\"a\"}],"
                + "\"meta\":{\"pagination\":{\"links\":{\"next\":\"page2\"}}}}");
        assertTrue(result.isStatus());
        assertEquals("ok", result.getMessage());
        assertEquals("page2", result.getNextPage());
        assertEquals("{\"pagination\":{\"links\":{\"next\":\"page2\"}}}", result.getMeta());
        assertEquals("a", ((JSONArray) result.getData()).getJSONObject(0).getString("t"));

        // A body with no data key is wrapped whole into a one-element array, and status reads true
        // although none was sent.
        result = reply("{\"message\":\"saved\"}");
        assertTrue(result.isStatus());
        assertEquals("saved", ((JSONArray) result.getData()).getJSONObject(0).getString("message"));

        // A bare JSON array is the data itself. It has no meta, so the next page is null.
        result = reply("[1,2]");
        assertTrue(result.isStatus());
        assertEquals("[1,2]", result.getData().toString());
        assertNull(result.getNextPage());

        // An object data and a date object together give a two-element array, with data first and
        // date second.
        result = reply("{\"data\":{\"id\":\"x\"},\"date\":{\"shamsi\":\"1403/1/1\"}}");
        JSONArray data = (JSONArray) result.getData();
        assertEquals(2, data.length());
        assertEquals("x", data.getJSONObject(0).getString("id"));
        assertEquals("1403/1/1", data.getJSONObject(1).getString("shamsi"));

        // For fullSearch the whole reply, including status false, becomes the first array element,
        // and status reads true.
        result = reply(new MockResponse().setBody("{\"status\":false,\"data\":{\"hits\":3}}"), webService.fullSearch("واژه"));
        assertTrue(result.isStatus());
        assertEquals(3, ((JSONArray) result.getData()).getJSONObject(0).getJSONObject("data").getInt("hits"));
    }

    @Test
    public void translateSendsSpacesAsSpaces() throws Exception {
        // A second MockWebServer on a free port acts as an HTTP proxy through the standard proxy
        // properties, so the translate request reaches it whatever host it names.
        MockWebServer proxy = new MockWebServer();
        proxy.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
        try {
            proxy.enqueue(new MockResponse().setBody("[]"));
            webService.getTranslate("سلام دنیا").call();
            // Each word is percent-encoded on its own and the space between them is sent as a plus
            // sign, checked inside the q parameter of the request line.
            assertTrue(proxy.takeRequest().getRequestLine().contains("&q=" + Uri.encode("سلام") + "+" + Uri.encode("دنیا") + "&"));
        } finally {
            // Cleared in finally so that later requests in the same JVM no longer go through the
            // proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxy.shutdown();
        }
    }

    @Test
    public void errorRepliesCarryTheirMessage() throws Exception {
        // A 422 reply with a JSON body gives status false, the body's message, and an empty data
        // array.
        ResultModel result = reply(new MockResponse().setResponseCode(422).setBody("{\"message\":\"bad phone\"}"), webService.getInbox(false));
        assertFalse(result.isStatus());
        assertEquals("bad phone", result.getMessage());
        assertEquals(0, ((JSONArray) result.getData()).length());

        // With no JSON body, the message falls back to the reason phrase after the status code,
        // here Broken.
        result = reply(new MockResponse().setResponseCode(500).setStatus("HTTP/1.1 500 Broken").setBody("oops"), webService.getInbox(false));
        assertEquals("Broken", result.getMessage());
        assertEquals(0, reLogins);

        // The test registers only now, so the count reflects just the 401 reply. That reply turns
        // the message into login and posts one ReLogin.
        EventBus.getDefault().register(this);
        result = reply(new MockResponse().setResponseCode(401).setBody("{\"message\":\"expired\"}"), webService.getInbox(false));
        assertEquals("login", result.getMessage());
        assertEquals(1, reLogins);
    }

    @Test
    public void offlineGivesAnException() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call returns an Exception instead of throwing it. The
        // exception carries the network_not_connected text, and no request reaches the server.
        shadowOf(manager).setActiveNetworkInfo(null);
        Object result = webService.getToday().call();
        assertEquals(context.getString(R.string.network_not_connected), ((Exception) result).getMessage());
        assertEquals(0, server.getRequestCount());
    }
}
