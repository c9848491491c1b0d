/*
 * An IOException subtype, so it passes through any method declared to throw IOException and can be
 * caught apart from other I/O failures.
 */
package dalrarel.B.io;

import java.io.IOException;

/**
 * Signals that a stream does not hold data in the expected format.
 */
public class FormatException extends IOException
{
  /**
   * Creates a new instance without a message.
   */
  public FormatException()
  {
  }

  /**
   * Creates a new instance with the given message.
   * @param message the detail message
   */
  public FormatException( final String message )
  {
    super( message );
  }
}
