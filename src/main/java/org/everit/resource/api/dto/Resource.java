package org.everit.resource.api.dto;

/**
 * A resource; its arrays stay null unless they were fetched.
 */
public class Resource {

  /**
   * Primitive, so a Resource always carries an id, while ResourceEntity's Long id stays null until
   * persisted.
   */
  private final long resourceId;

  /**
   * Null means not fetched, and an empty array means fetched with none, so callers test for null
   * before iterating.
   */
  private ExternalResource[] externalResourceArray;

  private ResourceType[] resourceTypeArray;

  /**
   * A resource of the id, with no arrays.
   */
  public Resource(final long resourceId) {
    this.resourceId = resourceId;
  }

  /**
   * The id of the resource.
   */
  public long getResourceId() {
    return resourceId;
  }

  /**
   * The external ids of the resource, or null if they were not fetched.
   */
  public ExternalResource[] getExternalResourceArray() {
    return externalResourceArray;
  }

  /**
   * Sets the external ids of the resource.
   */
  public void setExternalResourceArray(final ExternalResource[] externalResourceArray) {
    // Keeps the caller's array reference, so later changes to that array show through.
    this.externalResourceArray = externalResourceArray;
  }

  /**
   * The types of the resource, or null if they were not fetched.
   */
  public ResourceType[] getResourceTypeArray() {
    return resourceTypeArray;
  }

  /**
   * Sets the types of the resource.
   */
  public void setResourceTypeArray(final ResourceType[] resourceTypeArray) {
    this.resourceTypeArray = resourceTypeArray;
  }
}
