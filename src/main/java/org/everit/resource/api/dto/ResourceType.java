package org.everit.resource.api.dto;

/**
 * A named type of resources, which is a resource of its own too.
 */
public class ResourceType {

  private final Long resourceTypeId;

  private final String resourceTypeName;

  /**
   * The resource that stands for this type itself, not one of the resources having this type.
   */
  private final Long resourceId;

  /**
   * A type with its name and the id of its own resource.
   */
  public ResourceType(final Long resourceTypeId, final String resourceTypeName,
      final Long resourceId) {
    this.resourceTypeId = resourceTypeId;
    this.resourceTypeName = resourceTypeName;
    this.resourceId = resourceId;
  }

  /**
   * The id of the type.
   */
  public Long getResourceTypeId() {
    return resourceTypeId;
  }

  /**
   * The name of the type.
   */
  public String getResourceTypeName() {
    return resourceTypeName;
  }

  /**
   * The id of the type's own resource.
   */
  public Long getResourceId() {
    return resourceId;
  }
}
