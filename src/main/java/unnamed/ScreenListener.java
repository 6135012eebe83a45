package unnamed;

/**
 * Marks the screens, and the message queue, that take part in screen changes. It declares nothing,
 * since nothing is called through it.
 */
public interface ScreenListener {
}
