/*
 * Sends a registration token through SendRegistrationToServer and checks that the content server
 * reports success and has kept that token.
 */
package com.pelneto.sample.asyntask;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SendRegistrationToServerTest {

    @Test
    public void theServerKeepsTheToken() throws Exception {
        ContentServer server = ContentServer.start();
        // System.nanoTime makes the token differ from any token that an earlier run registered
        // with the server.
        String token = "token-" + System.nanoTime();
        AtomicBoolean sent = new AtomicBoolean();
        Tasks.run(new SendRegistrationToServer(sent::set), token);
        assertTrue(sent.get());
        assertTrue(server.registeredIds().contains(token));
    }
}
