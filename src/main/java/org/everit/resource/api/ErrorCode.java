package org.everit.resource.api;

/**
 * The errors of the {@link ResourceService}.
 */
public enum ErrorCode {

  /**
   * No resource has the given id.
   */
  RESOURCE_NOT_FOUND_BY_ID
}
