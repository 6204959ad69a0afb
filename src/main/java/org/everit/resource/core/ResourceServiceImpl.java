/*
 * Stores and reads resources, their types and their external ids through a JPA EntityManager. The
 * write paths persist and flush entities at once, so new rows are written before the call returns.
 * They also create a type by name whenever one is missing. The read paths project only the
 * resource id into a Resource with a criteria multiselect. fetchResource then keeps the first
 * match and, on request, fills its external-resource and type arrays with separate queries. Every
 * method uses the EntityManager held in em, so setEm must be called before any of them.
 */
package org.everit.resource.core;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.ListJoin;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import org.everit.resource.api.ErrorCode;
import org.everit.resource.api.ResourceServiceException;
import org.everit.resource.api.dto.ExternalResource;
import org.everit.resource.api.dto.Resource;
import org.everit.resource.api.dto.ResourceType;
import org.everit.resource.core.api.ResourceCoreService;
import org.everit.resource.core.util.ResourceTransformerUtil;
import org.everit.resource.entity.ExternalResourceEntity;
import org.everit.resource.entity.ExternalResourceEntity_;
import org.everit.resource.entity.ResourceEntity;
import org.everit.resource.entity.ResourceEntity_;
import org.everit.resource.entity.ResourceTypeEntity;
import org.everit.resource.entity.ResourceTypeEntity_;
import org.everit.serviceutil.api.exception.Param;
import org.everit.util.core.validation.ValidationUtil;

/**
 * Implementation of {@link ResourceCoreService}.
 */
public class ResourceServiceImpl implements ResourceCoreService {

  /**
   * Null until setEm is called, so any method called earlier fails when it dereferences it.
   */
  private EntityManager em;

  @Override
  public boolean addExternalIdToResource(final long resourceId, final String systemId,
      final String externalId) {

    // Both ids are checked for emptiness before any database access, so invalid input never
    // reaches the count query.
    ValidationUtil.isNotEmpty(systemId, "systemId");
    ValidationUtil.isNotEmpty(externalId, "externalId");

    // em.find returns null for an unknown id, which is turned into a RESOURCE_NOT_FOUND_BY_ID
    // error carrying that id.
    ResourceEntity resourceEntity = getResourceEntityById(resourceId);
    if (resourceEntity == null) {
      throw new ResourceServiceException(ErrorCode.RESOURCE_NOT_FOUND_BY_ID,
          new Param(resourceId));
    }

    CriteriaBuilder cb = em.getCriteriaBuilder();
    CriteriaQuery<Long> cq = cb.createQuery(Long.class);
    Root<ResourceEntity> resource = cq.from(ResourceEntity.class);
    ListJoin<ResourceEntity, ExternalResourceEntity> externalResources =
        resource.join(ResourceEntity_.externalResources);

    // Only the system id is matched, not the external id, so a resource holds at most one external
    // id per system through this method. For example, if resource 5 already has an entry for
    // system "crm", the count is 1 and the call returns false without storing the new external id,
    // even if it differs.
    cq.where(
        cb.equal(resource.get(ResourceEntity_.resourceId), resourceId),
        cb.equal(externalResources.get(ExternalResourceEntity_.externalSystemId), systemId));
    cq.select(cb.count(externalResources));
    Long count = em.createQuery(cq).getSingleResult();
    // Guards against a null count so that an empty result reads as "not present".
    boolean exists = (count != null) && (count > 0);

    if (!exists) {
      ExternalResourceEntity externalResourceEntity =
          new ExternalResourceEntity(resourceEntity, systemId, externalId);
      // The new row is persisted and also added to the resource's in-memory list, so the managed
      // entity matches the database without a reload. The flush then writes both before returning.
      em.persist(externalResourceEntity);
      resourceEntity.getExternalResources().add(externalResourceEntity);
      em.merge(resourceEntity);
      em.flush();
    }
    // True means a new external id was stored, and false means the system already had one for this
    // resource.
    return !exists;
  }

  @Override
  public ResourceEntity addTypeToResource(final long resourceId, final String typeName) {
    ResourceEntity resource = getResourceEntityById(resourceId);
    if (resource == null) {
      throw new ResourceServiceException(ErrorCode.RESOURCE_NOT_FOUND_BY_ID,
          new Param(resourceId));
    }
    // The type is looked up by name and created and flushed first when absent, so the resource
    // always references a persisted type.
    ResourceTypeEntity resourceType = getOrCreateResourceTypeEntity(typeName);
    resource.getResourceTypes().add(resourceType);
    // The returned entity is the managed instance that was loaded, with the type appended to its
    // list.
    em.merge(resource);
    return resource;
  }

  @Override
  public Resource createResource(final String resourceTypeName) {
    // Goes through the name-based path, so an unknown type name creates that type before the
    // resource.
    ResourceEntity resourceEntity = createResourceEntity(resourceTypeName);
    return ResourceTransformerUtil.transform(resourceEntity, false, false);
  }

  @Override
  public ResourceEntity createResourceEntity(final String resourceTypeName) {
    ResourceTypeEntity resourceType = getOrCreateResourceTypeEntity(resourceTypeName);
    return createResourceEntityByType(resourceType);
  }

