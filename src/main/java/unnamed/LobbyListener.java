package unnamed;

/**
 * A screen whose loading the loading screen follows.
 */
public interface LobbyListener {
    /**
     * @return how far onShow has got, from 0 to 100
     */
    public int getProgress();
}
