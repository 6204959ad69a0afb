/*
 * Runs the resource service end to end against a throwaway H2 in-memory database and prints what
 * each call returns. One entity manager is built from the "org.everit.resource" persistence unit,
 * handed to the service, and used inside a single transaction that is committed at the end. Writes
 * come first (resources, external ids, an extra type), then reads print the resulting resources
 * and types through the two print helpers.
 */
package org.everit.resource.core;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.everit.resource.api.dto.ExternalResource;
import org.everit.resource.api.dto.Resource;
import org.everit.resource.api.dto.ResourceType;

/**
 * The README's example: the caller's part, then each call of the resource service.
 */
public final class ResourceServiceExample {

  /**
   * Runs the example on an H2 in-memory database.
   */
  public static void main(final String[] args) {
    Map<String, String> properties = new HashMap<>();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive for the whole run, and "create" has
    // Hibernate build the schema from the entities at startup.
    properties.put("javax.persistence.jdbc.url", "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
    properties.put("hibernate.hbm2ddl.auto", "create");
    EntityManagerFactory emf =
        Persistence.createEntityManagerFactory("org.everit.resource", properties);
    EntityManager em = emf.createEntityManager();
    ResourceServiceImpl service = new ResourceServiceImpl();
    // The entity manager must be set before any service call, and the transaction opened before
    // the first write.
    service.setEm(em);
    em.getTransaction().begin();

    long alice = service.createResource("person").getResourceId();
    long bob = service.createResource("person").getResourceId();
    long printer = service.createResource("device").getResourceId();
    System.out.println("added: " + service.addExternalIdToResource(alice, "ldap", "alice"));
    System.out.println("added: " + service.addExternalIdToResource(bob, "ldap", "bob"));
    // Alice already has an "ldap" id, so this prints false and "alice" stays her only ldap id.
    System.out.println("added again: " + service.addExternalIdToResource(alice, "ldap", "al"));
    service.addTypeToResource(printer, "shared");

    // Both flags are true, so the printer is shown with its external ids and its types, "device"
    // and "shared".
    print("getResourceById", service.getResourceById(printer, true, true));
    print("getResourceByExternalId", service.getResourceByExternalId("ldap", "alice", true, true));
    for (Resource resource : service.getResourcesByType("person")) {
      print("getResourcesByType person", resource);
    }
    print(service.getOrCreateResourceType("person"));

    em.getTransaction().commit();
    em.close();
    emf.close();
  }

  private static void print(final String call, final Resource resource) {
    System.out.println(call + ": resourceId=" + resource.getResourceId());
    // The arrays stay null when not fetched, so each is checked before the loop.
    if (resource.getExternalResourceArray() != null) {
      for (ExternalResource external : resource.getExternalResourceArray()) {
        System.out.println("  external: externalResourceId=" + external.getExternalResourceId()
            + " externalSystemId=" + external.getExternalSystemId()
            + " externalId=" + external.getExternalId());
      }
    }
    if (resource.getResourceTypeArray() != null) {
      for (ResourceType resourceType : resource.getResourceTypeArray()) {
        // The indent is printed first so the type line nests under its resource.
        System.out.print("  ");
        print(resourceType);
      }
    }
  }

  private static void print(final ResourceType resourceType) {
    System.out.println("type: resourceTypeId=" + resourceType.getResourceTypeId()
        + " resourceTypeName=" + resourceType.getResourceTypeName()
        + " resourceId=" + resourceType.getResourceId());
  }

  private ResourceServiceExample() {
  }
}