  @Override
  public ResourceEntity createResourceEntityByType(final ResourceTypeEntity resourceType) {
    // Rejects a null type before a resource entity is built around it.
    ValidationUtil.isNotNull(resourceType, "resourceType");
    ResourceEntity resourceEntity = new ResourceEntity(resourceType);
    em.persist(resourceEntity);
    // Flushing here forces the insert at once, so later queries in the same transaction see the
    // new resource row.
    em.flush();
    return resourceEntity;
  }

  /**
   * The query must select only a resource id into Resource, and only its first row is used. If
   * there are no rows the result is null, and the fetch flags are never looked at. When a flag is
   * false, the matching array is left as the projection built it.
   */
  private Resource fetchResource(final CriteriaQuery<Resource> cq,
      final boolean fetchExternalResources, final boolean fetchResourceTypes) {
    List<Resource> resources = em.createQuery(cq).getResultList();
    if ((resources != null) && !resources.isEmpty()) {
      Resource resource = resources.get(0);
      long resourceId = resource.getResourceId();

      if (fetchExternalResources) {
        // Runs a separate query on the found id rather than a join, so each enabled flag adds one
        // extra round trip.
        List<ExternalResource> externalResources = getExternalResourcesOfResource(resourceId);
        resource.setExternalResourceArray(
            externalResources.toArray(new ExternalResource[externalResources.size()]));
      }

      if (fetchResourceTypes) {
        List<ResourceType> resourceTypes = getResourceTypesOfResource(resourceId);
        resource.setResourceTypeArray(
            resourceTypes.toArray(new ResourceType[resourceTypes.size()]));
      }

      return resource;
    }
    return null;
  }

  /**
   * Multiselect into ExternalResource makes JPA call an ExternalResource constructor taking the
   * id, system id and external id in this order.
   */
  private List<ExternalResource> getExternalResourcesOfResource(final long resourceId) {
    CriteriaBuilder cb = em.getCriteriaBuilder();
    CriteriaQuery<ExternalResource> cq = cb.createQuery(ExternalResource.class);
    Root<ExternalResourceEntity> externalResource = cq.from(ExternalResourceEntity.class);
    cq.where(
        cb.equal(
            externalResource.get(ExternalResourceEntity_.resource)
                .get(ResourceEntity_.resourceId),
            resourceId));
    Path<Long> externalResourceId =
        externalResource.get(ExternalResourceEntity_.externalResourceId);
    Path<String> externalSystemId =
        externalResource.get(ExternalResourceEntity_.externalSystemId);
    Path<String> externalId = externalResource.get(ExternalResourceEntity_.externalId);

    cq.multiselect(externalResourceId, externalSystemId, externalId);
    return em.createQuery(cq).getResultList();
  }

  @Override
  public ResourceType getOrCreateResourceType(final String resourceTypeName) {
    ResourceTypeEntity resourceTypeEntity = getOrCreateResourceTypeEntity(resourceTypeName);
    return ResourceTransformerUtil.transform(resourceTypeEntity);
  }

  @Override
  public ResourceTypeEntity getOrCreateResourceTypeEntity(final String resourceTypeName) {
    // Only null is rejected here; the name itself is used as given for both the lookup and the new
    // entity.
    ValidationUtil.isNotNull(resourceTypeName, "resourceTypeName");
    ResourceTypeEntity resourceTypeEntity = getResourceTypeEntityByName(resourceTypeName);
    if (resourceTypeEntity == null) {
      resourceTypeEntity = new ResourceTypeEntity(resourceTypeName);
      em.persist(resourceTypeEntity);
      // Writes the new type at once, so the next name lookup or a resource referencing it finds
      // the row.
      em.flush();
    }
    return resourceTypeEntity;
  }

  @Override
  @Deprecated
  public Resource getResourceByExternalId(final String systemId, final String externalId) {
    // Delegates with both fetch flags false, so the result carries only the resource id.
    return getResourceByExternalId(systemId, externalId, false, false);
  }

  @Override
  public Resource getResourceByExternalId(final String systemId, final String externalId,
      final boolean fetchExternalResources, final boolean fetchResourceTypes) {

    CriteriaBuilder cb = em.getCriteriaBuilder();
    CriteriaQuery<Resource> cq = cb.createQuery(Resource.class);
    Root<ResourceEntity> resourceEntity = cq.from(ResourceEntity.class);
    ListJoin<ResourceEntity, ExternalResourceEntity> externalResourceEntities =
        resourceEntity.join(ResourceEntity_.externalResources);
    // Both the system id and the external id must match the same joined external-resource row.
    cq.where(cb.and(
        cb.equal(
            externalResourceEntities.get(ExternalResourceEntity_.externalSystemId),
            systemId),
        cb.equal(externalResourceEntities.get(ExternalResourceEntity_.externalId),
            externalId)));

    Path<Long> resourceId = resourceEntity.get(ResourceEntity_.resourceId);
    // Only the id is projected. If several resources share the pair, fetchResource keeps whichever
    // row comes first.
    cq.multiselect(resourceId);

    return fetchResource(cq, fetchExternalResources, fetchResourceTypes);
  }

