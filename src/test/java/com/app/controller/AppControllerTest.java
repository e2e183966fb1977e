/*
 * Tests AppController.activate against the stub server and against a port with nothing listening.
 * setUp initializes UserSession with a PushConfig before each test, and the activate helper turns
 * the asynchronous callback into a return value by polling. The server URL comes from the
 * UserSession.SERVER_PROPERTY system property, which the second test points elsewhere and then
 * restores.
 */
package com.app.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.model.PushConfig;
import com.app.model.UserSession;
import com.app.model.protocol.GeneralResultP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Before
    public void setUp() {
        UserSession.getInstance().init(RuntimeEnvironment.getApplication(), new PushConfig(null));
    }

    /**
     * Polls up to 200 times 50 ms, about 10 s, idling the main looper each time so a callback
     * posted there can run; the called flag tells a callback that got null apart from one that
     * never ran.
     */
    private GeneralResultP activate() throws InterruptedException {
        final AtomicReference<GeneralResultP> result = new AtomicReference<>();
        final boolean[] called = {false};
        AppController.getInstance().activate(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                called[0] = true;
                result.set(obj);
            }
        });
        for (int i = 0; i < 200 && !called[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("activation answered", called[0]);
        return result.get();
    }

    @Test
    public void activationGetsANewSidFromTheServer() throws Exception {
        GeneralResultP first = activate();
        assertNotNull(first);
        assertEquals(0, first.getError());
        // Each activation must give a 32-character sid, and a second activation a different one.
        assertEquals(32, first.getSid().length());
        assertTrue(!first.getSid().equals(activate().getSid()));
    }

    @Test
    public void activationAgainstAStoppedServerAnswersNull() throws Exception {
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // the activation fails and its callback gets null.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String saved = System.getProperty(UserSession.SERVER_PROPERTY);
        System.setProperty(UserSession.SERVER_PROPERTY, "http://127.0.0.1:" + port);
        try {
            assertNull(activate());
        } finally {
            // Restoring the property, or clearing it if it was unset, keeps later tests on the
            // original server.
            if (saved == null) System.clearProperty(UserSession.SERVER_PROPERTY);
            else System.setProperty(UserSession.SERVER_PROPERTY, saved);
        }
    }
}
