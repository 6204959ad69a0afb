package org.everit.resource.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;

/**
 * A resource with its types and its external ids.
 */
@Entity
public class ResourceEntity {

  @Id
  @GeneratedValue
  private Long resourceId;

  /**
   * The owning side of the join table. A resource may hold several types.
   */
  @ManyToMany
  private List<ResourceTypeEntity> resourceTypes = new ArrayList<>();

  /**
   * The inverse side, filled from ExternalResourceEntity.resource when loaded. A new external id
   * joins this list in the same session only if it is also added here.
   */
  @OneToMany(mappedBy = "resource")
  private List<ExternalResourceEntity> externalResources = new ArrayList<>();

  /**
   * For JPA.
   */
  public ResourceEntity() {
  }

  /**
   * A new resource of the given type.
   */
  public ResourceEntity(final ResourceTypeEntity resourceType) {
    // Links the type without persisting it. There is no cascade here, so the type must already be
    // managed when this resource is persisted.
    resourceTypes.add(resourceType);
  }

  /**
   * The id of the resource.
   */
  public Long getResourceId() {
    return resourceId;
  }

  /**
   * The types of the resource.
   */
  public List<ResourceTypeEntity> getResourceTypes() {
    return resourceTypes;
  }

  /**
   * The external ids of the resource.
   */
  public List<ExternalResourceEntity> getExternalResources() {
    return externalResources;
  }
}
