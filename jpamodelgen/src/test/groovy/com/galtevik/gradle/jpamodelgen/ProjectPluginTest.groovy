/*
 * Checks that the jpamodelgen plugin registers its extension on any project, but adds the
 * Hibernate processor only when the Java plugin is present. One project never gets the Java
 * plugin. The other gets it after the jpamodelgen plugin, which exercises the deferred withType
 * callback.
 */
package com.galtevik.gradle.jpamodelgen

import com.galtevik.gradle.test.utils.TestProjectFactory
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPlugin
import org.junit.Assert
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

public class ProjectPluginTest {

    /**
     * JUnit creates and deletes this folder for each test, and each newFolder call keeps the two
     * projects apart.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder()

    @Test public void processorIsAddedOnlyWithJavaPlugin() {
        Project plain = TestProjectFactory.basicProject(temp.newFolder().toPath(), "com.galtevik", "plain", "1", [])
        plain.apply plugin: 'com.galtevik.gradle.jpamodelgen'
        Assert.assertTrue(plain.extensions.getByName(ProjectPlugin.EXTENSION_NAME) instanceof Extension)
        // With no Java plugin applied, the compileOnly configuration does not exist at all.
        Assert.assertNull(plain.configurations.findByName('compileOnly'))

        // The Java plugin comes after, as a build script may apply it.
        Project java = TestProjectFactory.basicProject(temp.newFolder().toPath(), "com.galtevik", "java", "1", [])
        java.apply plugin: 'com.galtevik.gradle.jpamodelgen'
        java.apply plugin: JavaPlugin
        ['compileOnly', 'annotationProcessor'].each { conf ->
            def deps = java.configurations.getByName(conf).dependencies.collect { "${it.group}:${it.name}:${it.version}".toString() }
            Assert.assertEquals(conf, ['org.hibernate:hibernate-jpamodelgen:5.6.15.Final'], deps)
        }
    }
}
