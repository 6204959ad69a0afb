package org.everit.resource.core.api;

import org.everit.resource.api.ResourceService;
import org.everit.resource.entity.ResourceEntity;
import org.everit.resource.entity.ResourceTypeEntity;

/**
 * Extension of the public {@link ResourceService} interface with methods that work on the managed
 * entities.
 */
public interface ResourceCoreService extends ResourceService {

  /**
   * Add a type to a {@link Resource} identified by it's resourceId. If the given type not exists
   * then it will be created.. If the resource identified by resourceId not exists a
   * {@link ResourceServiceException} is thrown.
   *
   * @param resourceId
   *          The id of the resource to which the type is added.
   * @param typeName
   *          The name of the type that will be added to the resource.
   * @return The managed state of the resource after the adding process.
   */
  ResourceEntity addTypeToResource(long resourceId, String typeName);

  /**
   * Creates a managed {@link ResourceEntity}, and if the given type not exists then it will be
   * created. This method doesn't allow to set external ids to the resource, this happens by the
   * {@link ResourceService#addExternalIdToResource(long, String, String)} method.
   *
   * @param resourceTypeName
   *          The name of the type that identifies the type of the newly created resource
   * @return An managed {@link ResourceEntity} which is already persisted to the database.
   */
  ResourceEntity createResourceEntity(String resourceTypeName);

  /**
   * Creates a managed {@link ResourceEntity} and sets the given type to the resource. This method
   * creates a new {@link ResourceEntity} only to the database and it doesn't allow to set external
   * ids to the resource, this happens by the
   * {@link ResourceService#addExternalIdToResource(long, String, String)} method.
   *
   * @param resourceType
   *          The {@link ResourceTypeEntity} which granted to the resource.
   * @return An managed {@link ResourceEntity} which was created based on the given parameters. This
   *         resource is already persisted to the database.
   */
  ResourceEntity createResourceEntityByType(ResourceTypeEntity resourceType);

  /**
   * Returns the managed entity of the {@link ResourceTypeEntity} which has the given name. If
   * there's not a {@link ResourceTypeEntity} with that name then it will be created.
   *
   * @param resourceTypeName
   *          The name which identifies the searched type.
   * @return A {@link ResourceTypeEntity} instance which has the given name. If there's no type with
   *         that name then a new {@link ResourceTypeEntity} will be created which also has the
   *         given name.
   */
  ResourceTypeEntity getOrCreateResourceTypeEntity(String resourceTypeName);

  /**
   * Returns the managed entity with this id, or null when no resource has it; unlike
   * addTypeToResource it does not throw for a missing id. Because the entity is managed, changes
   * made to it are written at the next flush or commit of the persistence context.
   */
  ResourceEntity getResourceEntityById(long resourceId);
}
