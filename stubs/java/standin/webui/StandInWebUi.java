/*
 * STAND-IN for the browser web UI (a host program this machine lacks); not part of the product.
 * A command-line websocket client: it connects to the program's endpoint (default
 * ws://localhost:47800/), sends each line typed on standard input as one text message (MethodCall
 * JSON such as {"methodName":"synchronizeKeyRing","parameters":["TOKEN1"]}) and prints each
 * message it receives, one per line.
 */
package standin.webui;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

public final class StandInWebUi extends Endpoint {

    @Override
    public void onOpen(final Session session, final EndpointConfig config) {
        System.out.println("connected");
        session.addMessageHandler(new MessageHandler.Whole<String>() {
            @Override
            public void onMessage(final String message) {
                System.out.println(message);
            }
        });
    }

    @Override
    public void onClose(final Session session, final CloseReason closeReason) {
        System.out.println("closed");
        System.exit(0);
    }

    public static void main(final String[] args) throws Exception {
        final URI uri = URI.create(args.length > 0 ? args[0] : "ws://localhost:47800/");
        final Session session = ContainerProvider.getWebSocketContainer()
                .connectToServer(new StandInWebUi(), ClientEndpointConfig.Builder.create().build(), uri);
        final BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && session.isOpen(); line = input.readLine()) {
            if (!line.isBlank()) {
                session.getBasicRemote().sendText(line);
            }
        }
        session.close();
    }
}
