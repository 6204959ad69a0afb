package org.everit.resource.api.dto;

/**
 * The id of a resource in an external system.
 */
public class ExternalResource {

  /**
   * A boxed Long, so it can be null, unlike the primitive id of Resource.
   */
  private final Long externalResourceId;

  private final String externalSystemId;

  private final String externalId;

  /**
   * An external id of a resource in the given system.
   */
  public ExternalResource(final Long externalResourceId, final String externalSystemId,
      final String externalId) {
    // No argument is checked, so nulls are stored as given.
    this.externalResourceId = externalResourceId;
    this.externalSystemId = externalSystemId;
    this.externalId = externalId;
  }

  /**
   * The id of this record.
   */
  public Long getExternalResourceId() {
    return externalResourceId;
  }

  /**
   * The id of the external system.
   */
  public String getExternalSystemId() {
    return externalSystemId;
  }

  /**
   * The id of the resource in the external system.
   */
  public String getExternalId() {
    return externalId;
  }
}
