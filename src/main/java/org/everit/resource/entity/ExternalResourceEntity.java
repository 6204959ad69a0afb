package org.everit.resource.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/**
 * The id of a resource in an external system.
 */
@Entity
public class ExternalResourceEntity {

  /**
   * Generated on persist, so it is null on a new entity until then.
   */
  @Id
  @GeneratedValue
  private Long externalResourceId;

  /**
   * The owning side of ResourceEntity.externalResources. Only this field writes the link, so
   * adding to that list alone stores nothing.
   */
  @ManyToOne
  private ResourceEntity resource;

  private String externalSystemId;

  private String externalId;

  /**
   * For JPA.
   */
  public ExternalResourceEntity() {
  }

  /**
   * The external id of the resource in the given system.
   */
  public ExternalResourceEntity(final ResourceEntity resource, final String externalSystemId,
      final String externalId) {
    this.resource = resource;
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
