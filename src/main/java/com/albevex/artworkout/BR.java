/*
 * Holds the binding variable ids: _all is 0 and m is 1.
 */
package com.albevex.artworkout;

public class BR {
  public static final int _all = 0;

  public static final int m = 1;
}
