/*
 * Exception type under ProtocolBaseException, with an optional message.
 */
package unnamed;

public final class ProtocolException
    extends ProtocolBaseException
{
    public ProtocolException()
    {
    }

    public ProtocolException(String message)
    {
        super(message);
    }
}
