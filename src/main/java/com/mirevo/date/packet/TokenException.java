/*
 * Checked exception raised when a token response cannot be parsed.
 */
package com.mirevo.date.packet;

public final class TokenException extends Exception
{
  public TokenException()
  {
    super();
  }

  // custom error messge
  public TokenException(String message)
  {
    super(message);
  }
}
