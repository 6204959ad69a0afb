// Stand-in for Everit's util library, written here from its callers: argument checks.
package org.everit.util.core.validation;

/**
 * Checks of method arguments.
 */
public final class ValidationUtil {

  /**
   * Throws {@link IllegalArgumentException} naming the parameter when the value is null.
   */
  public static void isNotNull(final Object value, final String name) {
    if (value == null) {
      throw new IllegalArgumentException(name + " must not be null");
    }
  }

  /**
   * Throws {@link IllegalArgumentException} naming the parameter when the value is null or empty.
   */
  public static void isNotEmpty(final String value, final String name) {
    if ((value == null) || value.isEmpty()) {
      throw new IllegalArgumentException(name + " must not be null or empty");
    }
  }

  private ValidationUtil() {
  }
}
