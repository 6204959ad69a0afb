package org.everit.resource.core.util;

import java.util.Collection;

import org.everit.resource.api.dto.ExternalResource;
import org.everit.resource.api.dto.Resource;
import org.everit.resource.api.dto.ResourceType;
import org.everit.resource.entity.ExternalResourceEntity;
import org.everit.resource.entity.ResourceEntity;
import org.everit.resource.entity.ResourceTypeEntity;

/**
 * Utility for Transforming Resource entities to dtos.
 */
public final class ResourceTransformerUtil {

  /**
   * Transformer method for external resources.
   *
   * @param externalResourceEntity
   *          the {@link ExternalResourceEntity} that is transformed to a dto.
   * @return the transformed {@link ExternalResource} dto
   */
  public static ExternalResource transform(final ExternalResourceEntity externalResourceEntity) {
    // Null in gives null out, so callers can map optional relations directly.
    if (null == externalResourceEntity) {
      return null;
    }
    return new ExternalResource(externalResourceEntity.getExternalResourceId(),
        externalResourceEntity.getExternalSystemId(),
        externalResourceEntity.getExternalId());
  }

  /**
   * Transformer method for resources.
   *
   * @param resourceEntity
   *          The {@link ResourceEntity} that is transformed to a dto.
   * @param fetchExternalResources
   *          whether external Resources should be fetched.
   * @param fetchResourceTypes
   *          whether resource types should be fetched.
   * @return the transformed {@link Resource} dto
   */
  @Deprecated
  public static Resource transform(final ResourceEntity resourceEntity,
      final boolean fetchExternalResources, final boolean fetchResourceTypes) {
    if (resourceEntity == null) {
      return null;
    }
    Resource resource = new Resource(resourceEntity.getResourceId());
    // When a flag is false the matching setter is not called at all, so that array is left as the
    // constructor made it.
    if (fetchExternalResources) {
      Collection<ExternalResourceEntity> externalResourceEntities =
          resourceEntity.getExternalResources();
      // Stays null when the entity has no collection, so a null array means "none loaded" while a
      // zero-length array means an empty collection.
      ExternalResource[] externalResources = null;
      if (externalResourceEntities != null) {
        // Slots are filled in the collection's iteration order.
        externalResources = new ExternalResource[externalResourceEntities.size()];
        int i = 0;
        for (ExternalResourceEntity externalResourceEntity : externalResourceEntities) {
          // A null element in the collection becomes a null entry at the same index, because the
          // single-entity overload returns null for null.
          externalResources[i] = transform(externalResourceEntity);
          i++;
        }
      }
      resource.setExternalResourceArray(externalResources);
    }
    if (fetchResourceTypes) {
      Collection<ResourceTypeEntity> resourceTypeEntities = resourceEntity.getResourceTypes();
      ResourceType[] resourceTypes = null;
      if (resourceTypeEntities != null) {
        resourceTypes = new ResourceType[resourceTypeEntities.size()];
        int i = 0;
        for (ResourceTypeEntity resourceTypeEntity : resourceTypeEntities) {
          resourceTypes[i] = transform(resourceTypeEntity);
          i++;
        }
      }
      resource.setResourceTypeArray(resourceTypes);
    }
    return resource;
  }

  /**
   * Transformer method for resource type.
   *
   * @param resourceTypeEntity
   *          the {@link ResourceTypeEntity} that is transformed to a dto.
   * @return the transformed {@link ResourceType} dto
   */
  public static ResourceType transform(final ResourceTypeEntity resourceTypeEntity) {
    if (resourceTypeEntity == null) {
      return null;
    }
    // Requires a linked resource; a type entity whose getResource() is null throws
    // NullPointerException here.
    return new ResourceType(resourceTypeEntity.getResourceTypeId(),
        resourceTypeEntity.getResourceTypeName(),
        resourceTypeEntity.getResource().getResourceId());
  }

  /**
   * Utility constructor.
   */
  private ResourceTransformerUtil() {
  }

}
