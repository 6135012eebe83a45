/*
 * Lets a screen receive each dispatched table message through one callback.
 */
package unnamed;

/**
 * A screen that reads table messages as they are dispatched to it, and whose loading the loading
 * screen follows.
 */
public interface MessageListener extends LobbyListener {
    public void onMessage(Message msg);
}
