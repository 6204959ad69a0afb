// Stand-in for Everit's serviceutil library, written here from its callers: one exception param.
package org.everit.serviceutil.api.exception;

/**
 * A value that an exception carries, such as the id that was not found.
 */
public class Param {

  private final Object value;

  /**
   * Holds the given value.
   */
  public Param(final Object value) {
    this.value = value;
  }

  /**
   * The value held.
   */
  public Object getValue() {
    return value;
  }
}
