/*
 * Checks each call of the resource service on H2, with every test in its own entity manager and
 * transaction. One factory is built for the class with "create" schema generation; each test's
 * transaction is rolled back afterwards, so rows written by one test are not seen by the next. The
 * helpers read back a resource's types, the sorted ids of a type's resources, and assert that a
 * call fails with RESOURCE_NOT_FOUND_BY_ID.
 */
package org.everit.resource.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.everit.resource.api.ErrorCode;
import org.everit.resource.api.ResourceServiceException;
import org.everit.resource.api.dto.ExternalResource;
import org.everit.resource.api.dto.Resource;
import org.everit.resource.api.dto.ResourceType;
import org.everit.resource.core.util.ResourceTransformerUtil;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * Each call of {@link ResourceServiceImpl} on H2, in a transaction rolled back after the test.
 */
public class ResourceServiceImplTest {

  private static EntityManagerFactory emf;

  private EntityManager em;

  private final ResourceServiceImpl service = new ResourceServiceImpl();

  @BeforeClass
  public static void createFactory() {
    emf = Persistence.createEntityManagerFactory("org.everit.resource",
        Map.of("javax.persistence.jdbc.url", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1",
            "hibernate.hbm2ddl.auto", "create"));
  }

  @AfterClass
  public static void closeFactory() {
    emf.close();
  }

  @Before
  public void begin() {
    em = emf.createEntityManager();
    // A new entity manager per test, so the service must be given it again each time.
    service.setEm(em);
    em.getTransaction().begin();
  }

  @After
  public void rollback() {
    em.getTransaction().rollback();
    em.close();
  }

  private ResourceType[] typesOf(final long resourceId) {
    // Only the types are fetched; the external-id array stays null here.
    return service.getResourceById(resourceId, false, true).getResourceTypeArray();
  }

  private static void assertNotFound(final ThrowingRunnable call) {
    // assertThrows returns the thrown exception, so its error code can be checked as well as its
    // class.
    assertEquals(ErrorCode.RESOURCE_NOT_FOUND_BY_ID,
        assertThrows(ResourceServiceException.class, call).getErrorCode());
  }

  private long[] idsOf(final String typeName) {
    // Sorted ascending so the comparison does not depend on the order the query returns.
    return service.getResourcesByType(typeName).stream().mapToLong(Resource::getResourceId)
        .sorted().toArray();
  }

  @Test
  public void createResourceSharesTypeByName() {
    ResourceType first = typesOf(service.createResource("user").getResourceId())[0];
    ResourceType second = typesOf(service.createResource("user").getResourceId())[0];
    ResourceType other = typesOf(service.createResource("group").getResourceId())[0];
    assertEquals("user", first.getResourceTypeName());
    // Two resources created with the same type name share one type id; a different name gets
    // another.
    assertEquals(first.getResourceTypeId(), second.getResourceTypeId());
    assertNotEquals(first.getResourceTypeId(), other.getResourceTypeId());
  }

  @Test
  public void getOrCreateResourceTypeReusesName() {
    ResourceType created = service.getOrCreateResourceType("user");
    assertEquals(created.getResourceTypeId(),
        service.getOrCreateResourceType("user").getResourceTypeId());
    // A type comes with a resource of its own, so its resource id is set.
    assertNotNull(created.getResourceId());
  }

  @Test
  public void addExternalIdToResourceOncePerSystem() {
    long id = service.createResource("user").getResourceId();
    assertTrue(service.addExternalIdToResource(id, "ldap", "a"));
    // The second id in the same system is refused with false, while another system still accepts
    // one.
    assertFalse(service.addExternalIdToResource(id, "ldap", "b"));
    assertTrue(service.addExternalIdToResource(id, "crm", "a"));
    // No resource has id -1.
    assertNotFound(() -> service.addExternalIdToResource(-1, "ldap", "a"));
    // An empty system id is rejected as an argument error rather than as a service error.
    assertThrows(IllegalArgumentException.class,
        () -> service.addExternalIdToResource(id, "", "a"));
  }

  @Test
  public void addTypeToResource() {
    long id = service.createResource("user").getResourceId();
    service.addTypeToResource(id, "admin");
    assertTrue(Arrays.stream(typesOf(id))
        .anyMatch(type -> "admin".equals(type.getResourceTypeName())));
    // The type created by addTypeToResource lists this resource as its only member.
    assertArrayEquals(new long[] { id }, idsOf("admin"));
    assertNotFound(() -> service.addTypeToResource(-1, "admin"));
  }

  @Test
  public void getResourceByIdAndByExternalIdFetchOnFlags() {
    long id = service.createResource("user").getResourceId();
    service.addExternalIdToResource(id, "ldap", "a");
    // A second resource with another ldap id, so the lookup by external id has to choose between
    // them.
    service.addExternalIdToResource(service.createResource("user").getResourceId(), "ldap", "b");
    // The deprecated overloads leave both arrays null.
    for (Resource plain : Arrays.asList(service.getResourceById(id),
        service.getResourceByExternalId("ldap", "a"))) {
      assertEquals(id, plain.getResourceId());
      assertNull(plain.getExternalResourceArray());
      assertNull(plain.getResourceTypeArray());
    }
    for (Resource full : Arrays.asList(service.getResourceById(id, true, true),
        service.getResourceByExternalId("ldap", "a", true, true))) {
      assertEquals(id, full.getResourceId());
      ExternalResource[] externals = full.getExternalResourceArray();
      // Only the one external id added to this resource comes back, not the other resource's.
      assertEquals(1, externals.length);
      assertEquals("a", externals[0].getExternalId());
      assertEquals("user", full.getResourceTypeArray()[0].getResourceTypeName());
      assertEquals(1, full.getResourceTypeArray().length);
    }
    // A missing resource gives null here, unlike the add calls, which throw.
    assertNull(service.getResourceById(-1, true, true));
    assertNull(service.getResourceByExternalId("ldap", "c", true, true));
  }

  @Test
  public void getResourcesByTypeGivesThatTypeOnly() {
    long first = service.createResource("user").getResourceId();
    long second = service.createResource("user").getResourceId();
    service.createResource("group");
    // Expects the first id to be the smaller, and no "group" resource in the list.
    assertArrayEquals(new long[] { first, second }, idsOf("user"));
  }

  @Test
  public void transformMapsExternalResourcesAndTypes() {
    long id = service.createResource("user").getResourceId();
    service.addExternalIdToResource(id, "ldap", "a");
    // The transformer is called directly on the entity, with both flags on.
    Resource resource =
        ResourceTransformerUtil.transform(service.getResourceEntityById(id), true, true);
    assertEquals("ldap", resource.getExternalResourceArray()[0].getExternalSystemId());
    ResourceType type = resource.getResourceTypeArray()[0];
    assertEquals("user", type.getResourceTypeName());
    // The type's resource id is the type's own resource, not the resource that has the type.
    assertEquals(service.getOrCreateResourceType("user").getResourceId(), type.getResourceId());
  }
}
