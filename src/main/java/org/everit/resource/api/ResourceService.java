package org.everit.resource.api;

import java.util.List;

import org.everit.resource.api.dto.Resource;
import org.everit.resource.api.dto.ResourceType;

/**
 * Manages resources: records with an id, one or more named types and, per external system, one
 * external id.
 */
public interface ResourceService {

  /**
   * Gives the resource an external id in the given system, unless it has one there already.
   * Throws {@link ResourceServiceException} when the resource does not exist.
   *
   * @return true if the external id was added, false if the system already had one.
   */
  boolean addExternalIdToResource(long resourceId, String systemId, String externalId);

  /**
   * Creates a resource of the named type, creating the type first if it does not exist.
   */
  Resource createResource(String resourceTypeName);

  /**
   * Returns the type of the given name, created if it does not exist.
   */
  ResourceType getOrCreateResourceType(String resourceTypeName);

  /**
   * Returns the resource that has the external id in the system, without its arrays, or null.
   *
   * @deprecated use {@link #getResourceByExternalId(String, String, boolean, boolean)}.
   */
  @Deprecated
  Resource getResourceByExternalId(String systemId, String externalId);

  /**
   * Returns the resource that has the external id in the system, or null; its external resources
   * and types are fetched when the flags say so.
   */
  Resource getResourceByExternalId(String systemId, String externalId,
      boolean fetchExternalResources, boolean fetchResourceTypes);

  /**
   * Returns the resource of the id, without its arrays, or null.
   *
   * @deprecated use {@link #getResourceById(long, boolean, boolean)}.
   */
  @Deprecated
  Resource getResourceById(long resourceId);

  /**
   * Returns the resource of the id, or null; its external resources and types are fetched when
   * the flags say so.
   */
  Resource getResourceById(long resourceId, boolean fetchExternalResources,
      boolean fetchResourceTypes);

  /**
   * Returns the resources that have the named type.
   */
  List<Resource> getResourcesByType(String typeName);
}