  @Override
  @Deprecated
  public Resource getResourceById(final long resourceId) {
    return getResourceById(resourceId, false, false);
  }

  @Override
  public Resource getResourceById(final long resourceId, final boolean fetchExternalResources,
      final boolean fetchResourceTypes) {
    CriteriaBuilder cb = em.getCriteriaBuilder();
    CriteriaQuery<Resource> cq = cb.createQuery(Resource.class);
    Root<ResourceEntity> resourceEntity = cq.from(ResourceEntity.class);
    // Filtering on the primary key yields at most one row, so fetchResource returns that resource
    // or null.
    cq.where(cb.equal(resourceEntity.get(ResourceEntity_.resourceId), resourceId));
    Path<Long> selectedResourceId = resourceEntity.get(ResourceEntity_.resourceId);
    cq.multiselect(selectedResourceId);
    return fetchResource(cq, fetchExternalResources, fetchResourceTypes);
  }

  @Override
  public ResourceEntity getResourceEntityById(final long resourceId) {
    // Returns null when no resource has this id; the add methods rely on that to raise their
    // not-found error.
    return em.find(ResourceEntity.class, resourceId);
  }

  @Override
  public List<Resource> getResourcesByType(final String typeName) {
    // Rejects a null type name before the query is built.
    ValidationUtil.isNotNull(typeName, "typeName");
    CriteriaBuilder cb = em.getCriteriaBuilder();
    CriteriaQuery<Resource> criteriaQuery = cb.createQuery(Resource.class);
    Root<ResourceEntity> resource = criteriaQuery.from(ResourceEntity.class);
    ListJoin<ResourceEntity, ResourceTypeEntity> resourceTypes =
        resource.join(ResourceEntity_.resourceTypes);
    // The resulting Resource objects carry only their id; no external resources or types are
    // loaded.
    criteriaQuery.multiselect(resource.get(ResourceEntity_.resourceId));
    criteriaQuery.where(cb.equal(
        resourceTypes.get(ResourceTypeEntity_.resourceTypeName),
        typeName));
    return em.createQuery(criteriaQuery).getResultList();
  }

  private ResourceTypeEntity getResourceTypeEntityByName(final String resourceTypeName) {
    ValidationUtil.isNotNull(resourceTypeName, "resourceTypeName");
    CriteriaBuilder cb = em.getCriteriaBuilder();
    CriteriaQuery<ResourceTypeEntity> criteriaQuery = cb.createQuery(ResourceTypeEntity.class);
    Root<ResourceTypeEntity> resourceTypeEntity = criteriaQuery.from(ResourceTypeEntity.class);
    // The name is bound as a query parameter at execution time instead of being embedded as a
    // literal.
    ParameterExpression<String> resourceTypeNameParameter = cb.parameter(String.class);
    criteriaQuery
        .where(cb.equal(resourceTypeEntity.get(ResourceTypeEntity_.resourceTypeName),
            resourceTypeNameParameter));
    TypedQuery<ResourceTypeEntity> typedQuery = em.createQuery(criteriaQuery);
    typedQuery.setParameter(resourceTypeNameParameter, resourceTypeName);
    List<ResourceTypeEntity> resourceTypeEntities = typedQuery.getResultList();
    if ((resourceTypeEntities != null) && !resourceTypeEntities.isEmpty()) {
      // If several types share a name, the first returned one is used.
      return resourceTypeEntities.get(0);
    }
    return null;
  }

  private List<ResourceType> getResourceTypesOfResource(final long resourceId) {
    CriteriaBuilder cb = em.getCriteriaBuilder();
    CriteriaQuery<ResourceType> cq = cb.createQuery(ResourceType.class);
    Root<ResourceEntity> resource = cq.from(ResourceEntity.class);
    // With the LEFT join, a resource that has no types still produces one row whose selected type
    // columns are null.
    ListJoin<ResourceEntity, ResourceTypeEntity> resourceTypes =
        resource.join(ResourceEntity_.resourceTypes, JoinType.LEFT);
    cq.where(cb.equal(resource.get(ResourceEntity_.resourceId), resourceId));
    Path<Long> resourceTypeId = resourceTypes.get(ResourceTypeEntity_.resourceTypeId);
    Path<String> resourceTypeName = resourceTypes.get(ResourceTypeEntity_.resourceTypeName);
    Path<Long> resourceTypeResourceId = resourceTypes.get(ResourceTypeEntity_.resource)
        .get(ResourceEntity_.resourceId);

    // JPA builds each ResourceType through a constructor taking the type id, the type name and a
    // resource id, in this order.
    cq.multiselect(resourceTypeId, resourceTypeName, resourceTypeResourceId);
    return em.createQuery(cq).getResultList();
  }

  /**
   * Set the {@link EntityManager} to communicate with database.
   *
   * @param em
   *          the EntityManager of JPA
   */
  public void setEm(final EntityManager em) {
    // Must run before any service method, because every query and persist goes through this
    // EntityManager.
    this.em = em;
  }

}
