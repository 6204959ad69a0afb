package org.everit.resource.entity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToOne;

/**
 * A named type of resources, with a resource of its own.
 */
@Entity
public class ResourceTypeEntity {

  @Id
  @GeneratedValue
  private Long resourceTypeId;

  /**
   * The unique name keeps one row per type name, and a second insert of the same name fails in the
   * database.
   */
  @Column(unique = true)
  private String resourceTypeName;

  /**
   * Persisting the type also persists the resource made in the constructor.
   */
  @OneToOne(cascade = CascadeType.PERSIST)
  private ResourceEntity resource;

  /**
   * For JPA.
   */
  public ResourceTypeEntity() {
  }

  /**
   * A new type of the given name, with a new resource of its own.
   */
  public ResourceTypeEntity(final String resourceTypeName) {
    this.resourceTypeName = resourceTypeName;
    // This resource has no types of its own. It stands for the type, not for a resource of it.
    resource = new ResourceEntity();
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
   * The type's own resource.
   */
  public ResourceEntity getResource() {
    return resource;
  }
}
